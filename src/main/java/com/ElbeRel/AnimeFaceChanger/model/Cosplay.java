package com.ElbeRel.AnimeFaceChanger.model;

import com.ElbeRel.AnimeFaceChanger.vision.FacePoint;

import java.io.Serializable;

/**
 * One character (or mask) picture; its face is found once and kept in facePoint.
 */
public class Cosplay implements Serializable {

    public int res;
    /**
     * Not serialized: a FacePoint holds bitmaps, and a Cosplay travels in fragment arguments.
     */
    public transient FacePoint facePoint;

    public Cosplay(int res) {
        this.res = res;
    }
}
