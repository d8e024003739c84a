package com.drarorel.android.cnkimobile.frame.function;

import java.util.Map;

/**
 * The functions of one host class, in a class named after the host plus "FuncManager" that
 * FunctionManager.register loads: init() fills the map, keyed by the functions' unique names.
 */
public interface IFunction {
    void init();

    Map<String, Function> getFunctionMap();
}
