// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written for this app:
// what MagicIndicator shows; implementations are views.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);
}
