/*
 * Lists the children of one jcifs folder off the main thread and wraps each in this package's
 * SmbFile. The last delivered list is cached, and onStartLoading redelivers it if it is non-empty;
 * otherwise it forces a new listing. An SmbException never escapes loadInBackground: the loader
 * stores it, returns the list built so far, and callers check getException.
 */
package io.github.elbevex.hexagon2.lan.smb;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;

public class SmbFileListLoader extends AsyncTaskLoader<List<File>> {

    private static final String TAG = "SmbFileListLoader";

    private jcifs.smb.SmbFile parent;
    private List<File> data;
    private SmbException exception;

    public SmbFileListLoader(Context context, jcifs.smb.SmbFile parent) {
        super(context);
        Logger.getLogger().logDebug(TAG, "SmbFileListLoader: ");

        this.parent = parent;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        Logger.getLogger().logDebug(TAG, "onStartLoading: ");

        // An empty cached list counts as nothing cached, so an empty folder or a failed listing is
        // listed again on every start.
        if (data == null || data.isEmpty()) {
            forceLoad();
        } else {
            this.deliverResult(data);
        }
    }

    @Override
    public void deliverResult(List<File> data) {
        super.deliverResult(data);

        this.data = data;
    }

    @Override
    public List<File> loadInBackground() {
        Logger.getLogger().logDebug(TAG, "loadInBackground: ");

        List<File> list = new ArrayList<>();
        try {
            for (jcifs.smb.SmbFile file : parent.listFiles()) {
                list.add(new SmbFile(file));
            }

            // Cleared on success so that an earlier failure is not reported for a later, good
            // listing.
            exception = null;
        } catch (SmbException e) {
            e.printStackTrace();
            exception = e;
        }

        return list;
    }

    public SmbException getException() {
        return exception;
    }
}
