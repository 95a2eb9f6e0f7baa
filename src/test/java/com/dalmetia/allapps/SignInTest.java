/*
 * Robolectric tests of the sign-in form and the password-reset dialog, run against a freshly
 * registered account. Before each test a new email is signed up and the default shared preferences
 * are cleared, so every test starts logged out. signIn() makes one attempt and checks that the
 * stored login value agrees with whether home was started.
 */
package com.dalmetia.allapps;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private String email;
    private SharedPreferences login;

    @Before
    public void registered() throws Exception {
        email = Ui.newEmail();
        Ui.signUp(email, "secret1");
        // A null name gives the default preferences, where sign-up stores the "value" login flag,
        // so it must be cleared here.
        login = RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE);
        login.edit().clear().commit();
    }

    /** Signs in from a new First_Screen; true when it opened home with the stored login. */
    private boolean signIn(String password, String toast) throws Exception {
        First_Screen screen = Ui.signInForm(email, password);
        Ui.tap(screen.findViewById(R.id.login_button));
        Ui.waitForToast(toast);
        // Home is started after a delay, so 600 ms of main-looper time is run before checking for
        // it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        boolean home = shadowOf(screen).getNextStartedActivity() != null;
        // The login flag "log_in" must be stored exactly when home was started, and never after a
        // refused attempt.
        assertEquals(home, "log_in".equals(login.getString("value", null)));
        // Cleared again so the next attempt in the same test starts logged out.
        login.edit().clear().commit();
        return home;
    }

    @Test
    public void signInOpensHomeAndWrongPasswordIsRefused() throws Exception {
        assertFalse(signIn("wrong12", "Invalid email or password"));
        // The refused attempt comes first, which shows that the account still accepts its real
        // password afterwards.
        assertTrue(signIn("secret1", "Login Successfully"));
    }

    @Test
    public void loginChecksTheirFieldsInOrder() {
        // Each case breaks one field: the email is checked before the password, and only the first
        // failure is reported.
        String[][] cases = {
                {"", "secret1", "Email cannot be blank"},
                {"asha@mail", "secret1", "Incorrect email format"},
                {email, "", "Password cannot be blank"},
                {email, "abc", "Invalid password"},
        };
        for (String[] c : cases) {
            First_Screen screen = Ui.signInForm(c[0], c[1]);
            Ui.tap(screen.findViewById(R.id.login_button));
            assertEquals(c[2], Ui.toast());
            // Email errors mark the email field with back_error; messages starting with "Password"
            // or "Invalid" mark the password field.
            assertTrue(Ui.backgroundIs(screen.findViewById(R.id.content_frame),
                    c[2].startsWith("Password") || c[2].startsWith("Invalid") ? R.id.password_login : R.id.email_login, R.drawable.back_error));
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void passwordResetByMailedCode() throws Exception {
        First_Screen screen = Ui.signInForm(email, "");
        screen.findViewById(R.id.forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Step one of the dialog: the email is typed in the ll_one section and the code is
        // requested.
        Ui.type(dialog.findViewById(R.id.ll_one), R.id.f_check_email, email);
        dialog.findViewById(R.id.f_e_check_button).performClick();
        Ui.waitForToast("OTP sent to your Email id");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_two).getVisibility());
        List<String> outbox = Files.readAllLines(Paths.get("stubs/run/outbox.txt"));
        // The code is read from the last line of the outbox file, after the email and one
        // separator character.
        String code = outbox.get(outbox.size() - 1).substring(email.length() + 1);

        // Picks a code sure to differ from the real one: 654321 if the real code is 123456,
        // otherwise 123456.
        Ui.type(dialog.findViewById(R.id.ll_two), R.id.f_pin_view, code.equals("123456") ? "654321" : "123456");
        dialog.findViewById(R.id.f_e_otp_button).performClick();
        Ui.waitForToast("OTP did not match");
        Ui.type(dialog.findViewById(R.id.ll_two), R.id.f_pin_view, code);
        // The first correct submission is made to time out, which must show the generic error; the
        // next submission is then expected to match.
        Ui.timesOut(() -> dialog.findViewById(R.id.f_e_otp_button).performClick(), "Something went Wrong Please try again later");
        dialog.findViewById(R.id.f_e_otp_button).performClick();
        Ui.waitForToast("OTP matched");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_three).getVisibility());

        Ui.type(dialog.findViewById(R.id.ll_three), R.id.f_update_password, "newpass1");
        dialog.findViewById(R.id.f_u_pass_button).performClick();
        Ui.waitForToast("Password updated successfully");
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_one).getVisibility());
        // Success closes the dialog and resets it to step one for its next use.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_three).getVisibility());

        assertFalse(signIn("secret1", "Invalid email or password"));
        // After the reset the old password is refused and the new one accepted.
        assertTrue(signIn("newpass1", "Login Successfully"));
    }

    @Test
    public void resetDialogChecksAndUnknownEmail() throws Exception {
        First_Screen screen = Ui.signInForm("", "");
        screen.findViewById(R.id.need_help).performClick();
        // need_help only shows a hint toast.
        assertEquals("Login with your Email and Pasword if registered already", Ui.toast());
        screen.findViewById(R.id.forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Object[][] steps = {
                {R.id.f_check_email, "", R.id.f_e_check_button, "Please Enter Email"},
                {R.id.f_check_email, "asha@mail", R.id.f_e_check_button, "Enter a valid email"},
                {R.id.f_pin_view, "", R.id.f_e_otp_button, "Field cannot be blank"},
                {R.id.f_update_password, "", R.id.f_u_pass_button, "Please Enter Your New Password"},
                {R.id.f_update_password, "abc", R.id.f_u_pass_button, "Password length should not less than three"},
        };
        for (Object[] step : steps) {
            // The decor view is searched, so fields of any step can be typed without advancing the
            // dialog to that step.
            Ui.type(dialog.getWindow().getDecorView(), (Integer) step[0], (String) step[1]);
            dialog.findViewById((Integer) step[2]).performClick();
            assertEquals(step[3], Ui.toast());
        }
        Ui.type(dialog.getWindow().getDecorView(), R.id.f_check_email, "nobody@mail.example");
        // The first lookup of an unknown email times out; the second answers that it is not
        // registered, and the dialog stays on step one.
        Ui.timesOut(() -> dialog.findViewById(R.id.f_e_check_button).performClick(), "Something went Wrong");
        dialog.findViewById(R.id.f_e_check_button).performClick();
        Ui.waitForToast("Email id is not registered");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_one).getVisibility());
        dialog.findViewById(R.id.custom_dialog_close_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
