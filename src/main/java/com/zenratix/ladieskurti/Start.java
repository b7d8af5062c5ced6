/*
 * Shows the summer designs in a grid and opens the winter list from a button. StartWinter calls
 * showDesigns too, so both lists build their grids and handle taps the same way, differing only in
 * drawables and in the full-image activity they start.
 */
package com.zenratix.ladieskurti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.loreapps.kurtidesign.R;

public class Start extends AppCompatActivity {

    /**
     * Public and static so the tests read the same ids the grid shows; the array order fixes each
     * design's position, e.g. summer_design_1 is position 0.
     */
    public static int[] drawableIds = {R.drawable.summer_design_1, R.drawable.summer_design_2, R.drawable.summer_design_3,
            R.drawable.summer_design_4, R.drawable.summer_design_5, R.drawable.summer_design_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // setContentView must run first, because showDesigns looks up R.id.designs in the layout
        // just set.
        showDesigns(this, drawableIds, ShowSummerFullImageActivity.class);

        findViewById(R.id.btn_winter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Start.this, StartWinter.class));
            }
        });
    }

    // fills the grid R.id.designs with the designs; a tap on design i opens it full size at "position" i
    static void showDesigns(final Activity activity, int[] designs, final Class<?> fullImageActivity) {
        GridLayout grid = activity.findViewById(R.id.designs);
        for (int i = 0; i < designs.length; i++) {
            // A final copy per pass, so each listener captures its own index rather than the
            // shared loop counter.
            final int position = i;
            ImageView design = new ImageView(activity);
            design.setImageResource(designs[i]);
            design.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, fullImageActivity).putExtra("position", position));
                }
            });
            // Views are appended in array order, so grid child i holds designs[i], which the tests
            // rely on when they click child i.
            grid.addView(design);
        }
    }
}
