/*
 * Wraps a backing object of type T behind an abstract file description that subclasses fill in:
 * id, name, path, length, URI and a directory flag. It also supplies one shared ".." entry for
 * going up a level.
 */
package io.github.elbevex.hexagon2.files;

import android.net.Uri;

public abstract class File<T> {

    private T internalFile;

    public File(T internalFile){
        this.internalFile = internalFile;
    }

    public abstract long getId();
    public abstract String getName();
    public abstract String getPath();
    public abstract long getLength();
    public abstract Uri getUri();
    public abstract boolean isDirectory();

    public T getInternalFile(){
        return internalFile;
    }
    public String getMimeType(){
        // Only directories are told apart here. Every other file is reported as opaque binary data
        // unless a subclass overrides this.
        return isDirectory() ? "inode/directory" : "application/octet-stream";
    }

    public static File getGoBackFile(){
        return goBackFile;
    }

    /**
     * One shared instance with a null backing object, a zero id and length, and a null path and
     * URI; it reports itself as a directory.
     */
    private static final File goBackFile = new File(null) {

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public String getName() {
            return "..";
        }

        @Override
        public String getPath() {
            return null;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public Uri getUri() {
            return null;
        }

        @Override
        public boolean isDirectory() {
            return true;
        }
    };


}
