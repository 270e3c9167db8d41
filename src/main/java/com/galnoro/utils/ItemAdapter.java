/*
 * Binds any list of objects to one-line rows that show each item's toString, and hands a tap to a
 * listener with the item and its position. The static show wires one adapter into a screen's
 * RecyclerView. It loads the items on a pool thread and posts them back to the UI thread, where
 * the progress bar is hidden and, when nothing came, an empty message is shown. Its click listener
 * calls open, which picks the action by the tapped item's class. The adapter's items field is
 * shared by binding and by open, which reads it at tap time.
 */
package com.galnoro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnoro.item.ItemAlbums;
import com.galnoro.item.ItemServerPlayList;
import com.galnoro.item.ItemSong;
import com.galnoro.item.ItemSubscriptionPlan;
import com.galnoro.lrkmusic.R;
import com.galnoro.lrkmusic.SongByCatActivity;
import com.galnoro.lrkmusic.SongByServerPlaylistActivity;
import com.galnoro.lrkmusic.localmusic.activities.LocalMusicDetailActivity;
import com.galnoro.lrkmusic.localmusic.model.PlaylistModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

/**
 * The list of every list screen: a row with each item's text, a tap handed to the click listener
 * with the item and its position.
 */
public class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not final: show builds the adapter with null and sets this afterwards, because its lambda
     * needs the adapter itself.
     */
    private BiConsumer<T, Integer> clickListener;
    /**
     * Optional; while null, onBindViewHolder sets no long-click handler on the row.
     */
    public BiConsumer<T, Integer> longClickListener;
    private List<T> items = new ArrayList<>();

    public ItemAdapter(BiConsumer<T, Integer> clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<T> items) {
        // The given list is kept as it is, not copied, so later changes to it only show after
        // another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform one-line layout's root is the TextView that onBindViewHolder casts; the
        // empty subclass body is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        ((TextView) holder.itemView).setText(item.toString());
        holder.itemView.setOnClickListener(v -> clickListener.accept(item, position));
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                longClickListener.accept(item, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fills the list of root (a fragment_local_music) with what source gives, read off the main
     * thread; a load that fails or finds nothing says so. A tap on a song plays the list, a tap on
     * another item opens its screen.
     */
    public static ItemAdapter<Object> show(Activity activity, View root, Callable<List<?>> source) {
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        ProgressBar progressBar = root.findViewById(R.id.progressBar);
        TextView emptyText = root.findViewById(R.id.emptyText);
        // Null here is replaced on the next line, before any row can be bound or tapped.
        ItemAdapter<Object> adapter = new ItemAdapter<>(null);
        // Reads adapter.items when tapped, so open sees the list the last setItems gave, with
        // positions matching the rows.
        adapter.clickListener = (item, position) -> open(activity, adapter.items, position);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // Called from the pool thread; the view work is posted to the UI thread. emptyMessage is a
        // string resource id.
        BiConsumer<List<?>, Integer> fill = (items, emptyMessage) -> activity.runOnUiThread(() -> {
            // The copy turns a List<?> into the List<Object> the adapter holds.
            adapter.setItems(new ArrayList<>(items));
            progressBar.setVisibility(View.GONE);
            if (items.isEmpty()) {
                emptyText.setText(emptyMessage);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
        // source.call runs off the main thread, so a network or database read cannot block the UI.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                fill.accept(source.call(), R.string.err_no_items);
            } catch (Exception e) {
                e.printStackTrace();
                fill.accept(new ArrayList<>(), R.string.err_server);
            }
        });
        return adapter;
    }

    private static void open(Activity activity, List<Object> items, int position) {
        Object item = items.get(position);
        if (item instanceof ItemSong) {
            List<ItemSong> songs = new ArrayList<>();
            // The whole list goes to the player, so playback can go on past the tapped song;
            // position indexes both lists alike.
            for (Object song : items) {
                songs.add((ItemSong) song);
            }
            new Methods(activity).playSongs(songs, position);
        } else if (item instanceof ItemAlbums) {
            ItemAlbums album = (ItemAlbums) item;
            activity.startActivity(new Intent(activity, SongByCatActivity.class).putExtra("type", album.getType())
                    .putExtra("id", album.getId()).putExtra("name", album.getName()));
        } else if (item instanceof ItemServerPlayList) {
            activity.startActivity(new Intent(activity, SongByServerPlaylistActivity.class)
                    .putExtra("item", (ItemServerPlayList) item));
        } else if (item instanceof PlaylistModel) {
            PlaylistModel playlist = (PlaylistModel) item;
            activity.startActivity(new Intent(activity, LocalMusicDetailActivity.class).putExtra("type", "playlist")
                    .putExtra("title", playlist.getName()).putExtra("playlist_name", playlist.getName())
                    .putExtra("playlist_type", playlist.getType().name()));
        } else if (item instanceof ItemSubscriptionPlan && !PaymentGateway.pay(activity, (ItemSubscriptionPlan) item)) {
            Toast.makeText(activity, R.string.err_payment, Toast.LENGTH_SHORT).show();
        }
    }
}
