/*
 * Unlike the library, which also offers round tiles, borders and font options, this stub makes
 * only plain rectangles with white text.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Stand-in for the letter-tile drawable library (not served by any registry): a rectangle of one
 * colour with short text centred on it. Only the members the list rows call: builder(),
 * whose buildRect(text, colour) makes the tile.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        super(new RectShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(text, color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The text size follows the tile's height alone. The library by default sizes it from the
        // smaller of width and height, so wide tiles differ.
        Rect r = getBounds();
        // Text half as tall as the tile, its middle on the tile's middle.
        textPaint.setTextSize(r.height() / 2f);
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }
}
