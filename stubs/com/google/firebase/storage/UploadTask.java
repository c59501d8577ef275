/*
 * The constructor posts the work to the main looper, where upload reads the whole source into
 * memory, writes it to the destination, then replays progress to the listeners in 16 KiB steps and
 * completes the task; a 40000-byte source reports 16384, 32768 and then 40000, and an empty one
 * reports 0 of 0 once.
 */
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an upload: copies the source to the destination, tells the progress listeners
 * chunk by chunk, then succeeds with a download URL pointing at the copy. A source that
 * cannot be read fails the task.
 */
public class UploadTask {
    private static final int CHUNK = 16 * 1024;

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(final Uri uri, final File destination) {
        // posted, so the listeners the caller adds next are there when the upload runs
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                upload(uri, destination);
            }
        });
    }

    private void upload(Uri uri, File destination) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        byte[] data;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            data = bytes.toByteArray();
            destination.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(destination)) {
                out.write(data);
            }
        } catch (IOException | RuntimeException e) {
            source.setException(e);
            return;
        }
        for (int done = Math.min(CHUNK, data.length); ; done = Math.min(done + CHUNK, data.length)) {
            for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                listener.onProgress(new TaskSnapshot(done, data.length, null));
            }
            if (done == data.length) {
                break;
            }
        }
        source.setResult(new TaskSnapshot(data.length, data.length, new StorageMetadata(Uri.fromFile(destination))));
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /**
     * Returns the plain Task, unlike Firebase, whose version returns the upload task itself.
     */
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        return source.getTask().addOnSuccessListener(listener);
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return source.getTask().addOnFailureListener(listener);
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
