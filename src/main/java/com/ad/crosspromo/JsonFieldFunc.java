/*
 * Replaces each mapped JSONObject with one stored string; instances come only from create.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Binds one fixed string to every JSONObject it maps.
 */
final class JsonFieldFunc implements Func1<JSONObject, String> {

    private final String text;

    private JsonFieldFunc(String text) {
        this.text = text;
    }

    public static Func1<JSONObject, String> create(String text) {
        return new JsonFieldFunc(text);
    }

    @Override
    public String call(JSONObject json) {
        // json is never read, so null input still returns text.
        return text;
    }
}
