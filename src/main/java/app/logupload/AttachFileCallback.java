/*
 * Called with the attachment zip once ZipAttachTask has written a non-empty archive.
 */
package app.logupload;

import java.io.File;

public interface AttachFileCallback {

    void onFileReady(File zipFile);
}
