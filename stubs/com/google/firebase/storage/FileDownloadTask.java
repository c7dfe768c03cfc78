// Stand-in for Firebase Storage's FileDownloadTask: copies the object's file from the stand-in's
// storage folder to the caller's local file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    /**
     * Copies the whole file inside the constructor, so the task is done before it is returned,
     * unlike Firebase Storage, which downloads in the background.
     */
    FileDownloadTask(StorageReference reference, File destination) {
        File object = reference.getObjectFile();
        if (!object.isFile()) {
            fail(new FileNotFoundException("Object does not exist at location: " + reference.getPath()));
            return;
        }
        try {
            InputStream in = new FileInputStream(object);
            try {
                OutputStream out = new FileOutputStream(destination);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            succeed(new TaskSnapshot());
        } catch (IOException e) {
            fail(e);
        }
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
