// Stand-in for the SpinKit library's RotatingPlane style: a square.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class RotatingPlane extends Sprite {
    @Override
    protected void drawShape(Canvas canvas, Rect bounds, Paint paint) {
        canvas.drawRect(bounds, paint);
    }
}
