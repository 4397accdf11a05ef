/*
 * Draws an ImageView clipped to the largest circle centred in it, rebuilding the clip path from
 * the view's current size on every draw.
 */
package com.garvenex.radio.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import lib.util.log.Logger;

/**
 * An ImageView drawn as a circle (the player disc, the account avatar): the image is clipped to
 * the largest circle that fits the view.
 */
public class CircularImageView extends ImageView {

    private static final String TAG = CircularImageView.class.getSimpleName();

    private final Path circle = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            circle.reset();
            // The radius is half the shorter side, so a 200 by 120 view gets radius 60, centred at
            // (100, 60).
            circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(circle);
        } catch (Exception e) {
            Logger.error(TAG, "onDraw", e);
        }
        // Runs even if clipping threw, so the image is still drawn, only unclipped.
        super.onDraw(canvas);
    }
}
