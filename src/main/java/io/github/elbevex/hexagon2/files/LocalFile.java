/*
 * Adapts a java.io.File to File. Callers may override the shown name and id, and the MIME type is
 * looked up once, at construction, from the file.
 */
package io.github.elbevex.hexagon2.files;

import android.net.Uri;

import cf.charly1811.java.utils.MimeTypes;

public class LocalFile extends File<java.io.File> {

    private long id = -1;
    private String name;
    private String mimeType;
    private Uri uri;

    public LocalFile(java.io.File file) {
        super(file);
        mimeType = MimeTypes.getMimeType(file);
    }

    public void setName(String name){
        this.name = name;
    }

    public void setId(long id){
        this.id = id;
    }

    @Override
    public long getId() {
        // -1 means unset, so the backing file's hash code is returned instead; an explicit id of
        // -1 therefore cannot be kept.
        return id == -1 ? getInternalFile().hashCode() : id;
    }

    @Override
    public String getName() {
        return name != null ? name : getInternalFile().getName();
    }

    @Override
    public String getPath() {
        return getInternalFile().getAbsolutePath();
    }

    @Override
    public long getLength() {
        return getInternalFile().length();
    }

    @Override
    public String getMimeType() {
        // Directories always get "inode/directory". Other files use the type found at
        // construction, or "application/octet-stream" if none was found.
        return isDirectory() ? super.getMimeType() : mimeType != null ? mimeType : "application/octet-stream";
    }

    @Override
    public Uri getUri() {
        if(uri == null)
            uri = Uri.fromFile(getInternalFile());
        return uri;
    }

    @Override
    public boolean isDirectory() {
        return getInternalFile().isDirectory();
    }

}
