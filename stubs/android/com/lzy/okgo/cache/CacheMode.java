package com.lzy.okgo.cache;

/**
 * Replacement of okgo's cache modes: DEFAULT asks the network only; FIRST_CACHE_THEN_REQUEST
 * first reports a cached body that has not expired, then asks the network.
 */
public enum CacheMode {
    DEFAULT,
    FIRST_CACHE_THEN_REQUEST
}
