/*
 * AppCompatActivity base that, like ObservableActivity, forwards the persistable onCreate overload
 * and onLowMemory to ActivityTrail, each after calling super so the framework state is set first.
 */
package com.mivovan.android.finotescore;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

public class ObservableAppCompatActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        ActivityTrail.onCreateWithPersistence(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ActivityTrail.onLowMemory(this);
    }
}
