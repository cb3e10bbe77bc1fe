/*
 * Base Activity that reports the two-argument, persistable onCreate and low-memory signals to
 * ActivityTrail, each after the framework's own handling has run.
 */
package com.mivovan.android.finotescore;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class ObservableActivity extends Activity {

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
