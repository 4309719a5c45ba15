// Replacement for the maker's popup utilities (not served): a popup at the bottom of the screen
// with the message and a confirm button that runs the callback.
package com.dotools.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One shared instance holds at most one popup, since showing closes the previous one first. It
 * spans the full width, and confirm runs the listener without closing it.
 */
public class PopwindowsManager {

    private static final PopwindowsManager INSTANCE = new PopwindowsManager();

    private PopupWindow mPermissionPopWin;

    public static PopwindowsManager getInstance() {
        return INSTANCE;
    }

    public void showPermissionPopWin(Activity activity, String message, OnConfirmListener listener) {
        dismissPermissionPopWin();
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);

        TextView tvMessage = new TextView(activity);
        tvMessage.setText(message);
        tvMessage.setTextColor(Color.BLACK);
        content.addView(tvMessage);

        Button btnConfirm = new Button(activity);
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(v -> listener.onConfirm());
        content.addView(btnConfirm);

        mPermissionPopWin = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPermissionPopWin.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPermissionPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismissPermissionPopWin() {
        if (mPermissionPopWin != null && mPermissionPopWin.isShowing()) {
            mPermissionPopWin.dismiss();
        }
        mPermissionPopWin = null;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
