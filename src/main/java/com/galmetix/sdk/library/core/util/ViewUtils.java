/*
 * A view counts as drawing only if its own visibility is VISIBLE and its alpha is above zero. Its
 * parents are not checked.
 */
package com.galmetix.sdk.library.core.util;

import android.view.View;

/**
 * View checks of the view walk.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Whether the view itself draws: visible and not fully transparent. */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f;
    }
}
