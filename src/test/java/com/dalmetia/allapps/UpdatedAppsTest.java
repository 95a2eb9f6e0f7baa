package com.dalmetia.allapps;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatedAppsTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void updatedAppsListOpensTheTappedAppsDialog() throws Exception {
        Navigation_Drawer home = Ui.home();
        Ui.tapCategory(home, 1);
        final RecyclerView list = home.findViewById(R.id.updated_apps);
        Ui.waitFor("the updated apps", () -> list.getAdapter() != null);
        Ui.idle();
        assertEquals(6, list.getAdapter().getItemCount());
        final View row = list.getLayoutManager().findViewByPosition(2);
        assertEquals("Notes", text(row, R.id.name));
        Ui.waitFor("row icon", () -> Ui.loaded((ImageView) row.findViewById(R.id.thumbnail)));

        row.findViewById(R.id.click_layout_inner).performClick();
        Ui.idle();
        PromptDialognew dialog = (PromptDialognew) home.getSupportFragmentManager().findFragmentByTag("PromptDialognew");
        final View view = dialog.getView();
        assertEquals("Notes", text(view, R.id.mainappname));
        assertEquals("Quick notes and checklists", text(view, R.id.subheading));
        for (final int id : new int[]{R.id.icon, R.id.hrz1, R.id.hrz6}) {
            Ui.waitFor("image", () -> Ui.loaded((ImageView) view.findViewById(id)));
        }
        Ui.tap(view.findViewById(R.id.rp_install));
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.example.notes", market.getDataString());
        view.findViewById(R.id.close).performClick();
        Ui.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("PromptDialognew"));

        GridTest.install("com.example.calculator");
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.click_layout_inner).performClick();
        Ui.idle();
        View calculator = home.getSupportFragmentManager().findFragmentByTag("PromptDialognew").getView();
        Ui.tap(calculator.findViewById(R.id.rp_install));
        assertEquals("com.example.calculator", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void failedLoadsToastAndLeaveTheCountsBlank() throws Exception {
        byte[] saved = Files.readAllBytes(Ui.APPS);
        try {
            Files.delete(Ui.APPS);
            Navigation_Drawer home = Ui.home();
            Ui.waitForToast("Something went wrong Please Try Again !!!");
            RecyclerView categories = home.findViewById(R.id.categories);
            assertEquals("", text(categories.getLayoutManager().findViewByPosition(1), R.id.count_books));
            Ui.tapCategory(home, 1);
            Ui.waitForToast("Something went wrong Please Try Again !!!");
            assertNull(((RecyclerView) home.findViewById(R.id.updated_apps)).getAdapter());
        } finally {
            Files.write(Ui.APPS, saved);
        }
    }
}
