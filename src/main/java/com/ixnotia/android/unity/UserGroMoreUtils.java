/*
 * Returns true with a value-percent chance. 0 and 100 are fixed; otherwise true when nextInt(100)
 * is below value, e.g. 0..29 for 30.
 */
package com.ixnotia.android.unity;

import java.util.Random;

public class UserGroMoreUtils {
    public static boolean randomIsUserGroMore(int value) {
        if (value == 100) {
            return true;
        } else if (value == 0) {
            return false;
        }
        Random random = new Random();
        int numerator = random.nextInt(100);
        return (numerator >= value) ? false : true;
    }


}
