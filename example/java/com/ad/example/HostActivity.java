package com.ad.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ad.wrapper.AdInstance;

/**
 * The host app's part: its main activity starts the library and hands on activity results.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first call wires the library to this activity; later calls return the same instance.
        AdInstance.getInstance(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every module receives each result, whichever module started the activity.
        AdInstance.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
