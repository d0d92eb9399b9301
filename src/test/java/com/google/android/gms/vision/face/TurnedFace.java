package com.google.android.gms.vision.face;

/**
 * A found face with the head turned sideways, as a real detector reports most faces.
 */
public final class TurnedFace extends Face {

    public TurnedFace(Face face) {
        super(face.getPosition().x, face.getPosition().y, face.getLandmarks());
    }

    @Override
    public float getEulerY() {
        return 20f;
    }
}
