/*
 * Stand-in for at.grabner.circleprogress.CircleProgressView, which no registry here serves: a View
 * that draws a ring filled clockwise to its value out of 100, with its text in the middle and "%"
 * after it while the unit is visible. Only the members this app calls.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each setter stores its value and redraws; setValueAnimated runs an animator from the current
 * value that calls setValue on every frame.
 */
public class CircleProgressView extends View {
    private static final float DEFAULT_TEXT_SIZE = 14f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float value;
    private String text = "";
    private boolean unitVisible;
    private boolean autoTextSize;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float value) {
        ValueAnimator animator = ValueAnimator.ofFloat(this.value, value);
        animator.addUpdateListener(animation -> setValue((Float) animation.getAnimatedValue()));
        animator.start();
    }

    public void setAutoTextSize(boolean autoTextSize) {
        this.autoTextSize = autoTextSize;
        invalidate();
    }

    public void setUnitVisible(boolean unitVisible) {
        this.unitVisible = unitVisible;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 8;
        ring.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFF2E7D32);
        canvas.drawArc(ring, -90, 360 * Math.max(0, Math.min(value, 100)) / 100, false, paint);

        String label = unitVisible ? text + "%" : text;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        float density = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(autoTextSize ? 1.6f * (size - 2 * stroke) / Math.max(2, label.length()) : DEFAULT_TEXT_SIZE * density);
        canvas.drawText(label, size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
