/*
 * Draws an image clipped to rounded corners. The corner radius is fixed at construction, and the
 * clip path is rebuilt on every draw from the current size.
 */
package com.helpshift.support.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (8dp).
 */
public class HSRoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public HSRoundedImageView(Context context) {
        this(context, null);
    }

    public HSRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns 8dp into pixels, so a density of 2 gives a radius of 16px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip is applied before super.onDraw, so the image is drawn only inside the rounded
        // shape.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
