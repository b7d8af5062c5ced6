/*
 * Drives each season's full-image screen through Robolectric, checking paging, favourites,
 * sharing, saving and back. The three arrays below are indexed by season, 0 for summer and 1 for
 * winter, so LISTS, DESIGNS and TABLES must stay in the same order. The tests advance the main
 * looper explicitly, so whether a check sits before or after an idle decides what it sees.
 */
package com.zenratix.ladieskurti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loreapps.kurtidesign.R;
import com.zenratix.ladieskurti.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

// Each case runs over both seasons: summer (Start's designs) and winter (StartWinter's).
@RunWith(RobolectricTestRunner.class)
public class FullImageTest {

    private static final Class<?>[] LISTS = {Start.class, StartWinter.class};
    private static final int[][] DESIGNS = {Start.drawableIds, StartWinter.drawableIds};
    private static final String[] TABLES = {"FAVOURITE", "FAVOURITEWINTER"};

    // opens the season's full-image screen as a tap on design i in its list does
    private static Activity open(int season, int position) throws Exception {
        // Launching the list runs its onCreate, so the grid is filled before child position is
        // clicked. The click only records the started intent with its position extra, and
        // Launch.start turns that intent into the running screen.
        Activity list = Launch.start(new Intent(RuntimeEnvironment.getApplication(), LISTS[season]));
        ((ViewGroup) list.findViewById(R.id.designs)).getChildAt(position).performClick();
        return Launch.start(shadowOf(list).getNextStartedActivity());
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int currentItem(Activity activity) {
        // The cast requires the layout's view_pager to be a CustomViewPager.
        return ((CustomViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    // lets the pager's scroll settle and draws the screen, as the next frames on a phone do
    private static String settledText(Activity activity) throws Exception {
        // Advances the main looper's clock by one second and runs the messages due in that span,
        // such as the pager's smooth scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Launch.writePicture(activity, "target/screen.png");
        return ((TextView) activity.findViewById(R.id.design_no_id)).getText().toString();
    }

    private static boolean favouriteFilled(Activity activity) {
        ImageView favourite = activity.findViewById(R.id.btn_favourite);
        // sameAs compares pixels with the filled icon decoded from resources, so any other
        // drawable counts as not filled. The cast throws if the icon is not a BitmapDrawable.
        return ((BitmapDrawable) favourite.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_fav_detail_fill));
    }

    // the picture is the design's: its centre has the design's colour, within what JPEG changes
    private static void assertPictureOf(int design, byte[] image) {
        Bitmap picture = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The expected colour is the resource's top-left pixel, compared with the picture's
        // centre, so the check holds only where the design has the same colour at both spots.
        int expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), design).getPixel(0, 0);
        int actual = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // Shifts 0, 8, 16 and 24 select blue, green, red and alpha, each allowed to differ by 8.
        // For example, 0xFF204080 against 0xFF23407C passes, since blue differs by 4 and red by 3.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 8);
        }
    }

