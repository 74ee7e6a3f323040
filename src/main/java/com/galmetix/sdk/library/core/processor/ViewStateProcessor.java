/*
 * Gives the view walk one node per view. getState reads a view's place on the screen and its size
 * into a JSONObject. iterateChildren lists the views directly below it and passes each one, with
 * this processor and the parent's state, to the visitor, which can call back into both methods to
 * go deeper. The null view is the screen: its state is the display size at 0,0, and its children
 * are the distinct root views of the attached ad views of the registered sessions.
 */
package com.galmetix.sdk.library.core.processor;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.galmetix.sdk.library.core.session.Session;
import com.galmetix.sdk.library.core.state.SessionRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the geometry of views for the view walk and hands their children to a visitor. The null
 * view stands for the screen, whose children are the root views of the started sessions' ad views.
 */
public class ViewStateProcessor {

    public JSONObject getState(View view) {
        // Stays at 0,0 when the view is null, so the screen node always sits at the origin.
        int[] location = new int[2];
        int width;
        int height;
        if (view == null) {
            // The system display metrics give the size of the whole display, not of any one
            // window.
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            view.getLocationOnScreen(location);
            width = view.getWidth();
            height = view.getHeight();
        }
        Map<String, Object> state = new HashMap<>();
        state.put("x", location[0]);
        state.put("y", location[1]);
        state.put("width", width);
        state.put("height", height);
        return new JSONObject(state);
    }

    /** Does nothing unless walkChildren is set. */
    public void iterateChildren(View view, JSONObject state, ChildVisitor visitor, boolean walkChildren) {
        // When walkChildren is false no child is listed, so the visitor is never called and the
        // node stays a leaf.
        if (!walkChildren) {
            return;
        }
        List<View> children = new ArrayList<>();
        if (view == null) {
            for (Session session : SessionRegistry.getInstance().getSessions()) {
                View adView = session.getAdView();
                // Ad views in the same window share one root view; contains keeps that root from
                // being listed, and walked, twice. Ad views that are not attached are skipped.
                if (adView != null && adView.isAttachedToWindow() && !children.contains(adView.getRootView())) {
                    children.add(adView.getRootView());
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        // Children are visited in the order listed: for the screen, the registry's start order;
        // for a group, its child index order.
        for (View child : children) {
            visitor.processView(child, this, state);
        }
    }

    public interface ChildVisitor {
        void processView(View view, ViewStateProcessor processor, JSONObject parentState);
    }
}
