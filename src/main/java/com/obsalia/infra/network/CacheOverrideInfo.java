package com.obsalia.infra.network;

/**
 * Per-call cache choice for a GET.
 */
public class CacheOverrideInfo {

    /** Sends "Cache-Control: no-cache", so the answer is not taken from the cache. */
    public boolean noCache;
}
