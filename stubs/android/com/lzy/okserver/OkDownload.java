package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small replacement of okserver 2.0.x's download manager (not served by any registry): one task
 * per tag, files saved in the folder, run on a thread pool.
 */
public class OkDownload {
    private static final OkDownload instance = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final XExecutor threadPool = new XExecutor();
    private String folder;

    public static OkDownload getInstance() {
        return instance;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        return folder;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }

    /** The task of this tag, made for the request if there is none yet. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        synchronized (instance.taskMap) {
            DownloadTask task = instance.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                instance.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** The tasks of the saved records that still exist in this process. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        synchronized (instance.taskMap) {
            for (Progress progress : progressList) {
                if (instance.taskMap.containsKey(progress.tag)) {
                    tasks.add(instance.taskMap.get(progress.tag));
                }
            }
        }
        return tasks;
    }

    public void removeTask(String tag) {
        synchronized (taskMap) {
            taskMap.remove(tag);
        }
    }
}
