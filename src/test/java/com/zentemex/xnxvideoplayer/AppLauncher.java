/*
 * Drives the app screen by screen in one test. It registers MediaStoreProvider under the media
 * authority, fills it from the videos directory when that property is set, starts AdConfigServer
 * and puts its url in the adconfig.url property. The loop builds each requested activity with its
 * intent, prints its class and visible texts, then runs the main looper until the app starts
 * another activity or 9 s pass. It ends on an intent with no component or when none comes, then
 * stops the server.
 */
package com.zentemex.xnxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import host.AdConfigServer;
import host.MediaStoreProvider;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: hosts the app under Robolectric as a device would. It fills the media-store stand-in
 * from the sub-folders of -Dvideos=DIR, serves the ad ids of -Dadconfig.file (stubs/adconfig.json)
 * from the ad-config stand-in, launches SplashActivity, starts each activity the app asks for and
 * prints each screen's activity and texts, until nothing more starts for 9 s. The default test run
 * leaves it out: mvn test -Dtest=AppLauncher -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (System.getProperty("videos") != null) {
            MediaStoreProvider.fill(RuntimeEnvironment.getApplication().getContentResolver(), new File(System.getProperty("videos")));
        }
        AdConfigServer server = new AdConfigServer(Paths.get(System.getProperty("adconfig.file", "stubs/adconfig.json")));
        // Set as a system property before the first activity is built.
        System.setProperty("adconfig.url", server.url());
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        while (next != null) {
            // Without a component there is no class to build, so the run ends here.
            if (next.getComponent() == null) {
                System.out.println("== started outside the app: " + next);
                break;
            }
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its views are attached before texts reads them.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            // peek leaves the intent queued. getNextStartedActivity then takes it, or returns null
            // after a timed-out wait, which ends the loop.
            waitFor(9000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        server.stop();
    }

    /** The texts of the shown TextViews under a view, in drawing order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and empty texts are skipped. A group's own text comes before its
        // children's, which are visited in index order.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while checks at least once, even for a zero wait. Each round runs what is queued
        // on the main looper, then sleeps 20 ms so background threads can post more.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
