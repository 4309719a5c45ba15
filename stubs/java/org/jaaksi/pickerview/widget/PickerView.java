// Replacement for the pickerview library (not served): one column of a picker, a number wheel.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.widget.NumberPicker;

public class PickerView extends NumberPicker {

    public PickerView(Context context) {
        super(context);
    }

    /**
     * The number wheel always shows three rows, so the count asked for is not applied.
     */
    public void setVisibleItemCount(int count) {
    }

    /**
     * Whether the wheel runs on from its last value to its first.
     */
    public void setIsCirculation(boolean circulation) {
        setWrapSelectorWheel(circulation);
    }
}
