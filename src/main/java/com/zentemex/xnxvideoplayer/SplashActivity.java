/*
 * Splash screen that decides when StartActivity opens: after an interstitial ad, after an error,
 * or when an 8-second timer fires. When online, it starts the timer and posts a request for ad
 * unit ids, whose response fills static fields in VictoriaAdsIds. When the live flag is "1", it
 * initializes the ad SDKs and tries an Audience Network interstitial, then a Google one, then a
 * StartApp ad. When offline, it shows a retry image and goes on at once. startMainActivity cancels
 * the timer and, while adshow is false, opens StartActivity and finishes.
 */
package com.zentemex.xnxvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    String getDataURL;
    private boolean interstitialCanceled;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    RequestQueue requestForData;
    StringRequest strForData;
    /**
     * Forces the splash to end after 8 s. Both startMainActivity and onDestroy cancel it.
     */
    private Timer waitTimer;
    private String Tag = "ADS";
    boolean adshow = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        if (isOnline()) {

            initTimer();
            GetDataFromServer();

        } else {
            RelativeLayout relativeLayout = findViewById(R.id.nointernetlayout);
            relativeLayout.setVisibility(View.VISIBLE);
            ImageView nointernet = findViewById(R.id.nointernet);
            Glide.with(this).load(R.drawable.nointernet).into(nointernet);
            // Tapping the image restarts this activity without animation, which runs the online
            // check again.
            nointernet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            });

            // The timer is created even on this path, because startMainActivity calls cancel on
            // waitTimer.
            initTimer();
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
            StartAppAd.disableSplash();
            adshow = false;
            // adshow is false here, so StartActivity opens right away.
            startMainActivity();
        }

    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, getActiveNetworkInfo returns null, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * TimerTask runs on a background thread, so leaving the splash is moved onto the UI thread.
     */
    private void initTimer() {
        this.waitTimer = new Timer();
        this.waitTimer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        SplashActivity.this.startMainActivity();
                    }
                });
            }
        }, 8000);
    }

    private void startMainActivity() {
        // Every path through onCreate sets waitTimer before this can run.
        waitTimer.cancel();

        this.interstitialCanceled = true;
        // While adshow is false, each call opens StartActivity and finishes this activity.
        if(!adshow){
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early opens nothing later: the timer and the pending request are
        // cancelled, and the request queue's threads stop.
        waitTimer.cancel();
        // requestForData is null on the offline path, where no request is made.
        if (requestForData != null) {
            strForData.cancel();
            requestForData.stop();
        }
        super.onDestroy();
    }

    private void GetDataFromServer() {

        this.getDataURL = new encrpted().decrypted("76f-773-97d-676-576-53f-22d-52a-374-87f-275-22c-477-87c-160-270-86a-37a-276-366-46d-56b-563-56a-276-86d-360-46c-729-86b-669-36e-629-87b-672-564-577-564-86c-66b-56c-56b-86a-77e-571-267-629-760-164-470-440-263-672-263-84e-577-56a-76a-85b-762-371-97f-86d-87a-628-878-66e-878");

        this.requestForData = Volley.newRequestQueue(SplashActivity.this);

        // The request is a POST whose form body comes from getParams. Volley delivers its
        // callbacks on the main thread.
        this.strForData = new StringRequest(Request.Method.POST, getDataURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            Log.e("MainActivity", "onResponse: " + responseObj.toString());
                            // Each element of "data" overwrites the same static fields, so the
                            // last element wins. A missing key throws JSONException, which is only
                            // logged, and the 8-second timer then moves on.
                            JSONArray jsonArray = responseObj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                VictoriaAdsIds.appid = jsonObject.getString("appid");
                                VictoriaAdsIds.gbanner = jsonObject.getString("gbanner");
                                VictoriaAdsIds.ginter = jsonObject.getString("ginter");
                                VictoriaAdsIds.gnative = jsonObject.getString("gnative");

                                VictoriaAdsIds.fbbanner = jsonObject.getString("fbbanner");
                                VictoriaAdsIds.fbinter = jsonObject.getString("fbinter");
                                VictoriaAdsIds.fbnative = jsonObject.getString("fbnative");

                                VictoriaAdsIds.startapp = jsonObject.getString("startapp");

                                VictoriaAdsIds.live = jsonObject.getString("live");

                            }
                            // Only "1" enables ads. Any other value opens StartActivity at once.
                            if (VictoriaAdsIds.live.equals("1")) {
                                MobileAds.initialize(SplashActivity.this, VictoriaAdsIds.appid);
                                AudienceNetworkAds.initialize(SplashActivity.this);
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                                StartAppSDK.init(SplashActivity.this, VictoriaAdsIds.startapp, true);
                                StartAppAd.disableSplash();
                                try {
                                    if (VictoriaAdsIds.live != null) {
                                        if (VictoriaAdsIds.live.equals("1")) {
                                            facebookload();
                                        } else {
                                            adshow = false;
                                            startMainActivity();
                                        }
                                    } else {

                                        adshow = false;
                                        startMainActivity();
                                    }
                                } catch (Exception e) {

                                }
                            } else {

                                StartAppSDK.init(SplashActivity.this, "YOUR_STARTAPP_APP_ID", true);
                                StartAppAd.disableSplash();
                                adshow = false;
                                startMainActivity();
                            }

                            Log.e("MainActivity", "appid: " + VictoriaAdsIds.fbinter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("MainActivity", "onErrorResponse: " + error.toString());
                        // On a network or server error, the app moves on without ads.
                        startMainActivity();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the app's package name as the pgname form field.
                params.put("pgname", getPackageName());
                return params;
            }

        };

        requestForData.add(strForData);
    }

    /**
     * Loads an Audience Network interstitial with fbinter and shows it as soon as it loads.
     * Dismissing it opens StartActivity, and a load error falls back to googleAds.
     */
    public void facebookload() {

        this.interstitialAd = new InterstitialAd(this, VictoriaAdsIds.fbinter);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(Tag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(Tag, "Interstitial ad dismissed.");
                startMainActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Falls back to a Google interstitial.
                googleAds();
                // Ad error callback
                Log.e(Tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(Tag, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad

                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(Tag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(Tag, "Interstitial ad impression logged!");
            }
        };

        // Loading is asynchronous, and the listener attached here receives the results.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Loads a Google interstitial with ginter and shows it once loaded. Closing it opens
     * StartActivity. If it fails to load, a StartApp ad is shown and StartActivity opens right
     * after.
     */
    void googleAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(VictoriaAdsIds.ginter);

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                mInterstitialAd.show();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                StartAppAd.showAd(SplashActivity.this);
                startMainActivity();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

                startMainActivity();

            }
        });

    }

}
