/*
 * Keeps one ViewStateProcessor and hands out that same instance as the screen's processor on every
 * call.
 */
package com.startapp.android.publish.adsCommon.g;

import com.galmetix.sdk.library.core.processor.ViewStateProcessor;

/**
 * Hands the view walk its processor for the top, the screen.
 */
public final class ProcessorProvider {
    private final ViewStateProcessor top = new ViewStateProcessor();

    public ViewStateProcessor getRootProcessor() {
        return top;
    }
}
