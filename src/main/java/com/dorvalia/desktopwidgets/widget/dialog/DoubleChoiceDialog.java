/*
 * Non-cancelable confirm dialog with a title, a body and two buttons. Builder copies its values
 * straight into the new fragment's fields rather than into an arguments Bundle. onCreateView
 * inflates the layout and finds the views, then initData applies the texts, the optional bold
 * right label and the click handlers. The left button reports onClickNegative and the right one
 * onClickPositive, each passing the dialog itself. Neither button dismisses, so the listener has
 * to.
 */
package com.dorvalia.desktopwidgets.widget.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseDialogFragment;

/**
 * Describe: 双选择对话框(不可取消);
 */
public class DoubleChoiceDialog extends BaseDialogFragment {

    private static final String TAG = "DoubleChoiceDialog";

    private TextView mTvTitle, mTvContent;
    private Button mBtnLeft, mBtnRight;

    private String mTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;
    private boolean mPositiveEm;        // 是否加粗右侧文字;

    /**
     * Null is allowed: the handlers check it with ObjectUtils.isNotEmpty, and a tap then does
     * nothing.
     */
    private DoubleChoiceDialog.ButtonClickListener mListener;

    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restore), the dialog has lost its texts and
        // listener, so it closes instead of staying empty with buttons that do nothing.
        if (savedInstanceState != null) dismiss();
        mRoot = inflater.inflate(R.layout.dialog_double_choice, container, false);

        initViews(mRoot);
        initData();

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setCancelable(false);        // 不可取消;
        // Fixed 268 by 220 dp window on a transparent background. With cancelling off and buttons
        // that do not dismiss, the dialog closes only when code calls dismiss.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(268), SizeUtils.dp2px(220));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mBtnLeft.setText(mNegativeText);
        mBtnRight.setText(mPositiveText);
        // Only switches to bold; false keeps whatever typeface the layout gives the right button.
        if (mPositiveEm) {
            mBtnRight.setTypeface(Typeface.DEFAULT_BOLD);
        }
        mBtnLeft.setOnClickListener(v -> {
            if (ObjectUtils.isNotEmpty(mListener)) {
                // The dialog is passed in so the listener can dismiss it.
                mListener.onClickNegative(this);
            }
        });
        mBtnRight.setOnClickListener(v -> {
            if (ObjectUtils.isNotEmpty(mListener)) {
                mListener.onClickPositive(DoubleChoiceDialog.this);
            }
        });
    }

    private void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_dcd_title);
        mTvContent = root.findViewById(R.id.tv_dcd_content);
        mBtnLeft = root.findViewById(R.id.btn_dcd_left);
        mBtnRight = root.findViewById(R.id.btn_dcd_right);
    }


    /**
     * The dialog stays open after either callback returns unless the implementation dismisses it.
     */
    public interface ButtonClickListener {

        void onClickNegative(DoubleChoiceDialog dialogFragment);

        void onClickPositive(DoubleChoiceDialog dialogFragment);

    }

    /**
     * Unset values stay null or false. Each build call gives a fresh dialog, and dialogs from the
     * same Builder share its listener.
     */
    public static class Builder {
        private DoubleChoiceDialog.ButtonClickListener buttonClickListener;
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        private boolean positiveEm;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveEm(boolean positiveEm) {
            this.positiveEm = positiveEm;
            return this;
        }

        public Builder setListener(DoubleChoiceDialog.ButtonClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        public DoubleChoiceDialog build() {
            DoubleChoiceDialog dialog = new DoubleChoiceDialog();
            dialog.mTitle = this.title;
            dialog.mContent = this.content;
            dialog.mPositiveText = this.positiveText;
            dialog.mNegativeText = this.negativeText;
            dialog.mPositiveEm = this.positiveEm;
            dialog.mListener = this.buttonClickListener;
            return dialog;
        }

    }

}
