/*
 * Robolectric tests of the registration form on the first screen. They cover a successful sign-up
 * and a repeat with the same email, and the order in which fields are validated. They also check
 * the password toggle, Enter-key focus, the help text and the refusal while offline.
 */
package com.dalmetia.allapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void signUpStoresLoginAndOpensHomeThenSameEmailIsRefused() throws Exception {
        String email = Ui.newEmail();
        Ui.signUp(email, "secret1");
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // A successful sign-up stores "log_in" under "value" in the default preferences; it is
        // cleared so the second attempt starts logged out.
        assertEquals("log_in", login.getString("value", null));
        login.edit().clear().commit();

        First_Screen screen = Ui.launch();
        Ui.tap(screen.findViewById(R.id.rp_signup));
        // The same email with a different password must be refused, and no activity started.
        Ui.fillRegister(screen.findViewById(R.id.content_frame), email, "other12");
        Ui.tap(screen.findViewById(R.id.register_button));
        Ui.waitForToast("Email id is already registered");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void formIsCheckedTopToBottom() {
        First_Screen screen = Ui.launch();
        Ui.tap(screen.findViewById(R.id.rp_signup));
        View form = screen.findViewById(R.id.content_frame);
        View register = screen.findViewById(R.id.register_button);
        // Each step types into one field. A null message means the value is valid and no tap is
        // made; otherwise register is tapped, and that field must show the message and back_error.
        // Because fields are filled top to bottom, each error also shows that every field above it
        // passed.
        Object[][] steps = {
                {R.id.name_of_child, "", "All fields are Mandatory"},
                {R.id.name_of_child, "Asha", null},
                {R.id.class_name, "", "All fields are Mandatory"},
                {R.id.class_name, "5", null}, {R.id.school_name, "S", null}, {R.id.city, "Pune", null},
                {R.id.mobile, "", "All fields are Mandatory"},
                {R.id.mobile, "12345", "Enter 10 digit mobile number"},
                {R.id.mobile, "abcdefghij", "Enter 10 digit mobile number"},
                {R.id.mobile, "9876543210", null},
                {R.id.email, "", "All fields are Mandatory"},
                {R.id.email, "asha@mail", "Incorrect email format"},
                {R.id.email, "asha@mail.example", null},
                {R.id.password, "", "All fields are Mandatory"},
                {R.id.password, "abc", "Password should not be less than 3 Characters"},
                {R.id.password, "abcd", null},
                {R.id.confirm_password, "", "All fields are Mandatory"},
                {R.id.confirm_password, "abce", "Password and Confirm password did not match"},
        };
        // Mobile needs exactly ten digits: "12345" is too short and ten letters are refused. The
        // password "abc" is refused and "abcd" accepted, so the last step's "abce" fails only on
        // the match.
        for (Object[] step : steps) {
            int field = (Integer) step[0];
            Ui.type(form, field, (String) step[1]);
            if (step[2] == null) continue;
            Ui.tap(register);
            assertEquals(step[2], Ui.toast());
            assertTrue("back_error on " + step[1], Ui.backgroundIs(form, field, R.drawable.back_error));
        }
        // The name field lost its back_error once it passed, so later errors don't leave marks on
        // fields that are now valid.
        assertFalse(Ui.backgroundIs(form, R.id.name_of_child, R.drawable.back_error));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void passwordBoxesEnterKeyHelpAndOffline() {
        // Offline from launch, so the filled form at the end is refused instead of registering.
        Ui.online(false);
        First_Screen screen = Ui.launch();
        Ui.tap(screen.findViewById(R.id.rp_signup));
        View form = screen.findViewById(R.id.content_frame);

        EditText password = form.findViewById(R.id.password);
        CheckBox show = form.findViewById(R.id.checkbox);
        show.performClick();
        // Checking the box removes the transformation and shows the password; unchecking puts a
        // PasswordTransformationMethod back.
        assertNull(password.getTransformationMethod());
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        EditText classField = form.findViewById(R.id.class_name);
        classField.requestFocus();
        classField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter in the class field moves focus on to the school field.
        assertTrue(form.findViewById(R.id.school_name).hasFocus());

        form.findViewById(R.id.needhelp).performClick();
        assertEquals("Register with above details to access the contents", Ui.toast());

        Ui.fillRegister(form, Ui.newEmail(), "secret1");
        Ui.tap(screen.findViewById(R.id.register_button));
        // A fully valid form is still refused with a toast while offline.
        assertEquals("Please connect to internet", Ui.toast());
    }
}
