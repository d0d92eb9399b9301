// Stand-in for the ColorSeekBar widget library, which isn't served here: a plain SeekBar whose
// position picks a fully saturated hue, 0 to 360 degrees across the bar. There is no alpha bar.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorSeekBar extends SeekBar {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int ALPHA_POSITION = 255;

    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                report();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Sets the number of positions along the bar. */
    public void setMaxPosition(int maxPosition) {
        setMax(maxPosition);
    }

    /** Reports the current colour right away, then again on each change of position. */
    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
        report();
    }

    private void report() {
        if (listener == null) {
            return;
        }
        int max = getMax();
        float hue = max > 0 ? 360f * getProgress() / max : 0f;
        int color = Color.HSVToColor(new float[] {hue, 1f, 1f});
        listener.onColorChangeListener(getProgress(), ALPHA_POSITION, color);
    }
}
