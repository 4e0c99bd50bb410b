/*
 * Sends the SDK's analytics and ad-lifecycle events to one lazily created OneTrack client. Callers
 * get the shared tracker from getInstance, whose first call configures OneTrack and creates the
 * client. trackEvent and trackAdEvent return at once and build their payload later on
 * BackgroundExecutor.trackExecutor inside a SafeTask. Each payload is gathered in an EventParams
 * map; for ad events, fillEventParams adds ad, click and slide details as one nested JSON string,
 * and monitor URLs are chosen by event type. The finished map, plus any monitor URLs, is passed to
 * OneTrack's track or adTrack.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import mimo_1011.strings.crypto.StringDecryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both the generic EventTracker and the ad-specific AdEventTracker contracts through one
 * shared OneTrack client.
 */
public final class OneTrackAdTracker implements EventTracker, AdEventTracker {

    /**
     * Used as the SafeTask name by both trackEvent and trackAdEvent, so their background tasks
     * share one name.
     */
    private static final String taskName = StringDecryptor.decrypt(new byte[]{}, "");
    private static final String adEventTag = StringDecryptor.decrypt(new byte[]{}, "");
    private static final String trackEventName = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * Volatile so that a thread reading a non-null instance in getInstance also sees the fields
     * the constructor set.
     */
    private static volatile OneTrackAdTracker instance;
    /**
     * Assigned once in the constructor. The background tasks read it through getOneTrack rather
     * than directly.
     */
    private OneTrack oneTrack;

