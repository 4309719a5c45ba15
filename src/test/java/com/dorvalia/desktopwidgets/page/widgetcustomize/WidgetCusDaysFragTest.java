/*
 * Robolectric tests of the anniversary screen for the hill and bunny days widgets. For each widget
 * the first test types a title, picks a date 100 days back in the picker dialog, saves, and pins
 * through the dialog that appears. It then checks that the placed widget matches the preview.
 * Afterwards it compares the bunny widget's title, dotted date and day-count image with a bitmap
 * drawn the same way. The second test saves an empty title and expects a toast and an unchanged
 * saved title. open, place and assertLooksLike are shared from WidgetCusTextColorFragTest, and
 * withText finds a view by its text.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.assertLooksLike;
import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.open;
import static com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCusTextColorFragTest.place;
import static com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum.DAY_BUNNY;
import static com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum.DAY_HILL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

import org.jaaksi.pickerview.widget.PickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Job 5: the anniversary screen of WidgetCustomizeActivity for both days widgets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class WidgetCusDaysFragTest {

    @Test
    public void theTitleAndPickedDateReachThePlacedWidgetWhichCountsFromIt() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        SPManager.INSTANCE.setAppWidgetPinRecord(0); // no video ad due before these two adds
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -100);
        for (RemoteViewsEnum rv : new RemoteViewsEnum[]{DAY_HILL, DAY_BUNNY}) {
            Activity activity = open(rv);
            ((EditText) activity.findViewById(R.id.et_fwcd_title)).setText("相识");
            TextView label = activity.findViewById(R.id.tv_fwcp_date);
            label.performClick();
            // The click posts its work; idling runs it so the picker dialog exists before it is
            // fetched.
            ShadowLooper.idleMainLooper();
            Dialog picker = ShadowDialog.getLatestDialog();
            // The picker's columns are reached by tag: tag 1 gets the year, tag 2 the month plus
            // one because Calendar counts months from 0, and tag 4 the day of the month.
            View columns = picker.getWindow().getDecorView();
            ((PickerView) columns.findViewWithTag(1)).setValue(date.get(Calendar.YEAR));
            ((PickerView) columns.findViewWithTag(2)).setValue(date.get(Calendar.MONTH) + 1);
            ((PickerView) columns.findViewWithTag(4)).setValue(date.get(Calendar.DAY_OF_MONTH));
            // The confirm button is found by its label; tapping it must close the dialog and write
            // the date to the label.
            withText(columns, "确定").performClick();
            assertFalse(picker.isShowing());
            // %tF prints the Calendar as year-month-day with dashes and zero padding, the form the
            // label must show.
            assertEquals(String.format("%tF", date), label.getText().toString());

            activity.findViewById(R.id.btn_fwc_save).performClick();
            // Idling lets the save finish and show the dialog fragment tagged addialog that the
            // next line searches.
            ShadowLooper.idleMainLooper();
            // 添加到桌面 in the dialog after saving asks the launcher to pin this widget.
            withText(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("addialog").getView(), "添加到桌面").performClick();
            // Exactly one widget of this provider class must exist, the one just pinned.
            assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, rv.getClz())).length);
            // place adds a further widget whose views come from what was saved, so it is compared
            // with the preview still on screen.
            View widget = place(rv);
            assertLooksLike(rv, activity.findViewById(R.id.rl_fwcd_widget), widget);
        }
        // The bunny is placed again after the loop, so its views carry the title and date saved in
        // its own pass.
        View bunny = place(DAY_BUNNY);
        assertEquals("相识", ((TextView) bunny.findViewById(R.id.tv_rdb_title)).getText().toString());
        // The widget shows the date with dots; %<t reuses the previous argument, so all three
        // fields come from the one Calendar.
        assertEquals(String.format("%tY.%<tm.%<td", date), ((TextView) bunny.findViewById(R.id.tv_rdb_date)).getText().toString());
        // The day count is an image, so the test renders the expected text itself with the same
        // colour, size and font and requires identical pixels.
        RemoteViewsUtil.TextConfig days = new RemoteViewsUtil.TextConfig();
        days.text = "100";
        days.textColor = RuntimeEnvironment.getApplication().getColor(R.color.text_rv_days_bunny);
        // At the xxhdpi qualifier the density is 3, so 30 dp becomes 90 px.
        days.textSize = SizeUtils.dp2px(30);
        days.typefacePath = "fonts/DIN Alternate Bold.ttf";
        Bitmap expected = RemoteViewsUtil.generateTextBmp(RuntimeEnvironment.getApplication(), days);
        assertTrue(expected.sameAs(WidgetCusTextColorFragTest.bitmap(bunny.findViewById(R.id.iv_rdb_days))));
    }

    @Test
    public void anEmptyTitleIsNotSaved() {
        Activity activity = open(DAY_BUNNY);
        // The saved title is read from a fresh placement before the empty save, to compare with
        // afterwards.
        String saved = ((TextView) place(DAY_BUNNY).findViewById(R.id.tv_rdb_title)).getText().toString();
        ((EditText) activity.findViewById(R.id.et_fwcd_title)).setText("");
        activity.findViewById(R.id.btn_fwc_save).performClick();
        ShadowLooper.idleMainLooper();
        // withText returns null when the toast view lacks the message, so this checks the toast's
        // text.
        assertNotNull(withText(ShadowToast.getLatestToast().getView(), "请输入标题!"));
        // A second placement must still show the earlier title, proving nothing was saved.
        assertEquals(saved, ((TextView) place(DAY_BUNNY).findViewById(R.id.tv_rdb_title)).getText().toString());
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; the first
     * match or null is returned.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
