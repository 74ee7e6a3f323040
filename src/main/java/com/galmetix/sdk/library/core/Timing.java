/*
 * Gives the report timestamps: the wall clock in milliseconds, widened from long to double.
 */
package com.galmetix.sdk.library.core;

/**
 * The clock of the library's reports.
 */
public final class Timing {
    private Timing() {
    }

    /** The wall-clock time now, in milliseconds. */
    public static double now() {
        return System.currentTimeMillis();
    }
}
