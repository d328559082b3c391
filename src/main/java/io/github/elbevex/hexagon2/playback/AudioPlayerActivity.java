/*
 * Shows the now-playing screen for audio and connects it to the playback session. onCreate sets up
 * the toolbar from the data-bound layout, then sends the launch intent through onNewIntent, which
 * prepares the media browser. When the session token arrives, the screen either plays the intent's
 * URI or redraws from the session's current metadata. After that, session callbacks drive the
 * screen: metadata swaps the album art, errors release the player and offer Retry or Exit, and a
 * shutdown event stops transport and closes it. The colour helpers recolour the status bar, action
 * bar and panels from a bitmap's palette or from the theme defaults.
 */
package io.github.elbevex.hexagon2.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ActivityAudioPlayerBinding;
import io.github.elbevex.hexagon2.playback.widget.MediaController;
import io.github.elbevex.hexagon2.utils.ColorUtils;
import io.github.elbevex.logging.Logger;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

public class AudioPlayerActivity extends MediaControllerActivity {
    /**
     * Set once in onCreate; applyColors reads its toolbar panels, so the colour helpers must not
     * run before setContentView has filled it.
     */
    ActivityAudioPlayerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_audio_player);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sends the first launch down the same path as a re-delivered intent, so both prepare the
        // media browser the same way.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Nothing is played here; the intent's URI is acted on only once onMediaSessionTokenReady
        // fires.
        prepareMediaBrowser(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_audio_player, menu);
        getVideoCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Home acts as back and the queue item opens the queue screen. True is returned for every
        // item, including ones not handled here, after the base class has seen it.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.queue_menu_item:
                startQueueActivity();
                break;
        }

        return true;
    }

    private void startQueueActivity() {
        Intent intent = new Intent(this, LocalPlaybackQueueActivity.class);
        startActivity(intent);
    }

    @Override
    public void onMediaSessionTokenReady() {
        super.onMediaSessionTokenReady();

        // A URI is played only on a fresh start that carries data. Otherwise the session's
        // existing metadata, if any, is pushed through onMetadataChanged so the art appears
        // without waiting for the next change.
        if(getIntent().getData() != null && !isRestarted()) {
            playFromUri(getIntent().getData(), getIntent().getExtras());
        } else {
            if(getSupportMediaController().getMetadata() != null) {
                onMetadataChanged(getSupportMediaController().getMetadata());
            }
        }
    }



    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        super.onMetadataChanged(metadata);
        Logger.getLogger().logDebug(AudioPlayerActivity.class.getSimpleName(), "onMetadataChanged: ");
        ImageView imageView = (ImageView) findViewById(R.id.mediaItemIcon);
        // metadata must not be null here; the token path checks for that before calling. When the
        // art key holds no bitmap, the placeholder drawable is shown instead.
        Bitmap bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.album_art_placeholder1));
        }
    }

    /**
     * Fallback palette taken from the theme, used when the bitmap yields no usable dark swatch.
     */
    private void changeActivityColorsToDefault() {
        int colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        int colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        applyColors(colorPrimary, colorPrimaryDark);
    }

    /**
     * The dark colour goes to the status bar and the image container, and the primary colour goes
     * to the action bar and both control panels.
     */
    private void applyColors(int colorPrimary, int colorPrimaryDark) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            getWindow().setStatusBarColor(colorPrimaryDark);
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorPrimary));
        binding.imageContainer.setBackgroundColor(colorPrimaryDark);
        binding.fullscreenContentControls.setBackgroundColor(colorPrimary);
        binding.mediaController.setBackgroundColor(colorPrimary);
    }

    private void changeActivityColors(Bitmap bitmap) {
        // Palette is generated asynchronously, so the colours change after this method has
        // returned, when onGenerated runs.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // WHITE acts as the "no swatch" default, so a dark muted swatch that is exactly
                // white also falls back to the theme colours. For a swatch such as a dark blue,
                // colorPrimary is the same colour with its lightness component set to 0.4.
                int colorPrimaryDark = palette.getDarkMutedColor(Color.WHITE);
                if(colorPrimaryDark != Color.WHITE) {
                    int colorPrimary = ColorUtils.setLightnessComponent(0.4f, colorPrimaryDark);
                    applyColors(colorPrimary, colorPrimaryDark);
                } else {
                    changeActivityColorsToDefault();
                }
            }
        });
    }

    @Override
    public void onError(CharSequence errorMessage) {
        super.onError(errorMessage);
        // The controller can be null if the error comes before the session connects. Otherwise the
        // service's release action is sent before the dialog appears.
        if(getSupportMediaController() != null) {
            getSupportMediaController().getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_RELEASE, null);
        }
        // Not cancelable, so the user must choose: Exit finishes the activity, and Retry replays
        // the intent's URI with the same extras.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error_media_playback_error)
                .setMessage(errorMessage)
                .setNegativeButton(R.string.exit,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AudioPlayerActivity.this.finish();
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playFromUri(getIntent().getData(), getIntent().getExtras());
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public MediaController getMediaControllerView() {
        // Looked up with findViewById on each call rather than cached.
        return (MediaController) findViewById(R.id.media_controller);
    }

    @Override
    public void onReadAccessDenied(boolean askedTheUser) {
        super.onReadAccessDenied(askedTheUser);
        // The screen closes with a toast only when the user was actually asked and refused;
        // otherwise only the base class reacts.
        if (askedTheUser) {
            Toast.makeText(this, R.string.error_read_access_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onAuthenticationCanceled() {
        super.onAuthenticationCanceled();
        finish();
    }

    @Override
    public void onSessionEvent(String event, Bundle extras) {
        super.onSessionEvent(event, extras);
        // Only the service's shutdown event is handled: transport is stopped first, then the
        // screen finishes. Other events are ignored here.
        switch (event) {
            case MediaPlaybackService.EVENT_SHUTDOWN:
                getSupportMediaController().getTransportControls().stop();
                finish();
        }
    }



}
