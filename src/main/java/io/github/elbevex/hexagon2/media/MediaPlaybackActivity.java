/*
 * Base activity that gets read access to external storage and then connects to a media browser,
 * turning the browser's session token into the activity's media controller. prepareMediaBrowser
 * either requests the permission or starts the browser loader, and a granted request re-enters it.
 * The browser is cached in mediaBrowser once the loader delivers it. onMediaSessionTokenReady and
 * the two access hooks are public methods subclasses can override.
 */
package io.github.elbevex.hexagon2.media;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import io.github.elbevex.hexagon2.BaseActivity;
import io.github.elbevex.hexagon2.media.library.LoaderTags;
import io.github.elbevex.hexagon2.media.library.loaders.MediaBrowserLoader;
import io.github.elbevex.logging.Logger;

public class MediaPlaybackActivity extends BaseActivity {

    public static final int CODE_REQUEST_PERMISSION = 0;

    private static final String TAG = "MediaPlaybackActivity";
    private MediaBrowserCompat mediaBrowser;

    public void onMediaSessionTokenReady() {
        Logger.getLogger().logDebug(TAG, "onMediaSessionTokenReady: ");
    }

    public void prepareMediaBrowser(@Nullable final Runnable onFinish) {
        Logger.getLogger().logDebug(TAG, "prepareMediaBrowser: ");
        // When access is denied, the hook learns this before any prompt (asked is false) and the
        // browser is not loaded. onFinish is never run on this path.
        if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            onReadAccessDenied(false);
            ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION);
        } else {
            onReadAccessGranted();
            // The media lists use the same loader id. initLoader returns the existing loader for
            // that id, so repeated calls do not build a second browser.
            getSupportLoaderManager().initLoader(LoaderTags.MEDIA_BROWSER_LOADER, null, new LoaderManager.LoaderCallbacks<MediaBrowserCompat>() {
                @Override
                public Loader<MediaBrowserCompat> onCreateLoader(int id, Bundle args) {
                    return new MediaBrowserLoader(getApplicationContext());
                }

                @Override
                public void onLoadFinished(Loader<MediaBrowserCompat> loader, MediaBrowserCompat data) {
                    Logger.getLogger().logDebug(TAG, "onLoadFinished: " + loader);
                    mediaBrowser = data;
                    MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
                    MediaControllerCompat mediaController = null;
                    // If creating the controller throws RemoteException, no controller is set and
                    // neither onMediaSessionTokenReady nor onFinish runs.
                    try {
                        mediaController = new MediaControllerCompat(MediaPlaybackActivity.this, token);
                        setSupportMediaController(mediaController);
                        onMediaSessionTokenReady();
                        if (onFinish != null) onFinish.run();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLoaderReset(Loader<MediaBrowserCompat> loader) {
                    Logger.getLogger().logDebug(TAG, "onLoaderReset: ");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a refusal after
        // asking.
        if (grantResults.length == 0) {
            onReadAccessDenied(true);
        } else {
            // Only the first entry is checked, since prepareMediaBrowser requests a single
            // permission. On a grant the browser is prepared again, now taking the loader branch,
            // but without the onFinish of the first call.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onReadAccessGranted();
                prepareMediaBrowser(null);
            } else {
                onReadAccessDenied(true);
            }
        }
    }

    /**
     * This hook does nothing here. asked is true only when it is reached from a permission result.
     */
    public void onReadAccessDenied(boolean asked) {

    }

    public void onReadAccessGranted() {

    }

    /**
     * This is null until the loader has delivered a browser.
     */
    public MediaBrowserCompat getSupportMediaBrowser() {
        return mediaBrowser;
    }

}
