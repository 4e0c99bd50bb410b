package com.engin;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityMessengerTest {
    @Test
    public void messagesReachTheGameWithTheirArguments() {
        UnityMessenger.onBannerShown("banner_0", null);
        UnityMessenger.videoDismiss(1);
        UnityMessenger.onAppQuit();

        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            sent.add(item.msg);
        }
        List<String> expected = new ArrayList<>();
        expected.add("UnityMessenger.onBannerShown: [\"banner_0\",null]");
        expected.add("UnityMessenger.videoDismiss: 1");
        expected.add("UnityMessenger.onAppQuit: ");
        assertEquals(expected, sent);
    }
}
