/*
 * Draws a Volley network image clipped to a circle, and makes any image set by resource also its
 * default image, so it remains when no url is set.
 */
package com.dorrevik.widget.vollyextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** A network image drawn round. An image set by resource stays while no url is set. */
public class CircleNetworkImageView extends NetworkImageView {
    private final Path clip = new Path();

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImage(int resId) {
        setImageResource(resId);
    }

    @Override
    public void setImageResource(int resId) {
        setDefaultImageResId(resId);
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused between draws, so it must be emptied before the circle is added
        // again.
        clip.reset();
        // Centred circle of half the smaller side: a 100 by 60 view gets radius 30 at (50, 30).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
