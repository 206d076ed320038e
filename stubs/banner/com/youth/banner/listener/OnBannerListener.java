// Stand-in for the Banner library (com.youth.banner), written for this app: told which image was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the image's index in Banner.setImages' list. */
    void OnBannerClick(int position);
}
