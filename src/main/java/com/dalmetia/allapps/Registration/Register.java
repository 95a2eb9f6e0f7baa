/*
 * Runs a sign-up form as a support-library Fragment and sends the entered details to a remote PHP
 * endpoint through the app's shared Volley request queue. A tap on the ripple register button
 * first checks connectivity, then calls Validation, which stops at the first bad field, and only a
 * full pass calls Register_User. Register_User shows a blocking dialog, posts the form fields and
 * reads a JSON array reply. A "success" code leads, after a short delay, to a saved login flag and
 * a switch to Navigation_Drawer. Network_Value is shared by onCreateView, the connectivity
 * callback and the button, and the keyboard helpers move focus on Enter and show a spacer while
 * the soft keyboard is up.
 */
package com.dalmetia.allapps.Registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own views through onClick and to connectivity changes through
 * ConnectivityReceiverListener, so both callbacks share this fragment's fields.
 */
public class Register extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Used as the log tag and also as the tag the request is queued under in MyApplication.
     */
    private static final String TAG = "Register";
    /**
     * POST target for the registration form; the reply is parsed as a JSON array in Register_User.
     */
    private static final String REGISTER_USER = "https://api.example/books_category/register_user_copy.php";
    /**
     * Posts the delayed post-success navigation; the same handler is asked to drop it in onDetach.
     */
    private final Handler handler = new Handler();
    String MY_PREFS_UNAME;
    private View view;
    private RelativeLayout main_reg_layout;
    private LinearLayout space_register;
    private RippleView rp_register;
    private TextView needhelp;
    /**
     * Holds the pending navigation task so onDetach can remove it if the fragment leaves before
     * the 500 ms delay ends.
     */
    private Runnable runnable;
    private EditText child_name_editext, class_editext, school_name_editext, city_editext, mobile_editext, email_editext, password_editext, confirm_password_editext;

    /**
     * Form field names sent in the POST body by getParams; they must match what the server script
     * reads.
     */
    private static final String KEY_CHILD_NAME = "child_name";
    private static final String KEY_CLASS_NAME = "class";
    private static final String KEY_SCHOOL_NAME = "school_name";
    private static final String KEY_CITY_NAME = "city";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";

    /**
     * Progress dialog created anew by each ShowProgressDialog call and dismissed by the response,
     * error and retry paths.
     */
    private Dialog pd;
    private Snackbar snackbar;
    /**
     * Last known connection state, set in onCreateView and updated by onNetworkConnectionChanged;
     * the register button ORs it with a live isOnline check.
     */
    private Boolean Network_Value;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because several helpers and listeners reach the form
        // through it.
        view = inflater.inflate(R.layout.fragment_register, container, false);

        main_reg_layout = (RelativeLayout) view.findViewById(R.id.r_layout);
        // Tapping the background layout is handled in onClick, where it hides the soft keyboard.
        main_reg_layout.setOnClickListener(this);
        space_register = (LinearLayout) view.findViewById(R.id.space_regd);

        rp_register = (RippleView) view.findViewById(R.id.register_button);
        needhelp = (TextView) view.findViewById(R.id.needhelp);

        child_name_editext = (EditText) view.findViewById(R.id.name_of_child);
        child_name_editext.setOnClickListener(this);
        class_editext = (EditText) view.findViewById(R.id.class_name);
        class_editext.setOnClickListener(this);
        school_name_editext = (EditText) view.findViewById(R.id.school_name);
        school_name_editext.setOnClickListener(this);
        city_editext = (EditText) view.findViewById(R.id.city);
        city_editext.setOnClickListener(this);
        mobile_editext = (EditText) view.findViewById(R.id.mobile);
        mobile_editext.setOnClickListener(this);
        email_editext = (EditText) view.findViewById(R.id.email);
        email_editext.setOnClickListener(this);
        password_editext = (EditText) view.findViewById(R.id.password);
        password_editext.setOnClickListener(this);
        confirm_password_editext = (EditText) view.findViewById(R.id.confirm_password);
        confirm_password_editext.setOnClickListener(this);

        rp_register.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // onComplete fires after the ripple animation ends, so the form is only checked
                // then; the request may go ahead when either the live check or the last broadcast
                // value reports a connection.
                if (isOnline() || Network_Value) {

                    // Validation decides on its own whether Register_User runs; nothing is sent
                    // from here directly.
                    Validation();
                } else {
                    ErrorToast("Please connect to internet");
                }

            }
        });
        // The help link only shows an informational toast and does not navigate anywhere.
        needhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuccessToast("Register with above details to access the contents");
            }
        });
        // Each of the two checkboxes toggles only its own password field, so the password and its
        // confirmation can be shown independently.
        final CheckBox showPasswordCheckBoxlogin = (CheckBox) view.findViewById(R.id.checkbox);
        // add click listener on checkbox
        // when user clicks on this checkbox, this is the handler.
        showPasswordCheckBoxlogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkbox status is changed from uncheck to checked.
                if (showPasswordCheckBoxlogin.isChecked()) {
                    // show password
                    password_editext.setTransformationMethod(null);
                    // Passing null as the transformation shows the raw text, and the icon switches
                    // to the "visibility off" drawable so the next tap reads as hide.
                    showPasswordCheckBoxlogin.setButtonDrawable(R.drawable.ic_visibility_off_black_24dp);
                } else {
                    //hide password
                    password_editext.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordCheckBoxlogin.setButtonDrawable(R.drawable.ic_visibility_black_24dp);
                }
            }
        });


        // Same toggle as above, applied to the confirmation field.
        final CheckBox showPasswordCheckBox_confirm = (CheckBox) view.findViewById(R.id.checkbox_confirm_pass);
        // add click listener on checkbox
        // when user clicks on this checkbox, this is the handler.
        showPasswordCheckBox_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkbox status is changed from uncheck to checked.
                if (showPasswordCheckBox_confirm.isChecked()) {
                    // show password
                    confirm_password_editext.setTransformationMethod(null);
                    showPasswordCheckBox_confirm.setButtonDrawable(R.drawable.ic_visibility_off_black_24dp);
                } else {
                    //hide password
                    confirm_password_editext.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordCheckBox_confirm.setButtonDrawable(R.drawable.ic_visibility_black_24dp);
                }
            }
        });

        // The layout listener is registered before the view is returned, so the spacer reacts to
        // the keyboard from the first layout pass.
        AddSpace();
        MoveToNext();
        // Seeds Network_Value so the register button has a value to OR with before any
        // connectivity broadcast arrives.
        if (isOnline()) {
            Network_Value = true;
        } else {
            Network_Value = false;

        }


        return view;

    }

    /**
     * Reads the active network from the system ConnectivityManager; it needs getActivity(), so it
     * only works while the fragment is attached.
     */
    public boolean isOnline() {

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // A missing active network counts as offline, and a connection still being set up counts
        // as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Wires Enter key-down on each field to move focus along a ring: name, class, school, city,
     * mobile, email, password, confirm password, then back to name.
     */
    private void MoveToNext() {
        child_name_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    child_name_editext.clearFocus();
                    // After clearing focus on the current field, the next one in the ring takes
                    // it.
                    class_editext.requestFocus();
                    // The first two handlers return true and consume Enter; the later ones return
                    // false, so Enter still reaches the field's other handling after the focus
                    // move.
                    return true;
                }
                return false;
            }
        });

        class_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    class_editext.clearFocus();
                    school_name_editext.requestFocus();
                    return true;
                }
                return false;
            }
        });

        school_name_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    school_name_editext.clearFocus();
                    city_editext.requestFocus();

                }
                return false;
            }
        });

        city_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    city_editext.clearFocus();
                    mobile_editext.requestFocus();
                }
                return false;
            }
        });

        mobile_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    mobile_editext.clearFocus();
                    email_editext.requestFocus();
                }
                return false;
            }
        });

        email_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    email_editext.clearFocus();
                    password_editext.requestFocus();
                }
                return false;
            }
        });

        password_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    password_editext.clearFocus();
                    confirm_password_editext.requestFocus();
                }
                return false;
            }
        });

        confirm_password_editext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    confirm_password_editext.clearFocus();
                    // The last field wraps focus back to the first, closing the ring.
                    child_name_editext.requestFocus();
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
        // Cancels the pending navigation so it does not call getActivity() after the fragment has
        // left its activity.
        handler.removeCallbacks(runnable);
        super.onDetach();
    }


    /**
     * Runs only after Validation passes; it puts up the dialog, builds the POST request with the
     * form fields and hands it to the shared queue, and the result comes back through the
     * listeners below.
     */
    private void Register_User() {

        // The view is disabled and the dialog shown before the request is queued, so the user
        // cannot submit the form twice while it is in flight.
        Disable_View();
        ShowProgressDialog();
        // Volley delivers the string reply or the error on the main thread, which is why the
        // listeners can touch views and the dialog directly.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Enable_View();
                    pd.dismiss();
                    Log.e(TAG, "response is" + response);

                    // Expects a JSON array whose first element holds "code" and "message"; a reply
                    // that is not an array, is empty or lacks either key throws and falls to the
                    // catch below.
                    JSONArray jsonArr = new JSONArray(response);

                    JSONObject jsonObject = jsonArr.getJSONObject(0);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    Log.e(TAG, "circularProgressButton Fail = " + code);
                    // Only the exact codes "success" and "failed" are acted on; any other code
                    // closes the dialog and shows nothing else.
                    if (code.equals("success")) {
                        Log.e(TAG, "circularProgressButton Fail = " + code);
                        SuccessToast("Success");
                        // The navigation is deferred 500 ms so the "Success" toast has time to
                        // appear before the activity is replaced.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Saves "value" = "log_in" in private preferences, then opens
                                // Navigation_Drawer and finishes the current activity so back does
                                // not return to the form.
                                final SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_UNAME, Context.MODE_PRIVATE).edit();
                                editor.putString("value", "log_in");
                                editor.apply();
                                Intent i = new Intent(getActivity(), Navigation_Drawer.class);
                                startActivity(i);
                                getActivity().finish();
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    } else if (code.equals("failed")) {
                        ErrorToast(message);
                        Log.e(TAG, "circularProgressButton Fail = " + code);

                    }
                } catch (Exception e) {
                    // Any parse error ends here: the dialog is closed, the view re-enabled and a
                    // generic "Try Again" toast is shown.
                    e.printStackTrace();
                    pd.dismiss();
                    Enable_View();
                    ErrorToast("Try Again");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors take the same cleanup path as a parse failure.
                pd.dismiss();
                Enable_View();

                ErrorToast("Try Again");
            }
        }) {


            // Volley calls getParams when it builds the form-encoded body, so the fields hold
            // whatever text is in them at that moment; the confirm-password field is not sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_CHILD_NAME, child_name_editext.getText().toString());
                params.put(KEY_CLASS_NAME, class_editext.getText().toString());
                params.put(KEY_SCHOOL_NAME, school_name_editext.getText().toString());
                params.put(KEY_CITY_NAME, city_editext.getText().toString());
                params.put(KEY_MOBILE, mobile_editext.getText().toString());
                params.put(KEY_EMAIL, email_editext.getText().toString());
                params.put(KEY_PASSWORD, password_editext.getText().toString());

                return params;
            }
        };

        // The timeout is 50000 ms, set before the request is queued so that it is the one used.
        // Volley calls retry() when an attempt fails. Here it closes the dialog and rethrows, so
        // the request is not attempted again and the error listener shows "Try Again".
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
                pd.dismiss();
                Enable_View();

                Log.e(TAG, "String new Volley " + error);
                throw error;
            }
        });
        // Queues the request under TAG through the application singleton that owns the Volley
        // queue.
        MyApplication.getInstance().addToRequestQueue(stringRequest, TAG);

    }

    private void Disable_View() {
    }

    private void Enable_View() {
    }

    /**
     * Builds a full-screen dialog with a transparent background around the remove_border layout,
     * used as a blocking progress overlay.
     */
    private void ShowProgressDialog() {
        pd = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.remove_border, null);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.getWindow().setBackgroundDrawableResource(R.color.transparent);
        pd.setContentView(content);
        // Not cancelable, so the back key cannot dismiss it; only the response, error or retry
        // code closes it.
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Needs a local part of letters, digits, "_", "-" or "+", with optional dot parts, then "@", a
     * domain, and a final dot with two or more letters.
     */
    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        return Pattern.compile(EMAIL_PATTERN).matcher(email).matches();
    }

    private boolean isValidPassword(String password) {
        // Accepts four or more characters, so "abcd" passes and "abc" fails; null fails before
        // length is read.
        return password != null && password.length() > 3;

    }

    /**
     * For example "9876543210" passes, while "98765" and "+919876543210" fail because the pattern
     * must match the whole string.
     */
    private boolean isValidMobile(String mobile_number) {
        // Passes when the text is exactly 10 digits.
        return Pattern.matches("[0-9]{10}", mobile_number);
    }

    /**
     * Checks the fields top to bottom with nested branches and stops at the first failure, so only
     * one error toast appears per tap.
     */
    private void Validation() {
        boolean flag = true;

        // The failing field gets the back_error drawable, fields before it are reset to white, and
        // fields after it keep whatever background they had.
        if (child_name_editext.getText().toString().isEmpty()) {
            flag=false;
            child_name_editext.setBackgroundResource(R.drawable.back_error);
            ErrorToast("All fields are Mandatory");
        } else {
            // Example: name filled and class empty gives a white name field, an error background
            // on class, a "mandatory" toast, flag false and no request.
            child_name_editext.setBackgroundResource(R.color.white);

            if (class_editext.getText().toString().isEmpty()) {
                flag=false;

                class_editext.setBackgroundResource(R.drawable.back_error);
                ErrorToast("All fields are Mandatory");
            } else {
                class_editext.setBackgroundResource(R.color.white);

                if (school_name_editext.getText().toString().isEmpty()) {
                    flag=false;

                    school_name_editext.setBackgroundResource(R.drawable.back_error);
                    ErrorToast("All fields are Mandatory");
                } else {
                    school_name_editext.setBackgroundResource(R.color.white);

                    if (city_editext.getText().toString().isEmpty()) {
                        flag=false;

                        city_editext.setBackgroundResource(R.drawable.back_error);
                        ErrorToast("All fields are Mandatory");
                    } else {
                        city_editext.setBackgroundResource(R.color.white);

                        if (mobile_editext.getText().toString().isEmpty()) {

                            flag=false;

                            mobile_editext.setBackgroundResource(R.drawable.back_error);
                            ErrorToast("All fields are Mandatory");
                        } else if (!isValidMobile(mobile_editext.getText().toString())) {
                            flag=false;
                            mobile_editext.setBackgroundResource(R.drawable.back_error);
                            ErrorToast("Enter 10 digit mobile number");

                        } else {
                            mobile_editext.setBackgroundResource(R.color.white);
                            if (email_editext.getText().toString().isEmpty()) {
                                flag=false;
                                email_editext.setBackgroundResource(R.drawable.back_error);
                                ErrorToast("All fields are Mandatory");
                            } else if (!isValidEmail(email_editext.getText().toString())) {
                                flag=false;

                                email_editext.setBackgroundResource(R.drawable.back_error);
                                ErrorToast("Incorrect email format");
                            } else {
                                email_editext.setBackgroundResource(R.color.white);

                                if (password_editext.getText().toString().isEmpty()) {
                                    flag=false;

                                    password_editext.setBackgroundResource(R.drawable.back_error);
                                    ErrorToast("All fields are Mandatory");
                                } else if (!isValidPassword(password_editext.getText().toString())) {
                                    flag=false;

                                    password_editext.setBackgroundResource(R.drawable.back_error);
                                    ErrorToast("Password should not be less than 3 Characters");
                                } else {
                                    password_editext.setBackgroundResource(R.color.white);
                                    if (confirm_password_editext.getText().toString().isEmpty()) {
                                        flag=false;

                                        confirm_password_editext.setBackgroundResource(R.drawable.back_error);
                                        ErrorToast("All fields are Mandatory");
                                    } else if (!confirm_password_editext.getText().toString().equals(password_editext.getText().toString())) {
                                        flag=false;

                                        confirm_password_editext.setBackgroundResource(R.drawable.back_error);
                                        ErrorToast("Password and Confirm password did not match");
                                    } else {
                                        confirm_password_editext.setBackgroundResource(R.color.white);

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // flag stays true only when every nested check passed down to the matching confirm
        // password.
        if (flag) {
            Register_User();
        }


    }

    /**
     * Tints the default toast background white with SRC_IN and sets the message text black; it
     * relies on getView() returning the standard toast layout that has android.R.id.message.
     */
    private void ErrorToast(String Message) {
        Toast toast = Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        // To change the Background of Toast
        view.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setTextColor(getResources().getColor(R.color.black_color));
        toast.show();

    }

    /**
     * Same approach as ErrorToast, but with the dot_inactive_screen2 colour as background and
     * white text.
     */
    private void SuccessToast(String Message) {
        Toast toast = Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT);
        View view = toast.getView();
        //To change the Background of Toast
        view.getBackground().setColorFilter(getResources().getColor(R.color.dot_inactive_screen2), PorterDuff.Mode.SRC_IN);
        TextView text = (TextView) view.findViewById(android.R.id.message);

        text.setTextColor(getResources().getColor(R.color.white));
        toast.show();
    }


    /**
     * Adds a global layout listener that shows space_register while the soft keyboard is open and
     * hides it otherwise; it runs on every layout pass of the window.
     */
    private void AddSpace() {
        main_reg_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        main_reg_layout.getWindowVisibleDisplayFrame(r);

                        // The visible frame's bottom moves up when the keyboard opens, so the gap
                        // to the root height is taken as the keyboard height.
                        int heightDiff = main_reg_layout.getRootView().getHeight() - r.bottom;
                        Log.d(TAG, "keypadHeight = " + heightDiff);

                        // Example: a root height of 2000 and a visible bottom of 1200 give 800,
                        // which is above 300 (15%), so the spacer is shown.
                        if (heightDiff > main_reg_layout.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                            space_register.setVisibility(View.VISIBLE);

                        } else {
                            space_register.setVisibility(View.GONE);

                        }
                    }
                });
    }

    /**
     * Shared click handler for the background layout and the form fields registered in
     * onCreateView.
     */
    @Override
    public void onClick(View v) {
        // A tap on the empty background hides the soft keyboard.
        if (v == main_reg_layout) {
            hideKeyboard(getActivity());
        } else if (view == child_name_editext) {
            AddSpace();
        } else if (view == class_editext) {
            AddSpace();
        } else if (view == school_name_editext) {
            AddSpace();
        } else if (view == city_editext) {
            AddSpace();
        } else if (view == mobile_editext) {
            AddSpace();
        } else if (view == email_editext) {
            AddSpace();
        } else if (view == password_editext) {
            AddSpace();
        } else if (view == confirm_password_editext) {
            AddSpace();
        }

    }

    /**
     * Static so it needs only an Activity; the keyboard is hidden using the window token of the
     * currently focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            // With nothing focused, a throwaway View stands in as the source of the token passed
            // to hideSoftInputFromWindow.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called by ConnectivityReceiver when the connection changes; it only records the state, which
     * the register button reads on its next tap.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            Network_Value = true;
        }else {
            Network_Value = false;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the full-screen window flag on the host activity after a configuration
        // change.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
    /**
     * Shows an indefinite "No Internet Connection" snackbar on the main layout with a red RETRY
     * action and yellow message text.
     */
    private void checknet() {

        snackbar = Snackbar
                .make(main_reg_layout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // On RETRY, if either check reports a connection nothing more is done;
                        // otherwise the method calls itself and shows a fresh snackbar.
                        if (isOnline() || Network_Value) {

                        } else {
                            checknet();

                        }

                    }
                });

        // Changing action button text color
        snackbar.setActionTextColor(Color.RED);
        // Changing message text color
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
}
