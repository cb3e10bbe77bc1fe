/*
 * Fragment base that records onViewStateRestored, which the registrar's fragment callbacks do not
 * report, and forwards onLowMemory to ActivityTrail.
 */
package com.mivovan.android.finotescore;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ObservableFragment extends Fragment {
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        ActivityTrail.recordFragmentEvent(getClass().getSimpleName(), "onViewStateRestored");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ActivityTrail.onLowMemory(this);
    }
}
