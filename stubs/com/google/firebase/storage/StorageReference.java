// Stand-in for Firebase Storage's StorageReference: a path to an object, which is the file at
// that path under the folder named by "stubs.storage" (default "target/storage").
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = trimSlashes(path);
    }

    public StorageReference child(String pathString) {
        String child = trimSlashes(pathString);
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    /**
     * Answers at once from the local file; Firebase Storage asks the server and fails a missing
     * object with a StorageException, not a FileNotFoundException.
     */
    public Task<StorageMetadata> getMetadata() {
        File object = getObjectFile();
        if (!object.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(new StorageMetadata(object.length()));
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(this, bytes);
    }

    String getPath() {
        return path;
    }

    File getObjectFile() {
        return new File(System.getProperty("stubs.storage", "target/storage"), path);
    }

    private static String trimSlashes(String path) {
        String trimmed = path.replaceAll("/+", "/");
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }
}
