package com.ad.crosspromo;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Captures one string at creation and parses it as a JSONObject each time call runs.
 */
final class StringCallable implements Callable<JSONObject> {

    private final String text;

    private StringCallable(String text) {
        this.text = text;
    }

    public static Callable<JSONObject> create(String text) {
        return new StringCallable(text);
    }

    @Override
    public JSONObject call() throws Exception {
        return new JSONObject(text);
    }
}
