/*
 * Static, mutable fields shared across the app for the ad ids the splash screen fills. Until it
 * does they are null, except gamezope, which is set from the start.
 */
package com.zentemex.xnxvideoplayer;

/**
 * Ad ids that SplashActivity reads from the ad-config server; null until it answers. gamezope is
 * the games portal that the video list's games bar opens.
 */
public class VictoriaAdsIds {
    public static String appid;
    public static String gbanner;
    public static String ginter;
    public static String gnative;
    public static String fbbanner;
    public static String fbinter;
    public static String fbnative;
    public static String startapp;
    public static String live;
    public static String gamezope = "https://www.gamezop.com/";
}
