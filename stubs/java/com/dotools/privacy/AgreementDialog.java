// Replacement for the maker's privacy agreement dialog (not served): shows the notice with agree
// and disagree buttons; it can only be left through one of them.
package com.dotools.privacy;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * show does nothing once the activity is finishing; either button calls the listener only if
 * setOkClick gave one.
 */
public class AgreementDialog {

    private final Activity mActivity;
    private final String mNotice;
    private OnBtnClickListener mListener;
    private AlertDialog mDialog;

    public AgreementDialog(Activity activity, String notice) {
        mActivity = activity;
        mNotice = notice;
    }

    public void setOkClick(OnBtnClickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mActivity.isFinishing()) {
            return;
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("用户协议与隐私政策")
                .setMessage(mNotice)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onOkClick();
                    }
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onUnOKClick();
                    }
                })
                .show();
    }

    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }
}
