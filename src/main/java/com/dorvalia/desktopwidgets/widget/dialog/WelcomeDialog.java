/*
 * Shows the agreement dialog, which the user cannot cancel: body text, a notice line with two
 * clickable agreement links, a consent checkbox, and agree and refuse buttons. The caller's
 * ButtonClickListener, passed through newInstance, receives both button taps. The dialog never
 * dismisses itself, so the listener decides what follows, including closing it. Agreeing is
 * blocked with a toast until the checkbox is ticked.
 */
package com.dorvalia.desktopwidgets.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseDialogFragment;
import com.dorvalia.desktopwidgets.util.StringUtil;

/**
 * 弹出协议政策的dialog
 */
public class WelcomeDialog extends BaseDialogFragment {
    private static final String TAG = "WelcomeDialog";

    private View mRoot;
    private RelativeLayout mRlContainer;
    private TextView mTvContent;
    private TextView mTvNotice;
    private CheckBox mCheckBox;
    private Button mBtnRefuse;
    private Button mBtnAgree;

    /**
     * Set only by the factory and held in a field; the button handlers skip the call when it is
     * null.
     */
    private ButtonClickListener mBtnListener;

    public static WelcomeDialog newInstance(ButtonClickListener listener) {
        WelcomeDialog dialog = new WelcomeDialog();
        dialog.setButtonClickListener(listener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restore), the dialog has lost its listener,
        // so it closes instead of staying with buttons that do nothing.
        if (savedInstanceState != null) dismiss();
        mRoot = inflater.inflate(R.layout.dialog_welcome, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        setCancelable(false);
        // Applied in onResume after the window exists; 278 by 440 dp becomes 834 by 1320 px at a
        // density of 3.
        getDialog().getWindow().setLayout(
                SizeUtils.dp2px(278),
                SizeUtils.dp2px(440));
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)); // 设置透明背景
    }

    private void initViews(View root) {
        mRlContainer = root.findViewById(R.id.rl_rv_container);
        mTvContent = root.findViewById(R.id.tv_dw_content);
        mTvNotice = root.findViewById(R.id.tv_dw_notice);
        mCheckBox = root.findViewById(R.id.cb_dw);
        mBtnRefuse = root.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = root.findViewById(R.id.btn_dw_agree);

        // ButtonClickListener
        ClickUtils.applySingleDebouncing(mBtnRefuse, v -> {
            if (mBtnListener != null) {
                mBtnListener.onClickNegative(this);
            }
        });

        ClickUtils.applySingleDebouncing(mBtnAgree, v -> {
            // If the box is unchecked, the handler stops here with a short toast, so
            // onClickPositive runs only after the box is ticked.
            if (!mCheckBox.isChecked()) {
                ToastUtils.showShort("请勾选已经阅读相关协议");
                return;
            }

            if (mBtnListener != null) {
                mBtnListener.onClickPositive(this);
            }
        });

        // checkBox选择变化


        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {



            }
        });
    }

    private void initData() {
        String content = getContext().getString(R.string.welcome_dialog_notice);
        mTvContent.setText(content);
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance()); // content

        // 设置协议 + 自定义NoUnderlineSpan
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // The notice is built in order: notice1, the first link, the joining word, then the second
        // link. Each span's offsets are relative to its own small builder before that builder is
        // appended.
        String notice1 = getResources().getString(R.string.welcome_dialog_notice1);
        spannableBuilder.append(notice1);

        String notice2 = "《用户协议》";
        SpannableStringBuilder spBuilder2 = new SpannableStringBuilder(notice2);
        // The link span is a ClickableSpan built from the activity, a target address and the label
        // text.
        ClickableSpan span2 = new StringUtil.NoUnderLineSpan(getActivity(), "http://docs.example/xieyi-bb", notice2);
        // EXCLUSIVE_EXCLUSIVE keeps the clickable range from spreading onto text appended right
        // after it, such as the joining word.
        spBuilder2.setSpan(span2, 0, notice2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableBuilder.append(spBuilder2);

        String notice3 = "及";
        spannableBuilder.append(notice3);

        String notice4 = "《隐私声明》";
        SpannableStringBuilder spBuilder4 = new SpannableStringBuilder(notice4);
        ClickableSpan span4 = new StringUtil.NoUnderLineSpan(getActivity(), "http://docs.example/yinsi-bb", notice4);
        spBuilder4.setSpan(span4, 0, notice4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableBuilder.append(spBuilder4);

        mTvNotice.setText(spannableBuilder);
        // The ClickableSpans need this to receive taps; without a movement method the links are
        // drawn but do nothing.
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance()); // 协议点击事件处理
    }

    /**
     * Private, so the listener can only come in through newInstance.
     */
    private void setButtonClickListener(ButtonClickListener listener) {
        mBtnListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface ButtonClickListener {

        /**
         * Called only when the consent checkbox is checked.
         */
        void onClickPositive(WelcomeDialog dialog);

        /**
         * Called on each debounced refuse tap, whatever the checkbox state.
         */
        void onClickNegative(WelcomeDialog dialog);
    }
}
