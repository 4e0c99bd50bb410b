/*
 * Holds the JSON object for one URL, plus the name of its cache file and how fresh it is. The
 * constructor builds the cache name from the MD5 of the URL, with the version appended when it is
 * positive. isDirty uses the update and expire times to decide whether async has work to do. async
 * also returns early while mReq is set, and when no object is loaded yet it parses built-in data
 * from the listener.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.ixnotia.admediation.common.DGAdFileHelper;
import com.ixnotia.admediation.common.DGAdJsonObjectRequest;
import com.ixnotia.admediation.common.DGAdUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DGAdJson {

	public interface Listener {
		public void onCacheData(DGAdJson json);
		public void onJsonResponse(DGAdJson json, String content);
		public String getAssetsData(DGAdJson json, Context ctx);
	}

	private Context mContext;
	private String mURL;
	private String mCacheFile;
	private DGAdJsonObjectRequest mReq;
	private JSONObject mJsonObject;
	private boolean mIsValid = true;
	private Long mUpdateTime = 0L;
	private Long mExpireTime = mUpdateTime;

	/**
	 * Weak, so this object does not keep the listener alive. Without a listener, or once it has
	 * been collected, async has no built-in data to read.
	 */
	private WeakReference<Listener> mListener;

	public DGAdJson(Context ctx, String url, int version, Listener listener) {
		mContext = ctx.getApplicationContext();
		this.mURL = url;

		// For version 3 the name is the URL's MD5 string followed by "3"; a version of zero or
		// below gives the bare MD5.
		if (version > 0)
			mCacheFile = String.format("%s%d", DGAdUtils.md5(url), version);
		else
			mCacheFile = DGAdUtils.md5(url);

		if (listener != null)
			mListener = new WeakReference<Listener>(listener);
	}

	public boolean isValid() {
		return mIsValid;
	}

	public String getURL() {
		return mURL;
	}

	/**
	 * Dirty until an update time is set; after that, a zero expire time means never dirty,
	 * otherwise dirty once the current time reaches it.
	 */
	public boolean isDirty() {
		if (mUpdateTime > 0) {
			if (mExpireTime > 0) {
				return !(mExpireTime > System.currentTimeMillis());
			} else
				return false;
		} else
			return true;
	}

	public JSONObject getJsonObject() {
		return mJsonObject;
	}

	public void setExpireTime(Long expireTime) {
		mExpireTime = expireTime;
	}

	public void async(Context ctx) {
		if (!isDirty())
			return;
		if (mReq != null)
			return;
		if (mJsonObject == null) {
			// Try with built in assets data supplied by the listener
			String cacheFile = DGAdFileHelper.getFilePath(mContext, mCacheFile);
			Listener listener = mListener != null ? mListener.get() : null;
			String data = listener != null ? listener.getAssetsData(this, ctx) : null;
			// Data of two characters or fewer, such as "{}", is skipped; a parse failure is
			// recorded and leaves mJsonObject null.
			if (data != null && data.length() > 2) {
				try {
					mJsonObject = new JSONObject(data);
				} catch (JSONException ex) {
					DGAdSetting.recordException(ex);
				}
			}
		}

		String jsonFile = DGAdFileHelper.getFilePath(mContext, mCacheFile);
		String eFile = String.format("ETAG_%s", mCacheFile);
	}
}
