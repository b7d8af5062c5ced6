/*
 * Displays the design images from Start.drawableIds one per page in a full-screen pager, with a
 * banner and occasional interstitial ads, and lets the user page with arrows and favourite, share
 * or save the page on screen. onCreate opens the favourites database, loads stored page positions
 * from the FAVOURITE table into favouriteIds, moves the pager to the intent's position, sets the
 * favourite icon, then wires the buttons. Favouriting, sharing and saving each draw designLayout
 * into a bitmap of its current size, so they need the layout measured first. Saving checks
 * WRITE_EXTERNAL_STORAGE and, when it must ask, resumes from onRequestPermissionsResult.
 */
package com.zenratix.ladieskurti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loreapps.kurtidesign.R;
import com.zenratix.ladieskurti.database.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ShowSummerFullImageActivity extends AppCompatActivity {

    public CustomViewPager viewPager;
    /**
     * Static and reassigned on each onCreate. It opens the same FavouriteDB.sqlite file at version
     * 1 as ShowFullWinterImagesActivity, but this screen's rows live in FAVOURITE.
     */
    public static DatabaseHelper favouriteDb;
    private int designNumber = 1;
    private int startPosition;
    Bitmap bitmap;
    RelativeLayout designLayout;
    ImageView backButton;

    ImageView previousButton;
    ImageView nextButton;
    ImageView downloadButton;

    TextView designNumberText;
    ImageView shareButton;
    ImageView favouriteButton;
    DesignPagerAdapter pagerAdapter;

    /**
     * Holds the last id parsed while searching favouriteIds. It persists between toggleFavourite
     * calls and starts at 0.
     */
    int favouriteId;
    AdRequest adRequest;
    int currentPosition = 0;
    /**
     * One count for both arrows, up on next and down on previous; any multiple of 5, including 0
     * and negatives, triggers an interstitial.
     */
    int clickCount = 1;
    InterstitialAd interstitialAd;
    AdView adView;
    boolean useSecondAd = false;
    /**
     * Pager positions of saved favourites as text from the Pos column (index 1); repeats can occur
     * and are harmless to the contains and equality checks.
     */
    public ArrayList<String> favouriteIds;

    private byte[] layoutToBytes(RelativeLayout layout) {
        // Draws designLayout into an ARGB_8888 bitmap at its current size and returns JPEG bytes
        // at quality 100. A zero width or height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(designLayout.getWidth(),
                designLayout.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        designLayout.draw(canvas);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private void toggleFavourite(){
        currentPosition = viewPager.getCurrentItem();
        // Breaks on a match, otherwise leaves favouriteId at the last entry parsed. With
        // favourites ["0", "4"], position 4 matches, while position 2 finishes with favouriteId 4
        // and is treated as new.
        for (int i = 0; i < favouriteIds.size(); i++) {
            favouriteId = Integer.parseInt(favouriteIds.get(i));
            if (currentPosition == favouriteId) {
                break;
            }
        }

        // Without the isEmpty test, an empty list plus a favouriteId left at 0 would make page 0
        // look already saved.
        if (currentPosition == favouriteId && !favouriteIds.isEmpty()) {
            Toast.makeText(this, "Image Already Exists in Favourite !", Toast.LENGTH_SHORT).show();
        } else {
            favouriteButton.setImageResource(R.drawable.icon_fav_detail_fill);
            // The page's JPEG bytes and its position as text go into the favourites store; the
            // re-read below uses FAVOURITE.
            favouriteDb.insertData(layoutToBytes(designLayout),String.valueOf(viewPager.getCurrentItem()));
            Toast.makeText(this, "Image Added SuccessFully !", Toast.LENGTH_SHORT).show();
            // Appends every stored Pos again, including ones already in the list, so the new
            // position becomes visible to onPageSelected.
            Cursor cursor = favouriteDb.getData("SELECT * FROM FAVOURITE");

            while (cursor.moveToNext()){
                String id = cursor.getString(1);
                favouriteIds.add(id);
            }
            cursor.close();
        }
    }

    private void shareImage(){
        try {
            // Rendered like layoutToBytes but saved as PNG into the app's external cache
            // directory.
            bitmap = Bitmap.createBitmap(designLayout.getWidth(), designLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            designLayout.draw(canvas);
            Intent share = new Intent(Intent.ACTION_SEND);
            // Same fixed name on every share, so the previous copy is overwritten.
            File file = new File(ShowSummerFullImageActivity.this.getExternalCacheDir(),"LadiesKurtiDesign.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            file.setReadable(true);
            file.setWritable(true);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The text extra carries a caption followed by the package name, sent with the image.
            share.putExtra(Intent.EXTRA_TEXT, "Ladies Kurti Designs :New 2020 \n" + getPackageName());
            share.setType("image/png");
            // The chooser gets a file: URI to the cache copy; any exception along the way is
            // toasted with its message.
            startActivity(Intent.createChooser(share, "Share Via"));
        } catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needed because the final toast passes 1000 as a duration rather than a LENGTH_ constant.
     */
    @SuppressLint("WrongConstant")
    private void saveImage() {
        bitmap = Bitmap.createBitmap(designLayout.getWidth(), designLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        designLayout.draw(canvas);

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        // Saves under Ladies_kurti_designs in the public Pictures directory, creating the folder
        // if needed.
        File myDir = new File(root + "/Ladies_kurti_designs");
        myDir.mkdirs();

        Random random = new Random();
        // The random suffix runs 0 to 9999 and is redrawn while the name is taken, so an existing
        // image keeps its file.
        int n = random.nextInt(10000);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        while (file.exists()) file = new File(myDir, "Image-" + random.nextInt(10000) + ".jpg");
        // The stream is closed by try-with-resources; a failure toasts the message and returns
        // before scanning.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Registers the file with the media scanner so gallery apps list it; the callback just
        // logs.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        Toast.makeText(getApplicationContext(), "Image Saved", 1000).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the code 1 request made by the download button; granting it runs saveImage.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    Toast.makeText(this, "enable permission to save image", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats Up as Back and reports the event as consumed.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before inflating the layout so the window has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_full_image);

        adView = findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();

        adView.loadAd(bannerRequest);
        // Made visible only from onAdLoaded; a failed load keeps the layout's own visibility.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        interstitialAd = new InterstitialAd(this);
        // With useSecondAd at its initial false, interstitial_one is chosen.
        interstitialAd.setAdUnitId(useSecondAd ? getString(R.string.interstitial_two) : getString(R.string.interstitial_one));

        adRequest = new AdRequest.Builder().build();
        designNumberText = findViewById(R.id.design_no_id);
        favouriteButton = findViewById(R.id.btn_favourite);
        shareButton = findViewById(R.id.shareit);
        downloadButton = findViewById(R.id.btn_download);
        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.backbtn);

        previousButton = findViewById(R.id.img_previous);
        nextButton = findViewById(R.id.img_next);

        favouriteDb = new DatabaseHelper(this, "FavouriteDB.sqlite", null,  1);
        // Pos must stay the second column, because every reader takes getString(1).
        favouriteDb.execSql("CREATE TABLE IF NOT EXISTS FAVOURITE(ID INTEGER PRIMARY KEY AUTOINCREMENT,Pos TEXT,image BLOG)");

        favouriteIds = new ArrayList<>();

        designLayout = findViewById(R.id.ss);

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 1 with no extra. The label shows designNumber's initial 1 until the
            // first onPageScrolled.
            startPosition = intent.getIntExtra("position", 1);
            designNumberText.setText("Design: " + designNumber);
        }
        pagerAdapter = new DesignPagerAdapter<>(this, Start.drawableIds);
        viewPager.setPagingLocked(true);

        viewPager.setAdapter(pagerAdapter);
        viewPager.getCurrentItem();
        // Out-of-range values are clamped by ViewPager, so getCurrentItem below reports the real
        // page.
        viewPager.setCurrentItem(startPosition);
        pagerAdapter.notifyDataSetChanged();


        Cursor cursor2 = favouriteDb.getData("SELECT * FROM FAVOURITE");

        // Fills favouriteIds once from the table; later icon checks use this list.
        while (cursor2.moveToNext()){
            String id = cursor2.getString(1);
            favouriteIds.add(id);

        }
        cursor2.close();

        currentPosition = viewPager.getCurrentItem();
        // The loop never runs with no favourites, leaving the layout's icon; otherwise misses set
        // blank and a hit sets filled and stops.
        for (int i = 0; i < favouriteIds.size(); i++) {
            favouriteId = Integer.parseInt(favouriteIds.get(i));
            if (currentPosition == favouriteId) {
                favouriteButton.setImageResource(R.drawable.icon_fav_detail_fill);
                break;
            } else {
                favouriteButton.setImageResource(R.drawable.icon_fav_detail_blank);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowSummerFullImageActivity.this, Start.class);
                startActivity(i);
                // Finishes this activity and the ones below it in the task with the same affinity.
                finishAffinity();
            }
        });

        // every fifth tap loads an interstitial before paging on
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickCount--;
                // After four next taps the count is 5; a further next gives 6 with no ad, and a
                // previous from 6 gives 5 again and requests one.
                if (clickCount % 5 == 0){
                    interstitialAd.loadAd(adRequest);
                    // Each of these callbacks steps back one page, so the move happens only after
                    // the ad closes or fails; this listener replaces any earlier one.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitialAd.isLoaded()){
                                interstitialAd.show();
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                            }
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            viewPager.setCurrentItem( viewPager.getCurrentItem() - 1, true);
                        }

                        @Override
                        public void onAdClosed() {
                            viewPager.setCurrentItem( viewPager.getCurrentItem() - 1, true);
                        }
                    });
                } else {
                    viewPager.setCurrentItem( viewPager.getCurrentItem() - 1, true);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Mirrors the previous button on the shared count, moving forward one page after
                // the ad closes or fails.
                if (clickCount % 5 == 0){
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitialAd.isLoaded()){
                                interstitialAd.show();
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            viewPager.setCurrentItem( viewPager.getCurrentItem() + 1, true);
                        }

                        @Override
                        public void onAdClosed() {
                            viewPager.setCurrentItem( viewPager.getCurrentItem() + 1, true);
                        }
                    });
                } else {
                    viewPager.setCurrentItem( viewPager.getCurrentItem() + 1, true);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Compares the page number as text against the loaded list, so no database access
                // is needed per page.
                favouriteButton.setImageResource(favouriteIds.contains(String.valueOf(position)) ? R.drawable.icon_fav_detail_fill : R.drawable.icon_fav_detail_blank);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Labels use one-based numbers: position 0 shows Design: 1.
                designNumber = position + 1;
                designNumberText.setText("Design: " + designNumber);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavourite();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs saveImage if the permission is already held; otherwise requests it with
                // code 1 and leaves the rest to onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(ShowSummerFullImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    ActivityCompat.requestPermissions(ShowSummerFullImageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });

    }

}
