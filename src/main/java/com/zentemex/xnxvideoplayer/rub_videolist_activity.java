/*
 * Shows the videos of one folder, picked by the "id" and "name" intent extras, as a single-column
 * list or a two-column grid, with sorting and live search from the toolbar menu. onCreate reads
 * the stored sort order, loads the list through VideoLoader and calls setViewMode, which creates a
 * new RecyclerView adapter each time. sortBy saves the new order, reloads and rebuilds the same
 * way, while the search listener filters whichever adapter is current. The preferences
 * "sort_order" and "view_type" are shared by onCreate, the menu setup and the menu handlers. A
 * banner chain runs alongside: Facebook first, Google on its error when a Google id exists, and
 * the fallback banner layout otherwise.
 */
package com.zentemex.xnxvideoplayer;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.zentemex.xnxvideoplayer.service.VIdeoInfo;

import java.util.ArrayList;
import java.util.List;

public class rub_videolist_activity extends AppCompatActivity {

    /**
     * Replaced on every setViewMode call, so anything holding the old adapter stops affecting the
     * screen once the mode or the sort changes.
     */
    public VidoListAdapter adapter;
    LinearLayout adContainer;
    public FrameLayout bannerLayout;
    public int colm;
    private AdView fbbanneradview;
    FrameLayout googlelayout;
    private com.google.android.gms.ads.AdView gbannerAdview;
    /**
     * Folder id from the intent, passed to VideoLoader on the first load and on each re-sort.
     */
    public String id;
    public SettingsStore settings;
    public RecyclerView rec;
    public SearchView searchView;
    /**
     * Real pixel width, including any system bar area, handed to every adapter this activity
     * creates.
     */
    public int screenWidth;
    /**
     * Starts empty and is replaced by the loader's result in onCreate and in sortBy.
     */
    public List<VIdeoInfo> videos = new ArrayList();
    public VideoLoader videoLoader;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit animation is requested right after finish so that it applies to this activity
        // leaving.
        overridePendingTransition(R.anim.fade_in, R.anim.anim_slide_out_right);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.videolist_activity);
        try {
            // Only a live value of exactly "1" tries the Facebook banner. Null or any other value
            // shows the startapp layout straight away.
            if (VictoriaAdsIds.live == null) {
                findViewById(R.id.startappbannerlayout).setVisibility(View.VISIBLE);
            } else if (VictoriaAdsIds.live.equals("1")) {
                facebookBanner();
            } else {
                findViewById(R.id.startappbannerlayout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        LinearLayout gamezope = findViewById(R.id.gamezope);
        gamezope.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    CustomTabsIntent intent = new CustomTabsIntent.Builder().setToolbarColor(ContextCompat.getColor(rub_videolist_activity.this, R.color.colorPrimary)).build();
                    // Pinning the package to Chrome makes launchUrl throw when Chrome is absent.
                    // The catch turns that into a long toast.
                    intent.intent.setPackage("com.android.chrome");
                    intent.launchUrl(rub_videolist_activity.this, Uri.parse(VictoriaAdsIds.gamezope));
                } catch (Exception e) {
                    Toast.makeText(rub_videolist_activity.this, "Coming Soon..", Toast.LENGTH_LONG).show();
                }
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics is why the method carries the NewApi suppression; the ad sizing below
        // uses getMetrics instead.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        this.colm = SettingsStore.getInstance(this).getTheme();
        setTitle(getIntent().getStringExtra("name"));
        this.settings = SettingsStore.getInstance(getApplicationContext());
        ((SwipeRefreshLayout) findViewById(R.id.swipeToRefresh)).setEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The id is read here, after the action bar setup and before the loader is built, because
        // both the first load and every re-sort use it.
        this.id = getIntent().getStringExtra("id");
        this.videoLoader = new VideoLoader(this);
        Log.d("sasasas", "onCreate: --------------------" + this.id);
        // With no stored order the default 0 applies, which is the same value that checks the dnf
        // menu item.
        this.videos = this.videoLoader.getVideos(this.id, this.settings.preferences.getInt("sort_order", 0));
        // Must come after the load above, since the adapter is built from the current list.
        setViewMode(this.settings.isListView());
    }

    public static void syncFrameWidth(rub_videolist_activity  activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        if (activity.bannerLayout.getWidth() == 0.0f) {
            int i = displayMetrics.widthPixels;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_toolbar, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        EditText editText = searchView.findViewById(R.id.search_src_text);
        // Opaque white for the query text, the hint and the close icon.
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(Color.WHITE);
        ImageView imageView =  searchView.findViewById(R.id.search_close_btn);
        imageView.setColorFilter(Color.WHITE);
        // Binds the search box to this activity's searchable configuration from the system search
        // service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // No IME action is set, so the keyboard shows no submit-style action; filtering runs on
        // every text change instead.
        searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        searchView.setOnQueryTextListener(new SearchQueryListener());
        MenuItem findItem = menu.findItem(R.id.toggle);
        // The icon shows the mode the toggle switches to, not the current one: the grid icon while
        // the list is showing.
        if (this.settings.isListView()) {
            findItem.setIcon(R.drawable.grid);
        } else {
            findItem.setIcon(R.drawable.list);
        }
        MenuItem findItem2;
        // Maps the stored order 0 to 7 onto the menu items in the same order onOptionsItemSelected
        // uses. For example, a stored 4 checks faz and a stored 7 checks ssf.
        switch (this.settings.preferences.getInt("sort_order", 0)) {
            case 0:
                findItem2 = menu.findItem(R.id.dnf);
                break;
            case 1:
                findItem2 = menu.findItem(R.id.dof);
                break;
            case 2:
                findItem2 = menu.findItem(R.id.dulf);
                break;
            case 3:
                findItem2 = menu.findItem(R.id.dusf);
                break;
            case 4:
                findItem2 = menu.findItem(R.id.faz);
                break;
            case 5:
                findItem2 = menu.findItem(R.id.fza);
                break;
            case 6:
                findItem2 = menu.findItem(R.id.slf);
                break;
            case 7:
                findItem2 = menu.findItem(R.id.ssf);
                break;
            default:
                findItem2 = null;
                break;
        }
        findItem2.setChecked(true);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean listView;
        // Each sort item acts only when it is not already checked, so picking the current order
        // again does nothing. With order 2 active, tapping fza checks it and calls sortBy(5),
        // while tapping dulf is ignored.
        switch (menuItem.getItemId()) {
            case R.id.dnf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(0);
                    break;
                }
                break;
            case R.id.dof:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(1);
                    break;
                }
                break;
            case R.id.dulf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(2);
                    break;
                }
                break;
            case R.id.dusf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(3);
                    break;
                }
                break;
            case R.id.faz:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(4);
                    break;
                }
                break;
            case R.id.fza:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(5);
                    break;
                }
                break;
            case R.id.search:
                // Search returns at once without reaching super; the action view handles the input
                // itself.
                return true;
            case R.id.slf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(6);
                    break;
                }
                break;
            case R.id.ssf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    sortBy(7);
                    break;
                }
                break;
            case R.id.toggle:
                // The flip is decided from the stored setting, not from the icon, so the icon is
                // reset here to match the new mode.
                if (this.settings.isListView()) {
                    setViewMode(false);
                    menuItem.setIcon(R.drawable.list);
                    listView = false;
                } else {
                    setViewMode(true);
                    menuItem.setIcon(R.drawable.grid);
                    listView = true;
                }
                // commit writes the new mode synchronously before the handler returns.
                this.settings.preferences.edit().putBoolean("view_type", listView).commit();
                break;
        }
        // Every item except search ends up here, including the sort items that were already
        // checked.
        return super.onOptionsItemSelected(menuItem);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the toolbar up arrow through onBackPressed so it finishes with the same animation as
     * the back key.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Passes each query to the current adapter; rec and adapter must already exist, which holds
     * because onCreate calls setViewMode before the menu is built.
     */
    public class SearchQueryListener implements SearchView.OnQueryTextListener {

        public boolean onQueryTextChange(String str) {
            // Drops cached item views before the filter changes the data set, so views built for
            // earlier results are not taken from the pool.
            rub_videolist_activity.this.rec.getRecycledViewPool().clear();
            rub_videolist_activity.this.adapter.filter(str);
            // Returning false leaves the SearchView's own handling of the event in place.
            return false;
        }

        /**
         * A submitted query is filtered the same way as a typed one.
         */
        public boolean onQueryTextSubmit(String str) {
            rub_videolist_activity.this.rec.getRecycledViewPool().clear();
            rub_videolist_activity.this.adapter.filter(str);
            return false;
        }
    }

    /**
     * Saves the order first, then reloads from the loader rather than sorting the current list in
     * memory, and builds a fresh adapter in the stored view mode.
     */
    public final void sortBy(int i) {
        Editor edit = this.settings.preferences.edit();
        edit.putInt("sort_order", i).commit();
        this.videos = this.videoLoader.getVideos(this.id, i);
        setViewMode(this.settings.isListView());
    }

    // true shows a single-column list, false a two-column grid
    public final void setViewMode(Boolean bool) {
        // The RecyclerView is looked up again on every call; fixed size is set because item
        // changes do not resize the list itself.
        this.rec = findViewById(R.id.rec);
        this.rec.setHasFixedSize(true);
        if (bool.booleanValue()) {
            Log.d("vidlist", "setViewMode:---------------video list--- " + this.videos.size());
            // The last argument tells the adapter which of its two layouts to use, matching the
            // layout manager chosen next.
            this.adapter = new VidoListAdapter(this, this.videos, this.screenWidth, true);
            this.rec.setLayoutManager(new LinearLayoutManager(this));
        } else {
            Log.d("vidlist", "setViewMode:---------------video list--- " + this.videos.size());
            this.adapter = new VidoListAdapter(this, this.videos, this.screenWidth, false);
            // Grid mode always uses exactly two columns.
            this.rec.setLayoutManager(new GridLayoutManager(this, 2));
        }
        this.rec.setAdapter(this.adapter);
    }

    /**
     * Reached only from the Facebook error callback, and only when a Google banner id is set.
     */
    private void googleBanner() {
        this.googlelayout = findViewById(R.id.ad_view_container);
        this.gbannerAdview = new com.google.android.gms.ads.AdView(getApplicationContext());
        this.gbannerAdview.setAdUnitId(VictoriaAdsIds.gbanner);
        this.googlelayout.addView(this.gbannerAdview);
        loadBanner();
    }

    private void loadBanner() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest build = builder.build();
        AdSize adSize = getAdSize();
        // The size must be set on the view before loadAd is called.
        this.gbannerAdview.setAdSize(adSize);
        this.gbannerAdview.loadAd(build);
        this.gbannerAdview.setAdListener(new AdListener() {
            // A Google failure is the end of the chain, so the fallback banner layout is shown.
            public void onAdFailedToLoad(int i) {
                Log.e("Video", "G onAdFailedToLoad: ");
                rub_videolist_activity.this.findViewById(R.id.startappbannerlayout).setVisibility(View.VISIBLE);
            }

            public void onAdClosed() {

                Log.e("Video", "G onAdClosed: ");
            }

            public void onAdLoaded() {

                Log.e("Video", "G onAdLoaded: ");
                // The Google container stays hidden until an ad has actually loaded.
                rub_videolist_activity.this.findViewById(R.id.admobad).setVisibility(View.VISIBLE);
            }
        });
    }

    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The banner width is the screen width in dp, widthPixels divided by density. For example,
        // 1080 px at density 3.0 gives 360, which sets the anchored adaptive banner width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    private void facebookBanner() {
        // Fixed 50 dp Facebook banner, added to a container that is revealed only once an ad
        // loads.
        this.fbbanneradview = new AdView(this, VictoriaAdsIds.fbbanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        this.adContainer = findViewById(R.id.banner_container);
        this.adContainer.addView(this.fbbanneradview);
        this.fbbanneradview.loadAd();
        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            public void onAdLoaded(Ad ad) {
                Log.e("Video", "onAdLoaded: ");
                rub_videolist_activity.this.adContainer.setVisibility(View.VISIBLE);
            }

            public void onAdClicked(Ad ad) {

                Log.e("Video", "onAdClicked: ");
            }

            public void onError(Ad ad, AdError adError) {
                // Falls back to Google when its id is set, and otherwise straight to the fallback
                // layout.
                Log.e("Video", "onError: " + adError.getErrorMessage());
                if (VictoriaAdsIds.gbanner != null) {
                    rub_videolist_activity.this.googleBanner();
                } else {
                    rub_videolist_activity.this.findViewById(R.id.startappbannerlayout).setVisibility(View.VISIBLE);
                }
            }

            public void onLoggingImpression(Ad ad) {

                Log.e("Video", "onLoggingImpression: ");
            }
        };
        // The listener is attached through the load config and takes effect with this request.
        this.fbbanneradview.loadAd(this.fbbanneradview.buildLoadAdConfig().withAdListener(listener).build());
    }

    protected void onDestroy() {
        // The Facebook banner view, and the Google one that replaces it on error, are released
        // before the activity is torn down. Each stays null when its path never ran.
        AdView adView = this.fbbanneradview;
        if (adView != null) {
            adView.destroy();
        }
        if (this.gbannerAdview != null) {
            this.gbannerAdview.destroy();
        }
        super.onDestroy();
    }
}
