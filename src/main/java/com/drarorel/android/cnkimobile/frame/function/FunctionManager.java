/*
 * Keeps one process-wide registry that maps sign strings to Function objects and names to
 * FunctionEx objects, and every instance method is synchronized on the singleton. register loads a
 * companion class for the host's class by reflection, creates and initialises it once per class,
 * and merges its function map into the shared table. getFunction reads that table, and unregister
 * removes what the host's class contributed plus each FunctionEx whose outer object is that exact
 * host.
 */
package com.drarorel.android.cnkimobile.frame.function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FunctionManager {
    private final Map<String, IFunction> mIFunctionMap = new HashMap<>();
    private final Map<String, Function> mFunctionMap = new HashMap<>();
    private final Map<String, FunctionEx> mFunctionExMap = new HashMap<>();

    private FunctionManager() {

    }

    /**
     * 事件注册入口
     *
     * @param host 必须是class-static、instance、内部类instance
     */
    public synchronized void register(Object host) {
        String className = host.getClass().getName();
        try {
            IFunction iFunction = mIFunctionMap.get(className);
            if (iFunction == null) {
                // For a host of class a.b.Foo this loads a.b.FooFuncManager. A missing class, a
                // missing no-arg constructor or a failed cast lands in the catch and becomes a
                // RuntimeException, while a null host fails earlier at getClass.
                Class<?> fMClass = Class.forName(className + "FuncManager");
                Object fM = fMClass.newInstance();
                iFunction = (IFunction) fM;
                iFunction.init();
                mIFunctionMap.put(className, iFunction);
            }
            // putAll runs on every call, so a sign already present from another host is replaced
            // by this one's entry.
            mFunctionMap.putAll(iFunction.getFunctionMap());
        } catch (Exception e) {
            throw new RuntimeException("Unable to inject for " + className, e);
        }
    }

    public synchronized Function getFunction(String sign) {
        return mFunctionMap.get(sign);
    }

    public synchronized void addFunctionEx(FunctionEx fe) {
        if (fe != null) {
            mFunctionExMap.put(fe.getFuncName(), fe);
        }
    }

    public synchronized FunctionEx getFunctionEx(String name) {
        if (name != null && !name.isEmpty()) {
            return mFunctionExMap.get(name);
        } else {
            return null;
        }
    }

    public synchronized void unregister(Object target) {
        String className = target.getClass().getName();

        IFunction iFunction = mIFunctionMap.get(className);
        Iterator<Map.Entry<String, Function>> it = mFunctionMap.entrySet().iterator();
        while (it.hasNext()) {
            String key = it.next().getKey();
            // Keys are matched by sign only, so any entry under a sign the companion declares is
            // dropped, whichever host put it there.
            if (iFunction != null && iFunction.getFunctionMap().containsKey(key)) {
                it.remove();
            }
        }
        mIFunctionMap.remove(className);

        Iterator<Map.Entry<String, FunctionEx>> mFuncExIt = mFunctionExMap.entrySet().iterator();
        boolean ifRemove = false;
        while (mFuncExIt.hasNext()) {
            ifRemove = false;
            Map.Entry<String, FunctionEx> each = mFuncExIt.next();
            System.out.println(each.getKey());
            // Compares by identity, so FunctionEx entries of other instances of the same class
            // stay.
            if (each.getValue() != null && each.getValue().getOuter() == target) {
                System.out.println("remove " + each.getKey());
                ifRemove = true;
            }
            if (ifRemove) {
                mFuncExIt.remove();
            }
        }
    }

    /**
     * 如果不确定对象唯一性，请自己保证生成一个规则的唯一名字来保证调用函数的有效性
     */
    public final static String generateUniqueName(Object host, String callFormatInfo, String funcName) {
        if (host != null) {
            // For a host of class a.B, "call" and "run" give "a.B.call.run". Two instances of one
            // class get the same name.
            return host.getClass().getName() + "." + callFormatInfo + "." + funcName;
        } else {
            throw new NullPointerException("input object is null");
        }
    }

    public final static FunctionManager getInstance() {
        return Inner.fm;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    private final static class Inner {
        public static final FunctionManager fm = new FunctionManager();
    }
}
