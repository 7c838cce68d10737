package com.ad.crosspromo;

import java.util.concurrent.Callable;

/**
 * Captures one string at creation and passes it to the PartnerPromo helper each time call runs.
 */
final class StringCallable implements Callable<String> {

    private final String text;

    private StringCallable(String text) {
        this.text = text;
    }

    public static Callable<String> create(String text) {
        return new StringCallable(text);
    }

    @Override
    public String call() throws Exception {
        return PartnerPromo._lambda$null$18(text);
    }
}
