/*
 * Prepares one walk pass and answers its questions. beginPass reads the registry once. Sessions
 * whose ad view is missing or not shown go to the root set; the rest go to the tree set, with each
 * ad view mapped to its id and every ancestor view mapped to the ids below it. The walk calls
 * getViewKind for each view and markAdViewReached each time it meets an ad view. endPass clears
 * everything, and it must run before the next beginPass, which only adds.
 */
package com.startapp.android.publish.adsCommon.j;

import android.view.View;
import android.view.ViewParent;

import com.galmetix.sdk.library.core.session.Session;
import com.galmetix.sdk.library.core.state.SessionRegistry;
import com.galmetix.sdk.library.core.walker.ViewKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One pass of view-impression tracking. beginPass() sorts the started sessions: those whose ad view
 * is shown get the walked tree state, the others the root state. During the walk it tells how to
 * treat each view; once every shown ad view is reached, the rest of the tree is left out. endPass()
 * ends the pass.
 */
public final class ViewStateTracker {
    private final HashSet<String> rootIds = new HashSet<>();
    private final HashSet<String> treeIds = new HashSet<>();
    private final HashMap<View, String> adViews = new HashMap<>();
    // Each view that holds shown ad views, with the ids of their sessions.
    private final HashMap<View, ArrayList<String>> parents = new HashMap<>();
    /**
     * How many ad views the walk has met in this pass; getViewKind compares it with
     * adViews.size().
     */
    private int reached;

    public void beginPass() {
        for (Session session : SessionRegistry.getInstance().getSessions()) {
            View adView = session.getAdView();
            // isShown is false unless this view and every ancestor are VISIBLE and the view is
            // attached to a window.
            if (adView == null || !adView.isShown()) {
                rootIds.add(session.getId());
                continue;
            }
            treeIds.add(session.getId());
            adViews.put(adView, session.getId());
            // Climbs through every ancestor that is a View and stops at the first parent that is
            // not. A shared ancestor collects the ids of all ad views below it.
            for (ViewParent parent = adView.getParent(); parent instanceof View; parent = parent.getParent()) {
                ArrayList<String> ids = parents.get(parent);
                if (ids == null) {
                    ids = new ArrayList<>();
                    parents.put((View) parent, ids);
                }
                ids.add(session.getId());
            }
        }
    }

    /** The sessions that get the root state. */
    public HashSet<String> getRootSessionIds() {
        return rootIds;
    }

    /** The sessions that get the tree state. */
    public HashSet<String> getTreeSessionIds() {
        return treeIds;
    }

    public int getViewKind(View view) {
        // Example: with two shown ad views, once both are marked reached 2 == 2, and every later
        // view is IGNORED. With no shown ad views 0 == 0, so even the first view asked about is
        // IGNORED.
        if (reached == adViews.size()) {
            return ViewKind.IGNORED;
        }
        // Any view that is not an ancestor of a shown ad view, the ad view itself included, is a
        // LEAF.
        return parents.containsKey(view) ? ViewKind.PARENT : ViewKind.LEAF;
    }

    /** The id of the session whose ad view this is, or null. */
    public String getSessionId(View view) {
        return adViews.get(view);
    }

    /** Notes that the walk reached an ad view. */
    public void markAdViewReached() {
        reached++;
    }

    /** The ids of the sessions whose ad views lie under this view, or null. */
    public ArrayList<String> getSessionIdsUnder(View view) {
        return parents.get(view);
    }

    public void endPass() {
        rootIds.clear();
        treeIds.clear();
        adViews.clear();
        parents.clear();
        reached = 0;
    }
}
