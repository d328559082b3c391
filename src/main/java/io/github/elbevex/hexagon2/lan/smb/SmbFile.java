/*
 * Adapts a jcifs SMB file to the app's File type, forwarding name, path, length and the directory
 * check to it. The MIME type is fixed at construction: the server's content type, else a guess
 * from the path, else application/octet-stream. Directories report the base class's type instead.
 */
package io.github.elbevex.hexagon2.lan.smb;

import android.net.Uri;

import cf.charly1811.java.utils.MimeTypes;

import io.github.elbevex.hexagon2.files.File;

import jcifs.smb.SmbException;

public class SmbFile extends File<jcifs.smb.SmbFile> {
    private String mimeType;

    public SmbFile(jcifs.smb.SmbFile internalFile) {
        super(internalFile);
        mimeType = internalFile.getContentType();
        if (mimeType == null)
            mimeType = MimeTypes.getMimeType(internalFile.getPath());
        if (mimeType == null)
            mimeType = "application/octet-stream";
    }

    @Override
    public String getName() {
        return getInternalFile().getName();
    }

    @Override
    public String getPath() {
        return getInternalFile().getPath();
    }

    @Override
    public long getLength() {
        return getInternalFile().getContentLength();
    }

    @Override
    public Uri getUri() {
        return Uri.parse(getPath());
    }

    @Override
    public boolean isDirectory() {
        // An SMB error during the check is logged and the file is treated as not a directory.
        boolean result = false;
        try {
            result = getInternalFile().isDirectory();
        } catch (SmbException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getMimeType() {
        return isDirectory()? super.getMimeType() : mimeType;
    }

    @Override
    public long getId() {
        return getInternalFile().getName().hashCode();
    }
}
