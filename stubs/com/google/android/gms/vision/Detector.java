// Stand-in for Play services' vision Detector base class, which can't be had here: a subclass
// finds items of type T in a Frame; by default it is operational and release does nothing.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    /** Returns the items found in the frame, keyed by id. */
    public abstract SparseArray<T> detect(Frame frame);

    /** Whether the detector can run now. */
    public boolean isOperational() {
        return true;
    }

    /** Frees what the detector holds; nothing by default. */
    public void release() {
    }
}
