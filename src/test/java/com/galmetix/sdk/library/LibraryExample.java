/*
 * Runs the library end to end under Robolectric and prints what happens instead of asserting. It
 * starts two sessions, registers the screen-state monitor with a printing listener, starts
 * polling, runs the main looper and waits for the background reports, then prints each session's
 * state. Next it sends screen-off twice and then user-present, printing after each whether the
 * sessions see the screen on. Last, it unregisters the monitor and finishes the sessions.
 */
package com.galmetix.sdk.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.galmetix.sdk.library.core.session.Session;
import com.galmetix.sdk.library.core.state.ScreenStateMonitor;
import com.galmetix.sdk.library.core.walker.ViewImpressionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example, as its caller would use it: one session for an ad view on screen, one for
 * a view that is not attached. The default test run leaves it out: mvn test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View adView = new View(activity);
        content.addView(adView, new FrameLayout.LayoutParams(300, 50));
        activity.setContentView(content);
        Session shown = new Session(adView);
        // This view is never attached to a window, so it is never shown.
        Session detached = new Session(new View(activity));
        shown.start();
        detached.start();

        ScreenStateMonitor monitor = ScreenStateMonitor.getInstance();
        monitor.init(activity);
        monitor.setListener(screenOn -> System.out.println("listener: screen on = " + screenOn));
        monitor.register();
        ViewImpressionTracker.startPolling();
        // Robolectric's main looper runs nothing on its own; idle runs the work queued on it so
        // far.
        shadowOf(Looper.getMainLooper()).idle();
        // States are published from the TaskRunner thread, so the test gives that thread time
        // before reading them; a state still missing prints as null.
        Thread.sleep(200);
        System.out.println("shown session " + shown.getId() + " got: " + shown.getStatePublisher().getState());
        System.out.println("detached session " + detached.getId() + " got: " + detached.getStatePublisher().getState());
        ViewImpressionTracker.stopPolling();

        // SCREEN_OFF is sent twice to show how a repeated broadcast is handled. The looper is
        // idled after each one, so the receiver has run before the flags are printed.
        for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT}) {
            System.out.println("broadcast " + action);
            activity.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  sessions: screen on = " + shown.getStatePublisher().isScreenOn() + ", " + detached.getStatePublisher().isScreenOn());
        }
        monitor.unregister();
        shown.finish();
        detached.finish();
    }
}
