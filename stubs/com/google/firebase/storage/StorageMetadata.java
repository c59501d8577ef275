package com.google.firebase.storage;

import android.net.Uri;

/** Stand-in for a stored file's metadata. */
public class StorageMetadata {
    private final Uri downloadUrl;

    StorageMetadata(Uri downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Uri getDownloadUrl() {
        return downloadUrl;
    }
}
