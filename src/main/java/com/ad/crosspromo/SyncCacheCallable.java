package com.ad.crosspromo;

import java.util.concurrent.Callable;

/**
 * Stateless Callable delegating to PartnerPromo's cache sync helper; one shared instance is
 * enough.
 */
final class SyncCacheCallable implements Callable<String> {

    private static final SyncCacheCallable instance = new SyncCacheCallable();

    private SyncCacheCallable() {
    }

    public static Callable<String> getInstance() {
        return instance;
    }

    @Override
    public String call() throws Exception {
        return PartnerPromo._lambda$syncCache$5();
    }
}
