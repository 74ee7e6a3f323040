/*
 * Lists the folders that hold videos in shared storage. onCreate fills two parallel lists from the
 * media store before it sets up the RecyclerView, whose adapter reads both lists by position. The
 * stored main-view setting picks the layout: one column in list mode, two in grid mode. A tap
 * passes the folder's bucket id and name to rub_videolist_activity.
 */
package com.zentemex.xnxvideoplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the folders that hold videos, as a list or a 2-column grid. Tapping one opens its
 * video list.
 */
public class StartActivity extends AppCompatActivity {
    private final List<FolderDetails> folders = new ArrayList<>();
    // The bucket_id of each folder, at the same index as in folders.
    private final List<String> bucketIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Runs before the adapter is set, so the first layout already has every folder. The query
        // runs on the main thread.
        loadFolders();
        RecyclerView list = findViewById(R.id.folders);
        if (SettingsStore.getInstance(this).isMainViewTypeList()) {
            list.setLayoutManager(new LinearLayoutManager(this));
        } else {
            list.setLayoutManager(new GridLayoutManager(this, 2));
        }
        list.setAdapter(new FolderAdapter());
    }

    /** One entry a bucket, in the order of the bucket names; its first video is the cover. */
    private void loadFolders() {
        String[] projection = {"bucket_id", "bucket_display_name", "_data"};
        // Each row is one video, so a bucket comes back once per video. Sorting by
        // bucket_display_name puts the folders in name order.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "bucket_display_name");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String bucketId = cursor.getString(0);
            // Only a bucket's first row makes an entry. Example: rows A, A, B give two folders,
            // and A's cover is the path in its first row.
            if (!bucketIds.contains(bucketId)) {
                FolderDetails folder = new FolderDetails();
                folder.folderName = cursor.getString(1);
                folder.folderCover = cursor.getString(2);
                // The folder path is the directory of the cover file; File.getParent returns null
                // if the path has no parent part.
                folder.folderPath = new File(folder.folderCover).getParent();
                folders.add(folder);
                bucketIds.add(bucketId);
            }
        }
        // Closed only after every row is read, so the cursor stays open for the whole loop.
        cursor.close();
    }

    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass, as RecyclerView.ViewHolder is abstract; the views are looked
            // up with findViewById on each bind.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.folder_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final FolderDetails folder = folders.get(position);
            // Read again on every bind because holders are reused. The new listener captures this
            // row's folder and bucket id.
            final String bucketId = bucketIds.get(position);
            ((TextView) holder.itemView.findViewById(R.id.folder_name)).setText(folder.folderName);
            Glide.with(StartActivity.this).load(folder.folderCover).into((ImageView) holder.itemView.findViewById(R.id.folder_cover));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StartActivity.this, rub_videolist_activity.class);
                    // The bucket id, not the name, identifies the folder, as two buckets may share
                    // a display name.
                    intent.putExtra("id", bucketId);
                    intent.putExtra("name", folder.folderName);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