    @Test
    public void opensOnTheTappedDesignWithItsFavouriteStateAndNoBanner() throws Exception {
        for (int season = 0; season < 2; season++) {
            Activity screen = open(season, 2);
            assertEquals(2, currentItem(screen));
            // Item 2 shows "Design: 3", so captions count from one.
            assertEquals("Design: 3", ((TextView) screen.findViewById(R.id.design_no_id)).getText().toString());
            assertFalse(favouriteFilled(screen));
            // The ad load's failure is posted to the main looper, so the banner is expected GONE
            // only once the looper has idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void buttonsPageOneDesignAndEveryFifthTapWaitsForTheAd() throws Exception {
        for (int season = 0; season < 2; season++) {
            Activity screen = open(season, 1);
            // Counting taps over both buttons, the 1st and the 6th wait: the item moves only when
            // the looper idles. Taps 2 to 5 and the 7th page at once.
            tap(screen, R.id.img_previous);
            assertEquals(1, currentItem(screen));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, currentItem(screen));
            for (int i = 1; i <= 4; i++) {
                tap(screen, R.id.img_next);
                assertEquals(i, currentItem(screen));
            }
            assertEquals("Design: 5", settledText(screen));
            // Sixth tap: the item stays 4 until the idle below runs the posted work.
            tap(screen, R.id.img_next);
            assertEquals(4, currentItem(screen));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(5, currentItem(screen));
            tap(screen, R.id.img_previous);
            assertEquals(4, currentItem(screen));
            assertEquals("Design: 5", settledText(screen));

            // A drag from x 300 to 20 in 20-pixel steps over 300 ms, long enough to turn a page.
            // The item stays 4, which CustomViewPager gives while its paging is locked.
            View pager = screen.findViewById(R.id.view_pager);
            long time = SystemClock.uptimeMillis();
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 200, 0));
            for (int x = 280; x > 0; x -= 20) {
                pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
            }
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 20, 200, 0));
            assertEquals("a swipe pages not", 4, currentItem(screen));
        }
    }

    @Test
    public void favouriteStoresTheDesignOnceAndReopensFilled() throws Exception {
        for (int season = 0; season < 2; season++) {
            Activity screen = open(season, 0);
            tap(screen, R.id.btn_favourite);
            assertTrue(favouriteFilled(screen));
            // A second tap inserts nothing and shows the exists toast. Paging away and back
            // re-reads the state, so the icon follows the shown design.
            tap(screen, R.id.btn_favourite);
            assertEquals("Image Already Exists in Favourite !", ShadowToast.getTextOfLatestToast());
            tap(screen, R.id.img_next);
            assertFalse("the next design is no favourite", favouriteFilled(screen));
            tap(screen, R.id.img_previous);
            assertTrue(favouriteFilled(screen));

            // Opens the FavouriteDB.sqlite file, version 1, that the screen writes. The table must
            // hold one row whose Pos is the position as text, "0", and whose image is design 0.
            DatabaseHelper favourites = new DatabaseHelper(screen, "FavouriteDB.sqlite", null, 1);
            Cursor rows = favourites.getData("SELECT Pos, image FROM " + TABLES[season]);
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("0", rows.getString(0));
            assertPictureOf(DESIGNS[season][0], rows.getBlob(1));

            // A fresh screen at position 0 shows the icon filled, so the state comes from the
            // database. Adding position 1 brings the table to two rows.
            assertTrue(favouriteFilled(open(season, 0)));
            Activity other = open(season, 1);
            assertFalse(favouriteFilled(other));
            tap(other, R.id.btn_favourite);
            assertTrue(favouriteFilled(other));
            assertEquals(2, favourites.getData("SELECT * FROM " + TABLES[season]).getCount());
        }
    }

    @Test
    public void shareSendsThePictureAsPng() throws Exception {
        for (int season = 0; season < 2; season++) {
            Activity screen = open(season, 3);
            tap(screen, R.id.shareit);
            // The chooser wraps an ACTION_SEND of type image/png whose stream is
            // LadiesKurtiDesign.png in the external cache dir. The bytes there must match design
            // 3, the one opened.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(new File(screen.getExternalCacheDir(), "LadiesKurtiDesign.png").getPath(), stream.getPath());
            assertPictureOf(DESIGNS[season][3], Files.readAllBytes(Paths.get(stream.getPath())));
        }
    }

    @Test
    public void saveAsksForStorageThenWritesTheJpeg() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int season = 0; season < 2; season++) {
            Activity screen = open(season, 5);
            tap(screen, R.id.btn_download);
            // The first tap asks for WRITE_EXTERNAL_STORAGE with request code 1. A denied answer
            // shows a toast and scans nothing; a granted one saves and scans exactly one path.
            assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
            assertEquals(storage[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("enable permission to save image", ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

            screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());

            // With the permission already granted, a tap saves into Pictures/Ladies_kurti_designs
            // as Image-<digits>.jpg holding design 5.
            shadowOf(screen.getApplication()).grantPermissions(storage);
            ShadowMediaScannerConnection.reset();
            tap(screen, R.id.btn_download);
            File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ladies_kurti_designs"),
                    saved.getParentFile());
            assertTrue(saved.getName().matches("Image-\\d+\\.jpg"));
            assertPictureOf(DESIGNS[season][5], Files.readAllBytes(saved.toPath()));
            // Resets the scanned paths so the next check sees only new ones.
            ShadowMediaScannerConnection.reset();

            // a file where the folder should be: the write fails, and the screen says so
            File folder = saved.getParentFile();
            for (File picture : folder.listFiles()) picture.delete();
            folder.delete();
            folder.createNewFile();
            tap(screen, R.id.btn_download);
            // The expected toast carries the file system's "Not a directory" message, and no path
            // is scanned.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Not a directory"));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
            // Removing the file and denying the permission again lets the winter pass start by
            // asking, as summer did.
            folder.delete();
            shadowOf(screen.getApplication()).denyPermissions(storage);
        }
    }

    @Test
    public void backReopensTheListAndFinishes() throws Exception {
        for (int season = 0; season < 2; season++) {
            Activity screen = open(season, 2);
            // Back starts the season's list class again and finishes the full-image screen.
            tap(screen, R.id.backbtn);
            assertEquals(LISTS[season].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }
}
