/*
 * Base for server replies sent as a JSON object: the constructor pulls a common code, message and
 * status out of the text, then hands the same parsed object to the subclass's parseBody.
 */
package com.miui.zeus.mimo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import mimo_1011.text.crypto.StringDecryptor;

public abstract class BaseJsonResponse
{
    private static final String FIRST_FIELD_KEY = StringDecryptor.decrypt(new byte[]{}, "");
    private static final String SECOND_FIELD_KEY = StringDecryptor.decrypt(new byte[]{}, "");
    private static final String THIRD_FIELD_KEY = StringDecryptor.decrypt(new byte[]{}, "");
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_UNKNOWN = -1;
    private int code = CODE_UNKNOWN;
    private int status = 0;
    private String message;

    /**
     * Missing fields fall back to code -1, an empty message and status 0, so a reply without a
     * code fails isSuccess. parseBody runs inside this constructor, before subclass field
     * initializers, so values it stores in subclass fields that have initializers are overwritten
     * afterwards.
     */
    public BaseJsonResponse(String jsonStr)
            throws JSONException
    {
        JSONObject json = new JSONObject(jsonStr);
        this.code = json.optInt(StringDecryptor.decrypt(new byte[]{}, ""), CODE_UNKNOWN);
        this.message = json.optString(StringDecryptor.decrypt(new byte[]{}, ""), "");
        this.status = json.optInt(StringDecryptor.decrypt(new byte[]{}, ""), 0);
        parseBody(json);
    }

    public abstract void parseBody(JSONObject json);

    public abstract boolean isValid();

    public final int getStatus()
    {
        return this.status;
    }

    public final String getMessage()
    {
        return this.message;
    }

    public final int getCode()
    {
        return this.code;
    }

    public final boolean isSuccess()
    {
        return this.code == CODE_SUCCESS;
    }
}
