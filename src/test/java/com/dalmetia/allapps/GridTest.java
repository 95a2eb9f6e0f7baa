/*
 * Robolectric tests of the app grid screen, driven through the Ui helper: opening and loading,
 * case-insensitive search, and the details dialog with its install and open buttons. They expect
 * the server to list six apps, with Calculator in the first cell and the notes app in the third.
 * install() registers a package with Robolectric so the details dialog can be checked in both its
 * states.
 */
package com.dalmetia.allapps;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Test
    public void gridShowsInstructionLoadingAndOneIconPerApp() throws Exception {
        final RecyclerViewActivity grid = Ui.openGrid();
        // On opening, the grid shows the instruction dialog under the tag "instruction", plus a
        // progress dialog while the apps load.
        assertTrue(((DialogFragment) grid.getSupportFragmentManager().findFragmentByTag("instruction")).getDialog().isShowing());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));

        // Loading is asynchronous, so the test polls until six cells are shown before checking the
        // layout.
        Ui.waitFor("the grid", () -> Ui.shown(grid) == 6);
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The progress dialog must be dismissed once the apps have arrived.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        for (int i = 0; i < 6; i++) {
            final ImageView icon = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.icon);
            // Each icon loads on its own after the grid appears, so every cell is waited for
            // separately.
            Ui.waitFor("icon " + i, () -> Ui.loaded(icon));
        }
        grid.findViewById(R.id.instruction).performClick();
        Ui.idle();
        // The instruction button adds a second dialog, looked up under exactly this tag.
        assertNotNull(grid.getSupportFragmentManager().findFragmentByTag("instructuion"));
    }

    @Test
    public void searchKeepsMatchingAppsAndTapOpensTheShownOne() throws Exception {
        RecyclerViewActivity grid = Ui.grid();
        EditText search = grid.findViewById(R.id.editTextSearch);
        assertTrue(search.isEnabled());
        // "CAL" here and "eR" later show that matching ignores case; "CAL" must leave two of the
        // six apps.
        search.setText("CAL");
        assertEquals(2, Ui.shown(grid));
        search.setText("");
        assertEquals(6, Ui.shown(grid));
        search.setText("eR");
        Ui.idle();
        // The tap uses positions in the filtered grid: with "eR", the second cell shown must open
        // Music Player.
        Ui.tapCell((RecyclerView) grid.findViewById(R.id.recyclerView), 1);
        PromptDialog details = (PromptDialog) grid.getSupportFragmentManager().findFragmentByTag("PromptDialog");
        assertEquals("Music Player", ((TextView) details.getView().findViewById(R.id.appname)).getText().toString());
        search.setText("zzz");
        assertEquals(0, Ui.shown(grid));
    }

    @Test
    public void detailsInstallAnAppThatIsMissingAndOpenOneThatIsInstalled() throws Exception {
        RecyclerViewActivity grid = Ui.grid();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        Ui.tapCell(list, 0);
        PromptDialog details = (PromptDialog) grid.getSupportFragmentManager().findFragmentByTag("PromptDialog");
        final android.view.View view = details.getView();
        assertEquals("Calculator", ((TextView) view.findViewById(R.id.mainappname)).getText().toString());
        assertEquals("Calculator", ((TextView) view.findViewById(R.id.appname)).getText().toString());
        assertEquals("Sums, percentages and unit conversions", ((TextView) view.findViewById(R.id.subheading)).getText().toString());
        for (final int id : new int[]{R.id.icon, R.id.hrz1, R.id.hrz2, R.id.hrz3, R.id.hrz4, R.id.hrz5, R.id.hrz6}) {
            // The icon and the six hrz images load separately, so each one is waited for.
            Ui.waitFor("image", () -> Ui.loaded((ImageView) view.findViewById(id)));
        }
        assertTrue(view.findViewById(R.id.rp_install).isEnabled());
        assertFalse(view.findViewById(R.id.rp_open).isEnabled());
        // Calculator is not installed, so install is enabled and open is disabled, with the open
        // icon tinted by a color filter.
        assertNotNull(((ImageView) view.findViewById(R.id.open)).getColorFilter());
        Ui.tap(view.findViewById(R.id.rp_install));
        Intent market = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Install starts a VIEW intent on the market URI built from the app's package name.
        assertEquals("market://details?id=com.example.calculator", market.getDataString());
        view.findViewById(R.id.close).performClick();
        Ui.idle();
        // Close dismisses the dialog and removes its fragment.
        assertNull(grid.getSupportFragmentManager().findFragmentByTag("PromptDialog"));

        // Registering the package before the tap makes the dialog for the third cell show the
        // installed state.
        install("com.example.notes");
        Ui.tapCell(list, 2);
        android.view.View notes = grid.getSupportFragmentManager().findFragmentByTag("PromptDialog").getView();
        assertFalse(notes.findViewById(R.id.rp_install).isEnabled());
        assertTrue(notes.findViewById(R.id.rp_open).isEnabled());
        Ui.tap(notes.findViewById(R.id.rp_open));
        // Open starts an activity in the installed package, here the launcher activity that
        // install() added.
        assertEquals("com.example.notes", shadowOf(grid).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Installs a package with a launcher activity in Robolectric's package manager. */
    static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The package also gets an activity with a MAIN and LAUNCHER filter, so queries for its
        // launch activity have one to find.
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }
}
