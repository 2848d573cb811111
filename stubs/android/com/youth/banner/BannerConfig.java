// Stand-in for com.youth.banner.BannerConfig (Banner 1.4.x), which Maven Central does not serve:
// the indicator style (circles) and defaults the Banner stand-in understands.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;

    /** Default time between pages when auto-playing, in ms. */
    public static final int TIME = 2000;
    public static final boolean IS_AUTO_PLAY = true;
}
