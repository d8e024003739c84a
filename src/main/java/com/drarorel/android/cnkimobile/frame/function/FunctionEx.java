package com.drarorel.android.cnkimobile.frame.function;

/**
 * A function added by name (FunctionManager.addFunctionEx); it is dropped when the object it
 * belongs to (its outer object) unregisters.
 */
public interface FunctionEx {
    String getFuncName();

    Object getOuter();
}
