package com.google.firebase.storage;

/** Stand-in: told of an upload's progress. */
public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
