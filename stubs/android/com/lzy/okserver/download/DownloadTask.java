package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Replacement of okserver's download task: a real HTTP GET through OkHttp into
 * OkDownload's folder/fileName. Its listeners hear onStart, onProgress (each time the whole
 * percentage grows, the last one with fraction 1), then onFinish or onError, on the main thread.
 */
public class DownloadTask implements Runnable {
    public final Progress progress = new Progress();
    private final GetRequest<File> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Call call;
    private volatile boolean removed;

    public DownloadTask(String tag, GetRequest<File> request) {
        this.request = request;
        progress.tag = tag;
        progress.fileName = tag;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Keeps the task's record in DownloadManager. */
    public DownloadTask save() {
        // The record is the live Progress object and is kept only in memory, so it follows the
        // running download and is lost with the process, whereas okserver stores its records in a
        // database.
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    public void start() {
        removed = false;
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** Stops the download, drops the task and its record (and the file), then tells onRemove. */
    public void remove(boolean deleteFile) {
        removed = true;
        if (call != null) {
            call.cancel();
        }
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        tell(listener -> listener.onRemove(progress.copy()));
    }

    @Override
    public void run() {
        File file = new File(OkDownload.getInstance().getFolder(), progress.fileName);
        file.getParentFile().mkdirs();
        progress.filePath = file.getAbsolutePath();
        // Each run starts again from byte 0 and overwrites the file, whereas okserver resumes a
        // partial download with a Range request from the saved size.
        progress.currentSize = 0;
        progress.fraction = 0;
        Progress started = progress.copy();
        tell(listener -> listener.onStart(started));
        call = request.newCall();
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            progress.totalSize = body.contentLength();
            int percent = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize / (float) progress.totalSize;
                    }
                    if ((int) (progress.fraction * 100) > percent) {
                        percent = (int) (progress.fraction * 100);
                        Progress now = progress.copy();
                        tell(listener -> listener.onProgress(now));
                    }
                }
            }
            if (progress.fraction != 1f) {
                progress.totalSize = progress.currentSize;
                progress.fraction = 1f;
                tell(listener -> listener.onProgress(progress.copy()));
            }
            Progress done = progress.copy();
            tell(listener -> listener.onFinish(file, done));
        } catch (IOException e) {
            if (!removed) {
                Progress failed = progress.copy();
                tell(listener -> listener.onError(failed));
            }
        }
    }

    /** Calls the listeners registered at that time, on the main thread. */
    private void tell(final Consumer<DownloadListener> action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<DownloadListener> now;
            synchronized (listeners) {
                now = new ArrayList<>(listeners.values());
            }
            for (DownloadListener listener : now) {
                action.accept(listener);
            }
        });
    }
}
