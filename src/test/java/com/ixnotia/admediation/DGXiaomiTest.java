/*
 * Checks DGXiaomi.getError against a table: each listed code must map to NO_FILL, SERVER_ERROR or
 * NO_CONNECTION as grouped, and 0, -1, 2000 and 3003 must fall to UNSPECIFIED.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.assertEquals;

import com.ixnotia.admediation.type.DGAdErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DGXiaomiTest {
    @Test
    public void getErrorMapsXiaomiCodes() {
        DGXiaomi xiaomi = DGXiaomi.getInstance();
        for (int code : new int[]{-2100, -100, 1001, 2001, 3001}) assertEquals(DGAdErrorCode.NO_FILL, xiaomi.getError(code));
        for (int code : new int[]{-400, -300}) assertEquals(DGAdErrorCode.SERVER_ERROR, xiaomi.getError(code));
        for (int code : new int[]{-200, 1000, 3002}) assertEquals(DGAdErrorCode.NO_CONNECTION, xiaomi.getError(code));
        for (int code : new int[]{0, -1, 2000, 3003}) assertEquals(DGAdErrorCode.UNSPECIFIED, xiaomi.getError(code));
    }
}
