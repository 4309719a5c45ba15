/*
 * Shows the live step-counter reading in a text view once the activity-recognition permission is
 * granted. initData requests that permission, and only onGranted creates the sensor manager, the
 * sensor and the listener, which onDestroy later unregisters. Each sensor event replaces the text
 * in mTvText. The class also has a helper that builds a year/month/day picker running from the
 * current moment to a fixed end date.
 */
package com.dorvalia.desktopwidgets.page.test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;

import java.util.Date;

import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.TimePicker;
import org.jaaksi.pickerview.widget.PickerView;
import org.joda.time.DateTime;

public class TestActivity extends BaseActivity {

    private static final String TAG = "TestActivity";

    TextView mTvText;
    Button mBtnSteps;

    SensorManager sensorManager;
    Sensor sensor;
    SensorEventListener listener;

    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context, TestActivity.class));
    }

    /**
     * initViews must run before initData, because the sensor listener created in initData writes
     * into mTvText, which initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        mTvText = findViewById(R.id.tv_test);
        mBtnSteps = findViewById(R.id.btn_at_steps);
        // The steps button gets an empty handler, so a tap has no effect.
        mBtnSteps.setOnClickListener(view -> {});
    }

    @Override
    protected void initData() {
        // Sensor setup lives only in onGranted. If the permission is denied, sensorManager stays
        // null and onDestroy skips the unregister step.
        PermissionUtils.permission("android.permission.ACTIVITY_RECOGNITION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // These fields are filled here and read again in onDestroy to remove the
                        // listener.
                        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                        listener = new SensorEventListener() {
                            @Override
                            public void onSensorChanged(SensorEvent sensorEvent) {
                                // The step counter reports steps since the last reboot as a float
                                // in values[0], and the cast truncates it, so 1234.0 becomes 1234.
                                int step = (int) sensorEvent.values[0];
                                Log.d(TAG, "onSensorChanged: " + step);
                                mTvText.setText("步数: " + step);
                            }

                            @Override
                            public void onAccuracyChanged(Sensor sensor, int accuracy) {

                            }
                        };
                        // SENSOR_DELAY_FASTEST asks for events as fast as the hardware sends them,
                        // and each event rewrites the text until onDestroy unregisters it.
                        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                    }

                    // Denial does nothing, so the sensor fields stay null.
                    @Override public void onDenied() {}
                }).request();
    }

    /**
     * Builds a picker with year, month and day columns. Its range runs from the current moment to
     * the fixed end DateTime built below, and both ends are passed as epoch milliseconds.
     */
    private void showTimePicker(){
        DateTime start = DateTime.now();
        DateTime end = new DateTime(2077, 12, 31, 0, 0, 0);

        TimePicker picker = new TimePicker.Builder(TestActivity.this,
                                               TimePicker.TYPE_YEAR | TimePicker.TYPE_MONTH | TimePicker.TYPE_DAY,
                                               new TimePicker.OnTimeSelectListener() {
                                                   @Override
                                                   public void onTimeSelect(TimePicker picker, Date selectedTime) {
                                                       // A selection is logged and then closes the picker.
                                                       // The cast requires picker.dialog() to return an
                                                       // android.app.Dialog.
                                                       Log.d(TAG, "onTimeSelect: " + selectedTime.toString());
                                                       ((Dialog) picker.dialog()).dismiss();
                                                   }
                                               })
                .setRangDate(start.getMillis(), end.getMillis())
                .setInterceptor(new BasePicker.Interceptor() {
                    @Override
                    public void intercept(PickerView pickerView, LinearLayout.LayoutParams lp) {
                        pickerView.setVisibleItemCount(5);  // 限定可见条目的数量
                        // getTag() is cast to int, so every column the picker builds must carry an
                        // Integer tag. Columns tagged TYPE_YEAR and TYPE_MONTH are made
                        // non-circular, and the others keep the picker's default.
                        int tag = (int) pickerView.getTag();
                        if (tag == TimePicker.TYPE_YEAR || tag == TimePicker.TYPE_MONTH) {
                            pickerView.setIsCirculation(false);
                        }
                    }
                })
                .create();
        picker.show();
    }

    /**
     * The null check covers the case where onGranted never ran. When it did run, listener was set
     * along with sensorManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_test;
    }
    @Override protected void initClicks() {

    }
}
