package com.dalmetia.allapps;

import android.content.Context;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.dalmetia.allapps.Registration.Register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void startScreenShowsFormsAndExitsOnSecondBack() throws Exception {
        First_Screen screen = Ui.launch();
        RippleView signUp = screen.findViewById(R.id.rp_signup);
        assertEquals("Sign up", ((TextView) signUp.getChildAt(0)).getText().toString());
        assertEquals("Sign in", ((TextView) ((RippleView) screen.findViewById(R.id.rp_signin)).getChildAt(0)).getText().toString());

        Ui.tap(signUp);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(Register.class.getSimpleName()));
        screen.onBackPressed();
        Ui.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(Register.class.getSimpleName()));
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertEquals("Press BACK again to exit", Ui.toast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedLoginGoesStraightHome() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE)
                .edit().putString("value", "log_in").commit();
        First_Screen screen = Ui.launch();
        assertTrue(screen.isFinishing());
        Ui.next(screen, Navigation_Drawer.class);
    }
}
