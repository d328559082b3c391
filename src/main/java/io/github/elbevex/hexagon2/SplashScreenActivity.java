/*
 * Splash screen that connects to the media browser and waits for read access. Once access is
 * granted, it waits one second and then starts two loaders, one for videos and one for audio
 * tracks. Each loader's completion sets its own flag and checks the other one, so whichever loader
 * finishes second starts MainActivity and closes the splash. If access is denied, only the
 * superclass handling runs.
 */
package io.github.elbevex.hexagon2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import io.github.elbevex.hexagon2.app.MainActivity;
import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.AudioProviderLoader;
import io.github.elbevex.hexagon2.media.library.loaders.VideosProviderLoader;
import io.github.elbevex.hexagon2.media.library.providers.AudioTracksProvider;
import io.github.elbevex.hexagon2.media.library.providers.VideosProvider;
import io.github.elbevex.hexagon2.playback.MediaControllerActivity;

public class SplashScreenActivity extends MediaControllerActivity {

  /**
   * Set by the loader callbacks on the main thread; MainActivity opens once both flags are true.
   */
  boolean audioLoaded = false;
  boolean videosLoaded = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screen);
    prepareMediaBrowser(null);
  }

  /**
   * Only delegates to the superclass, so on denial the splash stays open and nothing is loaded.
   */
  @Override public void onReadAccessDenied(boolean askedTheUser) {
    super.onReadAccessDenied(askedTheUser);
  }

  @Override public void onReadAccessGranted() {
    super.onReadAccessGranted();
    // Load videos and audio tracks, then open the main screen once both are ready
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      // Runs on the main looper after the one-second delay, so both loaders are started from the
      // main thread.
      @Override public void run() {
        // The same ids let initLoader reuse running loaders.
        getSupportLoaderManager().initLoader(LoaderTags.VIDEO_LOADER,
            null,
            new LoaderManager.LoaderCallbacks<VideosProvider>() {
              @Override public Loader<VideosProvider> onCreateLoader(int id, Bundle args) {
                return new VideosProviderLoader(SplashScreenActivity.this);
              }

              @Override public void onLoadFinished(Loader<VideosProvider> loader,
                  VideosProvider data) {
                videosLoaded = true;
                // If the audio loader has already reported, this completion opens the main screen;
                // otherwise the audio callback will.
                if (audioLoaded) startMainActivity();
              }

              @Override public void onLoaderReset(Loader<VideosProvider> loader) {

              }
            });

        getSupportLoaderManager().initLoader(LoaderTags.AUDIO_PROVIDER_LOADER,
            null,
            new LoaderManager.LoaderCallbacks<AudioTracksProvider>() {
              @Override public Loader<AudioTracksProvider> onCreateLoader(int id, Bundle args) {
                return new AudioProviderLoader(SplashScreenActivity.this);
              }

              @Override public void onLoadFinished(Loader<AudioTracksProvider> loader,
                  AudioTracksProvider data) {
                audioLoaded = true;
                // Mirror of the video callback: the second loader to finish is the one that opens
                // the main screen.
                if (videosLoaded) startMainActivity();
              }

              @Override public void onLoaderReset(Loader<AudioTracksProvider> loader) {

              }
            });
      }
    }, 1000);
  }

  private void startMainActivity() {
    startActivity(new Intent(this, MainActivity.class));
    // Finishing removes the splash, so going back from MainActivity does not return to it.
    finish();
  }
}
