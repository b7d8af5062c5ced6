/*
 * Lists the winter designs, reusing Start.showDesigns so a tap opens ShowFullWinterImagesActivity
 * at the tapped index.
 */
package com.zenratix.ladieskurti;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.loreapps.kurtidesign.R;

public class StartWinter extends AppCompatActivity {

    public static int[] drawableIds = {R.drawable.winter_design_1, R.drawable.winter_design_2, R.drawable.winter_design_3,
            R.drawable.winter_design_4, R.drawable.winter_design_5, R.drawable.winter_design_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_winter);
        // showDesigns looks up R.id.designs, so this layout must hold a GridLayout with that id.
        Start.showDesigns(this, drawableIds, ShowFullWinterImagesActivity.class);
    }
}
