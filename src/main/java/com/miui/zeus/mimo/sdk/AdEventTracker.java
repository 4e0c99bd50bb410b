/*
 * Sends each ad event to one or both trackers, chosen by the ad's tracking strategy type. The
 * four-argument track method creates one random UUID per call and passes it to every tracker the
 * call reaches, so their reports of the same event share an id. Trackers are created on first use
 * and cached in a concurrent map under the two key constants. The secondary key gets the
 * OneTrackAdTracker instance and any other key gets a new DefaultEventTracker.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mimo_1011.strings.crypto.StringDecryptor;

/**
 * 针对广告事件的追踪器.
 */
public class AdEventTracker {

    public static final String primaryTrackerKey = StringDecryptor.decrypt(new byte[]{}, "");

    public static final String secondaryTrackerKey = StringDecryptor.decrypt(new byte[]{}, "");

    private final Map<String, EventTracker> trackers = new ConcurrentHashMap<>();

    public void track(AdEvent event, BaseAdInfo adInfo) {
        track(event, adInfo, null, null);
    }

    public void track(AdEvent event, BaseAdInfo adInfo, TrackingParams params) {
        track(event, adInfo, params, null);
    }

    public void track(AdEvent event, BaseAdInfo adInfo, AdError error) {
        track(event, adInfo, null, error);
    }

    public void track(AdEvent event, BaseAdInfo adInfo, TrackingParams params, AdError error) {
        // A new id is made for every call, so repeated calls for the same event and ad get
        // different ids.
        String trackId = UUID.randomUUID().toString();
        List<EventTracker> targetTrackers = getTrackersFor(adInfo);
        for (EventTracker tracker : targetTrackers) {
            tracker.track(event, adInfo, params, error, trackId);
        }
    }

    private List<EventTracker> getTrackersFor(BaseAdInfo adInfo) {
        List<EventTracker> targetTrackers = new ArrayList<>();
        // 0: primary tracker only, 1: secondary tracker only, otherwise both
        int trackingStrategyType = adInfo != null ? adInfo.getTrackingStrategyType() : 0;
        if (trackingStrategyType == 0) {
            targetTrackers.add(getOrCreateTracker(primaryTrackerKey));
        } else if (trackingStrategyType == 1) {
            targetTrackers.add(getOrCreateTracker(secondaryTrackerKey));
        } else {
            targetTrackers.add(getOrCreateTracker(primaryTrackerKey));
            targetTrackers.add(getOrCreateTracker(secondaryTrackerKey));
        }
        return targetTrackers;
    }

    private EventTracker getOrCreateTracker(String type) {
        EventTracker tracker = trackers.get(type);
        if (tracker == null) {
            // TextUtils.equals compares string contents and accepts nulls, so the choice rests on
            // the key's text.
            if (TextUtils.equals(type, secondaryTrackerKey)) {
                tracker = OneTrackAdTracker.getInstance();
            } else {
                tracker = new DefaultEventTracker();
            }
            trackers.put(type, tracker);
        }
        return tracker;
    }
}
