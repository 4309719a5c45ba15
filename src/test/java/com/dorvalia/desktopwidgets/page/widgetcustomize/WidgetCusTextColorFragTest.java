/*
 * Tests the text colour and background choices on the customise screen for thirteen widget codes,
 * and holds helpers the other customise tests import. open builds the screen for a code, and click
 * waits for a list row filled in the background before tapping it. place creates a widget through
 * the AppWidgetManager shadow and returns its views. assertLooksLike walks the preview and checks
 * the placed widget view by view, shows searches a view tree for a colour, and bitmap takes an
 * ImageView's BitmapDrawable bitmap. Each test picks options, saves, idles, then places a widget
 * to compare with what it saved.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum.*;

/**
 * Job 4: WidgetCustomizeActivity with the text colour / background screen, for every code it takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class WidgetCusTextColorFragTest {

    /**
     * Thirteen codes, the ones this colour and background screen serves.
     */
    private static final RemoteViewsEnum[] CODES = {CALENDAR_GREEN_WHITE, CALENDAR_RED_FLIP,
            CALENDAR_WHITE, CALENDAR_BLUE_STRIPE, TIME_HILL, TIME_LIGHT_GREEN, TIME_BLACK_FLIP,
            TIME_PINK, NOTE_WOOD, SENTENCE_BUNNY, SENTENCE_BW, SENTENCE_HILL, SENTENCE_LIGHT_BLUE};

    @Test
    public void everyCodeShowsTheChoiceAndItsPlacedWidgetShowsWhatWasSaved() throws Exception {
        int darkRed = 0xFFB3261E;   // third colour of the list
        int lightBlue = 0xFF4FC3F7; // fourth background of the list
        for (RemoteViewsEnum rv : CODES) {
            Activity activity = open(rv);
            // Position 2 is the third colour, the dark red checked below.
            click(activity, R.id.rv_fwcd, 2);
            // Only some layouts show a background row; isShown is false when the row or any
            // ancestor is hidden.
            boolean hasBg = activity.findViewById(R.id.ll_fwcd_bg).isShown();
            if (hasBg) {
                // Position 3 is the fourth background, the light blue checked below.
                click(activity, R.id.rv_fwcd_bg, 3);
            }
            EditText text = activity.findViewById(R.id.tv_fwcd_input_text);
            // The text box is filled only for codes whose screen shows it.
            if (text.isShown()) {
                text.setText("今天也要加油");
            }
            View preview = activity.findViewById(R.id.rl_fwcd_widget);
            // The code is put into the message so a failure names the widget; the background
            // colour is required only when the row was shown.
            assertTrue(rv + " preview", shows(preview, darkRed) && (!hasBg || shows(preview, lightBlue)));
            activity.findViewById(R.id.btn_fwc_save).performClick();
            // Idling lets the posted save work finish before the widget is placed.
            ShadowLooper.idleMainLooper();
            assertLooksLike(rv, preview, place(rv));
        }
    }

    @Test
    public void savingOnlyAColourKeepsTheSavedHillTimeBackground() throws Exception {
        // The hill time background as saved before this test, read from a fresh placement.
        Bitmap before = bitmap(place(TIME_HILL).findViewById(R.id.iv_rth_bg));
        Activity activity = open(TIME_HILL);
        click(activity, R.id.rv_fwcd, 2);
        activity.findViewById(R.id.btn_fwc_save).performClick();
        // sameAs compares size, config and every pixel, so choosing only a colour must leave the
        // background image identical.
        assertTrue(before.sameAs(bitmap(place(TIME_HILL).findViewById(R.id.iv_rth_bg))));
    }

    @Test
    public void anEmptyTextReplacesTheSavedNote() throws Exception {
        Activity activity = open(NOTE_WOOD);
        EditText text = activity.findViewById(R.id.tv_fwcd_input_text);
        text.setText("明天见");
        activity.findViewById(R.id.btn_fwc_save).performClick();
        // This moves the main looper clock 2 s forward, so delayed work from the first save has
        // run before the second save.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The second save with an empty box must replace the saved note, so the placed widget
        // matches a preview with no text.
        text.setText("");
        activity.findViewById(R.id.btn_fwc_save).performClick();
        ShadowLooper.idleMainLooper();
        assertLooksLike(NOTE_WOOD, activity.findViewById(R.id.rl_fwcd_widget), place(NOTE_WOOD));
    }

    static Activity open(RemoteViewsEnum rv) {
        // The screen reads which widget to customise from this code extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetCustomizeActivity.class)
                .putExtra(WidgetCustomizeActivity.KEY_WIDGET_CODE, rv.getCode());
        // setup() takes the activity through create, start and resume, so its views exist when
        // tests read them.
        return Robolectric.buildActivity(WidgetCustomizeActivity.class, intent).setup().get();
    }

    /** Taps the list item at position once the list, filled on an io thread, shows it. */
    static void click(Activity activity, int listId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < 200 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of a widget of this kind as the launcher places it now. */
    static View place(RemoteViewsEnum rv) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Each call adds a new widget id of this provider and layout, so repeated calls raise the
        // provider's widget count.
        int id = shadowOf(manager).createWidget(rv.getClz(), rv.getLayout());
        return shadowOf(manager).getViewFor(id);
    }

    /** The widget's texts have the preview's colours and its images the preview's pixels. */
    static void assertLooksLike(Object what, View preview, View widget) {
        // The preview's type chooses the check: a text view compares the current text colour and
        // an image view compares bitmaps.
        if (preview instanceof TextView) {
            assertTrue(what + " text colour", ((TextView) preview).getCurrentTextColor() == ((TextView) widget).getCurrentTextColor());
        } else if (preview instanceof ImageView) {
            Bitmap expected = bitmap(preview);
            Bitmap actual = bitmap(widget);
            // A null bitmap on both sides counts as a match; one null and one present fails.
            assertTrue(what + " image", expected == null ? actual == null : actual != null && expected.sameAs(actual));
        } else if (preview instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) preview;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Children with an id are paired with the widget's view of the same id, while
                // children without one are checked against the whole widget view.
                if (child.getId() != View.NO_ID) {
                    assertLooksLike(what, child, widget.findViewById(child.getId()));
                } else {
                    assertLooksLike(what, child, widget);
                }
            }
        }
    }

    /** Whether a text or a pixel of an image under the view has this colour. */
    static boolean shows(View view, int color) {
        // A text view in the wanted colour matches at once.
        if (view instanceof TextView && ((TextView) view).getCurrentTextColor() == color) {
            return true;
        }
        Bitmap bitmap = bitmap(view);
        if (bitmap != null) {
            // Scans every pixel with exact ARGB equality, so a colour that differs only in alpha
            // does not match.
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    if (bitmap.getPixel(x, y) == color) {
                        return true;
                    }
                }
            }
        }
        // Searches the children depth first and stops at the first one that shows the colour.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), color)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Bitmap bitmap(View view) {
        // Only an ImageView holding a BitmapDrawable yields a bitmap; any other view gives null.
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
