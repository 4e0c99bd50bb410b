/*
 * Coordinates an Android app's ad placements through one process-wide instance. onCreate stores
 * the activity and a main-thread handler, then launchEcpm loads the config and builds placements
 * through the registered parse delegates. It then replays tokens, enabled flags and banner
 * positions that callers set before any placement existed. Lifecycle, network and background-timer
 * signals pause and resume the placements, and a backgrounded app pauses everything after 60
 * seconds. Placement events come back through DGAdPlacementListener, are logged and some are
 * toasted, then go to the app's DGAdMediationManagerListener; static helpers read IAB TCF consent
 * values from default shared preferences.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.melteno.yua.debug.DToast;
import com.ixnotia.admediation.common.DGAdConsentDialog;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdNetwork;
import com.ixnotia.admediation.common.DGAdNetworkListener;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.parse.ParseAdConfig;
import com.ixnotia.admediation.parse.ParseAdDelegate;
import com.ixnotia.admediation.placement.DGAdBannerPlacement;
import com.ixnotia.admediation.type.DGAdAnchor;
import com.ixnotia.admediation.type.DGAdBrowserAgent;
import com.ixnotia.admediation.type.DGAdType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Registers itself as the listener of every placement it builds and as the network-status
 * listener, so all placement events and connectivity changes pass through this one object.
 */
public class DGAdMediationManager implements DGAdPlacement.DGAdPlacementListener, DGAdNetworkListener
{

    /**
     * The app's single callback target, set by setListener; every event that reaches this manager
     * is forwarded here only when a listener is set. onAdMediationDidLaunch fires after placements
     * are built and network monitoring has started.
     */
    public interface DGAdMediationManagerListener
    {
        void onAdMediationDidLaunch();

        void onPlacementClick(DGAdPlacement placement, DGAdInfo info, Object extra);

        void onPlacementFilled(DGAdPlacement placement, DGAdInfo info);

        void onPlacementImpression(DGAdPlacement placement, DGAdInfo info, Object extra);

        void onBannerDidRefresh(DGAdPlacement placement, String url);

        void onBannerDidFailToRefresh(DGAdPlacement placement, String desc);

        void onPlacementDismissed(DGAdPlacement placement, DGAdInfo info);

        void onPlacementFailedToShow(DGAdPlacement placement, DGAdInfo info);

        void onRewardedVideoPlayCompleted(DGAdPlacement placement, DGAdInfo info);

        void onRewardedVideoDidFailToPlay(DGAdPlacement placement, DGAdInfo info);
    }