    /**
     * Private so that getInstance is the only way to create a tracker. The OneTrack client
     * therefore exists at most once per process.
     */
    private OneTrackAdTracker() {
        // Debug mode and network access are static OneTrack settings, so they are applied before
        // createInstance builds the client.
        OneTrack.setDebugMode(DebugSettings.isDebugMode());
        OneTrack.setAccessNetworkEnable(SdkContext.getAppContext(), true);
        // Exception catching is on, the mode is SDK, and automatic activity tracking is off, so
        // only events sent explicitly through this class are recorded.
        Configuration configuration = new Configuration.Builder().setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.SDK)
                .setChannel(StringDecryptor.decrypt(new byte[]{}, ""))
                .setAutoTrackActivityAction(false)
                .setAppId(StringDecryptor.decrypt(new byte[]{}, ""))
                .setAdEventAppId(StringDecryptor.decrypt(new byte[]{}, ""))
                .build();
        oneTrack = OneTrack.createInstance(SdkContext.getAppContext(), configuration);
        // Called on the created client, so it must stay after createInstance.
        oneTrack.setCustomPrivacyPolicyAccepted(true);
        Logger.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "") + DebugSettings.isDebugMode());
    }

    /**
     * Static accessor that the anonymous SafeTask bodies use to reach the client through
     * OneTrackAdTracker.this.
     */
    public static OneTrack getOneTrack(OneTrackAdTracker tracker) {
        return tracker.oneTrack;
    }

    /**
     * The three static bridges below let the anonymous tasks call the private helpers
     * isTrackingEnabled, getAdPassBack and convertMonitorUrls on the enclosing instance.
     */
    public static boolean isTrackingEnabledFor(OneTrackAdTracker tracker, BaseAdInfo baseAdInfo) {
        return tracker.isTrackingEnabled(baseAdInfo);
    }

    public static String getAdPassBackOf(OneTrackAdTracker tracker, BaseAdInfo baseAdInfo) {
        return tracker.getAdPassBack(baseAdInfo);
    }

    public static List<String> filterMonitorUrls(OneTrackAdTracker tracker, TrackingParams trackingParams, List<String> rawMonitorUrls) {
        return tracker.convertMonitorUrls(trackingParams, rawMonitorUrls);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing first callers from each building a client.
     */
    public static OneTrackAdTracker getInstance() {
        if (instance == null) {
            synchronized (OneTrackAdTracker.class) {
                if (instance == null) {
                    instance = new OneTrackAdTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Changes only OneTrack's static debug flag. DebugSettings is not updated, so the
     * constructor's log line still reports the DebugSettings value.
     */
    public void setDebugMode(boolean enable) {
        OneTrack.setDebugMode(enable);
    }

    @Override
    public void trackEvent(String category, String action, String eventName, String tag, String page, long startTime, String extra) {
        // Wrapping the work in SafeTask keeps it off the caller's thread, so slow lookups do not
        // block the UI.
        BackgroundExecutor.trackExecutor.execute(new SafeTask(taskName, StringDecryptor.decrypt(new byte[]{}, "")) {
            @Override
            public void runTask() throws Exception {
                String eventDesc = StringDecryptor.decrypt(new byte[]{}, "") + eventName;
                Logger.log(StringDecryptor.decrypt(new byte[]{}, ""), eventDesc);

                OneTrackAdTracker.EventParams eventParams = new OneTrackAdTracker.EventParams();
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), category);
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), page);

                // Measured when the task runs, not when trackEvent is called, so queue delay is
                // included. For example, startTime 1000 with the task running at 1250 gives 250.
                long duration = System.currentTimeMillis() - startTime;
                OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), duration);
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), tag);
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), action);
                // Any null or empty argument among category, page, tag, action and extra is
                // silently dropped by putString rather than sent as an empty value.
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), extra);

                String beatId = AndroidUtils.getBeatId(SdkContext.getAppContext());
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), beatId);

                String environment = DebugSettings.getEnvironment();
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), environment);

                long networkType = NetUtils2.getNetworkTypeCode(SdkContext.getAppContext());
                OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), networkType);

                String sessionId = SdkContext.getSessionId();
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), sessionId);
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""),
                        StringDecryptor.decrypt(new byte[]{}, ""));

                // The generic event is sent under the caller's eventName, with the collected map
                // as its properties.
                getOneTrack(OneTrackAdTracker.this).track(eventName, eventParams.getParams());
            }
        });
    }

    @Override
    public void trackAdEvent(AdEvent adEvent, BaseAdInfo baseAdInfo, TrackingParams trackingParams, AdError adError, String pageName) {
        BackgroundExecutor.trackExecutor.execute(new SafeTask(taskName, StringDecryptor.decrypt(new byte[]{}, "")) {
            @Override
            public void runTask() throws Exception {
                String eventDesc = StringDecryptor.decrypt(new byte[]{}, "") + adEvent.getName();
                Logger.log(StringDecryptor.decrypt(new byte[]{}, ""), eventDesc);

                OneTrackAdTracker.EventParams eventParams = new OneTrackAdTracker.EventParams();
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), pageName);
                String netWorkName = NetUtils2.getNetStateName(SdkContext.getAppContext());
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), netWorkName);
                String packageName = SdkContext.getAppContext().getPackageName();
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), packageName);
                long versionCode = AndroidUtils.getVersionCode(SdkContext.getAppContext());
                OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), versionCode);
                String versionName = AndroidUtils.getVersionName(SdkContext.getAppContext());
                OneTrackAdTracker.EventParams.putString(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), versionName);

                // Touch coordinates and view size are only added when trackingParams is non-null;
                // otherwise the event carries none of these six fields.
                if (trackingParams != null) {
                    OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), trackingParams.downX);
                    OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), trackingParams.downY);
                    OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), trackingParams.upX);
                    OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), trackingParams.upY);
                    OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), trackingParams.width);
                    OneTrackAdTracker.EventParams.putLong(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), trackingParams.height);
                }

                // getAdPassBack returns null for a missing or empty value, so this block runs only
                // with real pass-back text. That text is wrapped as a one-element list holding a
                // one-entry map.
                String adPassBack = getAdPassBackOf(OneTrackAdTracker.this, baseAdInfo);
                if (!TextUtils.isEmpty(adPassBack)) {
                    List<Map<String, String>> payloadInfoList = new ArrayList<>();
                    Map<String, String> payloadInfo = new HashMap<>();
                    payloadInfo.put(StringDecryptor.decrypt(new byte[]{}, ""), adPassBack);
                    payloadInfoList.add(payloadInfo);
                    OneTrackAdTracker.EventParams.putMapList(eventParams, StringDecryptor.decrypt(new byte[]{}, ""), payloadInfoList);
                }
                // Adds ad, click and error details to eventParams. It must run before
                // eventParams.getParams() is handed to adTrack below.
                fillEventParams(eventParams, adError, baseAdInfo);

                // Stays null when baseAdInfo is null, which forces the adTrack call without
                // monitor URLs.
                List<String> monitorUrls = null;
                if (baseAdInfo != null) {
                    String monitorType;
                    // Only CLICK URLs go through convertMonitorUrls. The VIEW, VIDEO_START,
                    // VIDEO_PAUSE and VIDEO_FINISH lists are taken from baseAdInfo as they are.
                    if (adEvent == AdEvent.CLICK) {
                        monitorType = StringDecryptor.decrypt(new byte[]{}, "");
                        // convertMonitorUrls returns null when trackingParams is null, so a click
                        // without touch data sends no click monitor URLs.
                        monitorUrls = filterMonitorUrls(OneTrackAdTracker.this, trackingParams, baseAdInfo.getClickMonitorUrls());
                    } else if (adEvent == AdEvent.VIEW) {
                        monitorType = StringDecryptor.decrypt(new byte[]{}, "");
                        monitorUrls = baseAdInfo.getViewMonitorUrls();
                    } else if (adEvent == AdEvent.VIDEO_START) {
                        monitorType = StringDecryptor.decrypt(new byte[]{}, "");
                        monitorUrls = baseAdInfo.getPlayMonitorUrls();
                    } else if (adEvent == AdEvent.VIDEO_PAUSE) {
                        monitorType = StringDecryptor.decrypt(new byte[]{}, "");
                        monitorUrls = baseAdInfo.getStopMonitorUrls();
                    } else if (adEvent == AdEvent.VIDEO_FINISH) {
                        monitorType = StringDecryptor.decrypt(new byte[]{}, "");
                        monitorUrls = baseAdInfo.getFinishMonitorUrls();
                    } else {
                        // Any other event type gets an empty monitor type, and monitorUrls remains
                        // null at this point.
                        monitorType = "";
                    }

                    // Placeholder filling with pageName is skipped for a null or empty list.
                    if (monitorUrls != null && !monitorUrls.isEmpty()) {
                        monitorUrls = UrlUtils2.fillUrls(monitorUrls, pageName, true);
                    }

                    // Whenever isTrackingEnabled is false, meaning the ad's strategy type is not
                    // 1, the list is passed through UrlUtils2.filterAllowedUrls.
                    if (!isTrackingEnabledFor(OneTrackAdTracker.this, baseAdInfo)) {
                        monitorUrls = UrlUtils2.filterAllowedUrls(monitorUrls);
                    }

                    // Logs the monitor type and the JSON form of the final URL list, but only when
                    // there is at least one URL.
                    if (monitorUrls != null && !monitorUrls.isEmpty()) {
                        StringBuilder monitorInfoSb = new StringBuilder();
                        monitorInfoSb.append(StringDecryptor.decrypt(new byte[]{}, "")).append(monitorType)
                                .append(StringDecryptor.decrypt(new byte[]{}, ""))
                                .append(GsonHolder.getGson().toJson(monitorUrls));
                        Logger.d(StringDecryptor.decrypt(new byte[]{}, ""), monitorInfoSb.toString());
                    }
                }
                // Picks the adTrack overload: the one with URLs when the final list has entries,
                // otherwise the two-argument call.
                if (monitorUrls != null && !monitorUrls.isEmpty()) {
                    getOneTrack(OneTrackAdTracker.this).adTrack(adEvent.getName(), eventParams.getParams(), monitorUrls);
                } else {
                    getOneTrack(OneTrackAdTracker.this).adTrack(adEvent.getName(), eventParams.getParams());
                }
            }
        });
    }

    /**
     * Gathers ad and interaction details into a separate EventParams and writes them into
     * outEventParams as one JSON string. A numeric error code from adError is added as a separate
     * top-level entry.
     */
    public void fillEventParams(EventParams outEventParams, AdError adError, BaseAdInfo baseAdInfo) {
        EventParams adInfoParams = new EventParams();
        // With a null baseAdInfo, template, style and reward fields are all skipped.
        if (baseAdInfo != null) {
            String templateString = baseAdInfo.getTemplateType();
            EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), templateString);
            long adStyleValue = baseAdInfo.getAdStyle();
            EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), adStyleValue);

            // The top card type and install-guide toast fields are recorded for reward ads only.
            if (baseAdInfo.isRewardAd()) {
                String topCardTypeStr = baseAdInfo.getTopCardType();
                EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), topCardTypeStr);
                // Left null when the toast is not shown, so putString omits the entry rather than
                // storing an empty value.
                String installGuideToastStr = null;
                if (baseAdInfo.isShowInstallGuideToast()) {
                    installGuideToastStr = baseAdInfo.getInstallGuideToastTypeReturnValue();
                }
                EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), installGuideToastStr);
            }
        }

        String errorInfo = null;
        if (adError != null) {
            ClickInfo clickInfo = adError.getClickInfo();
            if (clickInfo != null) {
                String eventDownX = clickInfo.getDownX();
                EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), eventDownX);
                String eventDownY = clickInfo.getDownY();
                EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), eventDownY);
                ClickAreaType clickAreaType = clickInfo.getClickAreaType();
                // The click area tag and click type are only recorded when both the area and
                // baseAdInfo are present, because the type comes from baseAdInfo.typeOf.
                if (clickAreaType != null && baseAdInfo != null) {
                    EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), clickAreaType.getTag());
                    ClickEventType clickEventType = baseAdInfo.typeOf(clickAreaType);
                    // The click type is stored as a number: DEFAULT gives 0, CLICK_AUTO_DOWNLOAD
                    // gives 1 and CLICK_NO_AUTO_DOWNLOAD gives 2. Any other value adds no entry.
                    if (clickEventType == ClickEventType.DEFAULT) {
                        EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), 0);
                    } else if (clickEventType == ClickEventType.CLICK_AUTO_DOWNLOAD) {
                        EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), 1);
                    } else if (clickEventType == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) {
                        EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), 2);
                    }
                }
                // Relative positions are stored as four-integer maps via putPosition. Down
                // positions become a list of such maps, and the down and up times are stored as
                // numbers and as strings.
                RelativeClickInfo relativeInfo = clickInfo.getRelativeInfo();
                if (relativeInfo != null) {
                    TouchPoint downXLoc = relativeInfo.downXLoc;
                    EventParams.putPosition(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), downXLoc);
                    TouchPoint downLoc = relativeInfo.downLoc;
                    EventParams.putPosition(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), downLoc);
                    TouchPoint upLoc = relativeInfo.upLoc;
                    EventParams.putPosition(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), upLoc);
                    List<TouchPoint> downPositionArray = relativeInfo.downPositions;
                    EventParams.putPositionList(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), downPositionArray);
                    long relativeDownLongTime = relativeInfo.downLongTime;
                    EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), relativeDownLongTime);

                    long relativeUpLongTime = relativeInfo.upLongTime;
                    EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), relativeUpLongTime);
                    String relativeDownTime = relativeInfo.downTime;
                    EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), relativeDownTime);
                    String relativeUpTime = relativeInfo.upTime;
                    EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), relativeUpTime);
                }
            }
            // Slide details are read independently of clickInfo, so they are recorded even when
            // clickInfo is null.
            SlideInfo eventSlideInfo = adError.getSlideInfo();
            if (eventSlideInfo != null) {
                TouchPoint slideUpLoc = eventSlideInfo.upLoc;
                EventParams.putPosition(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), slideUpLoc);
                String slideUpLongTime = eventSlideInfo.upLongTime;
                EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), slideUpLongTime);
                String slideUpTime = eventSlideInfo.upTime;
                EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), slideUpTime);
            }

            // Stored as a boolean only when the text is non-empty, with false passed to
            // parseBoolean as its second argument.
            String manualClick = adError.getManualClick();
            if (!TextUtils.isEmpty(manualClick)) {
                boolean manuallyClick = ParseUtils.parseBoolean(manualClick, false);
                EventParams.putBoolean(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), manuallyClick);
            }

            // Parsed with parseInt and widened to long. videoPlayLongTime below is handled the
            // same way.
            String clickInterval = adError.getClickInterval();
            if (!TextUtils.isEmpty(clickInterval)) {
                long clickIntervalLongValue = ParseUtils.parseInt(clickInterval, 0);
                EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), clickIntervalLongValue);
            }

            String videoPlayLongTime = adError.getVideoPlayLongTime();
            if (!TextUtils.isEmpty(videoPlayLongTime)) {
                long videoPlayLongTimeValue = ParseUtils.parseInt(videoPlayLongTime, 0);
                EventParams.putLong(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), videoPlayLongTimeValue);
            }

            String clickLongTime = adError.getClickLongTime();
            if (!TextUtils.isEmpty(clickLongTime)) {
                EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), clickLongTime);
            }

            // There is no emptiness check here, but putString still drops a null or empty value.
            String clickPositionArray = adError.getClickPositionArray();
            EventParams.putString(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), clickPositionArray);

            // Captured for use after the nested JSON is built, because it is written to
            // outEventParams rather than to adInfoParams.
            errorInfo = adError.getErrorInfo();
        }

        // Screen orientation is added on every call, even when both adError and baseAdInfo are
        // null.
        boolean isScreenPortrait = AndroidUtils.isScreenPortrait(SdkContext.getAppContext());
        EventParams.putBoolean(adInfoParams, StringDecryptor.decrypt(new byte[]{}, ""), isScreenPortrait);

        // The collected details are serialized with Gson into one string value instead of being
        // merged into the outer map's entries.
        Map<String, Object> adInfoParamsMap = adInfoParams.getParams();
        if (!adInfoParamsMap.isEmpty()) {
            String infoParamsStr = GsonHolder.getGson().toJson(adInfoParamsMap);
            EventParams.putString(outEventParams, StringDecryptor.decrypt(new byte[]{}, ""), infoParamsStr);
        }

        // errorInfo is only set when adError is non-null. A non-empty value is parsed as a long
        // with 0L passed as its second argument.
        if (!TextUtils.isEmpty(errorInfo)) {
            long errorInfoValue = ParseUtils.parseLong(errorInfo, 0L);
            EventParams.putLong(outEventParams, StringDecryptor.decrypt(new byte[]{}, ""), errorInfoValue);
        }
    }

    /**
     * True only when baseAdInfo is non-null and its tracking strategy type equals 1; a null ad
     * counts as false.
     */
    private boolean isTrackingEnabled(BaseAdInfo baseAdInfo) {
        return baseAdInfo != null && baseAdInfo.getTrackingStrategyType() == 1;
    }

    /**
     * Returns a new list of the raw URLs with trackingParams appended by UrlUtils2. Order is kept,
     * and null or empty entries are skipped, so a raw list with entries a, empty, b gives two
     * URLs.
     */
    private List<String> convertMonitorUrls(TrackingParams trackingParams, List<String> rawMonitorUrls) {
        List<String> updatedUrls;
        // Either input being null yields null rather than an empty list. The caller then treats
        // the result as having no monitor URLs.
        if (trackingParams == null || rawMonitorUrls == null) {
            return null;
        } else {
            updatedUrls = new ArrayList<>();
            for (int i = 0; i < rawMonitorUrls.size(); i++) {
                String rawMonitorUrl = rawMonitorUrls.get(i);
                if (!TextUtils.isEmpty(rawMonitorUrl)) {
                    String updatedUrl = UrlUtils2.appendEncodedParams(SdkContext.getAppContext(), rawMonitorUrl, trackingParams);
                    updatedUrls.add(updatedUrl);
                }
            }
            return updatedUrls;
        }
    }

    /**
     * Normalizes the ad's pass-back value: a null ad or an empty value both return null, so
     * callers only ever see null or non-empty text.
     */
    private String getAdPassBack(BaseAdInfo baseAdInfo) {
        if (baseAdInfo == null) {
            return null;
        }
        String adPassBack = baseAdInfo.getAdPassBack();
        if (!TextUtils.isEmpty(adPassBack)) {
            return adPassBack;
        }
        return null;
    }

    // 只保存键和值都有效的参数
    public static class EventParams {
        /**
         * The live map returned by getParams. Callers receive this same map, not a copy.
         */
        private Map<String, Object> params = new HashMap<>();

        /**
         * Private, yet the enclosing class can still create instances because EventParams is
         * nested inside it.
         */
        private EventParams() {}

        /**
         * A string entry needs both a non-empty key and a non-empty value. A null or empty value
         * leaves any earlier entry under that key in place.
         */
        private void put(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }

        /**
         * Only the key is checked, so false is stored. Longs below likewise keep 0 and negative
         * values.
         */
        private void putBooleanEntry(String key, boolean value) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
        }

        private void putLongEntry(String key, long value) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
        }

        /**
         * An empty list is still stored; only a null list is skipped.
         */
        private void putMapListEntry(String key, List<Map<String, String>> list) {
            if (!TextUtils.isEmpty(key) && list != null) {
                params.put(key, list);
            }
        }

        /**
         * Stores the point as a map of four integers taken from x, y, x0 and y0. A null point adds
         * nothing.
         */
        private void putPositionEntry(String key, TouchPoint point) {
            if (!TextUtils.isEmpty(key) && point != null) {
                Map<String, Integer> map = new HashMap<>();
                map.put(StringDecryptor.decrypt(new byte[]{}, ""), point.x);
                map.put(StringDecryptor.decrypt(new byte[]{}, ""), point.y);
                map.put(StringDecryptor.decrypt(new byte[]{}, ""), point.x0);
                map.put(StringDecryptor.decrypt(new byte[]{}, ""), point.y0);
                params.put(key, map);
            }
        }

        /**
         * Null elements are skipped, so a list holding only nulls stores an empty list under the
         * key. A null or empty input list stores nothing.
         */
        private void putPositions(String key, List<TouchPoint> list) {
            if (!TextUtils.isEmpty(key) && list != null && !list.isEmpty()) {
                List<Map<String, Integer>> positionList = new ArrayList<>();
                for (TouchPoint position : list) {
                    if (position == null) {
                        continue;
                    }
                    Map<String, Integer> positionInfo = new HashMap<>();
                    positionInfo.put(StringDecryptor.decrypt(new byte[]{}, ""), position.x);
                    positionInfo.put(StringDecryptor.decrypt(new byte[]{}, ""), position.y);
                    positionInfo.put(StringDecryptor.decrypt(new byte[]{}, ""), position.x0);
                    positionInfo.put(StringDecryptor.decrypt(new byte[]{}, ""), position.y0);
                    positionList.add(positionInfo);
                }
                params.put(key, positionList);
            }
        }

        /**
         * Handed directly to OneTrack and Gson, so anything added after this call also appears in
         * that same map.
         */
        public Map<String, Object> getParams() {
            return params;
        }

        /**
         * Static wrappers route calls from the outer class and its anonymous tasks to the private
         * entry methods. Each wrapper keeps the same key and value checks as its entry method.
         */
        public static void putString(EventParams eventParams, String key, String value) {
            eventParams.put(key, value);
        }

        public static void putBoolean(EventParams eventParams, String key, boolean value) {
            eventParams.putBooleanEntry(key, value);
        }

        public static void putLong(EventParams eventParams, String key, long value) {
            eventParams.putLongEntry(key, value);
        }

        public static void putMapList(EventParams eventParams, String key, List<Map<String, String>> list) {
            eventParams.putMapListEntry(key, list);
        }

        public static void putPositionList(EventParams eventParams, String key, List<TouchPoint> list) {
            eventParams.putPositions(key, list);
        }

        public static void putPosition(EventParams eventParams, String key, TouchPoint point) {
            eventParams.putPositionEntry(key, point);
        }
    }
}
