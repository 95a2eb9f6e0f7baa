/*
 * Robolectric tests of how screens react to losing and regaining the network and to server
 * failures. Ui.online switches connectivity; snackbar() reads the grid's snackbar text, or null
 * when none is shown, and retry() taps its action. The file at Ui.APPS is changed to make replies
 * fail, and restored in finally.
 */
package com.dalmetia.allapps;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private static String snackbar(RecyclerViewActivity grid) {
        TextView text = grid.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void retry(RecyclerViewActivity grid) {
        grid.findViewById(R.id.snackbar_action).performClick();
        Ui.idle();
    }

    @Test
    public void offlineGridRetriesAndReloadsWhenConnected() throws Exception {
        // Offline at open, the grid shows a no-connection snackbar instead of loading; after going
        // online, the RETRY action loads the six apps.
        Ui.online(false);
        final RecyclerViewActivity grid = Ui.openGrid();
        assertEquals("No Internet Connection", snackbar(grid));
        Ui.online(true);
        retry(grid);
        Ui.waitFor("the grid after RETRY", () -> Ui.shown(grid) == 6);

        Ui.online(false);
        final RecyclerViewActivity second = Ui.openGrid();
        Ui.online(true);
        // No RETRY is tapped here: the connectivity broadcast alone must reload the grid, through
        // the listener that ConnectivityReceiver calls.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.waitFor("the grid after reconnecting", () -> Ui.shown(second) == 6);
    }

    @Test
    public void failingServerAndBadRepliesAskToTryAgain() throws Exception {
        byte[] apps = Files.readAllBytes(Ui.APPS);
        try {
            // Without the apps file the reply is an error, shown as a try-again snackbar; retrying
            // while offline replaces it with the no-connection text.
            Files.delete(Ui.APPS);
            final RecyclerViewActivity grid = Ui.openGrid();
            Ui.waitFor("the error", () -> "Something went wrong Please Try Again !!!".equals(snackbar(grid)));
            Ui.online(false);
            retry(grid);
            assertEquals("No Internet Connection", snackbar(grid));

            Ui.online(true);
            // A row with three fields instead of five must also end in the try-again message.
            Files.write(Ui.APPS, "1\tcalculator\tCalculator\n".getBytes());
            final RecyclerViewActivity bad = Ui.openGrid();
            Ui.waitFor("the error on a short row", () -> "Something went wrong Please Try Again !!!".equals(snackbar(bad)));
            Files.write(Ui.APPS, apps);
            retry(bad);
            Ui.waitFor("the grid after RETRY", () -> Ui.shown(bad) == 6);
        } finally {
            Files.write(Ui.APPS, apps);
        }
    }

    @Test
    public void signInFormTracksConnectivityChanges() {
        First_Screen screen = Ui.signInForm("asha@mail.example", "secret1");
        Ui.online(false);
        // The sign-in form follows the same broadcast: once it reports no network, the login tap
        // is refused with a toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle();
        Ui.tap(screen.findViewById(R.id.login_button));
        assertEquals("Please connect to internet", Ui.toast());
    }
}
