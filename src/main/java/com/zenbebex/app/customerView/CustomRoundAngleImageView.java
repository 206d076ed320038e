/*
 * Draws the image through a rounded-rectangle clip. The corner radius is read from the radius
 * styleable attribute once at construction, the size is cached at layout, and onDraw builds a path
 * from both before letting the image view draw.
 */
package com.zenbebex.app.customerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zenbebex.app.R;

public class CustomRoundAngleImageView extends AppCompatImageView {

    /**
     * Corner radius in pixels; it defaults to 3dp converted with the display metrics when the
     * attribute is absent.
     */
    float x_radius  ;
    float y_radius  ;
    float width;
    float height;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta  = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundAngleImageView, defStyleAttr, 0);
        x_radius = ta.getDimensionPixelSize(R.styleable.CustomRoundAngleImageView_radius,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw, so the clip matches the size from the latest layout pass.
        width  = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制圆角矩形路径并裁剪画布，剪切之后再绘制图像就会成为圆角
        Path path = new Path();
        // Each corner is a quadratic curve with its control point at the rectangle corner; e.g.
        // width 100 and radius 10 run the top edge from x=10 to 90, then curve to (100,10).
        path.moveTo(x_radius ,0);
        path.lineTo(width - x_radius ,0);
        path.quadTo(width , 0, width , x_radius);
        path.lineTo(width ,height - x_radius);
        path.quadTo(width, height, width - x_radius ,height);
        path.lineTo(x_radius ,height);
        path.quadTo(0, height, 0 ,height - x_radius);
        path.lineTo(0, x_radius);
        path.quadTo(0, 0, x_radius, 0);
        // Clipping must happen before super.onDraw so the image pixels outside the rounded path
        // are discarded.
        canvas.clipPath(path);

        super.onDraw(canvas);

    }
}
