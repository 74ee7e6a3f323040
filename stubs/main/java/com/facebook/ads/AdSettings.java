// Stand-in for the Facebook Audience Network SDK, which no registry serves: called members only.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
        // Test devices only change what a real fill would be; this stand-in never fills.
    }
}
