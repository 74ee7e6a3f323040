/*
 * Robolectric tests of the folder list in StartActivity and of rub_videolist_activity, checked
 * through the texts their views show. setUp writes five small MP4 files under two folders of a
 * temporary directory and registers RecordingMediaStore for authority "media". It then indexes the
 * files, so the app's media queries find them. Tests open the Holidays list the way a tap on
 * StartActivity does, then read row texts from the RecyclerView. Static state shared across tests
 * is reset first: the SettingsStore instance, the recorded cursors and the ad ids.
 */
package com.zentemex.xnxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import host.MediaStoreProvider;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // This clears the SettingsStore instance kept statically by an earlier test, so settings
        // saved there are not carried into this one.
        SettingsStore.instance = null;
        // The list is static and would otherwise grow over every test, and the closed-cursor check
        // would then see stale cursors.
        RecordingMediaStore.cursors.clear();
        VictoriaAdsIds.live = null;
        VictoriaAdsIds.gbanner = null;
        File videos = Files.createTempDirectory("videos").toFile();
        // Every order of the menu sorts these four differently.
        writeVideo(videos, "Holidays/alps.mp4", 65000, 1572864, "2024-01-10");
        // 1610612736 bytes is 1.5 × 1024³, shown as "1.5 GB". alps' 1572864 is 1.5 × 1024², shown
        // as "1.5 MB". The (int) cast in writeVideo holds this because it is under 2³¹.
        writeVideo(videos, "Holidays/beach.mp4", 600000, 1610612736L, "2023-01-10");
        // 3725000 ms is 1 h 2 min 5 s, shown as "01:02:05". Shorter videos show only minutes and
        // seconds, as in "01:05" for 65000 ms.
        writeVideo(videos, "Holidays/city.mp4", 3725000, 300000, "2024-06-10");
        // 1048575 is one byte under 1024². 1048575 / 1024 = 1023.999, which shows as "1023.99 KB",
        // so the size is cut, not rounded up to "1 MB". 300000 / 1024 = 292.968 gives "292.96 KB"
        // the same way.
        writeVideo(videos, "Holidays/dunes.mp4", 5000, 1048575, "2023-06-10");
        // A second folder gives StartActivity two rows. It also checks that a folder's list leaves
        // out videos of other folders, even ones with city's size and date.
        writeVideo(videos, "Music/concert.mp4", 5000, 300000, "2024-06-10");
        // Registering under "media" routes the app's queries on MediaStore content URIs to this
        // provider.
        Robolectric.setupContentProvider(RecordingMediaStore.class, "media");
        MediaStoreProvider.fill(RuntimeEnvironment.getApplication().getContentResolver(), videos);
    }

    /** The media-store stand-in, keeping each cursor that it hands out. */
    public static class RecordingMediaStore extends MediaStoreProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor is recorded before it is handed out, so the test can later check that the
            // app closed every one.
            cursors.add(super.query(uri, projection, selection, selectionArgs, sortOrder));
            return cursors.get(cursors.size() - 1);
        }
    }

    /** An MP4 header of the given duration, then an empty (sparse) mdat box up to the given size. */
    private static void writeVideo(File root, String path, long durationMillis, long size, String date) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        MovieBox movie = new MovieBox();
        MovieHeaderBox header = new MovieHeaderBox();
        // A timescale of 1000 makes the duration field milliseconds. MediaStoreProvider reads it
        // back as duration × 1000 / timescale.
        header.setTimescale(1000);
        header.setDuration(durationMillis);
        header.setCreationTime(new Date(0));
        header.setModificationTime(new Date(0));
        movie.addBox(header);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The movie box is written at the start of the file. The channel shares its position
            // with the RandomAccessFile, so getFilePointer then gives the header length.
            movie.getBox(out.getChannel());
            // The mdat header is a 32-bit size that counts its own 8 bytes and runs to the end of
            // the file. The size must exceed the movie box plus 8 bytes and stay under 2³¹ for the
            // int to hold it.
            out.writeInt((int) (size - out.getFilePointer()));
            out.writeBytes("mdat");
            // setLength grows the file to the full size without writing the media bytes.
            out.setLength(size);
        }
        // Noon UTC keeps the calendar date the same in any time zone within 12 hours of UTC. The
        // media store takes date_modified from this time.
        file.setLastModified(Instant.parse(date + "T12:00:00Z").toEpochMilli());
    }

    @Test
    public void startActivityListsFoldersAndOpensOne() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The texts are the toolbar title, then the folders in the order fill sorts them, by path.
        assertEquals(Arrays.asList("Video Player", "Holidays", "Music"), AppLauncher.texts(start.getWindow().getDecorView()));
        RecyclerView folders = start.findViewById(R.id.folders);
        folders.getChildAt(0).performClick();
        Intent opened = app.getNextStartedActivity();
        assertEquals(rub_videolist_activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Holidays", opened.getStringExtra("name"));
        // The extra "id" is the bucket id. Querying it gives the four Holidays videos and not
        // Music's one.
        assertEquals(4, new VideoLoader(start).getVideos(opened.getStringExtra("id"), 0).size());

        // commit writes synchronously, so the StartActivity built next reads main_view_type false
        // and shows a two-column grid.
        SettingsStore.getInstance(start).preferences.edit().putBoolean("main_view_type", false).commit();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) start.findViewById(R.id.folders)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void videoListShowsTheFolderVideos() {
        rub_videolist_activity list = openHolidays();
        assertEquals("Holidays", ((Toolbar) list.findViewById(R.id.toolbar2)).getTitle());
        // With no order saved, rows come newest date first: city (2024-06), alps (2024-01), dunes
        // (2023-06), beach (2023-01).
        assertEquals(Arrays.asList(
                "city.mp4", "01:02:05", "292.96 KB", "2024-06-10",
                "alps.mp4", "01:05", "1.5 MB", "2024-01-10",
                "dunes.mp4", "00:05", "1023.99 KB", "2023-06-10",
                "beach.mp4", "10:00", "1.5 GB", "2023-01-10"), rows(list));
        // This covers the cursors of StartActivity, of the list and of the VideoLoader calls
        // alike.
        for (Cursor cursor : RecordingMediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void sortMenuOrdersRowsAndIsRemembered() {
        rub_videolist_activity list = openHolidays();
        int[] items = {R.id.dof, R.id.dulf, R.id.dusf, R.id.faz, R.id.slf, R.id.ssf, R.id.dnf, R.id.fza};
        // The eight expected orders are, in turn by index: oldest date first, longest duration,
        // shortest duration, name A–Z, largest size, smallest size, newest date, name Z–A. Each
        // follows from the setUp values, e.g. durations 3725000 > 600000 > 65000 > 5000 give "city
        // beach alps dunes".
        String[] orders = {"beach dunes alps city", "city beach alps dunes", "dunes alps beach city", "alps beach city dunes",
            "beach alps dunes city", "city dunes alps beach", "city alps dunes beach", "dunes city beach alps"};
        for (int i = 0; i < items.length; i++) {
            list.onOptionsItemSelected(menu(list).findItem(items[i]));
            assertEquals(orders[i], names(list));
        }
        // A fresh activity must restore the last order chosen, the Z–A one, and show its menu item
        // as checked.
        list = openHolidays();
        assertTrue(menu(list).findItem(R.id.fza).isChecked());
        assertEquals("dunes city beach alps", names(list));
    }

    @Test
    public void toggleSwitchesListAndGridAndIsRemembered() {
        rub_videolist_activity list = openHolidays();
        list.onOptionsItemSelected(menu(list).findItem(R.id.toggle));
        assertTrue(list.rec.getLayoutManager() instanceof GridLayoutManager);
        // After switching to the grid, the toggle icon changes to the list drawable, the one that
        // switches back.
        assertEquals(shadowOf(menu(list).findItem(R.id.toggle).getIcon()).getCreatedFromResId(), R.drawable.list);
        list = openHolidays();
        assertTrue(list.rec.getLayoutManager() instanceof GridLayoutManager);
        // Grid cells are half of screenWidth wide, one per column.
        assertEquals(list.screenWidth / 2, list.rec.getChildAt(0).getLayoutParams().width);
        list.onOptionsItemSelected(menu(list).findItem(R.id.toggle));
        assertFalse(list.rec.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void searchNarrowsRowsByName() {
        rub_videolist_activity list = openHolidays();
        // "EA" matching "beach" shows that the search ignores case. submit false shows it filters
        // while typing.
        list.searchView.setQuery("EA", false);
        assertEquals("beach", names(list));
        // "it" occurs only in "city" among the four names.
        list.searchView.setQuery("it", true);
        assertEquals("city", names(list));
        // An empty query brings back all rows in the current order, here the default newest first.
        list.searchView.setQuery("", false);
        assertEquals("city alps dunes beach", names(list));
    }

    @Test
    public void gamesBarOpensCustomTabOrToasts() {
        rub_videolist_activity list = openHolidays();
        list.findViewById(R.id.gamezope).performClick();
        Intent tab = app.getNextStartedActivity();
        assertEquals(Uri.parse(VictoriaAdsIds.gamezope), tab.getData());
        // The tab is aimed at the Chrome package. The URL is VictoriaAdsIds.gamezope.
        assertEquals("com.android.chrome", tab.getPackage());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no activity resolves, as the Chrome intent now is. The app must then show the
        // toast.
        app.checkActivities(true);
        list.findViewById(R.id.gamezope).performClick();
        assertEquals("Coming Soon..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersFallBackToStartApp() {
        // With live null, the StartApp banner layout is shown.
        assertEquals(View.VISIBLE, openHolidays().findViewById(R.id.startappbannerlayout).getVisibility());
        VictoriaAdsIds.live = "1";
        VictoriaAdsIds.gbanner = "stub-google-banner";
        rub_videolist_activity list = openHolidays();
        // With live "1" and a Google banner id, one banner view is added to the container. That
        // banner gets no fill here, and the StartApp layout stays visible.
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.startappbannerlayout).getVisibility());
    }

    /** Opens the video list as StartActivity does when the Holidays folder is tapped. */
    private rub_videolist_activity openHolidays() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((RecyclerView) start.findViewById(R.id.folders)).getChildAt(0).performClick();
        // The started intent carries the name and id extras the list needs.
        return Robolectric.buildActivity(rub_videolist_activity.class, app.getNextStartedActivity()).setup().get();
    }

    private static Menu menu(rub_videolist_activity list) {
        return ((Toolbar) list.findViewById(R.id.toolbar2)).getMenu();
    }

    /** The texts of all rows: name, duration, size and date of each. */
    private static List<String> rows(rub_videolist_activity list) {
        // The RecyclerView creates no rows until it is measured and laid out. Rows that don't fit
        // the 1000×2000 area would be missing from the texts.
        list.rec.measure(0, 0);
        list.rec.layout(0, 0, 1000, 2000);
        return AppLauncher.texts(list.rec);
    }

    private static String names(rub_videolist_activity list) {
        List<String> rows = rows(list);
        List<String> names = new ArrayList<>();
        // Each row gives four texts (name, duration, size, date), so every fourth text is a name.
        // A change to the row layout breaks this.
        for (int i = 0; i < rows.size(); i += 4) {
            names.add(rows.get(i).replace(".mp4", ""));
        }
        return String.join(" ", names);
    }
}
