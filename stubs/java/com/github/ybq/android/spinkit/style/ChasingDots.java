// Stand-in for the SpinKit library's ChasingDots style: a dot at the top.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ChasingDots extends Sprite {
    @Override
    protected void drawShape(Canvas canvas, Rect bounds, Paint paint) {
        canvas.drawCircle(bounds.exactCenterX(), bounds.top + bounds.height() / 4f, Math.min(bounds.width(), bounds.height()) / 4f, paint);
    }
}
