/*
 * Robolectric tests that drive MainActivity through its grid, full-size view, swipes, back
 * presses, options menu and sharing, checking what the views show and which intents are started.
 * Each test gets a freshly set-up activity from start. The helpers below find a picture's position
 * by asset name, fake swipes on the full view, and register apps that accept shared images. Shown
 * or shared pictures are compared with the asset's own decoded pixels or bytes, so the adapter's
 * itemList must match the grid order.
 */
package com.cyrizo.stikerswathsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Asset names the app must list; the tests also read these same files to get the expected
     * pixels and bytes.
     */
    private static final String[] PICTURES = {"sticker_square.png", "sticker_tall.png", "sticker_wide.png"};

    private MainActivity activity;
    private GridView grid;
    private ImageView full;
    private TextView hint;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.gridView);
        full = activity.findViewById(R.id.fullview);
        hint = activity.findViewById(R.id.textView);
    }

    @Test
    public void launchListsTheAssetPicturesScaledToTheCellWidth() throws Exception {
        assertTrue(activity.myImageAdapter.itemList.containsAll(Arrays.asList(PICTURES)));
        assertEquals(activity.myImageAdapter, grid.getAdapter());
        // Expected thumbnail width is a third of the measured width less 10; a 320-pixel width,
        // for example, gives 106 - 10 = 96.
        int cell = activity.Measuredwidth / 3 - 10;
        for (String name : PICTURES) {
            int position = position(name);
            Bitmap source = picture(name);
            ImageView view = (ImageView) activity.myImageAdapter.getView(position, null, grid);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(cell, shown.getWidth());
            // Height keeps the source's aspect ratio at the cell width; a 200x400 source at width
            // 96 expects 192, and the delta of 1 allows for rounding in the scaling.
            assertEquals(source.getHeight() * cell / source.getWidth(), shown.getHeight(), 1);
        }
        LinearLayout ads = activity.findViewById(R.id.adView);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void tapShowsThePictureFullSizeWithTheShareButton() throws Exception {
        int position = position("sticker_tall.png");
        grid.performItemClick(grid.getChildAt(position), position, 0);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertShows(position);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_btn).getVisibility());
        assertEquals("Tab Share Button to share picture", hint.getText().toString());
    }

    @Test
    public void swipeMovesThroughThePicturesAndWraps() throws Exception {
        int last = activity.myImageAdapter.getCount() - 1;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Starting at position 0, a 100-pixel move to the left leaves the picture unchanged while
        // a 150-pixel move goes forward, and the same holds to the right going back; back from 0
        // wraps to the last position and forward from the last wraps to 0.
        swipe(400, 300);
        assertShows(0);
        swipe(400, 250);
        assertShows(1);
        swipe(300, 400);
        assertShows(1);
        swipe(250, 400);
        assertShows(0);
        swipe(250, 400);
        assertShows(last);
        swipe(400, 250);
        assertShows(0);
    }

    @Test
    public void shareButtonOffersTheShownPictureToWhatsApp() throws Exception {
        // Two apps accept shared images, yet the share must still be aimed at WhatsApp alone,
        // which the extra gallery handler makes visible.
        offersSharing("com.whatsapp");
        offersSharing("com.example.gallery");
        int position = position("sticker_wide.png");
        grid.performItemClick(grid.getChildAt(position), position, 0);
        activity.findViewById(R.id.share_btn).performClick();
        assertSharedToWhatsApp("sticker_wide.png");
    }

    @Test
    public void longPressSharesThatPicture() throws Exception {
        offersSharing("com.whatsapp");
        int position = position("sticker_square.png");
        // The long-click listener is called directly, with no tap first, so sharing must work from
        // the grid itself.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        assertSharedToWhatsApp("sticker_square.png");
    }

    @Test
    public void shareThatCannotWriteTheCopyToastsAndStartsNothing() throws Exception {
        offersSharing("com.whatsapp");
        // An ordinary file named tmp now occupies that name in external storage; the test expects
        // the share then to show the saving error toast and start no activity.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tmp").createNewFile());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        activity.findViewById(R.id.share_btn).performClick();
        assertEquals("Error During Image Saving", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backReturnsToTheGridThenLeaves() {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The first back press only leaves the full view and restores the grid's hint; the second
        // one finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, full.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.share_btn).getVisibility());
        assertEquals("Tab on Image for large view or hold tab to share", hint.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuIsGivenOnTheGridOnly() {
        // The menu is offered (true) while the grid shows and refused (false) once a picture is
        // open.
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertFalse(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void scaleToFillMakesABitmapAsWideAsTheScreen() {
        // A 160x80 bitmap has a 2:1 ratio, so scaled to the measured width it must be half that
        // tall.
        Bitmap scaled = activity.scaleToFill(Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888), 0, 0);
        assertEquals(activity.Measuredwidth, scaled.getWidth());
        assertEquals(activity.Measuredwidth / 2, scaled.getHeight());
    }

    private int position(String name) {
        return activity.myImageAdapter.itemList.indexOf(name);
    }

    private void swipe(float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Down at fromX and up at toX 100 ms later on the same row make one horizontal swipe on
        // the full view.
        full.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        full.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private void assertShows(int position) throws Exception {
        assertEquals(View.VISIBLE, full.getVisibility());
        Bitmap shown = ((BitmapDrawable) full.getDrawable()).getBitmap();
        // sameAs requires equal size and pixels, so the full view must hold the decoded asset
        // unscaled.
        assertTrue(shown.sameAs(picture(activity.myImageAdapter.itemList.get(position))));
    }

    private void offersSharing(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Adds a fake activity that handles ACTION_SEND for any image type, so intent resolution
        // finds it as a share target.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(component, filter);
    }

    private void assertSharedToWhatsApp(String name) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getAssets().open(name)) {
            // The streamed URI must point at a file whose bytes equal the asset's, so the copy is
            // written unaltered.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(stream.getPath()).toPath()));
        }
    }

    private Bitmap picture(String name) throws Exception {
        try (InputStream in = activity.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
