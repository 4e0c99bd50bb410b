// Stand-in for the TradPlus SDK (not the real SDK): a load or play error.
package com.tradplus.ads.base.bean;

public class TPAdError {
    private final int mCode;
    private final String mMsg;

    public TPAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    @Override
    public String toString() {
        return "TPAdError{code=" + mCode + ", msg=" + mMsg + "}";
    }
}
