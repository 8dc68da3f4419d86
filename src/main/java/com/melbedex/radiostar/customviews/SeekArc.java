/*
 * Draws a light-grey full ring as the track and an accent arc over it for progress out of max.
 * Touch events become an angle around the view's centre and then a progress value. The listener
 * hears of the start, each change with fromUser true, and the stop. setProgress called from code
 * tells the listener nothing.
 */
package com.melbedex.radiostar.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbedex.radiostar.R;

/**
 * A round seek bar: progress runs clockwise from the top, and a touch on the ring sets it.
 */
public class SeekArc extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * A max of 0 draws no progress arc rather than dividing by zero.
     */
    private int mMax = 100;
    private int mProgress;
    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 6dp in pixels, shared by both paints so the track and progress overlap exactly.
        float width = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(width);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener onSeekArcChangeListener) {
        mOnSeekArcChangeListener = onSeekArcChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag away once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStartTrackingTouch(this);
                }
                // The press itself sets progress, so a tap without moving jumps straight there.
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Claims every event so the rest of the gesture keeps coming to this view.
        return true;
    }

    private void updateOnTouch(MotionEvent event) {
        // Degrees clockwise from the top, 0 to 360.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Only the angle from the centre counts, wherever in the view the touch lands. Adding 360
        // and taking the remainder maps atan2's -180 to 180 onto 0 to 360: a touch due left gives
        // -90, then 270, which gives 75 with max 100.
        setProgress((int) Math.round((angle + 360) % 360 / 360 * mMax));
        if (mOnSeekArcChangeListener != null) {
            mOnSeekArcChangeListener.onProgressChanged(this, mProgress, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Starts at -90, the top; progress 30 of max 120 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, mMax == 0 ? 0 : mProgress * 360f / mMax, false, mProgressPaint);
    }
}
