/*
 * Finds the single ad-SDK implementation of Implement and runs start-up through it. initAd first
 * lets the implementation start its SDKs, then registers every parse delegate it returns with
 * ParseAdConfig. The implementation is located once by SupportsHelper, created by reflection
 * through its public no-argument constructor, and cached in a static field under a lock.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.provider.Settings;

import com.melteno.ad.mediation.core.GlobalFlag;
import com.melteno.ad.mediation.core.SupportsHelper;
import com.ixnotia.admediation.parse.ParseAdConfig;
import com.ixnotia.admediation.parse.ParseAdDelegate;
import com.zensatia.finder.ClassVolunteer;

import java.util.List;

import org.json.JSONObject;

public class Supports {
    private static final String TAG = "Supports";

    /**
     * Set to true by SupportsImpl's mediation success callback; nothing here resets it.
     */
    public static boolean isInitSuccess = false;

    /**
     * Any exception from the settings lookup is swallowed, so callers must expect null.
     */
    public static String getAndroidId(Context context){
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    public interface Implement {

        void initAd(Context context, JSONObject config);

        List<ParseAdDelegate> getParseAdDelegateList();

    }

    /**
     * Fallback for non-debug builds when lookup fails: it starts nothing and returns a null
     * delegate list, which initAd skips.
     */
    private static class EmptyImplement implements Implement {

        @Override
        public void initAd(Context context, JSONObject config) {
        }

        @Override
        public List<ParseAdDelegate> getParseAdDelegateList() {
            return null;
        }

    }


    private static Implement supportsImpl = null;

    /**
     * Exactly one implementation must be found; any other count, or any reflection error, is
     * caught below. In debug builds the error is rethrown wrapped. Otherwise a new EmptyImplement
     * is returned but not cached, so the next call repeats the lookup.
     */
    public static Implement getImpl() {
        synchronized (TAG) {
            try {
                if (supportsImpl == null) {
                    ClassVolunteer volunteer = SupportsHelper.findImpl();
                    if (volunteer.getSize() != 1) {
                        String msg = SupportsHelper.getImplInfo(volunteer);
                        throw new RuntimeException("AD Supports 的实现类数量为 "
                                + volunteer.getSize()
                                + ", Supports 的数量只能为 1 ，目前有："
                                + msg);
                    } else {
                        supportsImpl = (Implement) volunteer.get(0)
                                .getConstructor()
                                .newInstance();
                    }
                }
            } catch (Throwable error) {
                if (GlobalFlag.B.isDebug()) {
                    throw new RuntimeException(error);
                } else {
                    return new EmptyImplement();
                }
            }
            return supportsImpl;
        }
    }

    /**
     * A null delegate list is skipped, so nothing is registered in that case.
     */
    public static void initAd(Context context, JSONObject config) {
        Implement impl = getImpl();
        impl.initAd(context, config);

        List<ParseAdDelegate> supportList = impl.getParseAdDelegateList();
        if (supportList != null) {
            for (ParseAdDelegate parseAdDelegate : supportList) {
                ParseAdConfig.register(parseAdDelegate);
            }
        }
    }
}
