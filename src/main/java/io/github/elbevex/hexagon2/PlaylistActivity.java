/*
 * Shows one playlist passed in the launching intent: a half-screen cover, a toolbar, the track
 * list and a play button. The playlist is read only once the media session token is ready, because
 * onStart prepares the media browser and onMediaSessionTokenReady then calls updateViews; the list
 * and the fab depend on that order. Choosing a track, or pressing the fab, which picks the first
 * track, turns the whole playlist into a session queue that starts at the chosen index. Queue
 * items and list rows are both matched by the hashCode of the media id, which lets metadata
 * changes find the playing track's row and show its playing indicator.
 */
package io.github.elbevex.hexagon2;

import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.elbevex.hexagon2.databinding.ActivityPlaylistBinding;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.media.library.Playlist;
import io.github.elbevex.hexagon2.media.library.ui.widget.AllTrackListFragment;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaItemViewHolder;
import io.github.elbevex.hexagon2.media.library.ui.widget.MediaItemsListAdapter;
import io.github.elbevex.hexagon2.media.library.ui.widget.OnMediaItemSelectedListener;
import io.github.elbevex.hexagon2.playback.MediaControllerActivity;
import io.github.elbevex.hexagon2.utils.ColorUtils;
import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlaylistActivity extends MediaControllerActivity
    implements OnMediaItemSelectedListener {

  /**
   * Intent extra holding the Playlist parcelable that updateViews reads with getParcelableExtra.
   */
  public final static String EXTRA_PLAYLIST =
      "cf.charly1811.android.charlyvideoplayer.EXTRA_PLAYLIST";
  private static final String TAG = "PlaylistActivity";
  private ActivityPlaylistBinding binding;
  private Playlist playlist;
  // Picasso holds its target weakly: this reference keeps the cover's target until it is called.
  private Target coverTarget;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    binding = DataBindingUtil.setContentView(this, R.layout.activity_playlist);

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    ViewGroup.LayoutParams params = binding.audioInfoCover.getLayoutParams();
    // The cover takes half the display height, for example 960 px on a screen 1920 px tall.
    params.height = metrics.heightPixels / 2;
    binding.audioInfoCover.setLayoutParams(params);
    binding.audioInfoCover.invalidate();

    Toolbar toolbar = binding.toolbar;
    setSupportActionBar(toolbar);

    binding.toolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

    FloatingActionButton fab = binding.fab;

    fab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Does nothing until updateViews has set the playlist.
        loadQueue();
      }
    });
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  private void loadQueue() {
    // Nothing to play before the playlist is known, or in an empty one.
    if (this.playlist == null || this.playlist.tracks.isEmpty()) return;
    Playlist playlist = new Playlist(this.playlist);
    // Starts from the first track; onMediaItemSelected turns it into a queue of all tracks
    // starting at index 0.
    MediaBrowserCompat.MediaItem media = playlist.tracks.get(0);
    onMediaItemSelected(media);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Home/up goes back like the back key, and every item is reported as handled by returning
    // true.
    super.onOptionsItemSelected(item);
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return true;
  }

  private MediaItemViewHolder currentMediaItemViewHolder;

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.activity_playlist, menu);
    // Puts the cast route button into the menu item media_route_menu_item.
    getVideoCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
    return true;
  }

  @Override protected void onStart() {
    super.onStart();
    // Connects to the media browser; setting up the views waits for onMediaSessionTokenReady.
    prepareMediaBrowser(null);
  }

  @Override public void onMediaSessionTokenReady() {
    super.onMediaSessionTokenReady();
    updateViews();
  }

  private void updateViews() {
    Logger.getLogger().logDebug(TAG, "updateViews: ");
    // The playlist is read from the intent again each time the token becomes ready, replacing the
    // field that the fab and the selection handlers use.
    playlist = getIntent().getParcelableExtra(EXTRA_PLAYLIST);
    Logger.getLogger().logDebug(TAG, "onStart: " + playlist.mediaId);

    // Picasso loads the cover asynchronously into coverTarget and shows the default artwork first
    // through onPrepareLoad; a failed load leaves that placeholder in place.
    Picasso.with(this)
        .load(playlist.playlistCover)
        .placeholder(ContextCompat.getDrawable(this, R.drawable.default_album_artwork))
        .into(coverTarget = new Target() {
          @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            binding.audioInfoCover.setImageBitmap(bitmap);
          }

          @Override public void onBitmapFailed(Drawable errorDrawable) {

          }

          @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
            binding.audioInfoCover.setImageDrawable(placeHolderDrawable);
          }
        });

    binding.contentPlaylist.setPlayList(playlist);

    RecyclerView recyclerView = binding.contentPlaylist.tracksListView;
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    AudioTracksListAdapter adapter = new AudioTracksListAdapter(playlist.tracks);
    adapter.setOnMediaItemSelectedListener(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Extracts a dark muted colour and a light vibrant colour from the bitmap in the background.
   * Only when both exist does it tint the status bar, the fab, the info header and the toolbar
   * scrim.
   */
  private void changeActivityColors(Bitmap bitmap) {
    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
      @Override public void onGenerated(Palette palette) {
        // -1 is passed as the fallback, and since -1 is also opaque white, a white swatch is
        // treated the same as none.
        int primaryDark = palette.getDarkMutedColor(-1);
        int accent = palette.getLightVibrantColor(-1);
        if (primaryDark != -1 && accent != -1) {
          // A colour derived from the dark one, used for the header background and the toolbar
          // scrim.
          int primary = ColorUtils.setLightnessComponent(0.4f, primaryDark);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(primaryDark);
          }

          Drawable drawable = DrawableCompat.wrap(binding.fab.getDrawable());
          DrawableCompat.setTint(drawable, primaryDark);

          binding.fab.setImageDrawable(drawable);
          binding.fab.setBackgroundTintList(ColorStateList.valueOf(accent));
          binding.contentPlaylist.mediaInfoContainer.setBackgroundColor(primary);
          binding.toolbarLayout.setContentScrimColor(primary);
        }
      }
    });
  }

  @Override public void onMediaItemSelected(MediaBrowserCompat.MediaItem mediaItem) {
    // Position of the chosen item in the playlist, or -1 if it is not found; that value is passed
    // on unchanged as the start index.
    int currentItemIndex = playlist.tracks.indexOf(mediaItem);
    ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
    for (MediaBrowserCompat.MediaItem item : playlist.tracks) {
      MediaSessionCompat.QueueItem queueItem =
          new MediaSessionCompat.QueueItem(item.getDescription(), item.getMediaId().hashCode());
      queueItems.add(queueItem);
    }

    // Hands the queue of every track and the start index to the playback helper.
    MediaPlaybackHelper.loadQueue(queueItems, currentItemIndex, false);
  }

  @Override public void onMetadataChanged(MediaMetadataCompat metadata) {
    super.onMetadataChanged(metadata);
    // Looks up the row of the now-playing track by its media id hash; it is null when that row is
    // not laid out, and then nothing is refreshed.
    MediaItemViewHolder holder = (MediaItemViewHolder) binding.contentPlaylist.tracksListView
        .findViewHolderForItemId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).hashCode());
    if (holder != null) holder.onStateChanged();
  }

  /**
   * Called for each holder to show or hide its playing indicator, and only the latest matching row
   * is kept in currentMediaItemViewHolder. For example, when track B starts, the indicator on A's
   * row is hidden before B's is shown.
   */
  @Override public void onStateChanged(MediaItemViewHolder holder) {
    if (getSupportMediaController().getMetadata() != null) {
      String id = getSupportMediaController().getMetadata()
          .getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
      if (id.hashCode() == holder.getItemId()) {
        if (currentMediaItemViewHolder != null && currentMediaItemViewHolder != holder) {
          currentMediaItemViewHolder.itemView.findViewById(R.id.playing).setVisibility(View.GONE);
        }
        holder.itemView.findViewById(R.id.playing).setVisibility(View.VISIBLE);
        currentMediaItemViewHolder = holder;
      } else {
        holder.itemView.findViewById(R.id.playing).setVisibility(View.GONE);
      }
    } else {
      // With no metadata, nothing is playing, so the indicator is hidden.
      holder.itemView.findViewById(R.id.playing).setVisibility(View.GONE);
    }
  }

  /**
   * Adapter that shows playlist tracks using the same row holder as the all-tracks list.
   */
  public static class AudioTracksListAdapter extends MediaItemsListAdapter {

    public AudioTracksListAdapter(List<MediaBrowserCompat.MediaItem> mediaItems) {
      super(mediaItems);
    }

    @Override public MediaItemViewHolder createMediaItemViewHolder(ViewGroup parent) {
      return new AllTrackListFragment.TrackItemViewHolder(parent);
    }

    @Override public void onBindViewHolder(MediaItemViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      Logger.getLogger().logDebug(TAG, "onBindViewHolder: ");
    }
  }
}
