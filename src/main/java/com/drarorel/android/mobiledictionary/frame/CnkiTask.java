/*
 * Static entry point that packs a target object, a function group and name, and optional arguments
 * into a job. It then hands the job to the shared executor, which queues it and schedules one pool
 * task to run a queued job.
 */
package com.drarorel.android.mobiledictionary.frame;

import com.drarorel.android.cnkimobile.frame.function.FunctionManager;

import java.lang.ref.WeakReference;

public class CnkiTask {

    public static final String TAG = "CnkiTask";

    public static final void addJob(Object obj, String functionGroup, String functionName) {
        CnkiTastExecute.Job job = new CnkiTastExecute.Job();
        job.obj = new WeakReference<>(obj).get();

        job.args = null;
        // The executor later looks this key up in FunctionManager, and the job does nothing if no
        // function is found under it.
        job.method = FunctionManager.generateUniqueName(obj, functionGroup, functionName);
        addJob(job);
    }


    public static final void addJob(Object obj, String functionGroup, String functionName, Object[] args) {
        CnkiTastExecute.Job job = new CnkiTastExecute.Job();
        job.obj = new WeakReference<>(obj).get();

        job.args = args;
        job.method = FunctionManager.generateUniqueName(obj, functionGroup, functionName);
        addJob(job);
    }

    public static void addJob(CnkiTastExecute.Job job) {
        CnkiTastExecute.getInstance().addJob(job);
        CnkiTastExecute.getInstance().work();
    }

    public static void close() {
        CnkiTastExecute.getInstance().close();
    }
}
