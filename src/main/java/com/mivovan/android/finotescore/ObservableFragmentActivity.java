/*
 * FragmentActivity base that forwards the persistable onCreate overload and onLowMemory to
 * ActivityTrail, each after super; fragment events come separately, from the registrar's fragment
 * callbacks.
 */
package com.mivovan.android.finotescore;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.FragmentActivity;

public class ObservableFragmentActivity extends FragmentActivity {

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
