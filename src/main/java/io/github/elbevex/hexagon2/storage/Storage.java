/*
 * Represents a storage volume as a LocalFile with emulated and removable flags, which stay false
 * until a caller sets them, and reads its space in bytes from the wrapped File on each call.
 */
package io.github.elbevex.hexagon2.storage;

import io.github.elbevex.hexagon2.files.LocalFile;

import java.io.File;

public class Storage extends LocalFile {

    boolean emulated;
    boolean removable;

    public Storage(File internalFile) {
        super(internalFile);
    }

    public void setEmulated(boolean emulated) {
        this.emulated = emulated;
    }

    public boolean isEmulated() {
        return emulated;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isRemovable() {
        return removable;
    }

    public long getFreeSpace() {
        return getInternalFile().getUsableSpace();
    }

    public long getTotalSpace() {
        return getInternalFile().getTotalSpace();
    }
}
