package io.github.elbevex.hexagon2.lan.smb;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cf.charly1811.java.utils.MimeTypes;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.cast.queue.SmbMediaQueueRetriever;
import io.github.elbevex.hexagon2.databinding.FragmentSmbFileListBinding;
import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.hexagon2.files.ui.FileListFragment;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;
import io.github.elbevex.hexagon2.utils.UriUtil;
import io.github.elbevex.logging.Logger;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;

import rx.Observer;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SmbFileListFragment extends FileListFragment
        implements LoaderManager.LoaderCallbacks<List<File>> {

    /**
     * Set in onCreateView; getRecyclerView, setLoading and onLoadFiles read it, so they need the
     * view to exist.
     */
    private FragmentSmbFileListBinding binding;

    private static final String TAG = "SmbFileListFragment";
    /**
     * Null when no credentials were passed. A login attempt replaces it, and from then on it is
     * used for the loader, child folders, media URIs and queue retrievers.
     */
    private NtlmPasswordAuthentication authentication;
    private String address;
    private String domain;
    /**
     * The share's top folder. onLoadFiles strips it from address to show the location, and
     * onLoadFinished compares it with address to decide on a go-back entry.
     */
    private String rootAddress;

    /**
     * The values go into the arguments Bundle so a recreated fragment gets them back. The
     * credentials key is only written when credentials exist, which is why onCreate checks
     * containsKey before reading it.
     */
    public static SmbFileListFragment newInstance(String domain,
            String rootAddress, String address,
            @Nullable NtlmPasswordAuthentication authentication) {
        Bundle bundle = new Bundle();
        bundle.putString("domain", domain);
        bundle.putString("rootAddress", rootAddress);
        bundle.putString("address", address);
        if (authentication != null) {
            bundle.putSerializable("authentication", authentication);
        }

        SmbFileListFragment smbFileListFragment = new SmbFileListFragment();
        smbFileListFragment.setArguments(bundle);

        return smbFileListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            domain = arguments.getString("domain");
            rootAddress = arguments.getString("rootAddress");
            address = arguments.getString("address");
            if (arguments.containsKey("authentication")) {
                authentication =
                        (NtlmPasswordAuthentication) arguments
                                .getSerializable("authentication");
            }
        }

        if (!rootAddress.startsWith("smb://")) {
            rootAddress = "smb://" + rootAddress;
        }
        if (!rootAddress.endsWith("/")) {
            rootAddress = rootAddress + "/";
        }

        if (!address.startsWith("smb://")) {
            address = "smb://" + address;
        }
        if (!address.endsWith("/")) {
            address = address + "/";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_smb_file_list, container,
                false);

        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(View view) {
    }

    @Override
    public RecyclerView getRecyclerView() {
        return binding.filesList;
    }

    @Override
    public void onLoadFiles() {
        setLoading(true);
        String currentLocation = address.replace(rootAddress, "/");
        binding.currentLocation.pathView.setText(currentLocation);

        // Loaders live in the activity's manager, not the fragment's. A loader therefore stays
        // after its fragment is replaced, and returning to that folder finds it again under the
        // same id.
        LoaderManager lm = ((AppCompatActivity) getContext()).getSupportLoaderManager();
        // The folder's address gives the loader id: initLoader reuses a loader with that id and
        // delivers its cached result instead of listing again.
        lm.initLoader(address.hashCode(), null, this);
    }

    @Override
    public void onFilesLoaded(List<File> files) {
        // Hides the scanning view before the base class shows the entries.
        setLoading(false);
        super.onFilesLoaded(files);
    }

    /**
     * The show or hide animator is inflated anew on each call and run on scanningView. No state is
     * kept, so calling it twice with the same value replays the animation.
     */
    private void setLoading(boolean loading) {
        AnimatorSet animator = (AnimatorSet) AnimatorInflater
                .loadAnimator(getContext(), loading ? R.animator.show : R.animator.hide);
        animator.setTarget(binding.scanningView);
        animator.start();
    }

    /**
     * Only a logon failure or access denied opens the credentials dialog. Any other status,
     * including the one built in onCreateLoader for a malformed address, goes to the error dialog.
     */
    private void onSmbException(SmbException e) {
        switch (e.getNtStatus()) {
            // Logon failure / access denied: ask for credentials
            case SmbException.NT_STATUS_LOGON_FAILURE:
            case SmbException.NT_STATUS_ACCESS_DENIED:
                onLogonFailure(e.getMessage());
                break;
            default:
                onError(e.getMessage());
        }
    }

    /**
     * A null or empty message falls back to the unknown_issue text. Retry drops the failed loader
     * and lists again. Both Cancel and the back key leave the folder through onBackPressed.
     * Touching outside does not dismiss the dialog, so one of these three paths is always taken.
     */
    private void onError(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.smb_error)
                .setMessage(message == null || message.isEmpty() ? getString(R
                        .string.unknown_issue) : message)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The failed result is dropped so that the folder is listed again.
                        ((AppCompatActivity) getContext())
                                .getSupportLoaderManager().destroyLoader(address.hashCode());
                        onLoadFiles();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((AppCompatActivity) getContext()).onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AppCompatActivity) getContext()).onBackPressed();
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The server's message is shown as a toast, then the credentials dialog opens. Its flag is
     * true when there are no credentials or only anonymous ones.
     */
    private void onLogonFailure(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

        SmbAuthenticationDialog smbAuthenticationDialog =
                SmbAuthenticationDialog
                        .newInstance(domain, authentication == null || authentication.equals(NtlmPasswordAuthentication
                                .ANONYMOUS));
        smbAuthenticationDialog
                .setAuthenticationListener(new SmbAuthenticationDialog.SmbAuthenticationListener() {
                    @Override
                    public void onLoginAttempt(NtlmPasswordAuthentication ntlmAuthentication) {
                        // The loader must be destroyed before relisting because onCreateLoader
                        // reads authentication only when it creates a loader. Without that,
                        // initLoader would hand back the old, failed loader under the same id.
                        Logger.getLogger().logDebug(TAG, "onLoginAttempt: " + ntlmAuthentication);
                        ((AppCompatActivity) getContext())
                                .getSupportLoaderManager().destroyLoader(address.hashCode());
                        authentication = ntlmAuthentication;
                        onLoadFiles();
                    }

                    @Override
                    public void onAuthenticationCanceled() {
                        ((AppCompatActivity) getContext()).onBackPressed();
                    }
                });
        smbAuthenticationDialog
                .show(getChildFragmentManager(), SmbAuthenticationDialog.class.getSimpleName());
    }

    @Override
    protected void onPlayFile(File file) {
        String mimeType = file.getMimeType();
        MediaBrowserCompat.MediaItem mediaItem =
                getMediaItemFromFile(((SmbFile) file).getInternalFile());

        if (mimeType.startsWith("video")) {
            MediaPlaybackHelper.loadVideo(getContext(), mediaItem);
        } else if (mimeType.startsWith("audio")) {
            MediaPlaybackHelper.loadAudio(getContext(), mediaItem);
        } else {
            Toast.makeText(getContext(), R.string.error_format_not_supported, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private MediaBrowserCompat.MediaItem getMediaItemFromFile(jcifs.smb.SmbFile file) {
        // The MIME type is worked out again from the path. String.valueOf turns a null result into
        // "null", so the startsWith check below does not throw.
        String mimeType = String.valueOf(MimeTypes.getMimeType(file.getPath()));

        Bundle smbFileExtras = new Bundle();
        smbFileExtras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, file.getName());
        smbFileExtras.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                String.valueOf(file.hashCode()));
        smbFileExtras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                file.getServer());
        smbFileExtras.putString("mime_type", mimeType);

        // Audio gets the server name as both artist and album, since no real tags are read here.
        if (mimeType.startsWith("audio")) {
            smbFileExtras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                    smbFileExtras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
            smbFileExtras.putString(MediaMetadataCompat.METADATA_KEY_ALBUM,
                    smbFileExtras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        }

        // With no credentials or anonymous ones, the plain SMB path is used. Otherwise the path
        // and credentials pass through UriUtil.integrateAuthentication, so the player can open the
        // URI without this fragment.
        Uri smbFileUri = authentication == null || authentication
                .equals(NtlmPasswordAuthentication.ANONYMOUS) ? Uri
                .parse(file.getPath())
                : Uri.parse(UriUtil.integrateAuthentication(file.getPath(), authentication));

        MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat.Builder()
                .setIconUri(null)
                .setMediaId(String.valueOf(file.hashCode()))
                .setMediaUri(smbFileUri)
                .setExtras(smbFileExtras)
                .build();

        return new MediaBrowserCompat.MediaItem(mediaDescriptionCompat,
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    @Override
    protected void onDirectorySelected(File file) {
        // The child fragment keeps the same domain, root and current credentials, with the picked
        // folder as its address. Because it goes on the back stack, onBackPressed from the dialogs
        // returns to this parent folder.
        SmbFileListFragment fragment =
                SmbFileListFragment.newInstance(domain, rootAddress, file.getPath(), authentication);

        ((AppCompatActivity) getContext()).getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(SmbFileListFragment.class.getSimpleName())
                .replace(R.id.fragmentContainer, fragment, SmbFileListFragment.class
                        .getSimpleName())
                .commit();
    }

    @Override
    public Loader<List<File>> onCreateLoader(int id, Bundle args) {
        try {
            jcifs.smb.SmbFile smbFile =
                    authentication != null ? new jcifs.smb.SmbFile(address, authentication) :
                            new jcifs.smb.SmbFile(address);
            return new SmbFileListLoader(getContext(), smbFile);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            onSmbException(new SmbException(-1, false));
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<File>> loader, List<File> data) {
        // On failure, the list is shown only if it holds the go-back entry, so the user can leave
        // a subfolder. At the root nothing is delivered, the scanning view stays visible, and only
        // the dialog appears.
        List<File> list = new ArrayList<>();
        if (!address.equals(rootAddress)) {
            list.add(File.getGoBackFile());
        }

        if (((SmbFileListLoader) loader).getException() != null) {
            if (!list.isEmpty()) {
                onFilesLoaded(list);
            }

            onSmbException(((SmbFileListLoader) loader).getException());
        } else {
            list.addAll(data);
            onFilesLoaded(list);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<File>> loader) {
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void getMediaItemsFromFile(File file, Observer<? super MediaSessionCompat.QueueItem> subscriber) {
        // The retriever runs on a new thread, and its results come back on the main looper, so the
        // subscriber may touch views.
        SmbMediaQueueRetriever.create(((SmbFile) file), authentication)
                .subscribeOn(Schedulers.newThread())
                .observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper())))
                .subscribe(subscriber);
    }

    @Override
    protected void getQueueItemFromFile(File file, Action1<MediaSessionCompat.QueueItem> subscriber) {
        // Unlike getMediaItemsFromFile, an error does not reach the caller; it only shows a toast.
        SmbMediaQueueRetriever.create(((SmbFile) file), authentication)
                .subscribeOn(Schedulers.newThread())
                .observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper())))
                .subscribe(subscriber, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Toast.makeText(getContext(), R.string.unknown_issue, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
