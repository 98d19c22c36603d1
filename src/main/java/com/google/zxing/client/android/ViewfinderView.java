/*
 * Draws a scanning overlay sized from the view itself: a centred square three fifths of the
 * shorter side, dimmed outside and outlined, with green L-shaped marks in its corners.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：中间方框以外加半透明遮罩，方框四角描绿色
 */
public class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        cornerPaint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080 × 1920 view: side 648, left 216, top 636, right 864, bottom 1284.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;

        // The four mask bands don't overlap, because the top and bottom bands span the full width
        // and the side bands only the square's height. So the 0x99 alpha is never applied twice to
        // one spot.
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(left, top, right, bottom, framePaint);

        // Each corner is two rects, 20 dp long and 4 dp thick, drawn inside the square; at density
        // 3 that is 60 px by 12 px.
        float len = 20 * density;
        float w = 4 * density;
        canvas.drawRect(left, top, left + len, top + w, cornerPaint);
        canvas.drawRect(left, top, left + w, top + len, cornerPaint);
        canvas.drawRect(right - len, top, right, top + w, cornerPaint);
        canvas.drawRect(right - w, top, right, top + len, cornerPaint);
        canvas.drawRect(left, bottom - w, left + len, bottom, cornerPaint);
        canvas.drawRect(left, bottom - len, left + w, bottom, cornerPaint);
        canvas.drawRect(right - len, bottom - w, right, bottom, cornerPaint);
        canvas.drawRect(right - w, bottom - len, right, bottom, cornerPaint);
    }
}
