/*
 * Draws a ring with an arc and a percentage label, sized from the view's current width and height.
 * setProgress clamps and stores the value, then redraws.
 */
package com.torvero.yayawang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按百分比画蓝色圆弧，中间写百分数
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //0 到 100，超出的取边界值
    public void setProgress(int progress) {
        // Example: 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke is a fifth of half the shorter side, and the radius is inset by half the
        // stroke so the ring stays inside. Example: a 200 by 200 view gives stroke 20 and r 90.
        float stroke = Math.min(cx, cy) / 5f, r = Math.min(cx, cy) - stroke / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFF2D8CF0);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Example: 25 percent sweeps
        // 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is half the radius in size, and its baseline is r/6 below the centre so the
        // digits sit near the middle.
        canvas.drawText(progress + "%", cx, cy + r / 6, paint);
    }
}
