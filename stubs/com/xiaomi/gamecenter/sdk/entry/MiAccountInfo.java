/* Stand-in for the Xiaomi game centre's signed-in account (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String mSessionId;

    public MiAccountInfo(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
