/*
 * Robolectric tests of the home screen. The category counts must equal the number of app rows the
 * server sends, the first category opens the grid after its tap animation, and a filtered list
 * keeps each category's own action. text() reads a TextView out of a laid-out category row.
 */
package com.dalmetia.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static String text(Navigation_Drawer home, int position, int id) {
        RecyclerView categories = home.findViewById(R.id.categories);
        // findViewByPosition returns null for a row that is not laid out, which would end in a
        // NullPointerException here, so callers read only rows already shown.
        return ((TextView) categories.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void homeCountsTheServersAppsAndOpensTheGridAfterTheZoom() throws Exception {
        byte[] saved = Files.readAllBytes(Ui.APPS);
        final String count;
        final Navigation_Drawer home;
        try {
            // Appends one tab-separated row to the apps file, so the count differs from its usual
            // value. The saved bytes are written back in finally, even if the wait fails.
            Files.write(Ui.APPS, "7\tnotes\tDiary\tA page a day\tcom.example.diary\n".getBytes(), StandardOpenOption.APPEND);
            // The expected text counts the lines not starting with "#"; a file with six app lines
            // plus the appended one gives "7 Apps".
            count = Files.readAllLines(Ui.APPS).stream().filter(line -> !line.startsWith("#")).count() + " Apps";
            home = Ui.home();
            Ui.waitFor("the counts", () -> count.equals(text(home, 1, R.id.count_books)));
        } finally {
            Files.write(Ui.APPS, saved);
        }
        final RecyclerView categories = home.findViewById(R.id.categories);
        String[] names = {"All Apps", "Updated Apps"};
        assertEquals(2, categories.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], text(home, i, R.id.name));
            // Both categories show the same count, since loadApps fills every entry with one
            // value.
            assertEquals(count, text(home, i, R.id.count_books));
            final View row = categories.getLayoutManager().findViewByPosition(i);
            Ui.waitFor("category image", () -> Ui.loaded((ImageView) row.findViewById(R.id.category_image)));
        }
        View row = categories.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.click_layout_outer).performClick();
        // The tap first starts an animation on the category image; the grid is expected only after
        // the main looper has idled 300 ms.
        assertNotNull(row.findViewById(R.id.category_image).getAnimation());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Ui.next(home, RecyclerViewActivity.class);
    }

    @Test
    public void filteredCategoryOpensItsOwnCategory() throws Exception {
        Navigation_Drawer home = Ui.home();
        final RecyclerView categories = home.findViewById(R.id.categories);
        ((ContactsAdapterCopy) categories.getAdapter()).filterList(new ArrayList<>(Arrays.asList("Updated Apps")));
        Ui.idle();
        assertEquals("Updated Apps", text(home, 0, R.id.name));
        Ui.tapCategory(home, 0);
        // Tapping position 0 of the filtered list must not open the grid: the action follows the
        // category shown, and the updated-apps list gets its adapter instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        Ui.waitFor("the updated apps", () -> ((RecyclerView) home.findViewById(R.id.updated_apps)).getAdapter() != null);
    }
}
