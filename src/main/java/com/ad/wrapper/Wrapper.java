package com.ad.wrapper;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Base class of the ad modules. Holds the one event bus that every Rx call uses; the hooks are
 * handed on by AdInstance and do nothing unless a module overrides them.
 */
public class Wrapper {

    /**
     * A PublishSubject: subscribers see only events published after they subscribe. Serialized so
     * that onNext may be called from several threads.
     */
    public static final SerializedSubject<Map<String, Object>, Map<String, Object>> events =
            PublishSubject.<Map<String, Object>>create().toSerialized();

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
