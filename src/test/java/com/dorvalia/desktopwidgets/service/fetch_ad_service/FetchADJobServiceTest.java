/*
 * Drives the ad-config fetch from app launch through to the full-screen ad on return, and checks
 * how the fetch services end after a good answer, a closed port and an answer without data. Tests
 * that need another server swap the desktopwidgets.server system property and restore it in a
 * finally block, so later tests reach the usual server again. The fetch time stored in SPManager
 * is the shared result each test reads: 30 after a good answer, and the default 180 when the
 * answer fails or has no data.
 */
package com.dorvalia.desktopwidgets.service.fetch_ad_service;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.Await;
import com.dorvalia.desktopwidgets.FullVideoActivity;
import com.dorvalia.desktopwidgets.app.BaseApp;
import com.dorvalia.desktopwidgets.dialog.LoadingDialog;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18 end to end: the app start fetches the ad config from the stub server (data in
 * stubs/server/data/adconf: ScreenRecording 30), and coming back after that long shows the
 * full-screen ad screen. The lifecycle package runs on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorvalia.desktopwidgets.lifecycle")
public class FetchADJobServiceTest {

    /**
     * Robolectric's application, used for setup, system services and the started-activity checks.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives the utilcode helpers the application context before any test touches them.
        Utils.init(mApp);
        // Android creates the manifest's providers at process start; Robolectric skips them here
        // (the application's process name is null), so lifecycle-process's is created now.
        mApp.getContentResolver().acquireContentProviderClient("com.dorvalia.desktopwidgets.lifecycle-process").close();
    }

    @Test
    public void startFetchesConfigAndReturnShowsFullVideo() throws Exception {
        // A launch after the policy was agreed.
        SPManager.INSTANCE.setAgreePolicy(true);
        // Runs the application's launch code again with the agreement stored, and that launch is
        // what schedules the fetch job checked next.
        mApp.onCreate();
        // getPendingJob gives null when no job with that id is scheduled, so a missing job fails
        // on the next line.
        JobInfo job = ((JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(FetchADJobService.JOB_ID);
        assertEquals(FetchADJobService.class.getName(), job.getService().getClassName());
        // The work that JobScheduler hands the service.
        FetchADJobService service = Robolectric.buildService(FetchADJobService.class).create().get();
        // Called directly on the test thread; the answer is handled later, so the next line waits
        // for the service to stop itself before the saved time is read.
        service.onHandleWork(new Intent());
        Await.until(10, () -> shadowOf(service).isStoppedBySelf());
        assertEquals(30, SPManager.INSTANCE.getFetchADTime());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        // 31 seconds is one past the 30 just fetched, so the return counts as coming back after
        // that long.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        main.restart().resume();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Android requires this flag when an activity is started from a context that is not an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Only created, so the loading dialog and the full-video flag can be checked before the
        // answer arrives.
        ActivityController<FullVideoActivity> video = Robolectric.buildActivity(FullVideoActivity.class, intent).create();
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && BaseApp.Companion.isFullVideoIng());
        // The stand-in answers that there is no ad.
        ShadowLooper.idleMainLooper();
        // Idling the main looper let the empty answer through: the dialog has closed and the
        // activity has finished itself.
        assertFalse(dialog.isShowing());
        assertTrue(video.get().isFinishing());
        video.destroy();
        // Read after destroy, which is where the flag is expected to be cleared.
        assertFalse(BaseApp.Companion.isFullVideoIng());
        // Leaves lifecycle-process's counts (static, kept by the next test) at the background.
        main.pause().stop();
        // 700 ms matches lifecycle-process's delay before it reports the app stopped, so the stop
        // reaches its counts before the test ends.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    @Test
    public void servicesStopAfterOneAnswer() throws Exception {
        // The older service runs from a start command and stops itself once it has logged the
        // answer.
        Service old = Robolectric.buildService(FetchAdService.class).create().startCommand(0, 1).get();
        Await.until(10, () -> shadowOf(old).isStoppedBySelf());
        // The first log line under this tag must carry the fetched value.
        assertTrue(ShadowLog.getLogsForTag("FetchAdService").get(0).msg.contains("ScreenRecording=30"));

        // With the server down the job service stops too, and the default time stays.
        String server = System.getProperty("desktopwidgets.server");
        // Port 0 takes any free port; the socket closes at the end of this block, so nothing
        // listens at the address set here and the fetch fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("desktopwidgets.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            FetchADJobService service = Robolectric.buildService(FetchADJobService.class).create().get();
            service.onHandleWork(new Intent());
            Await.until(10, () -> shadowOf(service).isStoppedBySelf());
            // 180 is what stays saved when the fetch fails.
            assertEquals(180, SPManager.INSTANCE.getFetchADTime());
        } finally {
            System.setProperty("desktopwidgets.server", server);
        }
    }

    @Test
    public void jobReturnsWithTheValueSaved() {
        // No wait here: the saved time must be in place by the time onHandleWork returns.
        Robolectric.buildService(FetchADJobService.class).create().get().onHandleWork(new Intent());
        assertEquals(30, SPManager.INSTANCE.getFetchADTime());
    }

    @Test
    public void answerWithoutDataKeepsTheTime() throws Exception {
        // Port 0 picks a free loopback port; a backlog of 0 leaves the queue length to the system.
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noData.createContext("/json/conf.json", exchange -> {
            // A success code and message, but no data field.
            byte[] body = "{\"code\":0,\"msg\":\"success\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        String server = System.getProperty("desktopwidgets.server");
        System.setProperty("desktopwidgets.server", "http://127.0.0.1:" + noData.getAddress().getPort() + "/");
        try {
            FetchADJobService service = Robolectric.buildService(FetchADJobService.class).create().get();
            service.onHandleWork(new Intent());
            // Checked at once, without waiting: with no data the service must stop itself before
            // onHandleWork returns.
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertEquals(180, SPManager.INSTANCE.getFetchADTime());
        } finally {
            System.setProperty("desktopwidgets.server", server);
            // 0 stops the server without waiting for open exchanges.
            noData.stop(0);
        }
    }

}
