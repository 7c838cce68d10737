/*
 * Maps every JSONObject to the constant passed to create, the only route to an instance.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Binds one fixed string to every JSONObject it maps.
 */
final class JsonStringFunc implements Func1<JSONObject, String> {

    private final String text;

    private JsonStringFunc(String text) {
        this.text = text;
    }

    public static Func1<JSONObject, String> create(String text) {
        return new JsonStringFunc(text);
    }

    @Override
    public String call(JSONObject json) {
        // The argument is ignored; null input yields the same text.
        return text;
    }
}
