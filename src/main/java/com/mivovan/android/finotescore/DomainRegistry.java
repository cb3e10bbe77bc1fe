/*
 * Exposes settings from the annotation held by AppState. loadDomains fills the shared list that
 * RequestTracker.checkDomain matches hosts against, and getUrlPatterns feeds its pattern matching;
 * both yield nothing when no annotation is set.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Domain;

import java.util.ArrayList;
import java.util.List;

class DomainRegistry {

    /**
     * While empty, RequestTracker tracks every http or https call; each loadDomains call appends
     * without clearing.
     */
    static List<Domain> domains = new ArrayList<>();

    
    static void loadDomains() {

        Domain[] ds = findDomains();

        if (ds == null || ds.length < 1)
            return;

        // only the first non-null domain is used
        for (Domain d : ds) {
            if (d != null) {
                domains.add(d);
                break;
            }
        }
    }

    private static Domain[] findDomains() {

        if (AppState.getInstance().getObserveAnnotation() == null)
            return null;

        return AppState.getInstance().getObserveAnnotation().domains();
    }

    static String[] getUrlPatterns() {

        if (AppState.getInstance().getObserveAnnotation() == null)
            return null;

        return AppState.getInstance().getObserveAnnotation().urlPatterns();
    }

    static boolean isStackCaptureEnabled() {
        return AppState.getInstance().isStackCaptureEnabled();
    }
}
