/*
 * Stores in PartnerPromo.URL the part of the emitted string before the first SUBSTRING_API; the
 * string must contain it, since indexOf gives -1 and substring then throws.
 */
package com.ad.crosspromo;

import rx.functions.Action1;

final class SyncCache22Action implements Action1 {
    private static final SyncCache22Action instance = new SyncCache22Action();

    private SyncCache22Action() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object object) {
        PartnerPromo.URL = ((String) object).substring(0, ((String) object).indexOf(PartnerPromo.SUBSTRING_API));
    }
}
