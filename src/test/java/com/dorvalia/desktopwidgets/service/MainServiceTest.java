package com.dorvalia.desktopwidgets.service;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainService's tickers and step listener refreshing placed widgets. Its tickers run on a test
 * scheduler that the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainServiceTest.ShadowWidgetHost.class)
public class MainServiceTest {

    /** Like a launcher, applies the views sent to a provider to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager mHost = shadowOf(AppWidgetManager.getInstance(mApp));
    private final TestScheduler mScheduler = new TestScheduler();
    private ServiceController<MainService> mService;

    @Before
    public void setUp() {
        // utilcode keeps the first test's application; the service sends through it.
        Utils.init(mApp);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> mScheduler);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> mScheduler);
        mService = Robolectric.buildService(MainService.class).create();
    }

    @After
    public void tearDown() {
        mService.destroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void stepsWidgetShowsTheCountOfTheStepCounter() {
        SensorManager sensors = (SensorManager) mService.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        int widget = mHost.createWidget(RemoteViewsEnum.STEPS_GREEN.getClz(), RemoteViewsEnum.STEPS_GREEN.getLayout());
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_STEPS").clear();
        mService.startCommand(0, 1);
        run(0);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1234f}).build());
        run(2000);
        TextView steps = mHost.getViewFor(widget).findViewById(R.id.tv_rvs_steps);
        assertEquals("1234", steps.getText().toString());
    }

    @Test
    public void tickerBroadcastsRedrawEveryPlacedWidget() {
        Map<Integer, RemoteViewsEnum> placed = new HashMap<>();
        Map<Integer, View> marked = new HashMap<>();
        for (RemoteViewsEnum kind : RemoteViewsEnum.values()) {
            // The weather widgets are refreshed by the weather job.
            if (kind.getCode() > 0 && kind.getCode() / 1000 != 6) {
                int widget = mHost.createWidget(kind.getClz(), kind.getLayout());
                // Views of another layout, which only the provider's redraw replaces.
                AppWidgetManager.getInstance(mApp).updateAppWidget(widget, new RemoteViews(mApp.getPackageName(), R.layout.rv_weather_pink));
                placed.put(widget, kind);
                marked.put(widget, mHost.getViewFor(widget));
            }
        }
        mService.startCommand(0, 1);
        run(2000);
        for (int widget : placed.keySet()) {
            assertNotSame(placed.get(widget) + " redrawn", marked.get(widget), mHost.getViewFor(widget));
        }
    }

    private void run(long millis) {
        mScheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }
}