    public interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(String error);
    }

    public static final String VERSION_STRING = "8.0.1";

    /**
     * Private and never reassigned in this class, so getBrowserAgent always returns IN_APP.
     */
    private static DGAdBrowserAgent mBrowserAgent = DGAdBrowserAgent.IN_APP;

    public static String getVersion()
    {
        return VERSION_STRING;
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DGAdMediationManager mInstance = null;
    /**
     * Held weakly so the manager does not keep a finished activity alive; getActivity returns null
     * once it has been collected.
     */
    private WeakReference<Activity> mActivity = null;

    /**
     * Stays null until a launch finds a config, so every lookup checks for null; after onDestroy
     * it still holds the destroyed placements.
     */
    private DGAdPlacement[] mPlacements = null;
    private DGAdMediationManagerListener mListener = null;

    private Activity consentActivity;
    private OnConsentFormDismissedListener consentFormDismissedListener;

    /**
     * Kept so that a launch after setNoAdDefault disables the newly built placements as well.
     */
    private boolean mNoAd = false;
    /**
     * Makes pause and resume act only on a real state change, so repeated network or timer signals
     * do not pause or resume placements twice.
     */
    private boolean mPaused = false;
    private boolean mLaunched = false;
    /**
     * True between onPause and onResume; it keeps a network reconnect from resuming placements
     * while the app is in the background.
     */
    private boolean mEnterbackground = false;
    private DGAdTimer mEnterbackgroundTimer = null;

    /**
     * Settings made by placement name before that placement exists (token, enabled flag, banner
     * position); launchEcpm replays them onto the new placements.
     */
    private HashMap<String, String> mTokens = new HashMap<>();
    private HashMap<String, Boolean> mEnableds = new HashMap<>();
    private HashMap<String, BannerPos> mVisibles = new HashMap<>();
    /**
     * In milliseconds: 60000 ms is 60 seconds in the background before all placements are paused.
     */
    public static final int EnterBackgroundDelay = 60000;

    // GDPR Stuff
    public static boolean needConsent()
    {
        // Returns false unconditionally, so callers are always told that no consent prompt is
        // needed.
        return false;
    }

    public static void grantConsent()
    {
        // Records 1 for granted; revokeConsent records -1.
        DGAdUtils.setGDPRConsent(1);
    }

    public static void revokeConsent()
    {
        DGAdUtils.setGDPRConsent(-1);
    }

    public static void showConsent(Context context, DGAdConsentDialog.Listener listener)
    {
        // Wraps the caller's listener so that the choice is stored before the caller hears about
        // it; a null listener only skips the forward.
        DGAdConsentDialog.showConsent(context, new DGAdConsentDialog.Listener()
        {
            @Override
            public void onDismissWithConsent(boolean consent)
            {
                if (consent)
                    grantConsent();
                else
                    revokeConsent();

                if (listener != null)
                    listener.onDismissWithConsent(consent);
            }
        });
    }

    public static int gdprApplies(Context context, int defaultVal)
    {
        // Reads the IAB TCF key from default shared preferences and returns defaultVal when the
        // key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("IABTCF_gdprApplies", defaultVal);
    }

    public static boolean isVendorConsents(Context context, int vendorId)
    {
        // In the TCF string, position n-1 holds '1' or '0' for vendor n; a missing key yields ""
        // and so false for any vendorId of 1 or more.
        String VendorConsents = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("IABTCF_VendorConsents", "");
        // The single-character value "1" is taken as consent for every vendor.
        if (VendorConsents.equals("1"))
        {
            return true;
        }

        // Example: "0101" with vendorId 2 checks charAt(1) = '1' and returns true; vendorId 5
        // exceeds the length 4 and returns false.
        if (VendorConsents.length() >= vendorId)
        {
            return VendorConsents.charAt(vendorId - 1) == '1';
        }

        return false;
    }

    public static DGAdBrowserAgent getBrowserAgent()
    {
        return mBrowserAgent;
    }

    public Activity getActivity()
    {
        return mActivity != null ? mActivity.get() : null;
    }

    public DGAdPlacement getPlacement(String name)
    {
        DGAdPlacement ret = null;

        // The do/while(false) block lets break serve as an early exit; the result is the first
        // placement with that exact name, or null.
        do
        {
            if (mPlacements == null)
            {
                break;
            }

            for (DGAdPlacement pc : mPlacements)
            {
                if (pc.getPlacement().equals(name))
                {
                    ret = pc;
                    break;
                }
            }

        } while (false);

        return ret;
    }

    /**
     * Returns only the first placement of that type, so when several placements share a type, the
     * type-based methods see just that one.
     */
    public DGAdPlacement getPlacement(DGAdType adtype)
    {
        DGAdPlacement ret = null;

        do
        {
            if (mPlacements == null)
            {
                break;
            }

            for (DGAdPlacement pc : mPlacements)
            {
                if (pc.getAdtype() == adtype)
                {
                    ret = pc;
                    break;
                }
            }

        } while (false);

        return ret;
    }

    /**
     * Synchronized so that two threads calling at the same time still create only one instance.
     */
    public static synchronized DGAdMediationManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new DGAdMediationManager();
        }

        return mInstance;
    }

    public DGAdMediationManagerListener getListener()
    {
        return mListener;
    }

    public void setListener(DGAdMediationManagerListener listener)
    {
        mListener = listener;
    }

    public void setContentView(View contentView)
    {
        DGAdUtils.setContentView(contentView);
    }

    public boolean isAutoLaunch()
    {
        return true;
    }

    public void setAutoLaunch(boolean autoLaunch)
    {

    }

    public void showPlacement(String placement)
    {
        showPlacement(placement, false);
    }

    /**
     * Unknown names and calls made before launch are ignored; location is passed straight to the
     * placement's showAD.
     */
    public void showPlacement(String placement, boolean location)
    {
        DGAdPlacement pc = getPlacement(placement);

        if (pc != null)
        {
            pc.showAD(location);
        }
    }

    /**
     * The platforms mask is ignored; this behaves exactly like showPlacement(placement).
     */
    public void showPlacementByPlatforms(String placement, long platforms)
    {
        showPlacement(placement);
    }

    public void hidePlacement(String placement)
    {
        DGAdPlacement pc = getPlacement(placement);
        // When the placement does not exist yet, this drops any pending banner position, so the
        // next launch will not place that banner.
        if (pc != null)
        {
            pc.hideAD();
        } else
        {
            mVisibles.remove(placement);
        }
    }

    /**
     * Silently does nothing when the placement is not found; resumeRefreshTimer behaves the same
     * way.
     */
    public void pauseRefreshTimer(String placement)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null)
        {
            pc.pauseRefreshTimer();
        }
    }

    public void resumeRefreshTimer(String placement)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null)
        {
            pc.resumeRefreshTimer();
        }
    }

    public boolean hasCached(String placement)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null)
        {
            return pc.hasCached();
        }
        return false;
    }

    /**
     * The platforms mask is ignored here and in hasCacheByPlatforms; both reduce to
     * hasCached(placement).
     */
    public boolean hasCached(String placement, long platforms)
    {
        return hasCached(placement);
    }

    public boolean hasCacheByPlatforms(String placement, long platforms)
    {
        return hasCached(placement);
    }

    /**
     * Yields only 1 or 0, because only the first placement of the type is examined.
     */
    public int cacheCount(DGAdType adtype)
    {
        DGAdPlacement pc = getPlacement(adtype);
        if (pc != null)
        {
            return pc.hasCached() ? 1 : 0;
        }
        return 0;
    }

    /**
     * Unlike hasCached(String, long), this passes the platforms mask on to the placement.
     */
    public int cacheCount(DGAdType adtype, long platforms)
    {
        DGAdPlacement pc = getPlacement(adtype);
        if (pc != null)
        {
            return pc.hasCached(platforms) ? 1 : 0;
        }
        return 0;
    }

    /**
     * Uses the top of the placement's token stack once the placement exists; before that it uses
     * the pending map, which gives null when nothing was set.
     */
    public String getToken(String placement)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null)
        {
            return pc.getTokens().top();
        } else
        {
            return mTokens.get(placement);
        }
    }

    /**
     * With a placement, set is called even for a null token; without one, a null token removes the
     * pending entry instead of storing null.
     */
    public void setToken(String placement, String token)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null)
        {
            pc.getTokens().set(token);
        } else
        {
            if (token != null)
            {
                mTokens.put(placement, token);
            } else
            {
                mTokens.remove(placement);
            }
        }
    }

    /**
     * Before launch the flag is only recorded; launchEcpm applies it, and a placement with no
     * recorded flag is enabled.
     */
    public void enablePlacement(String placement, boolean enable)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null)
        {
            pc.enableCache(enable);
        } else
        {
            mEnableds.put(placement, enable);
        }
    }

    public void enablePlacementSubs(String placement)
    {

    }


    public void setNoAdDefault()
    {
        // Set first so the rule is kept; the loop turns off only ad types whose disabledByNoAd is
        // true, through enablePlacement, while placements exist.
        mNoAd = true;
        if (mPlacements != null)
        {
            for (DGAdPlacement pc : mPlacements)
            {
                if (pc.getAdtype().disabledByNoAd())
                {
                    enablePlacement(pc.getPlacement(), false);
                }
            }
        }
    }

    public void overridePlacementSaturation(String placement, long saturation)
    {

    }

    public void overrideSchedualInterval(long interval)
    {

    }

    public void enableToastDebug(boolean enable)
    {
        // Switches DGAdSetting's test-ad model; the debug toasts are shown through DToast.
        DGAdSetting.setTestAdModel(enable);
    }

    public void debugToast(String text, Object... args)
    {
        // Formats with Locale.US only when args are given, so a lone text containing '%' is shown
        // as it is; any formatting or display exception is swallowed.
        try
        {
            if (args.length == 0)
            {
                DToast.show(text);
            } else
            {
                DToast.show(String.format(Locale.US, text, args));
            }
        } catch (Exception ex)
        {
        }
    }

    public void showBanner(String placement, boolean top, boolean show)
    {
        // Defaults the anchor to DGAdAnchor.Right.
        showBanner(placement, top, show, DGAdAnchor.Right);
    }

    public void showBanner(String placement, boolean top, boolean show, DGAdAnchor anchor)
    {
        DGAdPlacement pc = getPlacement(placement);
        // A missing placement, or one that is not a DGAdBannerPlacement, has its top/anchor
        // recorded instead. The show flag is not recorded, and the replay in launchEcpm passes
        // false.
        if (pc != null && pc instanceof DGAdBannerPlacement)
        {
            DGAdBannerPlacement bpc = (DGAdBannerPlacement) pc;
            bpc.setPosition(top, anchor);
            bpc.showAD(show);
        } else
        {
            mVisibles.put(placement, new BannerPos(top, anchor));
        }
    }

    public void unlockBanner()
    {

    }

    /**
     * Acts only on a placement of type Bbanner; the Rect is converted to left, top, width and
     * height before the view is shown with showAD(false).
     */
    public void showBbanner(String placement, Rect frame, boolean animated)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null && pc.getAdtype() == DGAdType.Bbanner)
        {
            DGAdBannerPlacement bpc = (DGAdBannerPlacement) pc;
            bpc.setFrame(frame.left, frame.top, frame.width(), frame.height(), animated);
            bpc.showAD(false);
        }
    }

    /**
     * releaseView chooses between cleanAd, which releases the view, and hideAD, which only hides
     * it.
     */
    public void hideBbanner(String placement, boolean releaseView)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null && pc.getAdtype() == DGAdType.Bbanner)
        {
            DGAdBannerPlacement bpc = (DGAdBannerPlacement) pc;
            if (releaseView)
            {
                bpc.cleanAd();
            } else
            {
                bpc.hideAD();
            }
        }
    }

    public void resumeBbanner(String placement)
    {
        resumeBbanner(placement, null);
    }

    public void resumeBbanner(String placement, String token)
    {
        DGAdPlacement pc = getPlacement(placement);
        if (pc != null && pc.getAdtype() == DGAdType.Bbanner)
        {
            DGAdBannerPlacement bpc = (DGAdBannerPlacement) pc;
            // A new token is pushed only when it is non-empty and differs from the current top, so
            // repeated resumes with one token do not stack duplicates; showAD(true) runs either
            // way.
            if (token != null && !token.isEmpty())
            {
                String old = bpc.getTokens().top();
                if (old == null || !token.equals(old)) {
                    bpc.getTokens().push(token);
                }
            }
            bpc.showAD(true);
        }
    }

    /**
     * Android lifecycles
     */
    public void onCreate(Activity activity, String appKey)
    {
        mActivity = new WeakReference<>(activity);

        // A handler on the main looper lets the utilities post work to the UI thread whatever
        // thread they are called from.
        Handler handler = new Handler(Looper.getMainLooper());

        DGAdUtils.setContext(activity);
        DGAdUtils.setHandler(handler);

        // Creates the network singleton with the activity before launchEcpm registers for its
        // status changes.
        DGAdNetwork.getInstance(activity);
        DGAdLifecycleManager.getInstance().onCreate(activity);

        // Later onCreate calls reuse the first launch, because launchEcpm returns early once
        // mLaunched is set; onDestroy clears it, so the next activity launches again.
        launchEcpm(activity);

        // Shows a debug toast when no exception handler is registered with DGAdSetting.
        if (DGAdSetting.getExceptionHandler() == null)
        {
            debugToast("\u672a\u6ce8\u518c\u5e7f\u544a\u805a\u5408\u5f02\u5e38\u5904\u7406\uff01");
        }
    }

    public void onStart(Activity activity)
    {
        DGAdLifecycleManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity)
    {
        DGAdLifecycleManager.getInstance().onStop(activity);
    }

    public void onPause(Activity activity)
    {
        // Set before the launch check so that a launch finishing later in the background still
        // starts the timer.
        mEnterbackground = true;
        if (mLaunched)
        {
            // Stopping and then starting restarts the 60-second countdown; banners pause at once,
            // while other placements wait for the timer's pause().
            stopEnterBackgroundTimer();
            startEnterBackgroundTimer();

            if (mPlacements != null)
            {
                for (DGAdPlacement pc : mPlacements)
                {
                    if (pc.getAdtype().isBanner())
                    {
                        pc.pause();
                        pc.pauseRefreshTimer();
                    }
                }
            }
        }

        DGAdLifecycleManager.getInstance().onPause(activity);
    }

    public void onResume(Activity activity)
    {
        mEnterbackground = false;
        // Cancels a pending background pause, so returning within 60 seconds keeps non-banner
        // placements running.
        stopEnterBackgroundTimer();

        if (mLaunched)
        {
            NetworkInfo info = DGAdNetwork.getInstance(activity).getNetworkInfo();
            // Without a connection nothing is resumed here; because mEnterbackground is now false,
            // a later onNetworkStatusDidChange resumes them.
            if (info != null && info.isConnected())
            {
                resume();

                if (mPlacements != null)
                {
                    for (DGAdPlacement pc : mPlacements)
                    {
                        if (pc.getAdtype().isBanner())
                        {
                            pc.resume();
                            pc.resumeRefreshTimer();
                        }
                    }
                }
            }
        }

        DGAdLifecycleManager.getInstance().onResume(activity);
    }

    public void onDestroy(Activity activity)
    {
        // Monitoring stops here; the next launch registers and starts it again.
        DGAdNetwork.getInstance(activity).stopMonitoring();
        DGAdLifecycleManager.getInstance().onDestroy(activity);

        // Placements are destroyed but the array is kept, so lookups still find them until the
        // next onCreate launches again with new ones.
        if (mPlacements != null)
        {
            for (DGAdPlacement pc : mPlacements)
            {
                pc.destroy();
            }
        }

        // Stopped so the timer cannot fire pause() on placements that have just been destroyed;
        // clearing mLaunched lets the next onCreate launch again.
        stopEnterBackgroundTimer();
        mLaunched = false;
    }

    public void onRestart(Activity activity)
    {
        DGAdLifecycleManager.getInstance().onRestart(activity);
    }

    public boolean onBackPressed(Activity activity)
    {
        return DGAdLifecycleManager.getInstance().onBackPressed(activity);
    }

    public void pause()
    {
        // mPaused changes only when placements exist, so a pause before launch is not remembered;
        // resume mirrors this.
        if (!mPaused)
        {
            do
            {
                if (mPlacements == null)
                {
                    break;
                }

                mPaused = true;
                for (DGAdPlacement pc : mPlacements)
                {
                    pc.pause();
                }

            } while (false);
        }
    }

    public void resume()
    {
        if (mPaused)
        {
            do
            {
                if (mPlacements == null)
                {
                    break;
                }

                mPaused = false;
                for (DGAdPlacement pc : mPlacements)
                {
                    pc.resume();
                }

            } while (false);
        }
    }

    /**
     * private
     */
    private void launchEcpm(Activity activity)
    {
        do
        {
            if (mLaunched)
            {
                break;
            }

            // Set before the config check, so a missing config still counts as launched and is not
            // retried until onDestroy clears the flag.
            mLaunched = true;

            DGAdConfig.getInstance().async(activity.getApplicationContext());

            JSONObject json = DGAdConfig.getInstance().getMaxConfig();
            if (json == null)
            {
                break;
            }

            initAdConfig(activity, json);

            // Replays the pending settings onto each new placement and subscribes this manager to
            // its events.
            for (DGAdPlacement pc : mPlacements)
            {
                pc.addListener(this);

                String placement = pc.getPlacement();
                String token = mTokens.get(placement);
                // Called even when no token was recorded, passing null in that case.
                pc.getTokens().set(token);

                Boolean enabled = mEnableds.get(placement);
                // An absent flag and true both enable the cache; only an explicit false disables
                // it.
                if (enabled == null)
                {
                    pc.enableCache(true);
                } else if (enabled)
                {
                    pc.enableCache(true);
                } else
                {
                    pc.enableCache(false);
                }

                // Only Banner and Hbanner replay a recorded position; Bbanner is placed only
                // through showBbanner.
                if (DGAdType.Banner == pc.getAdtype() || DGAdType.Hbanner == pc.getAdtype())
                {
                    BannerPos pos = mVisibles.get(placement);
                    if (pos != null)
                    {
                        showBanner(placement, pos.top, false, pos.anchor);
                    }
                }
            }

            // Runs after the enable flags are applied, so the no-ad rule wins over a pending
            // enable of true.
            if (mNoAd)
            {
                setNoAdDefault();
            }

            Context context = DGAdUtils.getContext();
            DGAdNetwork.getInstance(context).registerListener(this);
            DGAdNetwork.getInstance(context).startMonitoring();
            // Reports the current status at once, so placements start paused when there is no
            // connection instead of waiting for a change event.
            onNetworkStatusDidChange(DGAdNetwork.getInstance(context).getNetworkInfo());

            if (mListener != null)
            {
                mListener.onAdMediationDidLaunch();
            }

            // If the launch happened while backgrounded, the countdown starts now so the new
            // placements are paused too.
            if (mEnterbackground)
            {
                stopEnterBackgroundTimer();
                startEnterBackgroundTimer();
            }
        } while (false);
    }

    private void initAdConfig(Activity activity, JSONObject config)
    {
        // An exception from Supports.initAd is swallowed, so placements are still parsed from the
        // config.
        try
        {
            Supports.initAd(activity, config);
        } catch (Exception e)
        {
        }
        List<DGAdPlacement> lst = new ArrayList<>();
        // Placements keep the order of ParseAdConfig.getAll; a delegate returning null contributes
        // none.
        for (ParseAdDelegate adpd : ParseAdConfig.getAll())
        {
            DGAdPlacement pc = adpd.parse(activity, config);
            if (pc != null)
            {
                lst.add(pc);
            }
        }
        mPlacements = lst.toArray(new DGAdPlacement[0]);
    }

    @Override
    public void onPlacementClick(DGAdPlacement placement, DGAdInfo info, Object extra)
    {
        DGAdLog.d("onPlacementClick:%s:%s", placement.getPlacement(), info.getPlatformId());

        if (mListener != null)
        {
            mListener.onPlacementClick(placement, info, extra);
        }
    }

    @Override
    public void onPlacementFilled(DGAdPlacement placement, DGAdInfo info)
    {
        DGAdLog.d("onPlacementFilled:%s:%s", placement.getPlacement(), info.getPlatformId());

        if (mListener != null)
        {
            mListener.onPlacementFilled(placement, info);
        }
    }

    @Override
    public void onPlacementImpression(DGAdPlacement placement, DGAdInfo info, Object extra)
    {
        DGAdLog.d("onPlacementImpression:%s:%s", placement.getPlacement(), info.getPlatformId());

        // Shows a debug toast built from the ad type, platform, platform id and grade before
        // forwarding.
        debugToast("\u5c55\u793a %s,\u5e73\u53f0=%s,\u5e7f\u544a\u4f4d=%s,\u7ea7\u522b=%s", info.getAdType(), info.getPlatform(),  info.getPlatformId(), info.getGrade());

        if (mListener != null)
        {
            mListener.onPlacementImpression(placement, info, extra);
        }

        // For full-screen ad types, unlockBanner is called after the listener is notified.
        if (info.getAdType().isFullScreenAd())
        {
            unlockBanner();
        }
    }

    @Override
    public void onBannerDidRefresh(DGAdPlacement placement, String info)
    {
        DGAdLog.d("onBannerDidRefresh:%s:%s", placement.getPlacement(), info);

        if (mListener != null)
        {
            mListener.onBannerDidRefresh(placement, info);
        }
    }

    @Override
    public void onBannerDidFailToRefresh(DGAdPlacement placement, String desc)
    {
        DGAdLog.d("onBannerDidFailToRefresh:%s", placement.getPlacement());

        if (mListener != null)
        {
            mListener.onBannerDidFailToRefresh(placement, desc);
        }
    }

    @Override
    public void onPlacementDismissed(DGAdPlacement placement, DGAdInfo info)
    {
        DGAdLog.d("onPlacementDismissed:%s:%s", placement.getPlacement(), info.getPlatformId());

        // Like impressions, dismissals get a debug toast with the same four fields before
        // forwarding.
        debugToast("\u5173\u95ed %s,\u5e73\u53f0=%s,\u5e7f\u544a\u4f4d=%s,\u7ea7\u522b=%s", info.getAdType(), info.getPlatform(),  info.getPlatformId(), info.getGrade());

        if (mListener != null)
        {
            mListener.onPlacementDismissed(placement, info);
        }
    }

    @Override
    public void onPlacementFailedToShow(DGAdPlacement placement, DGAdInfo info)
    {
        DGAdLog.d("onPlacementFailedToShow:%s:%s", placement.getPlacement(), info.getPlatformId());

        if (mListener != null)
        {
            mListener.onPlacementFailedToShow(placement, info);
        }
    }

    @Override
    public void onRewardedVideoPlayCompleted(DGAdPlacement placement, DGAdInfo info)
    {
        // Logged at warning level, like the failure case below, unlike the debug-level placement
        // events.
        DGAdLog.w("onRewardedVideoPlayCompleted:%s:%s", placement.getPlacement(), info.getPlatformId());

        debugToast("\u6536\u5230\u89c6\u9891\u5956\u52b1:\u5e73\u53f0=%s,\u5e7f\u544a\u4f4d=%s,,\u7ea7\u522b=%s", info.getPlatform(),  info.getPlatformId(), info.getGrade());

        if (mListener != null)
        {
            mListener.onRewardedVideoPlayCompleted(placement, info);
        }
    }

    @Override
    public void onRewardedVideoDidFailToPlay(DGAdPlacement placement, DGAdInfo info)
    {
        DGAdLog.w("onRewardedVideoDidFailToPlay:%s:%s", placement.getPlacement(), info.getPlatformId());

        debugToast("\u5956\u52b1\u89c6\u9891\u64ad\u653e\u5931\u8d25:\u5e73\u53f0=%s,\u5e7f\u544a\u4f4d=%s,\u7ea7\u522b=%s", info.getPlatform(),  info.getPlatformId(), info.getGrade());

        if (mListener != null)
        {
            mListener.onRewardedVideoDidFailToPlay(placement, info);
        }
    }

    @Override
    public void onNetworkStatusDidChange(NetworkInfo networkInfo)
    {
        // A null status counts as disconnected; a connection resumes placements only in the
        // foreground, leaving background resumes to onResume.
        if (networkInfo == null || !networkInfo.isConnected())
        {
            pause();
        } else
        {
            if (!mEnterbackground)
            {
                resume();
            }
        }
    }

    /**
     * Private
     */
    private void startEnterBackgroundTimer()
    {
        // Only one timer exists at a time; a call while one is pending does not restart it, which
        // is why onPause stops it first.
        if (mEnterbackgroundTimer == null)
        {
            mEnterbackgroundTimer = new DGAdTimer(new DGAdTimer.TimerRunnable()
            {
                @Override
                public void run(DGAdTimer timer)
                {
                    // The field is cleared before pause() so a later onPause can create a new
                    // timer.
                    mEnterbackgroundTimer = null;
                    pause();
                }
            }, EnterBackgroundDelay, false);
            mEnterbackgroundTimer.scheduleNow();
        }
    }

    private void stopEnterBackgroundTimer()
    {
        // Invalidates the pending timer and drops it, so a later start creates a fresh one.
        if (mEnterbackgroundTimer != null)
        {
            mEnterbackgroundTimer.invalidate();
            mEnterbackgroundTimer = null;
        }
    }

    /**
     * A banner position recorded by showBanner before the placement exists; launchEcpm reads top
     * and anchor from it.
     */
    static class BannerPos
    {
        public boolean top;
        public DGAdAnchor anchor;

        public BannerPos(boolean _top, DGAdAnchor _anchor)
        {
            top = _top;
            anchor = _anchor;
        }
    }
}
