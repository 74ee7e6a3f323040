/*
 * Walks the visible view tree on the main thread every 200 ms and hands the resulting state to a
 * reporter for the sessions that want it. startPolling posts one pass at once, plus a repeating
 * task that posts another pass and reschedules itself. stopPolling removes the repeating task and
 * nulls the handler, which ends the loop. In each pass, the view state tracker says which sessions
 * want root-only state and which want the whole tree. JSON is built through the root processor,
 * which calls processView back for each child. reset stops polling and clears the reporter on the
 * main thread.
 */
package com.galmetix.sdk.library.core.walker;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galmetix.sdk.library.core.Timing;
import com.galmetix.sdk.library.core.processor.ViewStateProcessor;
import com.galmetix.sdk.library.core.util.JsonUtils;
import com.galmetix.sdk.library.core.util.ViewUtils;
import com.galmetix.sdk.library.core.walker.async.TaskRunner;
import com.startapp.android.publish.adsCommon.g.ProcessorProvider;
import com.startapp.android.publish.adsCommon.j.ViewStateTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ViewImpressionTracker implements ViewStateProcessor.ChildVisitor {
    private static ViewImpressionTracker instance = new ViewImpressionTracker();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler pollHandler = null;
    private static final Runnable pollTask = new Runnable() {
        public final void run() {
            // Once stopPolling has nulled the handler, a run that was already queued neither posts
            // nor reschedules.
            if (ViewImpressionTracker.pollHandler != null) {
                ViewImpressionTracker.pollHandler.post(ViewImpressionTracker.flushTask);
                ViewImpressionTracker.pollHandler.postDelayed(ViewImpressionTracker.pollTask, 200);
            }
        }
    };
    /**
     * One pass. The tracker's pass is opened before the walk and closed after it, so its per-pass
     * marks cover exactly this walk.
     */
    private static final Runnable flushTask = new Runnable() {
        public final void run() {
            ViewImpressionTracker viewImpressionTracker = ViewImpressionTracker.getInstance();
            viewImpressionTracker.viewCount = 0;
            viewImpressionTracker.startTime = Timing.now();
            viewImpressionTracker.viewStateTracker.beginPass();
            double timestamp = Timing.now();
            ViewStateProcessor processor = viewImpressionTracker.processorProvider.getRootProcessor();
            // Root-only sessions receive the root processor's state with no children added.
            if (viewImpressionTracker.viewStateTracker.getRootSessionIds().size() > 0) {
                viewImpressionTracker.reporter.reportRootState(processor.getState(null), viewImpressionTracker.viewStateTracker.getRootSessionIds(), timestamp);
            }
            if (viewImpressionTracker.viewStateTracker.getTreeSessionIds().size() > 0) {
                // The tree report uses a separate state object. The walk appends children into it,
                // and it is normalized before reporting. With no tree sessions, the reporter is
                // cleared instead.
                JSONObject state = processor.getState(null);
                viewImpressionTracker.traverseView(null, processor, state, ViewKind.PARENT);
                JsonUtils.normalize(state);
                viewImpressionTracker.reporter.reportTreeState(state, viewImpressionTracker.viewStateTracker.getTreeSessionIds(), timestamp);
            } else {
                viewImpressionTracker.reporter.clear();
            }
            viewImpressionTracker.viewStateTracker.endPass();
        }
    };
    private int viewCount;
    private double startTime;
    private List<Object> pendingViews = new ArrayList<>();
    private ViewStateTracker viewStateTracker = new ViewStateTracker();
    private ProcessorProvider processorProvider = new ProcessorProvider();
    private TreeReporter reporter = new TreeReporter(new TaskRunner());

    /**
     * Does nothing while a handler exists, so repeated calls do not start a second loop.
     */
    public static void startPolling() {
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            pollHandler.post(flushTask);
            pollHandler.postDelayed(pollTask, 200);
        }
    }

    public final void reset() {
        stopPolling();
        this.pendingViews.clear();
        mainHandler.post(new Runnable() {
            public final void run() {
                ViewImpressionTracker.this.reporter.clear();
            }
        });
    }

    ViewImpressionTracker() {
    }

    public static ViewImpressionTracker getInstance() {
        return instance;
    }

    @Override
    public final void processView(View view, ViewStateProcessor processor, JSONObject parentState) {
        if (ViewUtils.isVisible(view)) {
            int viewKind = this.viewStateTracker.getViewKind(view);
            if (viewKind != ViewKind.IGNORED) {
                JSONObject state = processor.getState(view);
                JsonUtils.appendChild(parentState, state);
                boolean handled = false;
                String id = this.viewStateTracker.getSessionId(view);
                if (id != null) {
                    JsonUtils.putId(state, id);
                    this.viewStateTracker.markAdViewReached();
                    handled = true;
                }
                if (!handled) {
                    ArrayList<String> ids = this.viewStateTracker.getSessionIdsUnder(view);
                    if (ids != null) {
                        JsonUtils.putIds(state, ids);
                    }
                    traverseView(view, processor, state, viewKind);
                }
                // Counts every view added to the state, including tagged views whose children were
                // not walked.
                this.viewCount++;
            }
        }
    }

    private void traverseView(View view, ViewStateProcessor processor, JSONObject state, int kind) {
        // The last argument is true only for views of kind PARENT.
        processor.iterateChildren(view, state, this, kind == ViewKind.PARENT);
    }

    public static void stopPolling() {
        if (pollHandler != null) {
            // Only pollTask is removed, so a pass that was already posted may still run once.
            pollHandler.removeCallbacks(pollTask);
            pollHandler = null;
        }
    }
}
