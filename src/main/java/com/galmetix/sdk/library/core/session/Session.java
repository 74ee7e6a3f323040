/*
 * A session ties one ad view to a random UUID id and owns the StatePublisher that its reports go
 * to. start() and finish() add it to and drop it from the process-wide SessionRegistry, which is
 * where the reports find it.
 */
package com.galmetix.sdk.library.core.session;

import android.view.View;

import com.galmetix.sdk.library.core.state.SessionRegistry;

import java.util.UUID;

/**
 * One measured ad view. It takes part in the screen-state and view-impression reports from start()
 * to finish().
 */
public final class Session {
    /**
     * A new id for each Session, so two sessions on the same view still have different ids.
     */
    private final String id = UUID.randomUUID().toString();
    private final View adView;
    private final StatePublisher statePublisher = new StatePublisher();

    public Session(View adView) {
        this.adView = adView;
    }

    public String getId() {
        return id;
    }

    public View getAdView() {
        return adView;
    }

    public StatePublisher getStatePublisher() {
        return statePublisher;
    }

    public void start() {
        SessionRegistry.getInstance().add(this);
    }

    public void finish() {
        SessionRegistry.getInstance().remove(this);
    }
}
