/*
 * Binds one folder's VIdeoInfo rows into a RecyclerView. It keeps the caller's full list and a
 * separate shown list that filter rebuilds in the original order; positions always index shown.
 * The list flag picks the cell width: in grid mode each inflated cell is set to half of the given
 * screen width.
 */
package com.zentemex.xnxvideoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentemex.xnxvideoplayer.service.VIdeoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of one folder's videos: name, duration, size and date. In grid mode a cell is half the
 * screen wide. filter keeps the rows whose name holds a text.
 */
public class VidoListAdapter extends RecyclerView.Adapter<VidoListAdapter.Holder> {
    private final Context context;
    private final List<VIdeoInfo> allVideos;
    private final List<VIdeoInfo> shown;
    private final int screenWidth;
    private final boolean list;

    public VidoListAdapter(Context context, List<VIdeoInfo> videos, int screenWidth, boolean list) {
        this.context = context;
        this.allVideos = videos;
        // A copy, so filtering never changes the caller's list. allVideos is the caller's list
        // itself, so changes to it appear at the next filter.
        this.shown = new ArrayList<>(videos);
        this.screenWidth = screenWidth;
        this.list = list;
    }

    /** Ignores case; an empty text shows every video again. */
    public void filter(String text) {
        // Locale.ROOT keeps case folding the same on every device language. Example: "Clip"
        // matches "my clip.mp4", and an empty text is contained in every name.
        String query = text.toLowerCase(Locale.ROOT);
        shown.clear();
        for (VIdeoInfo video : allVideos) {
            if (video.name.toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(video);
            }
        }
        // Rebinds every row, as filtering can change the shown list at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
        if (!list) {
            // The layout params exist because parent was passed to inflate. Example: a width of
            // 1081 gives cells 540 wide; integer division drops the odd pixel.
            view.getLayoutParams().width = screenWidth / 2;
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VIdeoInfo video = shown.get(position);
        holder.name.setText(video.name);
        holder.duration.setText(video.duration);
        holder.size.setText(video.size);
        holder.date.setText(video.date);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView duration;
        final TextView size;
        final TextView date;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.video_name);
            duration = view.findViewById(R.id.video_duration);
            size = view.findViewById(R.id.video_size);
            date = view.findViewById(R.id.video_date);
        }
    }
}
