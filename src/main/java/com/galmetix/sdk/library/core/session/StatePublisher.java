/*
 * Holds what one session was last told. The screen flag is a lone volatile boolean, starting true.
 * The state and its timestamp are written together under the object's lock.
 */
package com.galmetix.sdk.library.core.session;

import org.json.JSONObject;

/**
 * What the library reports to one session: whether the screen is on, and the latest view state with
 * its timestamp. States arrive off the main thread.
 */
public final class StatePublisher {
    private volatile boolean screenOn = true;
    private JSONObject state;
    private double timestamp;

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * Both fields change under one lock. Each getter takes the lock too, so neither sees a write
     * half done, but two separate getter calls can straddle a new publish.
     */
    public synchronized void publishState(JSONObject state, double timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }

    /** The latest state handed on, null before the first. */
    public synchronized JSONObject getState() {
        return state;
    }

    public synchronized double getTimestamp() {
        return timestamp;
    }
}
