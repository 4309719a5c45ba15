/*
 * Shows each dialog fragment on a fresh AppCompatActivity, reads its view and clicks its controls,
 * and records the listener calls in mCalls to check which listener each control reaches. show()
 * makes the fragment commit and checks that the dialog is on screen before the test reads its
 * view. The last test recreates the activity with every dialog open and expects the dialogs, which
 * come back without their listeners, to close.
 */
package com.dorvalia.desktopwidgets.widget.dialog;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.page.webview.WebPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 19: the dialogs that a caller creates and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Names of the listener calls in the order they happen; JUnit makes a new instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> mCalls = new ArrayList<>();
    private AppCompatActivity mActivity;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void welcomeShowsItsTextLinksAndAgreesOnlyWhenTicked() {
        View root = show(WelcomeDialog.newInstance(new WelcomeDialog.ButtonClickListener() {
            @Override
            public void onClickPositive(WelcomeDialog dialog) {
                mCalls.add("agree");
            }

            @Override
            public void onClickNegative(WelcomeDialog dialog) {
                mCalls.add("refuse");
            }
        }));
        assertEquals(mActivity.getString(R.string.welcome_dialog_notice), text(root, R.id.tv_dw_content));
        TextView notice = root.findViewById(R.id.tv_dw_notice);
        assertEquals("我已阅读并同意《用户协议》及《隐私声明》", notice.getText().toString());
        Spanned spanned = (Spanned) notice.getText();
        String[][] links = {{"《用户协议》", "http://docs.example/xieyi-bb"}, {"《隐私声明》", "http://docs.example/yinsi-bb"}};
        for (String[] link : links) {
            // Each link must have exactly one ClickableSpan over its title, ending right after the
            // title's last character.
            int start = spanned.toString().indexOf(link[0]);
            ClickableSpan[] spans = spanned.getSpans(start, start + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start + link[0].length(), spanned.getSpanEnd(spans[0]));
            TextPaint paint = new TextPaint();
            spans[0].updateDrawState(paint);
            // Links are drawn without an underline.
            assertFalse(paint.isUnderlineText());
            spans[0].onClick(notice);
            // Clicking a link must open the web page with that title and address.
            WebPage.assertOpened(link[0], link[1]);
        }

        // Agree while the box is unticked: a toast asks for the tick, and no listener call is
        // recorded.
        root.findViewById(R.id.btn_dw_agree).performClick();
        ShadowLooper.idleMainLooper();
        // The toast text is read from the TextView with android's message id in the toast's view.
        assertEquals("请勾选已经阅读相关协议", text(ShadowToast.getLatestToast().getView(), android.R.id.message));
        ((CheckBox) root.findViewById(R.id.cb_dw)).setChecked(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        root.findViewById(R.id.btn_dw_agree).performClick();
        root.findViewById(R.id.btn_dw_refuse).performClick();
        // A single agree shows that the unticked click never reached the listener.
        assertEquals(List.of("agree", "refuse"), mCalls);
    }

    @Test
    public void doubleChoiceButtonsReachTheListener() {
        // setPositiveEm(true) is what makes the right button bold, as checked below.
        DoubleChoiceDialog dialog = new DoubleChoiceDialog.Builder()
                .setTitle("提示").setContent("确定删除吗？").setNegativeText("取消").setPositiveText("确定")
                .setPositiveEm(true)
                .setListener(new DoubleChoiceDialog.ButtonClickListener() {
                    @Override
                    public void onClickNegative(DoubleChoiceDialog dialogFragment) {
                        mCalls.add("left");
                    }

                    @Override
                    public void onClickPositive(DoubleChoiceDialog dialogFragment) {
                        mCalls.add("right");
                        // The positive listener dismisses the dialog itself; the isAdded check at
                        // the end sees it gone.
                        dialogFragment.dismiss();
                    }
                }).build();
        View root = show(dialog);
        assertEquals("提示确定删除吗？取消确定", text(root, R.id.tv_dcd_title) + text(root, R.id.tv_dcd_content)
                + text(root, R.id.btn_dcd_left) + text(root, R.id.btn_dcd_right));
        assertEquals(Typeface.BOLD, ((TextView) root.findViewById(R.id.btn_dcd_right)).getTypeface().getStyle());
        root.findViewById(R.id.btn_dcd_left).performClick();
        root.findViewById(R.id.btn_dcd_right).performClick();
        // Lets the dismissal's fragment transaction run before isAdded is read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("left", "right"), mCalls);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void adDialogButtonsCallTheirListenerAndClose() {
        // buttons names the case in the failure message for the control at the same index in ids.
        String[] buttons = {"confirm", "cancel", "close"};
        int[] ids = {R.id.tv_dss_confirm, R.id.tv_dss_right, R.id.iv_dns_close};
        // A new dialog each round, since each of these controls closes the dialog it belongs to.
        for (int i = 0; i < ids.length; i++) {
            // The confirm listener sits behind tv_dss_confirm and the cancel one behind
            // tv_dss_right.
            ADDialog dialog = ADDialog.newInstance("恭喜应用成功", "内容", "确定", "查看桌面",
                    v -> mCalls.add("confirm"), v -> mCalls.add("cancel"));
            View root = show(dialog);
            assertEquals("恭喜应用成功内容确定查看桌面", text(root, R.id.tv_dss_title1) + text(root, R.id.tv_dss_title2)
                    + text(root, R.id.tv_dss_confirm) + text(root, R.id.tv_dss_right));
            root.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(buttons[i], dialog.isAdded());
        }
        // The close icon calls neither listener.
        assertEquals(List.of("confirm", "cancel"), mCalls);
    }

    @Test
    public void progressShowsItsTitle() {
        View root = show(ProgressDialog.newInstance("正在应用新皮肤", dialog -> mCalls.add("cancel")));
        assertEquals("正在应用新皮肤", text(root, R.id.tv_dp_title));
        // The close icon is hidden and the progress bar is on screen.
        assertEquals(View.GONE, root.findViewById(R.id.iv_dp_close).getVisibility());
        assertTrue(root.findViewById(R.id.pb_dp).isShown());
    }

    @Test
    public void dialogsRecreatedWithoutTheirListenersClose() {
        // The activity has its own controller here, because recreate() is called on a controller.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // Listeners are null or absent here; six dialogs are shown, each under its own tag.
        WelcomeDialog.newInstance(null).show(fragments, "welcome");
        new DoubleChoiceDialog.Builder().build().show(fragments, "choice");
        ADDialog.newInstance("", "", "", "", v -> mCalls.add("confirm"), v -> mCalls.add("cancel")).show(fragments, "ad");
        ShortCutPmsDialog.newInstance(v -> mCalls.add("confirm")).show(fragments, "pms");
        VideoADDialog.newInstance("", "").show(fragments, "video");
        ProgressDialog.newInstance("", dialog -> mCalls.add("cancel")).show(fragments, "progress");
        // Commits the shows, so every dialog is present when the activity is recreated.
        ShadowLooper.idleMainLooper();
        // As on rotation.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // None of the fragments survive the recreation.
        assertEquals(List.of(), controller.get().getSupportFragmentManager().getFragments());
    }

    /**
     * Shows the dialog under the tag dialog, idles so the commit runs, and returns the fragment's
     * view; requireView throws if the fragment has none.
     */
    private View show(DialogFragment dialog) {
        dialog.show(mActivity.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.requireView();
    }

    /**
     * Throws ClassCastException when the id does not name a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
