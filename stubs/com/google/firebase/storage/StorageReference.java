package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/** Stand-in for a storage location. */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    /** Copies the file's bytes to this location; the upload runs on the main thread. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(uri, new File(FirebaseStorage.root(), path));
    }
}
