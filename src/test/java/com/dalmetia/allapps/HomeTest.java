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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeCountsTheServersAppsAndOpensTheGridAfterTheZoom() throws Exception {
        Path apps = Paths.get("stubs/apps.tsv");
        byte[] saved = Files.readAllBytes(apps);
        final Navigation_Drawer home;
        final RecyclerView categories;
        try {
            Files.write(apps, "7\tnotes\tDiary\tA page a day\tcom.example.diary\n".getBytes(), StandardOpenOption.APPEND);
            final String count = Files.readAllLines(apps).stream().filter(line -> !line.startsWith("#")).count() + " Apps";
            home = Ui.home();
            categories = home.findViewById(R.id.categories);
            String[] names = {"All Apps", "Updated Apps"};
            assertEquals(2, categories.getAdapter().getItemCount());
            for (int i = 0; i < 2; i++) {
                final int position = i;
                Ui.waitFor("count", () -> count.equals(((TextView) categories.getLayoutManager()
                        .findViewByPosition(position).findViewById(R.id.count_books)).getText().toString()));
                final View row = categories.getLayoutManager().findViewByPosition(i);
                assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
                Ui.waitFor("category image", () -> Ui.loaded((ImageView) row.findViewById(R.id.category_image)));
            }
        } finally {
            Files.write(apps, saved);
        }
        View row = categories.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.click_layout_outer).performClick();
        assertNotNull(row.findViewById(R.id.category_image).getAnimation());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Ui.next(home, RecyclerViewActivity.class);
    }
}
