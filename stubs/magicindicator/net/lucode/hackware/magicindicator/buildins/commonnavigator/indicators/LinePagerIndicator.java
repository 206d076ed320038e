// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written for this app:
// a line along the bottom edge under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private static final int LINE_HEIGHT_DP = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineLeft;
    private int lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /** The line is drawn in the first colour. */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    @Override
    public void onTitleSelected(View titleView) {
        lineLeft = titleView.getLeft();
        lineRight = titleView.getRight();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = LINE_HEIGHT_DP * getResources().getDisplayMetrics().density;
        canvas.drawRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), paint);
    }
}
