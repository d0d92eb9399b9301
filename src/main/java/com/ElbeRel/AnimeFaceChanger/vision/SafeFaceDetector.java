/*
 * Passes every detect, isOperational and release call straight to the wrapped detector and adds no
 * checks of its own. It can therefore stand wherever a Detector<Face> is expected, and it behaves
 * exactly as the delegate does.
 */
package com.ElbeRel.AnimeFaceChanger.vision;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;

/**
 * Wraps the face detector it is given and hands each call on to it.
 */
public class SafeFaceDetector extends Detector<Face> {

    private final Detector<Face> delegate;

    public SafeFaceDetector(Detector<Face> delegate) {
        this.delegate = delegate;
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        return delegate.detect(frame);
    }

    @Override
    public boolean isOperational() {
        return delegate.isOperational();
    }

    @Override
    public void release() {
        delegate.release();
    }
}
