// Replacement for the pickerview library (not served): the columns of a picker in a dialog.
package org.jaaksi.pickerview.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.widget.PickerView;

/**
 * mDialog and mColumns stay null until createDialog, which sets mColumns just before calling
 * addColumns, where addPicker belongs. Confirm calls onConfirm without dismissing.
 */
public abstract class BasePicker {

    protected final Context mContext;
    protected Interceptor mInterceptor;
    private Dialog mDialog;
    private LinearLayout mColumns;

    protected BasePicker(Context context) {
        mContext = context;
    }

    /**
     * Adds a column; its tag is the given one, and the interceptor may change it first.
     */
    protected PickerView addPicker(int tag, int min, int max, int value) {
        PickerView pickerView = new PickerView(mContext);
        pickerView.setTag(tag);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);
        pickerView.setValue(value);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (mInterceptor != null) {
            mInterceptor.intercept(pickerView, lp);
        }
        mColumns.addView(pickerView, lp);
        return pickerView;
    }

    /**
     * Builds the dialog: the columns that addColumns adds, then cancel and confirm.
     */
    protected void createDialog() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        mColumns = new LinearLayout(mContext);
        mColumns.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mColumns);
        addColumns();

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> mDialog.dismiss());
        Button confirm = new Button(mContext);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> onConfirm());
        buttons.addView(cancel);
        buttons.addView(confirm);
        content.addView(buttons);

        mDialog = new Dialog(mContext);
        mDialog.setContentView(content);
    }

    protected abstract void addColumns();

    protected abstract void onConfirm();

    public void show() {
        mDialog.show();
    }

    public DialogInterface dialog() {
        return mDialog;
    }

    public interface Interceptor {
        void intercept(PickerView pickerView, LinearLayout.LayoutParams params);
    }
}
