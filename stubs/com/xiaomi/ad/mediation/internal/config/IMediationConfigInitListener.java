// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): hears how SDK start-up ended.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
