/*
 * Shows a fixed-size notice about created shortcuts that the user cannot cancel. The close icon
 * and the confirm label both just dismiss it, and an underlined help line opens a web page. It
 * takes no arguments or listener, so all its text comes from resources and literals that initData
 * sets after initViews has looked up the views.
 */
package com.dorvalia.desktopwidgets.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseDialogFragment;
import com.dorvalia.desktopwidgets.constants.GlobalConstants;
import com.dorvalia.desktopwidgets.page.webview.WebViewActivity;

/**
 * 创建快捷方式时的提醒信息
 */
public class ShortcutNoticeDialog extends BaseDialogFragment {
    private static final String TAG = "ShortcutNoticeDialog";

    private View mRoot;
    private ImageView mIvClose;
    private TextView mTvContent;
    private TextView mTvConfirm;
    private TextView mTvHelp;

    public static ShortcutNoticeDialog newInstance() {
        return new ShortcutNoticeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_shortcut_notice, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and taps outside the dialog no longer close it, so only the close icon and
        // the confirm label do.
        setCancelable(false);
        getDialog().getWindow().setLayout(
                SizeUtils.dp2px(278),
                SizeUtils.dp2px(248));
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)); // 设置透明背景
    }

    private void initViews(View root) {
        mIvClose = root.findViewById(R.id.ivClose);
        mTvContent = root.findViewById(R.id.dia_msg);
        mTvConfirm = root.findViewById(R.id.tvBtn);
        mTvHelp = root.findViewById(R.id.dia_msg2);
    }

    private void initData() {
        mTvContent.setText(StringUtils.getString(R.string.shortcut_notice));
        // The selected state lets selector-based styling in the layout draw the confirm label in
        // its active look.
        mTvConfirm.setSelected(true);

        SpannableString spannableString = new SpannableString("如何“隐藏”原应用");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole string, from index 0 to its length, so the line reads as
        // a link.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvHelp.setText(spannableString);

        ClickUtils.applySingleDebouncing(mIvClose, view -> dismiss());
        ClickUtils.applySingleDebouncing(mTvConfirm, view -> dismiss()); // 确定
        // Opening the help page leaves this dialog showing, and the page is started from the host
        // activity returned by getActivity().
        ClickUtils.applySingleDebouncing(mTvHelp, view ->
                WebViewActivity.actionStart(getActivity(), GlobalConstants.SETTING_HIDE, "如何隐藏原应用"));
    }

}
