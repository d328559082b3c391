/*
 * Turns a file or folder on an SMB share into a stream of session queue items. The items are built
 * synchronously from path metadata, without loading the media. A folder's entries are filtered to
 * audio and video types and each becomes one item, while a single file becomes one item. Items
 * carry a playable URI that embeds credentials when a non-anonymous authentication is given. Work
 * runs on each subscription, and an SmbException from the share reaches the subscriber as an
 * error.
 */
package io.github.elbevex.hexagon2.cast.queue;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import cf.charly1811.java.utils.MimeTypes;

import io.github.elbevex.hexagon2.lan.smb.SmbFile;
import io.github.elbevex.hexagon2.utils.UriUtil;
import io.github.elbevex.logging.Logger;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFileFilter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SmbMediaQueueRetriever extends MediaQueueItemRetriever<SmbFile>{

    private static final String TAG = "SmbMediaQueueRetriever";

    /**
     * These credentials are used only to build media URIs. A null or anonymous authentication
     * leaves the URIs as plain share paths.
     */
    private NtlmPasswordAuthentication authentication;

    protected SmbMediaQueueRetriever(SmbFile file, NtlmPasswordAuthentication authentication) {
        super(file);
        this.authentication = authentication;
    }

    public static Observable<MediaSessionCompat.QueueItem> create(SmbFile file, NtlmPasswordAuthentication authentication){
        return new SmbMediaQueueRetriever(file, authentication).getObservable();
    }

    @Override
    protected Observable<MediaSessionCompat.QueueItem> getObservable() {
        return Observable.create(new Observable.OnSubscribe<MediaSessionCompat.QueueItem>() {
            @Override
            public void call(final Subscriber<? super MediaSessionCompat.QueueItem> subscriber) {
                // The directory check and the listing both go to the share and may throw
                // SmbException, which is caught below.
                final jcifs.smb.SmbFile smbFile = getFile().getInternalFile();
                try {
                    if(smbFile.isDirectory()){
                        final jcifs.smb.SmbFile[] files = smbFile.listFiles(new SmbFileFilter() {
                            @Override
                            public boolean accept(jcifs.smb.SmbFile file) throws SmbException {
                                // The type is judged from the path name alone. An unknown type
                                // becomes "null" and is skipped, and "audio/x-mpequrl" is excluded
                                // although it starts with "audio".
                                String mimeType = String.valueOf(MimeTypes.getMimeType(file.getPath()));
                                return (mimeType.startsWith("audio") || mimeType.startsWith("video"))
                                        && !"audio/x-mpequrl".equals(mimeType);
                            }
                        });
                        // With no matching entries, no item would ever reach the completion check
                        // below, so the stream completes here.
                        if(files.length == 0){
                            subscriber.onCompleted();
                        } else {
                            // An array source emits synchronously, so items keep the listing order
                            // and all are sent before subscribe returns.
                            Observable.from(files).subscribe(new Subscriber<jcifs.smb.SmbFile>() {
                                int index = -1;

                                // Left empty because the outer completion is sent from onNext once
                                // the last entry has been counted.
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // An error in this inner stream is only logged here.
                                    Logger.getLogger().logError(TAG, "onError: ", e);
                                }

                                @Override
                                public void onNext(jcifs.smb.SmbFile file) {
                                    MediaBrowserCompat.MediaItem mediaItem = getMediaItemFromSmbFile(file);
                                    // The queue id is the hash code of the media id string, which
                                    // is itself the decimal hash code of the SMB file. For a file
                                    // hash of 42 the id is "42".hashCode().
                                    subscriber.onNext(new MediaSessionCompat.QueueItem(mediaItem.getDescription(), mediaItem.getMediaId().hashCode()));
                                    // index starts at -1, so it is 0 after the first of n items
                                    // and completion fires when it reaches n - 1. With two files,
                                    // that happens after the second.
                                    index++;
                                    if(index == files.length - 1){
                                        subscriber.onCompleted();
                                    }
                                }
                            });
                        }
                    } else {
                        // The single file is emitted synchronously, converted the same way, and
                        // followed straight by completion.
                        Observable.just(smbFile).subscribe(new Action1<jcifs.smb.SmbFile>() {
                            @Override
                            public void call(jcifs.smb.SmbFile file) {
                                MediaBrowserCompat.MediaItem mediaItem = getMediaItemFromSmbFile(file);
                                subscriber.onNext(new MediaSessionCompat.QueueItem(mediaItem.getDescription(), mediaItem.getMediaId().hashCode()));
                                subscriber.onCompleted();
                            }
                        });
                    }
                } catch (SmbException e) {
                    // An unreachable server or a share that refuses the listing ends the load.
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Builds a playable media item purely from the SMB path, name and server, without reading the
     * file. The media id and the id in the extras are the same string, the decimal hash code of
     * the file.
     */
    private MediaBrowserCompat.MediaItem getMediaItemFromSmbFile(jcifs.smb.SmbFile smbFile){
        // String.valueOf turns an unknown type into "null", as in the listing filter above.
        String mimeType = String.valueOf(MimeTypes.getMimeType(smbFile.getPath()));
        Bundle extras = new Bundle();
        // The extras repeat the description fields under metadata keys and add the raw type under
        // "mime_type".
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, smbFile.getName());
        extras.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(smbFile.hashCode()));
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, smbFile.getServer());
        extras.putString("mime_type", mimeType);
        // Audio entries copy the server name, just stored as subtitle, into artist and album,
        // since nothing else is read from the file.
        if(mimeType.startsWith("audio")){
            extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
            extras.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
            //Todo: Album Art
        }
        // Credentials go into the URI only when authentication is set and is not the anonymous
        // one. For null or anonymous, the plain path is parsed.
        Uri uri = authentication != null && !authentication.equals(NtlmPasswordAuthentication.ANONYMOUS)
                ? Uri.parse(UriUtil.integrateAuthentication(smbFile.getPath(), authentication)) : Uri.parse(smbFile.getPath());
        // No icon is set, and the item is flagged only as playable, not browsable.
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setIconUri(null)
                .setMediaId(String.valueOf(smbFile.hashCode()))
                .setMediaUri(uri)
                .setExtras(extras)
                .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }
}
