/*
 * Start screen that skips straight to Navigation_Drawer when the stored login flag reads log_in,
 * and otherwise offers sign-up and sign-in buttons. Each button swaps a Register or Login fragment
 * into content_frame, adds it to the back stack and sets its background. Back presses pop those
 * fragments and restore the default background. With nothing left to pop, the activity closes only
 * on a second press within two seconds.
 */
package com.dalmetia.allapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.dalmetia.allapps.Registration.Login;
import com.dalmetia.allapps.Registration.Register;

public class First_Screen extends AppCompatActivity {


    private RippleView rp_signup, rp_signin;
    /**
     * Set by the first back press on an empty back stack, and cleared by a delayed task two
     * seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;
    public static SharedPreferences sp_value_getter;
    /**
     * Public and static, so other classes can read the last known login state. It is overwritten
     * from preferences at start-up.
     */
    public static String Value_getter = "log_out";
    String DataSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first__screen);
        // The file name comes from DataSP, so any code that stores the login flag must open the
        // file under that same name for this check to see it.
        SharedPreferences sharedPreferences = getSharedPreferences(DataSP, Context.MODE_PRIVATE);
        // skip the start screen when the user is already logged in
        if (sharedPreferences.getString("value", null) != null) {
            Value_getter = sharedPreferences.getString("value", "");
            if (Value_getter.equals("log_in")) {
                startActivity(new Intent(First_Screen.this, Navigation_Drawer.class));
                // finish removes this screen from the task, so backing out of the drawer does not
                // return here.
                finish();
            }
        }
        rp_signup = (RippleView) findViewById(R.id.rp_signup);
        rp_signin = (RippleView) findViewById(R.id.rp_signin);
        rp_signup.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Register fragment = new Register();
                // Adding to the back stack lets onBackPressed pop the form instead of closing the
                // activity.
                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName()).commit();
                findViewById(R.id.content_frame).setBackgroundResource(R.drawable.register);
            }
        });
        rp_signin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                findViewById(R.id.content_frame).setBackgroundResource(0);
                Login fragment = new Login();
                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName()).commit();
                findViewById(R.id.content_frame).setBackgroundResource(R.drawable.register);
            }
        });
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so both presses must fall within that window to exit.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // Restores the start screen's background before popping the top form.
            findViewById(R.id.content_frame).setBackgroundResource(R.drawable.bg_registernew);
            getSupportFragmentManager().popBackStack();
        }
    }

}
