package com.degoo.diguogameshow;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FGHelperTest {
    @Test
    public void googleAdIdAnswersTheStoredIdOrNull() {
        final List<String> answers = new ArrayList<>();
        FGOnDeviceIdsRead callback = new FGOnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String adId) {
                answers.add(adId);
            }
        };
        FGHelper.setIDFA(null);
        FGHelper.getGoogleAdId(RuntimeEnvironment.getApplication(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        FGHelper.setIDFA("oaid-1");
        FGHelper.getGoogleAdId(RuntimeEnvironment.getApplication(), callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new String[]{null, "oaid-1"}, answers.toArray());
    }
}
