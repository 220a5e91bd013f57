/*
 * Wraps ImageView's own drawing in a circular clip path that is rebuilt from the current size on
 * every draw.
 */
package com.dalnolix.dstd.and.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按控件中心的内切圆裁剪后绘制。
 */
public class CircleImageView extends ImageView {

    private Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mClipPath.reset();
        // The radius is half the shorter side: a 200 by 100 view gets a circle at (100, 50) with
        // radius 50, so a non-square view shows a circle, not an oval.
        mClipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // Saving first and restoring to that count keeps the clip from affecting whatever draws on
        // this canvas after the image.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
