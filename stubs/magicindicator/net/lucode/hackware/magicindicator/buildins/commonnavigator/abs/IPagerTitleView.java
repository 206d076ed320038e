// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written for this app:
// one page title in a CommonNavigator; implementations are views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
