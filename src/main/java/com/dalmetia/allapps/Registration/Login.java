/*
 * Shows the app's login form as a fragment and a three-stage dialog for resetting a forgotten
 * password. Each network action checks its input, shows a full-screen progress dialog, posts form
 * fields with Volley and parses a JSON array whose first object carries "code" and "message". A
 * successful login stores a flag in shared preferences and opens Navigation_Drawer half a second
 * later. The reset dialog moves from email check to OTP match to password update, and all three
 * requests send the one temp_email, so the stages must succeed in that order. Connectivity is
 * tracked both by live queries and by a flag the application's connectivity listener updates.
 */
package com.dalmetia.allapps.Registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmetia.allapps.MyApplication;
import com.dalmetia.allapps.Navigation_Drawer;
import com.dalmetia.allapps.R;
import com.dalmetia.allapps.connection.ConnectivityReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Fragment implements
        ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Runs the delayed post-login navigation on the main thread; onDetach removes the pending
     * runnable from it.
     */
    private Handler handler = new Handler();
    boolean progress = false;
    /**
     * Holds the post-login navigation task so onDetach can cancel it if the fragment leaves within
     * the 500 ms delay.
     */
    private Runnable runnable;
    private EditText email_editext, password_editext;
    private TextView Email, Password;
    private String email, password;
    private RippleView rippleView_sigin;
    private static final String TAG = Login.class.getSimpleName();
    private LinearLayout mainlayout;
    private static final String LOGIN ="https://backend.example/dalmetia_category/login_copy.php";
    private static final String UPDATE_PASS = "https://backend.example/dalmetia_category/updatepassword_copy.php";
    private static final String CHECK_USER = "https://backend.example/dalmetia_category/checkuser_copy.php";
    private static final String OTP_MATCH = "https://backend.example/dalmetia_category/otpmatch_copy.php";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    /**
     * Points at the most recently created progress dialog; every response, error and retry path
     * dismisses whichever dialog this holds at that moment.
     */
    private Dialog pd;
    private TextView Forgot_Pass_Button,need_help;
    private Dialog custom_dialog;
    private LinearLayout LL_One, LL_Two, LL_Three;
    private ImageView Custom_Dialog_CLose_Button, E_Check_Button, E_Otp_Button, U_Pass_Button;
    private View view;
    private EditText Check_User_Email;
    private EditText Update_Password;
    /**
     * Set when the email check button is pressed and reused as the email parameter by the
     * check-user, OTP and update-password requests, so later stages rely on it still holding the
     * checked address.
     */
    private String temp_email;
    private String temp_new_password;
    private EditText pinview;
    /**
     * Holds the OTP typed into the pin field, sent as temp_otp by OTP_Check.
     */
    private String temp_password;
    private String message;
    /**
     * Last known connectivity, set from isOnline in onCreateView and then by
     * onNetworkConnectionChanged; a request is blocked only when this and a live isOnline call
     * both say offline.
     */
    Boolean Network_Value = false;
    private String MY_PREFS_UNAME ;


    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up every login-form view before any listener is attached, because the listeners
        // below use these fields directly.
        view = inflater.inflate(R.layout.fragment_login, container, false);
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        email_editext = (EditText) view.findViewById(R.id.email_login);
        password_editext = (EditText) view.findViewById(R.id.password_login);
        rippleView_sigin = (RippleView) view.findViewById(R.id.login_button);
        Forgot_Pass_Button = (TextView) view.findViewById(R.id.forgot_password);
        need_help = (TextView) view.findViewById(R.id.need_help);


        need_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SuccessToast("Login with your Email and Pasword if registered already");

            }
        });


        // Touching empty space in the form hides the soft keyboard; returning false lets the touch
        // carry on to normal handling.
        mainlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(getActivity());
                return false;
            }
        });


        final CheckBox showPasswordCheckBox = (CheckBox) view.findViewById(R.id.checkbox_login);

        showPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null transformation shows the password as plain text, while
                // PasswordTransformationMethod masks it again; the icon is swapped to match.
                if (showPasswordCheckBox.isChecked()) {
                    password_editext.setTransformationMethod(null);
                    showPasswordCheckBox.setButtonDrawable(R.drawable.ic_visibility_off_black_24dp);
                } else {
                    password_editext.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordCheckBox.setButtonDrawable(R.drawable.ic_visibility_black_24dp);
                }
            }
        });


        MoveToNext();

        // Seeds the cached connectivity flag, because the listener registered in onResume only
        // reports later changes.
        if(isOnline())
        {
            Network_Value = true;
        }
        else
        {
            Network_Value = false;
        }

        rippleView_sigin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // Both checks must report offline to block login; for example, if isOnline returns
                // false but the listener last reported a connection, Validation still runs.
                if (!isOnline() && Network_Value == false) {
                    ErrorToast("Please connect to internet");
                } else {
                    Validation();
                }
            }
        });
        // Builds the reset dialog and wires its buttons once, before the click listener below can
        // show it, so custom_dialog is never null when clicked.
        CustomDialog_Forgot_Pass();
        Forgot_Pass_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The isShowing check stops a second show call on a dialog that is already open.
                if (!custom_dialog.isShowing()) {
                    custom_dialog.show();
                }

            }
        });

        return view;
    }

    /**
     * Checks email first and only looks at the password once the email is non-empty and
     * well-formed, so at most one error toast appears per press; flag becomes 1 only when both
     * fields pass, and only then is the request sent.
     */
    private void Validation() {
        int flag = 0;
        if (email_editext.getText().toString().isEmpty()) {
            email_editext.setBackgroundResource(R.drawable.back_error);
            ErrorToast("Email cannot be blank");
        } else if (!isValidEmail(email_editext.getText().toString())) {
            email_editext.setBackgroundResource(R.drawable.back_error);
            ErrorToast("Incorrect email format");
        } else {
            // A valid email resets its background to white, clearing any earlier error highlight.
            email_editext.setBackgroundResource(R.color.white);
            if (password_editext.getText().toString().isEmpty()) {
                password_editext.setBackgroundResource(R.drawable.back_error);
                ErrorToast("Password cannot be blank");
            } else if (!isValidPassword(password_editext.getText().toString())) {
                password_editext.setBackgroundResource(R.drawable.back_error);
                ErrorToast("Invalid password");
            } else {
                password_editext.setBackgroundResource(R.color.white);
                flag = 1;
            }
        }

        if (flag != 0) {

            Login_User();
        }
    }

    /**
     * Hides the keyboard for whatever view has focus in the given activity; when nothing has
     * focus, a new View stands in so the call still has a view to take a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        View view;
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Makes Enter on a key-down jump focus between the two fields, email to password and password
     * back to email; returning true consumes the key, and key-up events and other keys return
     * false so they are handled normally.
     */
    private void MoveToNext() {
        email_editext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            email_editext.clearFocus();
                            password_editext.requestFocus();
                            return true;
                        default:
                            break;
                    }
                }
                return false;

            }
        });
        password_editext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            password_editext.clearFocus();
                            email_editext.requestFocus();
                            return true;
                        default:
                            break;
                    }
                }
                return false;

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cancels the pending navigation so it cannot call getActivity after the fragment has left
        // its activity.
        handler.removeCallbacks(runnable);
        super.onDetach();
    }

    /**
     * Sends the email and password to the login endpoint; getParams reads the edit texts when
     * Volley builds the body, not when this method runs.
     */
    private void Login_User() {
        Disable_View();
        ShowProgressDialog();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // The progress dialog is dismissed before parsing so it closes even if the
                    // response turns out to be malformed.
                    Enable_View();
                    pd.dismiss();
                    Log.e(TAG, "response is" + response);
                    // Expects a JSON array whose first element has "code" and "message"; any other
                    // shape throws and falls into the catch, which shows "Try Again".
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);

                    String Code = object.getString("code");
                    String Message = object.getString("message");

                    // Only "success" and "failed" are acted on; any other code just closes the
                    // progress dialog with no message.
                    if (Code.equals("success")) {
                        progress = true;
                        // The 500 ms delay lets the success toast appear before navigation; the
                        // runnable marks the user as logged in under key "value", starts
                        // Navigation_Drawer and finishes the host activity so Back does not return
                        // to the login screen.
                        runnable = new Runnable() {
                            public void run() {

                                SuccessToast("Login Successfully");

                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_UNAME, Context.MODE_PRIVATE).edit();
                                editor.putString("value", "log_in");
                                editor.apply();

                                Intent i = new Intent(getActivity(), Navigation_Drawer.class);
                                startActivity(i);
                                getActivity().finish();
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    } else if (Code.equals("failed")) {
                        ErrorToast(Message);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Enable_View();
                    pd.dismiss();
                    ErrorToast("Try Again");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Enable_View();
                pd.dismiss();
                ErrorToast("Try Again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(KEY_EMAIL, email_editext.getText().toString());
                parameters.put(KEY_PASSWORD, password_editext.getText().toString());
                return parameters;
            }
        };

        // Each attempt may take up to 50000 ms (50 seconds); retry rethrows the error, so Volley
        // gives up after the first retriable failure and the error listener runs, whatever
        // getCurrentRetryCount reports.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Closes the progress dialog as soon as Volley reports the failed attempt; the
                // error listener then closes it again and shows the message.
                Enable_View();
                pd.dismiss();
                throw error;

            }
        });
        // Queues the request under TAG through the application's shared request queue.
        MyApplication.getInstance().addToRequestQueue(stringRequest, TAG);

    }


    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Accepts any non-null string of four or more characters: "abcd" passes, "abc" fails, and no
     * character classes are checked.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() > 3) {
            return true;
        }
        return false;
    }

    /**
     * Shows a short toast with its background tinted white and black text, marking an error.
     */
    private void ErrorToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setTextColor(getResources().getColor(R.color.black_color));
        toast.show();
    }

    /**
     * Shows a short toast tinted with the dot_inactive_screen2 colour and white text, marking
     * success.
     */
    private void SuccessToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.getBackground().setColorFilter(getResources().getColor(R.color.dot_inactive_screen2), PorterDuff.Mode.SRC_IN);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }


    /**
     * Each call makes a new full-screen dialog with a transparent background that cannot be
     * cancelled with Back, so only the response, error or retry paths close it; it replaces the
     * dialog pd held before.
     */
    private void ShowProgressDialog() {
        pd = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.remove_border, null);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.getWindow().setBackgroundDrawableResource(R.color.transparent);
        pd.setContentView(content);
        pd.setCancelable(false);
        pd.show();
    }


    private void Disable_View() {
    }

    private void Enable_View() {
    }

    /**
     * Creates the reset dialog once; it cannot be cancelled by touching outside or by Back, so
     * only the close button or a successful update (both through ClearData) dismiss it.
     */
    private void CustomDialog_Forgot_Pass() {

        custom_dialog = new Dialog(getActivity());
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custom_dialog.setContentView(R.layout.custom_dialog_forgot_pass);
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custom_dialog.setCancelable(false);
        // Must run before the listeners below, because it assigns the buttons and fields they are
        // set on.
        ALert_Dialog_ID();


        E_Check_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the entered email in temp_email before validating, and Check_User later
                // sends this value.
                temp_email = Check_User_Email.getText().toString();

                // Checks run in the order empty, format, connectivity; only a non-empty,
                // well-formed email with a connection hides the keyboard and sends the check-user
                // request.
                if (!temp_email.isEmpty()) {

                    if (isValidEmail(temp_email)) {
                        if (!isOnline() && Network_Value == false) {
                            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
                        } else {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(Check_User_Email.getWindowToken(), 0);
                            Check_User();
                        }
                    } else {
                        ErrorToast("Enter a valid email");
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Enter Email", Toast.LENGTH_SHORT).show();
                }
            }
        });


        U_Pass_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new password must pass the same four-character rule as login before
                // UpdatePassword sends it with temp_email.
                temp_new_password = Update_Password.getText().toString();
                if (!temp_new_password.isEmpty()) {
                    if (isValidPassword(temp_new_password)) {

                        if (!isOnline() && Network_Value == false) {
                            Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
                        } else {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(Update_Password.getWindowToken(), 0);
                            UpdatePassword();
                        }
                    } else {
                        ErrorToast("Password length should not less than three");
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Enter Your New Password", Toast.LENGTH_SHORT).show();
                }
            }
        });


        E_Otp_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The OTP is read and the keyboard hidden before validation, so the keyboard
                // closes even when the field turns out to be blank.
                temp_password = pinview.getText().toString();

                InputMethodManager imm = (InputMethodManager) pinview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pinview.getWindowToken(), 0);


                Log.e(TAG, "Value Get OTP");
                // Only blankness is checked; the OTP's format and length are left to the server.
                if (!temp_password.isEmpty()) {
                    if (!isOnline() && Network_Value == false) {
                        Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
                    } else {
                        OTP_Check();
                    }
                } else {
                    ErrorToast("Field cannot be blank");
                }
            }
        });
    }

    /**
     * Finds the three stage layouts and their inputs inside the dialog: LL_One for the email,
     * LL_Two for the OTP and LL_Three for the new password.
     */
    private void ALert_Dialog_ID() {
        LL_One = (LinearLayout) custom_dialog.findViewById(R.id.ll_one);
        LL_Two = (LinearLayout) custom_dialog.findViewById(R.id.ll_two);
        LL_Three = (LinearLayout) custom_dialog.findViewById(R.id.ll_three);
        pinview = (EditText) custom_dialog.findViewById(R.id.f_pin_view);
        Check_User_Email = (EditText) custom_dialog.findViewById(R.id.f_check_email);
        E_Check_Button = (ImageView) custom_dialog.findViewById(R.id.f_e_check_button);
        E_Otp_Button = (ImageView) custom_dialog.findViewById(R.id.f_e_otp_button);
        Update_Password = (EditText) custom_dialog.findViewById(R.id.f_update_password);
        U_Pass_Button = (ImageView) custom_dialog.findViewById(R.id.f_u_pass_button);
        Custom_Dialog_CLose_Button = (ImageView) custom_dialog.findViewById(R.id.custom_dialog_close_button);
        // Closing clears all entered reset data and returns the dialog to its first stage, so
        // reopening always starts from the email step.
        Custom_Dialog_CLose_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearData();
            }
        });


    }

    /**
     * Registers this fragment with the application on every resume so connectivity changes reach
     * onNetworkConnectionChanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if (isConnected) {
            Network_Value = true;
        } else {
            Network_Value = false;
        }

    }


    /**
     * Asks the system for the active network; having none counts as offline, and a network that is
     * still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Wipes the reset state: the three temp values, the pin field (only while the OTP stage is
     * visible), the email and password fields; then restores stage one and dismisses the dialog.
     */
    private void ClearData() {
        temp_new_password = "";
        temp_password = "";
        temp_email = "";
        // The pin field is cleared here only when LL_Two is visible; OTP_Check already clears it
        // when it moves on to stage three.
        if (LL_Two.getVisibility() == View.VISIBLE) {
            Log.e(TAG, "pinview 1");
            if (!pinview.getText().toString().equals("")) {
                pinview.setText("");
            } else {
                Log.e(TAG, "Pin view is null");
            }
        } else {
            Log.e(TAG, "LL 2 is Not Visble = ");
        }

        Check_User_Email.setText("");
        Update_Password.setText("");
        LL_One.setVisibility(View.VISIBLE);
        LL_Two.setVisibility(View.GONE);
        LL_Three.setVisibility(View.GONE);
        custom_dialog.dismiss();
    }

    /**
     * Posts temp_email to the check-user endpoint; on "success" the dialog moves from the email
     * stage to the OTP stage, and any other code shows the server's message.
     */
    private void Check_User() {
        Disable_View();
        ShowProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CHECK_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Enable_View();
                    pd.dismiss();
                    Log.e(TAG, "response is" + response);
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);

                    String Code = object.getString("code");
                    // Stored in the shared message field, which OTP_Check also overwrites.
                    message = object.getString("message");


                    if (Code.equals("success")) {
                        SuccessToast("OTP sent to your Email id");
                        LL_One.setVisibility(View.GONE);
                        LL_Two.setVisibility(View.VISIBLE);
                    } else {
                        ErrorToast(message);
                    }

                } catch (Exception e) {
                    Enable_View();
                    pd.dismiss();
                    e.printStackTrace();
                    ErrorToast("Something went Wrong");

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Enable_View();
                pd.dismiss();
                ErrorToast("Something went Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(F_KEY_EMAIL, temp_email);
                return parameters;
            }
        };
        // Same policy as login: a 50-second timeout, and the first retriable failure ends the
        // request and closes the progress dialog.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Enable_View();
                pd.dismiss();
                throw error;
            }
        });
        MyApplication.getInstance().addToRequestQueue(stringRequest, TAG);

    }

    /**
     * Form key for the email in all three reset requests.
     */
    private static final String F_KEY_EMAIL = "email";

    /**
     * Posts temp_email and the typed OTP; on "success" it shows the server's message, hides stages
     * one and two, shows the new-password stage and empties the pin field.
     */
    private void OTP_Check() {
        Disable_View();
        ShowProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OTP_MATCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Enable_View();
                    pd.dismiss();
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    String Code = object.getString("code");
                    message = object.getString("message");
                    Log.e(TAG, "response " + response);
                    if (Code.equals("success")) {
                        SuccessToast(message);
                        LL_One.setVisibility(View.GONE);
                        LL_Two.setVisibility(View.GONE);
                        LL_Three.setVisibility(View.VISIBLE);
                        // Emptying the pin field after a match stops an old OTP from showing if
                        // the user comes back to this stage.
                        if (!pinview.getText().toString().equals("")) {
                            Log.e(TAG, "pinview 2");
                            pinview.setText("");
                        } else {
                            Log.e(TAG, "Pin view is null");
                        }
                    } else {
                        ErrorToast(message);
                    }
                } catch (Exception e) {
                    Enable_View();
                    pd.dismiss();
                    e.printStackTrace();
                    // Parse failures here use a plain long toast instead of ErrorToast.
                    Toast.makeText(getActivity(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Enable_View();
                pd.dismiss();
                Toast.makeText(getActivity(), "Something went Wrong Please try again later", Toast.LENGTH_LONG).show();
                Log.e(TAG, "Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(F_KEY_EMAIL, temp_email);
                parameters.put(F_KEY_TEMPOTP, temp_password);
                return parameters;
            }
        };

        // A 50-second timeout, with the attempt ending on the first retriable failure, as in the
        // other requests.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Enable_View();
                pd.dismiss();
                throw error;
            }
        });
        MyApplication.getInstance().addToRequestQueue(stringRequest, TAG);


    }

    /**
     * Form keys for the update-password and OTP requests; being static constants, they are usable
     * in the methods above them.
     */
    private static final String F_KEY_PASSWORD = "password";
    private static final String F_KEY_TEMPOTP = "temp_otp";

    /**
     * Posts temp_email with the new password; on "success" ClearData resets and closes the dialog
     * before the server's message is shown, and on any other code the message appears with the
     * dialog left on stage three.
     */
    private void UpdatePassword() {
        Disable_View();
        ShowProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPDATE_PASS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Enable_View();
                    pd.dismiss();
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    String Code = object.getString("code");
                    // Unlike the other handlers, this message stays local and does not touch the
                    // shared message field.
                    String Message = object.getString("message");
                    Log.e(TAG, "" + Code);
                    if (Code.equals("success")) {

                        ClearData();
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Enable_View();
                    pd.dismiss();
                    Toast.makeText(getActivity(), "Something went Wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Enable_View();
                pd.dismiss();
                Toast.makeText(getActivity(), "Something went Wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(F_KEY_EMAIL, temp_email);
                parameters.put(F_KEY_PASSWORD, temp_new_password);
                return parameters;
            }
        };

        // Same timeout and single-attempt handling as the other three requests, closing the
        // progress dialog when Volley gives up.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Enable_View();
                pd.dismiss();
                throw error;
            }
        });
        // Queued under the same TAG as the other requests.
        MyApplication.getInstance().addToRequestQueue(stringRequest, TAG);

    }
}
