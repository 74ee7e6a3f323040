/*
 * Queries the media store for videos in one bucket and turns each row into a VIdeoInfo with
 * display-ready size, date and duration strings. The sort code chooses the order clause. Codes
 * outside 0 to 7 leave it null, so the provider's default order applies. Columns are read by
 * position, so the projection order must match the getString indexes.
 */
package com.zentemex.xnxvideoplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zentemex.xnxvideoplayer.service.VIdeoInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class VideoLoader {
    public final Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    /**
     * bucketId is bound as the argument for "bucket_id =?".
     */
    public List<VIdeoInfo> getVideos(String bucketId, int sort) {
        String[] selectionArgs = {bucketId};
        String[] projection = {"_id", "_size", "date_modified", "_data", "_display_name", "duration"};
        String sortOrder = null;
        switch (sort) {
            case 0:
                sortOrder = "date_modified DESC";
                break;
            case 1:
                sortOrder = "date_modified";
                break;
            case 2:
                sortOrder = "duration DESC";
                break;
            case 3:
                sortOrder = "duration";
                break;
            case 4:
                sortOrder = "_display_name";
                break;
            case 5:
                sortOrder = "_display_name DESC";
                break;
            case 6:
                sortOrder = "_size DESC";
                break;
            case 7:
                sortOrder = "_size";
                break;
        }
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id =?", selectionArgs, sortOrder);
        ArrayList<VIdeoInfo> videos = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                VIdeoInfo video = new VIdeoInfo();
                String id = cursor.getString(0);
                String size = cursor.getString(1);
                String dm = cursor.getString(2);
                String data = cursor.getString(3);
                String name = cursor.getString(4);
                String duration = cursor.getString(5);
                // Sizes are floored to at most two decimals. For example, 1536000 bytes is 1500
                // KB, which is not under 1024, so it becomes 1.4648 MB and shows as "1.46 MB".
                DecimalFormat df = new DecimalFormat("#.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                double sz = Double.parseDouble(size) / 1024.0d;
                if (sz < 1024.0d) {
                    size = df.format(sz) + " KB";
                } else {
                    sz /= 1024.0d;
                    if (sz < 1024.0d) {
                        size = df.format(sz) + " MB";
                    } else {
                        // Anything of 1024 MB or more is shown in GB. For example, 2147483648
                        // bytes gives 2048 MB and shows as "2 GB".
                        size = df.format(sz / 1024.0d) + " GB";
                    }
                }
                video.size = size;
                // date_modified is in seconds, so it is multiplied by 1000 for Date. It is
                // formatted in the device's default time zone.
                video.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(dm) * 1000));
                video.path = data;
                video.name = name;
                String ti = null;
                try {
                    // Duration is in milliseconds. A null or non-numeric value throws
                    // NumberFormatException, which leaves the duration null.
                    long dur = Integer.parseInt(duration);
                    long h = TimeUnit.MILLISECONDS.toHours(dur);
                    // Minutes and seconds are the remainders within the hour and minute. For
                    // example, 3725000 ms gives h=1, m=2, s=5 and shows "01:02:05", while 125000
                    // ms shows "02:05".
                    long m = TimeUnit.MILLISECONDS.toMinutes(dur) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dur));
                    long s = TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur));
                    if (h >= 1) {
                        ti = String.format("%02d:%02d:%02d", h, m, s);
                    } else {
                        ti = String.format("%02d:%02d", m, s);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                video.duration = ti;
                videos.add(video);
            }
        } finally {
            // The cursor is closed even when parsing a row throws.
            cursor.close();
        }
        return videos;
    }
}
