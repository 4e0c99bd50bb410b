/* Stand-in for the Xiaomi game centre's app settings; the app only names the type (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
}
