// Stand-in for the image badge view library's ImageBadgeView: an image with a count badge.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Draws the count as a small red circle with the number at the top right when it is above 0. */
public class ImageBadgeView extends AppCompatImageView {

    private int count;
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the count; 0 or less hides the badge. */
    public void setBadgeValue(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, circle);
        text.setTextSize(radius * 1.2f);
        String label = count > 99 ? "99+" : String.valueOf(count);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
    }
}
