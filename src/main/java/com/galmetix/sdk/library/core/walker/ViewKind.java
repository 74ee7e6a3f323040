/*
 * Int codes that ViewStateTracker.getViewKind gives the walk, deciding for each view whether it is
 * reported and whether its children are walked.
 */
package com.galmetix.sdk.library.core.walker;

/**
 * How the view walk treats a view.
 */
public final class ViewKind {
    /** Holds a shown ad view: reported, and its children are walked. */
    public static final int PARENT = 0;
    /** Reported without its children. */
    public static final int LEAF = 1;
    /** Left out of the tree with its whole subtree. */
    public static final int IGNORED = 2;

    private ViewKind() {
    }
}
