package com.dorvalia.desktopwidgets.base;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A material bottom sheet. Subclasses inflate their layout and call initViews and initData.
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    protected abstract void initViews(View view);

    protected abstract void initData();

    /**
     * Height at which the sheet first opens, in pixels.
     */
    protected void setPeekHeight(int peekHeight) {
        ((BottomSheetDialog) requireDialog()).getBehavior().setPeekHeight(peekHeight);
    }

    /**
     * How much the screen behind the sheet is darkened, from 0 to 1.
     */
    protected void setDimAmount(float amount) {
        requireDialog().getWindow().setDimAmount(amount);
    }
}
