/*
 * Loads the device's storage volumes in the background for a loader host. For each app-specific
 * external directory it walks up to the volume root and wraps that root in a Storage with emulated
 * and removable flags. It then gives the Storage a name from string resources and puts it in
 * StorageCache under its path. The resulting array is kept after delivery, so a restarted load
 * hands it back without scanning again.
 */
package io.github.elbevex.hexagon2.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.files.LocalFile;
import io.github.elbevex.logging.Logger;

import java.io.File;

public class StorageListLoader extends AsyncTaskLoader<LocalFile[]> {
    private static final String TAG = "StorageListLoader";

    /**
     * Last delivered result; once set, onStartLoading reuses it instead of scanning again.
     */
    private LocalFile[] storageDirs;

    public StorageListLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (storageDirs != null) {
            deliverResult(storageDirs);
        } else {
            forceLoad();
        }
    }

    @Override
    public LocalFile[] loadInBackground() {
        File[] externalStorageDirs = ContextCompat.getExternalFilesDirs(getContext(), null);

        LocalFile[] storages = new LocalFile[externalStorageDirs.length];

        int internalStorageCount = 0;
        int removableStorageCount = 0;

        // Slots for unavailable storages stay null so indexes match getExternalFilesDirs
        for (int i = 0; i < externalStorageDirs.length; i++) {
            File externalStorageDir = externalStorageDirs[i];
            if (externalStorageDir != null) {
                File root = retrieveRoot(externalStorageDir);
                Storage storage = createStorageFromRoot(root);

                String name;

                // Internal and removable volumes are numbered separately: with two SD cards the
                // first gets the plain removable label and the second gets the numbered label with
                // 2.
                if (storage.isRemovable()) {
                    removableStorageCount++;
                    if (removableStorageCount == 1) {
                        name = getContext().getString(R.string.removable_storage);
                    } else {
                        name = getContext().getString(R.string.removable_storage_multi, removableStorageCount);
                    }
                } else {
                    internalStorageCount++;
                    if (internalStorageCount == 1) {
                        name = getContext().getString(R.string.internal_storage);
                    } else {
                        name = getContext().getString(R.string.internal_storage_multi, internalStorageCount);
                    }
                }

                storage.setName(name);

                Logger.getLogger().logDebug(TAG, "loadInBackground: " + storage.getName());

                storages[i] = storage;

                // Caching by path lets a path string look up this Storage again later.
                StorageCache.getInstance().put(storage.getPath(), storage);

            }
        }

        return storages;
    }

    @Override
    public void deliverResult(LocalFile[] data) {
        // Stored before passing it on, so the next onStartLoading can redeliver the same array.
        storageDirs = data;
        super.deliverResult(storageDirs);
    }

    private Storage createStorageFromRoot(File root) {

        Storage storage = new Storage(root);

        // From Lollipop the checks take the volume root; older releases can only query the primary
        // external storage, so every volume gets the same flags there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            storage.setEmulated(Environment.isExternalStorageEmulated(root));
            storage.setRemovable(Environment.isExternalStorageRemovable(root));
        } else {
            storage.setEmulated(Environment.isExternalStorageEmulated());
            storage.setRemovable(Environment.isExternalStorageRemovable());
        }

        return storage;
    }

    /**
     * Returns the first directory, walking up from input, whose parent has an unknown storage
     * state, or the first unreadable directory reached on the way.
     */
    private File retrieveRoot(File input) {

        File out = input;

        // Walk up until the parent directory is no longer a known storage volume
        while (out.canRead()) {
            String state = EnvironmentCompat.getStorageState(out.getParentFile());

            // MEDIA_UNKNOWN is the state returned for a path that is not on a known volume, so the
            // current directory is the volume root. The loop also stops at the first directory
            // that cannot be read.
            if (EnvironmentCompat.MEDIA_UNKNOWN.equals(state)) break;
            out = out.getParentFile();
        }

        return out;
    }
}
