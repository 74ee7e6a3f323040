/*
 * Checks the library under Robolectric with two started sessions: one whose ad view sits inside a
 * padded layout, and one whose view is never attached. One test drives screen broadcasts and
 * checks the listener and the sessions' flags; the others start polling and read what the
 * sessions' publishers receive. Reports arrive on a background thread, so the helpers poll for
 * them every 10 ms. tearDown resets the tracker, unregisters the monitor and finishes both
 * sessions, so no state carries into the next test.
 */
package com.galmetix.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.galmetix.sdk.library.core.session.Session;
import com.galmetix.sdk.library.core.state.ScreenStateMonitor;
import com.galmetix.sdk.library.core.walker.ViewImpressionTracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The application receives the broadcasts and gives the keyguard service; the activity built
     * in setUp is separate.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private View adView;
    private Session shown;
    private Session detached;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        adView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(120, 40);
        params.leftMargin = 30;
        params.topMargin = 70;
        // The report gives the ad view's place in its holder, not on the screen (40, 90).
        FrameLayout holder = new FrameLayout(activity);
        holder.addView(adView, params);
        // The padding moves the holder to (10, 20) on the screen; the margins then put the ad view
        // at 10 + 30 and 20 + 70.
        content.setPadding(10, 20, 0, 0);
        content.addView(holder);
        activity.setContentView(content);
        // Runs layout, so the views have sizes and places before the sessions start.
        shadowOf(Looper.getMainLooper()).idle();
        shown = new Session(adView);
        detached = new Session(new View(activity));
        shown.start();
        detached.start();
    }

    @After
    public void tearDown() {
        ViewImpressionTracker.getInstance().reset();
        ScreenStateMonitor.getInstance().unregister();
        shown.finish();
        detached.finish();
    }

    @Test
    public void screenStateReachesListenerAndSessions() {
        ScreenStateMonitor monitor = ScreenStateMonitor.getInstance();
        List<Boolean> heard = new ArrayList<>();
        monitor.init(app);
        // heard records each value the listener gets, in order.
        monitor.setListener(heard::add);
        monitor.register();
        broadcast(Intent.ACTION_SCREEN_OFF);
        // The repeated SCREEN_OFF adds nothing to heard, so the listener is called only on a
        // change.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(Arrays.asList(false), heard);
        assertFalse(shown.getStatePublisher().isScreenOn() || detached.getStatePublisher().isScreenOn());
        // With the device in restricted input mode, SCREEN_ON alone is not heard; the listener
        // stays silent until USER_PRESENT.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(Arrays.asList(false), heard);
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(Arrays.asList(false, true), heard);
        assertTrue(shown.getStatePublisher().isScreenOn() && detached.getStatePublisher().isScreenOn());

        broadcast(Intent.ACTION_SCREEN_OFF);
        // The SCREEN_OFF just before is heard, making three. After unregister, isScreenOn reads
        // true and the later broadcast is not heard.
        monitor.unregister();
        assertTrue(monitor.isScreenOn());
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(3, heard.size());
    }

    @Test
    public void trackerReportsTreeForShownAdViewAndRootForTheOther() throws Exception {
        ViewImpressionTracker.startPolling();
        shadowOf(Looper.getMainLooper()).idle();
        // The detached session's view is not shown, so it gets the root state: the screen's size
        // and no children.
        JSONObject root = awaitState(detached);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, root.getInt("width"));
        assertFalse(root.has("children"));

        JSONObject ad = findSession(awaitState(shown), shown.getId());
        assertEquals(120, ad.getInt("width"));
        assertEquals(40, ad.getInt("height"));
        // Expects 30 and 70: normalize subtracts the holder's screen place (10, 20) from the ad
        // view's (40, 90).
        assertEquals(30, ad.getInt("x"));
        assertEquals(70, ad.getInt("y"));
        // The root state has no sessionId key at its top.
        assertNull(detached.getStatePublisher().getState().optString("sessionId", null));

        // Reports go on every 200 ms until stopPolling.
        double before = detached.getStatePublisher().getTimestamp();
        // Sleeping 5 ms makes the next millisecond timestamp strictly larger than before.
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(awaitTimestampAfter(before));
        ViewImpressionTracker.stopPolling();
        // Idling after stopPolling lets a pass that is already due run before the baseline is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(200); // lets the last pass's report land
        double stopped = detached.getStatePublisher().getTimestamp();
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // No newer timestamp within 50 tries of 10 ms, about 500 ms, shows the passes have
        // stopped.
        assertFalse(awaitTimestampAfter(stopped));
    }

    @Test
    public void hiddenAdViewGetsTheRootState() throws Exception {
        // INVISIBLE makes isShown false, so the shown session is sorted into the root set.
        adView.setVisibility(View.INVISIBLE);
        ViewImpressionTracker.startPolling();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(awaitState(shown).has("children"));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject awaitState(Session session) throws InterruptedException {
        // 100 tries at 10 ms wait about one second for the first state.
        await(100, () -> session.getStatePublisher().getState() != null);
        return session.getStatePublisher().getState();
    }

    private boolean awaitTimestampAfter(double timestamp) throws InterruptedException {
        return await(50, () -> detached.getStatePublisher().getTimestamp() > timestamp);
    }

    /** Checks the condition every 10 ms, at most the given number of times. */
    private static boolean await(int tries, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The node of the tree that is marked with this session id, or null. */
    private static JSONObject findSession(JSONObject node, String id) {
        // Depth first, a node before its children; the first node that matches is returned.
        if (id.equals(node.optString("sessionId"))) {
            return node;
        }
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject found = findSession(children.optJSONObject(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
