/*
 * Receives a chosen file to open, cast right away, or add to the cast queue.
 */
package io.github.elbevex.hexagon2.files;

public interface FileListCallbacks {

    void onFileSelected(File file);
    void onCastFile(File file);
    void onAddFileToCastQueue(File file);

}
