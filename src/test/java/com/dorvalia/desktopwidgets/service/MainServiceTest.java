/*
 * Tests MainService's timed work by having RxJava's io and computation schedulers return one
 * TestScheduler. Time then passes only when run moves that clock and idles the main looper. The
 * tests cover the steps widget taking the step counter's value, the ticker redrawing each placed
 * widget except the weather ones, and destroy stopping tickers after two starts.
 * MainServiceTestBase creates and destroys the service and provides the widget shadow.
 */
package com.dorvalia.desktopwidgets.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;
import java.util.List;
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
public class MainServiceTest extends MainServiceTestBase {

    /**
     * Shared by both scheduler handlers, so io and computation work advance on one clock.
     */
    private final TestScheduler mScheduler = new TestScheduler();

    @Before
    public void setUp() {
        // Schedulers.io() and computation() return mScheduler from here on; the tests call
        // startCommand after this, so its timers land here.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> mScheduler);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> mScheduler);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so later tests in the same sandbox are unaffected.
        RxJavaPlugins.reset();
    }

    @Test
    public void stepsWidgetShowsTheCountOfTheStepCounter() {
        SensorManager sensors = (SensorManager) mService.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        int widget = mWidgets.createWidget(RemoteViewsEnum.STEPS_GREEN.getClz(), RemoteViewsEnum.STEPS_GREEN.getLayout());
        // Empties the steps cache so the count shown comes only from the event this test sends.
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_STEPS").clear();
        mService.startCommand(0, 1);
        // Advancing by 0 runs only the work already due, before the sensor event is sent.
        run(0);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1234f}).build());
        // Two seconds of scheduler time let the ticker redraw the widget with the new count.
        run(2000);
        assertEquals("1234", text(widget, R.id.tv_rvs_steps));
    }

    @Test
    public void tickerBroadcastsRedrawEveryPlacedWidget() {
        Map<Integer, RemoteViewsEnum> placed = new HashMap<>();
        Map<Integer, View> marked = new HashMap<>();
        for (RemoteViewsEnum kind : RemoteViewsEnum.values()) {
            // The weather widgets are refreshed by the weather job.
            if (kind.getCode() > 0 && kind.getCode() / 1000 != 6) {
                int widget = mWidgets.createWidget(kind.getClz(), kind.getLayout());
                // Views of another layout, which only the provider's redraw replaces.
                AppWidgetManager.getInstance(mApp).updateAppWidget(widget, new RemoteViews(mApp.getPackageName(), R.layout.rv_weather_pink));
                placed.put(widget, kind);
                // The exact view object now shown, against which the redraw is checked.
                marked.put(widget, mWidgets.getViewFor(widget));
            }
        }
        mService.startCommand(0, 1);
        run(2000);
        for (int widget : placed.keySet()) {
            // A redraw produces a new view object, so the same instance means the widget was not
            // redrawn.
            assertNotSame(placed.get(widget) + " redrawn", marked.get(widget), mWidgets.getViewFor(widget));
        }
    }

    @Test
    public void destroyAfterTwoStartsStopsEveryTicker() {
        // Two starts with ids 1 and 2; none of the tickers they begin may survive destroy.
        mService.startCommand(0, 1).startCommand(0, 2);
        run(0);
        mService.destroy();
        // Drops broadcasts sent before destroy, so only later ones are counted.
        shadowOf(mApp).clearBroadcastIntents();
        // Two minutes of scheduler time; any ticker still running would broadcast in that span.
        run(120000);
        assertEquals(List.of(), shadowOf(mApp).getBroadcastIntents());
    }

    private void run(long millis) {
        mScheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }
}
