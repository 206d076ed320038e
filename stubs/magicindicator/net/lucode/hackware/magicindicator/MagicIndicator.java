// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written for this app:
// the view that holds a navigator (a row of page titles) and can switch title taps off.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class MagicIndicator extends FrameLayout {
    private IPagerNavigator navigator;
    private boolean itemClickable = true;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    /** The navigator is a view (CommonNavigator); it replaces the one shown before. */
    public void setNavigator(IPagerNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** With false, touches stop here, so the titles' click listeners are not called. */
    public void setItemClickable(boolean clickable) {
        itemClickable = clickable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !itemClickable || super.dispatchTouchEvent(event);
    }

    /** Called by ViewPagerHelper when the pager's page changes. */
    void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
