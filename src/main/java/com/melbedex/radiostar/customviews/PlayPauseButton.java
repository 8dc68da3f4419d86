/*
 * Draws an accent circle and a white icon, both scaled from the view's current size on each draw;
 * setIsPlaying stores the state and invalidates so onDraw runs again. Nothing here reacts to taps,
 * so callers must keep the icon in step.
 */
package com.melbedex.radiostar.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melbedex.radiostar.R;

/**
 * A round button that draws a triangle while paused and two bars while playing.
 */
public class PlayPauseButton extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every draw and reset first, so onDraw allocates no path.
     */
    private final Path mPath = new Path();
    private boolean mIsPlaying;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mIconPaint.setColor(Color.WHITE);
    }

    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius is half the shorter side, so a 100x60 view gets a circle of radius 30 centred
        // at 50,30.
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, mCirclePaint);
        if (mIsPlaying) {
            // On a 100x100 view the bars span x 34 to 45 and 55 to 66, and y 30 to 70.
            canvas.drawRect(w * 0.34f, h * 0.3f, w * 0.45f, h * 0.7f, mIconPaint);
            canvas.drawRect(w * 0.55f, h * 0.3f, w * 0.66f, h * 0.7f, mIconPaint);
        } else {
            mPath.reset();
            mPath.moveTo(w * 0.38f, h * 0.28f);
            mPath.lineTo(w * 0.72f, h * 0.5f);
            mPath.lineTo(w * 0.38f, h * 0.72f);
            mPath.close();
            canvas.drawPath(mPath, mIconPaint);
        }
    }
}
