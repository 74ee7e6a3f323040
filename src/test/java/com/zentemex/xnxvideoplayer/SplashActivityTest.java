/*
 * Robolectric tests of SplashActivity that cover going offline, two ad-config answers ("live" 0
 * and 1), an empty config and leaving early. Each online test starts an AdConfigServer on a
 * loopback port and puts its address in the system property "adconfig.url", which is where the
 * splash gets its config address. It then waits for the splash to start an activity. The static ad
 * ids in VictoriaAdsIds and StartAppSDK.appId are shared by all tests, so they are reset before
 * each one. After each test the property is cleared and the server stopped.
 * assertOpenedStartActivityOnce is the common end check.
 */
package com.zentemex.xnxvideoplayer;

import static com.zentemex.xnxvideoplayer.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import host.AdConfigServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private AdConfigServer server;

    @Before
    public void setUp() {
        // These statics outlive a test. Each test asserts on them, so a value left by an earlier
        // test would pass or fail the wrong one.
        VictoriaAdsIds.live = null;
        VictoriaAdsIds.fbinter = null;
        StartAppSDK.appId = null;
    }

    @After
    public void tearDown() {
        // Clearing the property means a test that starts no server gets a null config address, not
        // the port of a server that is already stopped.
        System.clearProperty("adconfig.url");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void offlineShowsNoInternetAndOpensStartActivity() {
        // A null active network makes the device look offline to the splash.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.nointernetlayout).getVisibility());
        assertEquals("YOUR_STARTAPP_APP_ID", StartAppSDK.appId);
        assertOpenedStartActivityOnce(splash);
        // Tapping the retry view starts SplashActivity again, as the next assertion shows.
        splash.findViewById(R.id.nointernet).performClick();
        assertEquals(SplashActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveZeroReadsIdsAndOpensStartActivity() throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // folder. This file holds "live": "0".
        SplashActivity splash = startOnline(Path.of("stubs/adconfig.json"));
        assertOpenedStartActivityOnce(splash);
        assertEquals("stub-facebook-interstitial", VictoriaAdsIds.fbinter);
        assertEquals("0", VictoriaAdsIds.live);
        assertEquals("YOUR_STARTAPP_APP_ID", StartAppSDK.appId);
    }

    @Test
    public void liveOneRunsTheInterstitialChainToStartActivity() throws Exception {
        Path ids = Files.createTempFile("ids", ".json");
        // The replace matches the exact text "live": "0" with that spacing. If the JSON is
        // reformatted, nothing changes, and the test then fails on the StartApp id.
        Files.writeString(ids, Files.readString(Path.of("stubs/adconfig.json")).replace("\"live\": \"0\"", "\"live\": \"1\""));
        SplashActivity splash = startOnline(ids);
        assertOpenedStartActivityOnce(splash);
        // With live "1", the StartApp id comes from the config instead of the one used offline and
        // for live "0".
        assertEquals("stub-startapp-id", StartAppSDK.appId);
    }

    @Test
    public void serverErrorOpensStartActivityAndFinishes() throws Exception {
        Path ids = Files.createTempFile("ids", ".json");
        // "{}" lists no package, so the server answers 404. The splash must still move on, and no
        // ids get set.
        Files.writeString(ids, "{}");
        SplashActivity splash = startOnline(ids);
        assertOpenedStartActivityOnce(splash);
        assertNull(VictoriaAdsIds.live);
    }

    @Test
    public void leavingBeforeTheServerAnswersOpensNothing() throws Exception {
        server = new AdConfigServer(Path.of("stubs/adconfig.json"));
        System.setProperty("adconfig.url", server.url());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The activity is destroyed before the HTTP answer can arrive, so the answer must not
        // start anything.
        controller.pause().stop().destroy();
        assertTimerCancelled(controller.get());
        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity.
        // The expectation is that nothing is started within the 1000 ms given to waitFor.
        assertFalse(waitFor(1000, () -> app.peekNextStartedActivity() != null));
    }

    private SplashActivity startOnline(Path ids) throws Exception {
        server = new AdConfigServer(ids);
        System.setProperty("adconfig.url", server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The 10000 ms limit covers the HTTP round trip and the ad callbacks that the splash goes
        // through. peek leaves the intent for assertOpenedStartActivityOnce to take.
        assertTrue(waitFor(10000, () -> app.peekNextStartedActivity() != null));
        return splash;
    }

    /** StartActivity opened, the splash finishing, and no timer left to open it again. */
    private void assertOpenedStartActivityOnce(SplashActivity splash) {
        Intent started = app.getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The first get took the only intent, so a second start from a late timer or callback
        // would show up here.
        assertNull(app.getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertTimerCancelled(splash);
    }

    private static void assertTimerCancelled(SplashActivity splash) {
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled. A
        // live timer would accept the 60000 ms no-op task, and then assertThrows fails. A null
        // field gives a NullPointerException, which also fails.
        assertThrows(IllegalStateException.class, () -> waitTimer(splash).schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    private static Timer waitTimer(SplashActivity splash) throws Exception {
        // The field is read by name through reflection, so renaming waitTimer in SplashActivity
        // breaks this helper with NoSuchFieldException.
        Field field = SplashActivity.class.getDeclaredField("waitTimer");
        field.setAccessible(true);
        return (Timer) field.get(splash);
    }
}
