package com.ixnotia.admediation.type;

/**
 * Ad networks. Each one owns one bit of a platform mask: XiaoMI 1, TradPlus 2, GroMore 4.
 */
public enum DGAdPlatform {
    XiaoMI,
    TradPlus,
    GroMore;

    /**
     * True when the mask holds this platform's bit.
     */
    public boolean isPlatformHit(long platforms) {
        return (platforms & (1L << ordinal())) != 0;
    }
}
