/*
 * Helpers for building the state tree. appendChild creates the "children" array the first time a
 * node gets a child. Ids are stored under "sessionId" or "sessionIds". normalize runs once the
 * tree is complete. JSONException from put becomes an unchecked IllegalArgumentException.
 */
package com.galmetix.sdk.library.core.util;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the state tree: each node has x, y, width and height, its "children", and the
 * "sessionId" of the ad view it is or the "sessionIds" of the ad views under it.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static void appendChild(JSONObject parent, JSONObject child) {
        // optJSONArray returns null both when the key is missing and when it holds something other
        // than an array.
        JSONArray children = parent.optJSONArray("children");
        if (children == null) {
            children = new JSONArray();
            put(parent, "children", children);
        }
        children.put(child);
    }

    public static void putId(JSONObject state, String id) {
        put(state, "sessionId", id);
    }

    public static void putIds(JSONObject state, Collection<String> ids) {
        put(state, "sessionIds", new JSONArray(ids));
    }

    /**
     * The walk records every node at its place on the screen; this turns the place of each child
     * into one relative to its parent, all through the tree.
     */
    public static void normalize(JSONObject state) {
        JSONArray children = state.optJSONArray("children");
        if (children == null) {
            return;
        }
        // Example: screen at (0,0), holder at (10,20), ad view at (40,90). normalize(holder) first
        // turns the ad view into (30,70), then the holder becomes (10,20) relative to the screen.
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            // The child's own children are made relative while its place is still absolute.
            normalize(child);
            put(child, "x", child.optInt("x") - state.optInt("x"));
            put(child, "y", child.optInt("y") - state.optInt("y"));
        }
    }

    /**
     * Turns the checked JSONException into an unchecked exception, so callers need no try block.
     */
    private static void put(JSONObject state, String name, Object value) {
        try {
            state.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
