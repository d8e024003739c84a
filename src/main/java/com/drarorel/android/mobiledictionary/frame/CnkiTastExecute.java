/*
 * Singleton job runner. addJob appends to a lock-guarded FIFO queue, and each call to work submits
 * one pool task that takes the head job and invokes the function registered under its method key
 * with the job's object and arguments. Jobs and pool tasks are not paired, so a task may run a job
 * added by another caller, and up to processor-count jobs run at the same time.
 */
package com.drarorel.android.mobiledictionary.frame;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CnkiTastExecute {
    private Lock mLock = new ReentrantLock();
    public String TAG = this.getClass().getSimpleName();
    /**
     * The processor count is read once, when the singleton is built; for example, 8 cores give a
     * pool of 8 worker threads.
     */
    private int mThreadCount = Runtime.getRuntime().availableProcessors();
    private Queue<Job> mQueue = new LinkedList<Job>();
    private ExecutorService mPool = Executors.newFixedThreadPool(mThreadCount);
    private Object mWaitObj = new Object();

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Inner {
        private static final CnkiTastExecute instance = new CnkiTastExecute();
    }

    public static final CnkiTastExecute getInstance() {
        return Inner.instance;
    }

    public void addJob(Job job) {
        mLock.lock();
        try {
            mQueue.add(job);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
        threadWork();
    }


    public void work() {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mLock.lock();
                    Job job = null;
                    try {
                        // poll returns null on an empty queue, so a task whose job was already
                        // taken by another task does nothing.
                        job = mQueue.poll();
                        LogSuperUtil.v(TAG, "queue.size = " + mQueue.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mLock.unlock();
                    }
                    // The job runs after the lock is released, so a slow function does not block
                    // threads that are adding or taking jobs.
                    if (job != null) {
                        doWork(job);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogSuperUtil.v(TAG, e.getMessage());
                }
            }
        });
    }

    private void threadWork() {
        synchronized (mWaitObj) {
            mWaitObj.notify();
        }
    }

    private void doWork(Job job) {
        Function f = FunctionManager.getInstance().getFunction(job.method);
        LogSuperUtil.v(TAG, job.method);
        if (f != null) {
            f.function(job.get(), job.args);
        }
    }

    /**
     * shutdown stops new submissions while already submitted tasks still run, and the call waits
     * at most 1 ms for them. The pool is never recreated, so the executor rejects later work calls
     * on the singleton.
     */
    public void close() {
        try {
            mPool.shutdown();
            mPool.awaitTermination(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static class Job {
        public int arg1;
        public int arg2;
        public int what;
        public String method;
        public Object[] args;
        public Object obj;

        /**
         * This is an unchecked cast to the caller's expected type, so a mismatch appears as
         * ClassCastException where the result is assigned.
         */
        public <T> T get() {
            return (T) obj;
        }
    }
}
