/*
 * Launches the app as the launcher would and checks both lists. The summer list comes first and
 * its Winter button opens the winter list. In each list the grid shows the season's drawables in
 * order, and a tap opens the matching full-image activity with the tapped index.
 */
package com.zenratix.ladieskurti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.loreapps.kurtidesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // the list shows the designs in order, and a tap on design 4 opens the season's full-image screen at 4
    private static void assertListOpens(Activity list, int[] designs, Class<?> fullImageActivity) {
        ViewGroup grid = list.findViewById(R.id.designs);
        // The child count must equal the array length, so the grid holds only the designs.
        assertEquals(designs.length, grid.getChildCount());
        for (int i = 0; i < designs.length; i++) {
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable();
            // sameAs compares decoded pixels, so the check fails if the grid's order differs from
            // the array's.
            assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(list.getResources(), designs[i])));
        }
        grid.getChildAt(4).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(fullImageActivity.getName(), opened.getComponent().getClassName());
        // With -1 as the default, a missing extra fails instead of reading as 0.
        assertEquals(4, opened.getIntExtra("position", -1));
    }

    @Test
    public void launcherShowsSummerAndItsButtonOpensWinter() throws Exception {
        Activity start = Launch.launch();
        assertEquals(Start.class, start.getClass());
        assertListOpens(start, Start.drawableIds, ShowSummerFullImageActivity.class);

        Button winter = start.findViewById(R.id.btn_winter);
        assertEquals("Winter", winter.getText().toString());
        winter.performClick();
        // performClick only records the intent; Launch.start builds it into a running activity.
        Activity startWinter = Launch.start(shadowOf(start).getNextStartedActivity());
        assertEquals(StartWinter.class, startWinter.getClass());
        assertListOpens(startWinter, StartWinter.drawableIds, ShowFullWinterImagesActivity.class);
    }
}
