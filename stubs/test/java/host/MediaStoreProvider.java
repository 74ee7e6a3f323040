// Stand-in for the device's media store, which Robolectric lacks: a ContentProvider for authority
// "media" over an in-memory SQLite table of videos, answering the selection and sort order it is
// given. fill() indexes a folder of video files as the device would.
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Locale;

import org.mp4parser.IsoFile;
import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, duration INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every uri reaches the one video table here, while the device media store keeps images,
        // audio and video apart and answers by uri.
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    /**
     * Indexes the video files in the sub-folders of a folder: one bucket a sub-folder, size and
     * date from the file, duration from the MP4 header (none where there is no such header).
     */
    public static void fill(ContentResolver resolver, File folder) {
        File[] dirs = folder.listFiles(File::isDirectory);
        // Only one level of sub-folders is indexed here, while the device media store also scans
        // nested folders.
        Arrays.sort(dirs);
        for (File dir : dirs) {
            for (File file : dir.listFiles((d, name) -> name.matches("(?i).*\\.(mp4|m4v|mov|3gp|mkv|webm|avi)"))) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", file.getName());
                values.put("_size", file.length());
                values.put("date_modified", file.lastModified() / 1000);
                values.put("duration", durationMillis(file));
                values.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
                values.put("bucket_display_name", dir.getName());
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    private static Long durationMillis(File file) {
        // The media data is skipped, not read: isoparser would copy all of it.
        try (FileInputStream in = new FileInputStream(file);
             IsoFile isoFile = new IsoFile(in.getChannel(), new PropertyBoxParserImpl().skippingBoxes("mdat"))) {
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            return header.getDuration() * 1000 / header.getTimescale();
        } catch (Exception e) {
            return null;
        }
    }
}
