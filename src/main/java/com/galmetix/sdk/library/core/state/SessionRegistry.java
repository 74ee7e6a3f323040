/*
 * Keeps one shared list of the started sessions, in start order, which each report pass reads.
 */
package com.galmetix.sdk.library.core.state;

import com.galmetix.sdk.library.core.session.Session;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of the started sessions, in the order they started.
 */
public final class SessionRegistry {
    private static final SessionRegistry instance = new SessionRegistry();
    /**
     * Copy-on-write: callers iterating on other threads walk a snapshot and never get a
     * ConcurrentModificationException while sessions start or finish.
     */
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    public Collection<Session> getSessions() {
        // A read-only view over the live list, not a copy.
        return Collections.unmodifiableList(sessions);
    }

    public void add(Session session) {
        // Starting the same session twice keeps a single entry.
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
    }

    public void remove(Session session) {
        sessions.remove(session);
    }
}
