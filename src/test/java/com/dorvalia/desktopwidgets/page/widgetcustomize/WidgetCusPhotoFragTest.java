/*
 * Drives the photo screen from album pick to placed widget. It writes a 300×200 PNG of three
 * vertical stripes to the cache directory and feeds its URI through the album and uCrop results.
 * It chooses the fourth border and waits for the Glide-loaded preview. After saving, it checks
 * that a placed widget's photo is square, keeps all three stripes and shows the border colour.
 * Pressing add must then bring the photo provider to two widgets. The screen and list helpers are
 * shared from WidgetCusTextColorFragTest.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.bitmap;
import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.click;
import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.open;
import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.place;
import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.shows;
import static com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum.PHOTO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 6: the photo screen of WidgetCustomizeActivity: album pick, square crop, border, save, add.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class WidgetCusPhotoFragTest {

    /**
     * The colour the border image must contain after the border at list position 3 is picked.
     */
    private static final int BORDER3 = 0xFF5E35B1;

    @Test
    public void thePickedImageCroppedSquareAndTheBorderReachThePlacedWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        SPManager.INSTANCE.setAppWidgetPinRecord(0); // no video ad due before this add
        Activity activity = open(PHOTO);
        // Three upright stripes, red, green and blue: the square from the middle keeps all three.
        int[] pixels = new int[300 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // i % 300 is the pixel's column, so columns 0–99 are red, 100–199 green and 200–299
            // blue in every row.
            pixels[i] = i % 300 < 100 ? Color.RED : i % 300 < 200 ? Color.GREEN : Color.BLUE;
        }
        // With a height of 200, a centred square spans columns 50–249: red 50–99, green 100–199
        // and blue 200–249.
        Bitmap image = Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality argument has no effect on it.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop's result code is returned, and anything but RESULT_OK means the screen never
        // got a cropped image.
        assertEquals(Activity.RESULT_OK, pickAndCrop(activity, Uri.fromFile(file)));
        // Taps the border at position 3, the fourth in the list.
        click(activity, R.id.rv_fwcp, 3);
        // The preview loads both through Glide, off the main thread.
        for (int i = 0; i < 300 && !(isStriped(activity.findViewById(R.id.iv_rp_photo))
                && shows(activity.findViewById(R.id.iv_rp_border), BORDER3)); i++) {
            // Tries up to 300 times with 10 ms sleeps, about 3 s, so Glide's threads can decode;
            // idling then runs the results they post to the main thread.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Asserting again after the loop reports which of the two conditions timed out.
        assertTrue(isStriped(activity.findViewById(R.id.iv_rp_photo)));
        assertTrue(shows(activity.findViewById(R.id.iv_rp_border), BORDER3));

        activity.findViewById(R.id.btn_fwc_save).performClick();
        ShadowLooper.idleMainLooper();
        // A fresh placement draws from the saved settings, not from the preview.
        View widget = place(PHOTO);
        Bitmap photo = bitmap(widget.findViewById(R.id.iv_rp_photo));
        // The square crop must reach the widget, so its bitmap's width equals its height.
        assertEquals(photo.getWidth(), photo.getHeight());
        assertTrue(isStriped(widget.findViewById(R.id.iv_rp_photo)));
        assertTrue(shows(widget.findViewById(R.id.iv_rp_border), BORDER3));

        activity.findViewById(R.id.btn_fwc_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, manager.getAppWidgetIds(new ComponentName(app, PHOTO.getClz())).length);
    }

    /** Picks the image in the album, crops it and hands the crop's result to the screen. */
    private static int pickAndCrop(Activity activity, Uri image) {
        ShadowActivity shadow = shadowOf(activity);
        // With storage permissions already granted, the click opens the album directly rather than
        // asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_fwcp_photo).performClick();
        // The album request the screen started; its data must be the external images collection.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The chosen file's URI is returned as the album result, and the screen answers by
        // starting the crop.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The cropper is only created; whatever result it has set by then is passed back to the
        // screen as its activity result.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idling lets the screen handle the crop result before the caller continues.
        ShadowLooper.idleMainLooper();
        return shadowOf(cropper).getResultCode();
    }

    /** Red at the left edge, green in the middle, blue at the right edge. */
    private static boolean isStriped(View view) {
        Bitmap bitmap = bitmap(view);
        // A view without a BitmapDrawable, such as a preview still loading, counts as not striped.
        if (bitmap == null) {
            return false;
        }
        // Samples the middle row, one pixel in from each side and at the centre column.
        int y = bitmap.getHeight() / 2;
        int w = bitmap.getWidth();
        return near(bitmap.getPixel(1, y), Color.RED) && near(bitmap.getPixel(w / 2, y), Color.GREEN)
                && near(bitmap.getPixel(w - 2, y), Color.BLUE);
    }

    /** Within the JPEG's loss of the colour. */
    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha; for example,
        // (240,10,10) against pure red gives 15+10+10 = 35, which passes.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 60;
    }
}
