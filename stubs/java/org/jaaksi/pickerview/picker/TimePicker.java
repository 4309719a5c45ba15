// Replacement for the pickerview library (not served): picks a date and time within a range.
package org.jaaksi.pickerview.picker;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import org.jaaksi.pickerview.widget.PickerView;

public class TimePicker extends BasePicker {

    /**
     * Column flags; a type is their sum, so 7 picks year, month and day. Each column's tag is its
     * flag.
     */
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_DAY = 4;
    public static final int TYPE_HOUR = 8;
    public static final int TYPE_MINUTE = 16;

    private static final int[] TYPES = {TYPE_YEAR, TYPE_MONTH, TYPE_DAY, TYPE_HOUR, TYPE_MINUTE};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final int mType;
    private final OnTimeSelectListener mListener;
    private long mStart;
    private long mEnd;
    private long mSelected;
    private final PickerView[] mPickers = new PickerView[TYPES.length];

    private TimePicker(Context context, int type, OnTimeSelectListener listener) {
        super(context);
        mType = type;
        mListener = listener;
    }

    @Override
    protected void addColumns() {
        Calendar start = calendar(mStart);
        Calendar end = calendar(mEnd);
        Calendar selected = calendar(mSelected);
        for (int i = 0; i < TYPES.length; i++) {
            if ((mType & TYPES[i]) == 0) {
                continue;
            }
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = field == Calendar.YEAR ? start.get(field) : selected.getActualMinimum(field);
            int max = field == Calendar.YEAR ? end.get(field) : selected.getActualMaximum(field);
            mPickers[i] = addPicker(TYPES[i], min + offset, max + offset, selected.get(field) + offset);
            // The day column ends at the last day of the chosen month.
            mPickers[i].setOnValueChangedListener((picker, oldValue, newValue) -> {
                if (mPickers[2] != null) {
                    mPickers[2].setMaxValue(picked().getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            });
        }
    }

    /**
     * The date of the columns' values; a day past the month's end is the month's last day.
     */
    private Calendar picked() {
        Calendar picked = calendar(mSelected);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        // From the first of the month, so that setting a shorter month does not run into the next.
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < TYPES.length; i++) {
            if (mPickers[i] == null) {
                continue;
            }
            int value = mPickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                value = Math.min(value, picked.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            picked.set(FIELDS[i], value);
        }
        return picked;
    }

    /**
     * Hands the picked date, within the range, to the listener.
     */
    @Override
    protected void onConfirm() {
        long time = Math.max(mStart, Math.min(mEnd, picked().getTimeInMillis()));
        mListener.onTimeSelect(this, new Date(time));
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    public static class Builder {

        private final TimePicker mPicker;
        private boolean mHasSelected = false;

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            mPicker = new TimePicker(context, type, listener);
            mPicker.mStart = 0;
            mPicker.mEnd = Long.MAX_VALUE / 2;
        }

        public Builder setRangDate(long start, long end) {
            mPicker.mStart = start;
            mPicker.mEnd = end;
            return this;
        }

        public Builder setSelectedDate(long millis) {
            mPicker.mSelected = millis;
            mHasSelected = true;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            mPicker.mInterceptor = interceptor;
            return this;
        }

        /**
         * Without a selected date the picker starts at the range's start.
         */
        public TimePicker create() {
            if (!mHasSelected) {
                mPicker.mSelected = mPicker.mStart;
            }
            mPicker.mSelected = Math.max(mPicker.mStart, Math.min(mPicker.mEnd, mPicker.mSelected));
            mPicker.createDialog();
            return mPicker;
        }
    }
}
