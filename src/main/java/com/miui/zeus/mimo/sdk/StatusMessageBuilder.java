/*
 * Builds a status message and a separate description for a numeric code, each made by appending
 * constant text pieces to a StringBuilder. buildMessage first appends a prefix chosen by type and
 * then text fixed for the code. buildDescription has no prefix and takes no message. Both switches
 * list the same sixteen codes, so a code added to one and not the other gets fixed text from one
 * method and fallback text from the other. For codes outside the list, buildMessage builds its
 * text from the code and the optional message, while buildDescription returns one generic text.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import mimo_1011.strings.crypto.StringDecryptor;

public class StatusMessageBuilder {

    public static String buildMessage(int code, String message, int type) {
        StringBuilder builder = new StringBuilder();
        // Only 0 selects the first prefix; every other value, negatives included, selects the
        // second.
        if (type==0) {
            builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
        } else {
            builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
        }


        // For every listed code the message argument is ignored; for example code 5000 with
        // message "x" gives the prefix plus the fixed text for 5000, and "x" is dropped.
        switch (code) {
            case 1:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5000:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5003:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 3008:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5002:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;

            case 9000:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 9001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 9002:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 3002:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 4001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300215:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300216:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300250:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300255:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            default:
                // TextUtils.isEmpty is true for both null and "", so either one leaves out the
                // message part.
                if (TextUtils.isEmpty(message)) {
                    // The int code is converted to its decimal text; code 42 gives the prefix, a
                    // constant piece, then "42".
                    builder.append(StringDecryptor.decrypt(new byte[]{}, "") + code);
                } else {
                    // Code 42 with message "timeout" gives the prefix, a constant piece, "42", a
                    // second constant piece, then "timeout".
                    builder.append(StringDecryptor.decrypt(new byte[]{}, "") + code + StringDecryptor.decrypt(new byte[]{}, "") + message);
                }
                break;
        }
        return builder.toString();
    }

    public static String buildDescription(int code) {
        StringBuilder builder = new StringBuilder();
        // Codes 1, 4001, 300001 and 300215 and the default case append two pieces each; every
        // other listed code appends one.
        switch (code) {
            case 1:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5000:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5003:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 3008:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 5002:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;

            case 9000:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 9001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 9002:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 3002:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 4001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300001:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300215:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300216:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300250:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            case 300255:
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
            default:
                // Unlisted codes all get the same description, and the code itself does not appear
                // in it.
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                builder.append(StringDecryptor.decrypt(new byte[]{}, ""));
                break;
        }
        return builder.toString();
    }
}
