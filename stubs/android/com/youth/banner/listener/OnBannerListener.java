// Stand-in for com.youth.banner.listener.OnBannerListener (Banner 1.4.x), which Maven Central does not serve.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A page was clicked; position is the index in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
