// Stand-in for Firebase Storage: one bucket, held as files in the folder named by the system
// property "stubs.storage" (default "target/storage"). The bucket named in a URL is not checked,
// so every gs:// or https URL of the app reaches the same folder.
package com.google.firebase.storage;

import android.net.Uri;

import java.util.List;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private long maxDownloadRetryTimeMillis;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * Takes "gs://bucket/path/to/object" or a download URL
     * "https://host/v0/b/bucket/o/path%2Fto%2Fobject?..." and gives the reference to the object.
     */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("gs".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            return new StorageReference(path == null ? "" : path);
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            List<String> segments = uri.getPathSegments();
            int o = segments.indexOf("o");
            if (o >= 0 && o + 1 < segments.size()) {
                // getPathSegments decodes each segment, so "path%2Fto%2Fobject" is "path/to/object".
                return new StorageReference(segments.get(o + 1));
            }
            return new StorageReference(uri.getPath() == null ? "" : uri.getPath());
        }
        throw new IllegalArgumentException("Not a storage URL: " + url);
    }

    /** The stand-in reads local files and never retries, so the limit is only kept. */
    public void setMaxDownloadRetryTimeMillis(long maxDownloadRetryTimeMillis) {
        this.maxDownloadRetryTimeMillis = maxDownloadRetryTimeMillis;
    }
}
