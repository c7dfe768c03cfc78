// Stand-in for Firebase Storage's UploadTask: writes the bytes as the object's file in the
// stand-in's storage folder, replacing any object at the same path.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(StorageReference reference, byte[] bytes) {
        File object = reference.getObjectFile();
        File folder = object.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(object);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            succeed(new TaskSnapshot(Uri.fromFile(object.getAbsoluteFile())));
        } catch (IOException e) {
            fail(e);
        }
    }

    public static class TaskSnapshot {

        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /** The uploaded object as a file:// URI. */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
