// Stand-in for the SpinKit library's FadingCircle style: a half-transparent circle.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FadingCircle extends Sprite {
    @Override
    protected void drawShape(Canvas canvas, Rect bounds, Paint paint) {
        // A fixed half alpha on one still circle, where SpinKit's FadingCircle animates fading
        // dots.
        paint.setAlpha(128);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }
}
