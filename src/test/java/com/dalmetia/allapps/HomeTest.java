package com.dalmetia.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsCategoriesAndOpensTheGridAfterTheZoom() throws Exception {
        final Navigation_Drawer home = Ui.home();
        final RecyclerView categories = home.findViewById(R.id.categories);
        String[] names = {"All Apps", "Updated Apps"};
        assertEquals(2, categories.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            final View row = categories.getLayoutManager().findViewByPosition(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals("6 Apps", ((TextView) row.findViewById(R.id.count_books)).getText().toString());
            Ui.waitFor("category image", () -> Ui.loaded((ImageView) row.findViewById(R.id.category_image)));
        }
        View row = categories.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.click_layout_outer).performClick();
        assertNotNull(row.findViewById(R.id.category_image).getAnimation());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Ui.next(home, RecyclerViewActivity.class);
    }
}
