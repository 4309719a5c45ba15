/*
 * Non-cancelable dialog showing a black-tinted spinner and a title read from the arguments Bundle,
 * with a close icon hidden at creation. newInstance stores the title in the Bundle and the cancel
 * listener in a field. onCreateView inflates and fills the layout, and onResume sizes the window
 * at 228 by 160 dp on a transparent background. setProgress forwards a value to the bar once the
 * views exist.
 */
package com.dorvalia.desktopwidgets.widget.dialog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseDialogFragment;

/**
 * Describe: 进度对话框(不可取消);
 */
public class ProgressDialog extends BaseDialogFragment {

    private static final String TAG = "ProgressDialog";

    private static final String KEY_DIALOG_TITLE = "KEY_DIALOG_TITLE";

    private ProgressBar mProgressBar;
    private TextView mTvTitle;
    private ImageView mIvClose;

    /**
     * Invoked by the close icon's click handler without a null check, so a non-null listener is
     * needed if that icon is shown.
     */
    private CancelListener mListener;

    private View mRoot;

    public static ProgressDialog newInstance(String title, CancelListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        ProgressDialog fragment = new ProgressDialog();
        fragment.mListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restore), the dialog is no longer the one its
        // caller dismisses when the work ends, so it closes instead of staying up for good.
        if (savedInstanceState != null) dismiss();
        mRoot = inflater.inflate(R.layout.dialog_progress, container, false);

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

        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.NoAnimDialog);
        window.setLayout(SizeUtils.dp2px(228), SizeUtils.dp2px(160));
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        String title = getArguments().getString(KEY_DIALOG_TITLE);
        mTvTitle.setText(title);
    }

    private void initViews(View root) {
        mProgressBar = root.findViewById(R.id.pb_dp);
        mTvTitle = root.findViewById(R.id.tv_dp_title);
        mIvClose = root.findViewById(R.id.iv_dp_close);

        // Hidden right after lookup, so by default the dialog offers no close control.
        mIvClose.setVisibility(View.GONE);

        // MULTIPLY with opaque black turns every color channel to 0 and keeps each pixel's alpha,
        // so the spinner draws in black.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ColorUtils.getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancel(ProgressDialog.this);
            }
        });

    }

    /**
     * 设置进度;
     */
    public void setProgress(int progress) {
        // Before onCreateView the bar is null and the value is dropped, not kept. From API 24 the
        // change is animated.
        if (ObjectUtils.isNotEmpty(mProgressBar)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mProgressBar.setProgress(progress, true);
            } else {
                mProgressBar.setProgress(progress);
            }
        }
    }

    public interface CancelListener {
        void onCancel(ProgressDialog dialog);
    }

}
