package com.ElbeRel.AnimeFaceChanger.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.PathParser;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.model.Frame;

/**
 * Holder of one collage frame's picture: clips it to the frame's shape, or to a rectangle with
 * corners of RADIUS_IN_PIXELS, and outlines itself while selected.
 */
public class CustomClipView extends FrameLayout {

    public int RADIUS_IN_PIXELS;
    private Frame frame;
    /**
     * The frame's shape in its own width by height space, parsed once; null for a rectangle.
     */
    private Path shape;
    private Matrix shapeMatrix = new Matrix();
    private boolean selected;
    private Path clipPath = new Path();
    private Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomClipView(Frame frame, Context context) {
        super(context);
        this.frame = frame;
        if (frame.path != null) {
            shape = PathParser.createPathFromPathData(frame.path);
        }
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        selectionPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void isSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A blur frame lies behind the other frames, whatever its place in the layout.
        if (frame.isBlur) {
            ViewCompat.setZ((View) getParent(), -1);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        if (shape != null) {
            shapeMatrix.setScale(getWidth() / frame.width, getHeight() / frame.height);
            clipPath.addPath(shape, shapeMatrix);
        } else {
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), RADIUS_IN_PIXELS, RADIUS_IN_PIXELS, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
        if (selected) {
            canvas.drawPath(clipPath, selectionPaint);
        }
    }
}
