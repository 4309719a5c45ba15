/*
 * Shows a fixed-size dialog that the user cannot cancel, asking the user to go ahead with shortcut
 * creation. When the confirm button is tapped, the caller's click listener runs and then the
 * dialog dismisses itself. The caller passes that listener through newInstance, and the dialog
 * keeps it only in a field, so it must be supplied before the dialog is shown.
 */
package com.dorvalia.desktopwidgets.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseDialogFragment;

/**
 * 申请创建桌面快捷方式权限的弹窗
 */
public class ShortCutPmsDialog extends BaseDialogFragment {
    private static final String TAG = "ShortCutPmsDialog";

    private View mRoot;
    private ImageButton mIbConfirm;
    private ImageView mIvClose;

    private View.OnClickListener mConfirmListener;

    /**
     * The factory is the only place the confirm listener is set, and the listener is not stored in
     * the fragment arguments.
     */
    public static ShortCutPmsDialog newInstance(View.OnClickListener listener) {
        ShortCutPmsDialog dialog = new ShortCutPmsDialog();
        dialog.setConfirmListener(listener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the system (rotation, process restore), the dialog has lost its listener,
        // so it closes instead of offering a confirm that would crash.
        if (savedInstanceState != null) dismiss();
        mRoot = inflater.inflate(R.layout.dialog_shorcut_pms, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        setCancelable(false);
        // The window size is applied in onResume, once the dialog window exists; 330 by 475 dp
        // becomes 990 by 1425 px at a density of 3.
        getDialog().getWindow().setLayout(
                SizeUtils.dp2px(330),
                SizeUtils.dp2px(475));
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)); // 设置透明背景
    }

    private void initViews(View root) {
        mIbConfirm = root.findViewById(R.id.btn_dsp_confirm);
        mIvClose = root.findViewById(R.id.iv_dsp_close);
        // Grows the close icon's touch target by 20 dp on each side without changing how large it
        // is drawn.
        ClickUtils.expandClickArea(mIvClose, SizeUtils.dp2px(20));


        // Debouncing drops repeated taps that come in quick succession, so the caller's listener
        // runs once before the dialog is dismissed.
        ClickUtils.applySingleDebouncing(mIbConfirm, v -> {
            mConfirmListener.onClick(v); // 确定之前的回调
            dismiss();
        });

        ClickUtils.applySingleDebouncing(mIvClose, v -> dismiss());
    }

    private void initData() {
    }

    private void setConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }
}
