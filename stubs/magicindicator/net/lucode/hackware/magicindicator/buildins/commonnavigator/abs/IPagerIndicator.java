// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written for this app:
// the mark under the selected title in a CommonNavigator; implementations are views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** titleView's left and right are in the indicator's coordinates. */
    void onTitleSelected(View titleView);
}
