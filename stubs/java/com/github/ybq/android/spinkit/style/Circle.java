// Stand-in for the SpinKit library's Circle style: a ring.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {
    @Override
    protected void drawShape(Canvas canvas, Rect bounds, Paint paint) {
        // One still outline ring, where SpinKit's Circle animates a ring of dots.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 3f, paint);
    }
}
