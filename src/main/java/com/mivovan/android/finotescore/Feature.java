package com.mivovan.android.finotescore;

/**
 * Empty type. Its instances are only passed through Fn.start and Fn.end to ObserveHandler.
 */
public class Feature {
}
