/*
 * Sends view states to the sessions' publishers through one background TaskRunner. Root states
 * always go out. A tree state is compared by its JSON text with the last one sent, and an equal
 * one is dropped. The last tree task is kept, so clear() can pull it from the queue before it runs
 * and reset the comparison, letting the next tree go out again.
 */
package com.galmetix.sdk.library.core.walker;

import com.galmetix.sdk.library.core.session.Session;
import com.galmetix.sdk.library.core.session.StatePublisher;
import com.galmetix.sdk.library.core.state.SessionRegistry;
import com.galmetix.sdk.library.core.walker.async.TaskRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands view states to the StatePublisher of each listed session, off the main thread. A tree state
 * equal to the last one handed on is not handed on again until clear().
 */
public final class TreeReporter {
    private final TaskRunner taskRunner;
    /**
     * JSON text of the last tree handed on. It is null at first and after clear(), so the next
     * tree never matches it.
     */
    private String lastTreeState;
    /**
     * The task of the latest tree sent, kept only so clear() can take it off the queue.
     */
    private Runnable queuedTree;

    public TreeReporter(TaskRunner taskRunner) {
        this.taskRunner = taskRunner;
    }

    public void reportRootState(JSONObject state, Collection<String> sessionIds, double timestamp) {
        publish(state, sessionIds, timestamp);
    }

    public void reportTreeState(JSONObject state, Collection<String> sessionIds, double timestamp) {
        String text = state.toString();
        // Example: two passes with the same geometry and ids give the same text, so the second one
        // queues nothing.
        if (!text.equals(lastTreeState)) {
            lastTreeState = text;
            queuedTree = publish(state, sessionIds, timestamp);
        }
    }

    /**
     * Drops the tree state still queued and forgets the last one. Root states queued in the same
     * pass still go out.
     */
    public void clear() {
        taskRunner.remove(queuedTree);
        queuedTree = null;
        lastTreeState = null;
    }

    private Runnable publish(final JSONObject state, Collection<String> sessionIds, final double timestamp) {
        // The publishers are picked here, on the caller's thread, as the ids may change after.
        final List<StatePublisher> publishers = new ArrayList<>();
        for (Session session : SessionRegistry.getInstance().getSessions()) {
            if (sessionIds.contains(session.getId())) {
                publishers.add(session.getStatePublisher());
            }
        }
        // The same JSONObject and timestamp reach every listed publisher; it is not copied per
        // publisher.
        Runnable task = new Runnable() {
            public void run() {
                for (StatePublisher publisher : publishers) {
                    publisher.publishState(state, timestamp);
                }
            }
        };
        taskRunner.execute(task);
        return task;
    }
}
