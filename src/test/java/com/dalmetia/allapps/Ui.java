package com.dalmetia.allapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.andexert.library.RippleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user would: launch, tap, wait for the backend replacement. */
class Ui {

    /** The apps the backend replacement serves; tests that change it put it back. */
    static final Path APPS = Paths.get("stubs/apps.tsv");

    /** First_Screen, started from the manifest's launcher intent. */
    static First_Screen launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalmetia.allapps");
        return Robolectric.buildActivity(First_Screen.class, intent).setup().get();
    }

    /** The activity the given one started last, brought up as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A tap on a RippleView. It tells its listener only from draw(), which Robolectric never
     * calls, so frames are drawn while the clock moves on.
     */
    static void tap(View view) {
        RippleView ripple = (RippleView) view;
        long now = SystemClock.uptimeMillis();
        float x = Math.max(1, ripple.getWidth() / 2f), y = Math.max(1, ripple.getHeight() / 2f);
        ripple.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ripple.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()),
                Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame <= ripple.getRippleDuration() / ripple.getFrameRate() + 1; frame++) {
            canvas.save();
            ripple.draw(canvas);
            ShadowLooper.idleMainLooper(ripple.getFrameRate(), TimeUnit.MILLISECONDS);
        }
        idle();
    }

    /** Types into the EditText with this id, found under the given view. */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Whether the view's background was last set to this drawable resource. */
    static boolean backgroundIs(View root, int id, int drawable) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId() == drawable;
    }

    /** Signs up through First_Screen and Register; returns the screen it opened. */
    static Navigation_Drawer signUp(String email, String password) throws Exception {
        First_Screen screen = launch();
        tap(screen.findViewById(R.id.rp_signup));
        fillRegister(screen.findViewById(R.id.content_frame), email, password);
        tap(screen.findViewById(R.id.register_button));
        waitForToast("Success");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return next(screen, Navigation_Drawer.class);
    }

    static void fillRegister(View form, String email, String password) {
        type(form, R.id.name_of_child, "Asha");
        type(form, R.id.class_name, "5");
        type(form, R.id.school_name, "City School");
        type(form, R.id.city, "Pune");
        type(form, R.id.mobile, "9876543210");
        type(form, R.id.email, email);
        type(form, R.id.password, password);
        type(form, R.id.confirm_password, password);
    }

    /** Opens Login from a new First_Screen and fills it. */
    static First_Screen signInForm(String email, String password) {
        First_Screen screen = launch();
        tap(screen.findViewById(R.id.rp_signin));
        type(screen.findViewById(R.id.content_frame), R.id.email_login, email);
        type(screen.findViewById(R.id.content_frame), R.id.password_login, password);
        return screen;
    }

    /** A tap on the cell at this adapter position, through the RecyclerView's touch listeners. */
    static void tapCell(RecyclerView list, int position) {
        View cell = list.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Whether Picasso put an image from the backend replacement (16 by 16) into the view. */
    static boolean loaded(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
    }

    /** Sets the active network as connected or none, with no broadcast. */
    static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Home, from First_Screen with a stored login. */
    static Navigation_Drawer home() {
        RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE)
                .edit().putString("value", "log_in").commit();
        return next(launch(), Navigation_Drawer.class);
    }

    /** Taps a category on home and lets its zoom and 300 ms delay run. */
    static void tapCategory(Navigation_Drawer home, int position) {
        RecyclerView categories = home.findViewById(R.id.categories);
        categories.getLayoutManager().findViewByPosition(position).findViewById(R.id.click_layout_outer).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The grid, opened from home's "All Apps". */
    static RecyclerViewActivity openGrid() {
        Navigation_Drawer home = home();
        tapCategory(home, 0);
        return next(home, RecyclerViewActivity.class);
    }

    /** The grid, loaded from the backend replacement. */
    static RecyclerViewActivity grid() throws Exception {
        final RecyclerViewActivity grid = openGrid();
        waitFor("the grid", () -> shown(grid) == 6);
        return grid;
    }

    static int shown(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static String newEmail() {
        return "user" + System.nanoTime() + "@mail.example";
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: replies arrive on other threads. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 15000, condition);
    }

    static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Takes the step with the backend replacement stopped, as a server that never answers, and
     * waits out the app's 50 s timeout for this toast.
     */
    static void timesOut(Runnable step, String toast) throws Exception {
        String backend = String.valueOf(ProcessHandle.allProcesses().filter(p -> p.info().commandLine()
                .orElse("").contains("stubs/Backend.java")).findFirst().get().pid());
        new ProcessBuilder("kill", "-STOP", backend).start().waitFor();
        try {
            step.run();
            waitFor("toast " + toast, 70000, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        } finally {
            new ProcessBuilder("kill", "-CONT", backend).start().waitFor();
        }
    }

    /** Waits for a new toast with this text. */
    static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
