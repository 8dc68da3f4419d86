/*
 * Draws one stroked accent arc with no track behind it. Each setter stores its value unchecked and
 * invalidates, so onDraw uses whatever was last set.
 */
package com.melbedex.radiostar.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melbedex.radiostar.R;

/**
 * An arc of progress hundredths of a turn, drawn clockwise from startAngle degrees past the top.
 */
public class ProgressArc extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mStartAngle;
    private int mProgress;

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mPaint.setStyle(Paint.Style.STROKE);
        // This is 6dp in pixels, so 18px on a screen of density 3.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setStartAngle(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke lies outside the path, so insetting by it keeps the whole stroke inside
        // the view.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Canvas angle 0 points right, so subtracting 90 starts at the top; progress 25 sweeps 90
        // degrees.
        canvas.drawArc(mOval, mStartAngle - 90, mProgress * 3.6f, false, mPaint);
    }
}
