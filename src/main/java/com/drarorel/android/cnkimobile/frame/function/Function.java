package com.drarorel.android.cnkimobile.frame.function;

/**
 * One registered function: CnkiTastExecute runs it with the job's object and arguments.
 */
public interface Function {
    void function(Object obj, Object[] args);
}
