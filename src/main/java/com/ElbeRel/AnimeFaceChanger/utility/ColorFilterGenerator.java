/*
 * Builds color filters that rotate hue by a number of degrees, using a luminance-weighted rotation
 * matrix so brightness stays roughly the same. The array overload wraps the matrix overload, which
 * adds the rotation onto an existing matrix.
 */
package com.ElbeRel.AnimeFaceChanger.utility;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {

	public static ColorFilter adjustHue(float[] value) {
		ColorMatrix cm = new ColorMatrix();

		// Only the first element is read, and an empty array throws.
		adjustHue(cm, value[0]);

		return new ColorMatrixColorFilter(cm);
	}

	public static void adjustHue(ColorMatrix cm, float value) {
		// Degrees are clamped to -180..180 and then converted to radians, so 90 becomes about
		// 1.571 and 500 is treated as 180.
		value = cleanValue(value, 180f) / 180f * (float) Math.PI;
		// A zero angle leaves the given matrix untouched.
		if (value != 0) {
			float cosVal = (float) Math.cos(value);
			float sinVal = (float) Math.sin(value);
			float lumR = 0.213f;
			float lumG = 0.715f;
			float lumB = 0.072f;
			float[] mat = new float[]
					{
							lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
							lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
							lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
							0, 0, 0, 1, 0,
							0, 0, 0, 0, 1
					};

			cm.postConcat(new ColorMatrix(mat));
		}
	}

	protected static float cleanValue(float p_val, float p_limit) {
		return Math.min(p_limit, Math.max(-p_limit, p_val));
	}
}
