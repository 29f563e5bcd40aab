// Replacement for OkGo's CacheMode (com.lzy.okgo), which no registry serves: how responses are
// cached. The build only asks for no caching.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the server; nothing is cached. */
    NO_CACHE
}
