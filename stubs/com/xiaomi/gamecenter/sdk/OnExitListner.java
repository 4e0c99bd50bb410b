/* Stand-in for the Xiaomi game centre's exit listener, spelled as the app spells it (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
