/*
 * Static helpers that gate and run the MiCommplatform login on Xiaomi or Redmi devices, plus
 * privacy-consent and exit handling. isNeedShowLogin chooses whether to show login from VPN state,
 * remote AppConfig switches, the city stored in UserPrefs and the current hour. login runs the SDK
 * login, keeps the session, sends one-time Adjust events and then notifies loginListener or shows
 * a retry-or-quit dialog. requestCityName fetches the city for the device's IP from ip-api.com in
 * the background and stores it under "city_name". The city rules in isNeedShowLogin can match only
 * after that has happened.
 */
package com.melteno.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cocos2d.melteno.template.DDJni;
import com.degoo.diguogameshow.AppConfig;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.common.DGAdUtils;
import com.unity.melteno.UserPrefs;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class XiaomiUnions {
	
	
	private static final String PrivacyAgreed = "PrivacyAgreed-xiaomi";
	public static final String k_event_adjust_login_start = "com.melteno.adjust.event.login_start";
	public static final String k_event_adjust_login_success = "com.melteno.adjust.event.login_success";
	private static final String isConfirmPlatform = "is_confirm_platform";
	/**
	 * Written only on a successful login callback; nothing in this class reads it.
	 */
	private static String session;
	
	private static MiAppInfo appInfo;

	public interface LoginListener {
		public void loginSuccess();
	}
	
	/**
	 * Called on the UI thread after a login that returns code 0.
	 */
	public static LoginListener loginListener;
	
	public static void setLoginListener(LoginListener loginListener) {
		XiaomiUnions.loginListener = loginListener;
	}

	public static boolean isConsent() {
		return UserPrefs.getBoolForKey(PrivacyAgreed,false);
	}

	public static void onPrivacyAgreed(Context context) {
		UserPrefs.setBoolForKey(PrivacyAgreed,true);
	}

	public static void exitGame(Activity activity){
		// Only error code 10001 leads to UnityMessenger.onAppQuit; any other code is only logged.
		MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
			@Override
			public void onExit(int errorCode) {
				Log.e("errorCode===", errorCode+""); //test Log
				if (errorCode == 10001) {
					//此处在游戏SDK中关闭游戏
					Log.e("errorCode===",errorCode+"11111111");
					UnityMessenger.onAppQuit();
				}
			}
		});
	}	
	
	
	/**
	 * 是否需要显示小米的登录
	 */
	public static boolean isNeedShowLogin(Activity activity) {
		// Checks run in this order, and the first match wins: active VPN gives true, then the
		// master switch, the city switch, the all-day city list, the timed city list, the time
		// switch and the hour range. Missing boolean settings default to true, so with no remote
		// config login is shown.
		if(isVpnActive()){
			//如果网络使用代理的情况下,强制弹出小米登录
			if(DDJni.isTestOn(""))
				Log.e("XiaomiUnions","vpn打开，需要登陆");
			return true;
		}
		boolean isShowLogin = false;
		boolean rnaOn = AppConfig.getGameFunctionSetting(activity, "rna_on", true);
		if(DDJni.isTestOn(""))
		Log.e("XiaomiUnions","总开关:"+rnaOn);
		if(rnaOn){
			//需要弹
			isShowLogin = true;
			return isShowLogin;
		}

		//总开关关闭时,由城市和时段决定是否弹出
		boolean open_on = AppConfig.getGameFunctionSetting(activity,"rna_city_on",true);
		if(DDJni.isTestOn(""))
			Log.e("XiaomiUnions","城市开关:"+open_on);
		if(!open_on)
		{
			//城市开关关闭,也不弹
			isShowLogin = false;
			return isShowLogin;
		}

		//判断当前城市是否在城市范围内
		String city_name = UserPrefs.getStringForKey("city_name", "");
		
		//不限时段弹登录的城市列表
		String rna_city_complete_monitor = AppConfig.getGameFunctionSetting(activity,"rna_city_complete_monitor","");
		// Entries are split on commas and not trimmed, and this list is compared case-sensitively.
		// The stored city has the character 市 removed first, so a stored name ending in it matches
		// an entry without it.
		if(!TextUtils.isEmpty(rna_city_complete_monitor)){
			List<String> list = Arrays.asList(rna_city_complete_monitor.split(","));
			isShowLogin = list.contains(city_name.replace("市",""));
			if(DDJni.isTestOn("")) {
				Log.e("XiaomiUnions","24小时弹出登录的城市:"+rna_city_complete_monitor);
				Log.e("XiaomiUnions","当前城市:"+city_name);
			}

			if(isShowLogin)
			{
				return isShowLogin;
			}
		}

		//按时段弹登录的城市列表
		String rna_city_monitor = AppConfig.getGameFunctionSetting(activity,"rna_city_monitor","");
		// If the timed list is empty, no city qualifies and login is not shown.
		if (TextUtils.isEmpty(rna_city_monitor)) {
			isShowLogin = false;
			return isShowLogin;
		}
		// Unlike the all-day list, both sides are lowercased here before comparing.
		List<String> list = Arrays.asList(rna_city_monitor.toLowerCase().split(","));
		isShowLogin = list.contains(city_name.replace("市","").toLowerCase());

		if(DDJni.isTestOn("")) {
			Log.e("XiaomiUnions","按时段弹出登录的城市:"+rna_city_monitor);
			Log.e("XiaomiUnions","当前城市:"+city_name);
		}

		if(!isShowLogin){
			//城市不符合要求,直接返回false
			return isShowLogin;
		}


		//判断当前时间是否在允许时间范围内
		boolean rna_city_time_interval_on = AppConfig.getGameFunctionSetting(activity,"rna_city_time_interval_on",true);
		
		if(DDJni.isTestOn(""))
		Log.e("XiaomiUnions","时段开关:"+rna_city_time_interval_on);
		if(!rna_city_time_interval_on)
		{
			//时段开关控制开关关闭,则直接返回true
			isShowLogin = true;
			return isShowLogin;
		}
		String rna_city_time_interval = AppConfig.getGameFunctionSetting(activity,"rna_city_time_interval","");
		if(TextUtils.isEmpty(rna_city_time_interval))
		{
			isShowLogin = true;
			return isShowLogin;
		}
		String[] rna_city_time_interval_array = rna_city_time_interval.split(",");
		// A range with anything other than exactly two parts is treated as no restriction, so
		// login is shown.
		if(rna_city_time_interval_array==null || rna_city_time_interval_array.length!=2){
			isShowLogin = true;
			return isShowLogin;
		}
		try{
			int startTime = Integer.parseInt(rna_city_time_interval_array[0]);
			int endTime = Integer.parseInt(rna_city_time_interval_array[1]);
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if(DDJni.isTestOn(""))
			Log.e("XiaomiUnions","开始时间:"+startTime+"   结束时间:"+endTime+"   当前时间:"+hour);
			// The range is half-open in 24-hour time: "9,18" shows login from 9:00 to 17:59, but
			// not at 18. When start is not below end, as in "22,6", no hour matches. A value that
			// does not parse, such as " 9" with a space, falls to the catch and gives true.
			isShowLogin = (hour>=startTime && hour<endTime);
		}catch (Exception e){
			isShowLogin = true;
		}
		return isShowLogin;
	}
	
	public static boolean isMiui(){
        // Matches the manufacturer or brand strings against the literals, ignoring case.
        return Build.MANUFACTURER.equalsIgnoreCase("XIAOMI")|| Build.BRAND.equalsIgnoreCase("XIAOMI") || Build.BRAND.equalsIgnoreCase("REDMI");
	}

	/**
	 * Returns silently unless the device passes isMiui and isNeedShowLogin. The start event is
	 * sent before the SDK login opens.
	 */
	public static void login(Activity activity) {
		if(!isMiui()){
			if(DDJni.isTestOn(""))
			Log.e("XiaomiUnions","非小米手机不弹登录");
			return;
		}
		if(!isNeedShowLogin(activity)){
			if(DDJni.isTestOn(""))
			Log.e("XiaomiUnions","小米手机，不需要弹登录");
			return;
		}
		if(DDJni.isTestOn(""))
		Log.e("XiaomiUnions","小米手机，需要弹登录");
		sendLoginStartEvent();
        // Codes -18006 and -12 end the flow with no listener call and no dialog. Code 0 is
        // success, and every other code shows the retry dialog.
        MiCommplatform.getInstance().miLogin(activity, (code, miAccountInfo) -> {
            // 这两种返回码不做处理
            if (code == -18006 || code == -12) {
                return;
            }
            if (code == 0) {
                session = miAccountInfo.getSessionId();
                sendLoginSuccessEvent();

				DGAdUtils.runOnUIThread(()->{
					DGAdUtils.runOnUIThread(()->{
						if(loginListener!=null){
							loginListener.loginSuccess();
						}
					});
				});
            } else {

				// The dialog uses DGAdUtils' current activity instead of the argument and cannot
				// be cancelled, so the user has to retry or end the process.
				DGAdUtils.runOnUIThread(()->{
					AlertDialog.Builder builder = new AlertDialog.Builder(DGAdUtils.getActivity());
					builder.setTitle("登陆提示");
					builder.setMessage("您没有登录成功，是否重新登录？");
					builder.setPositiveButton("重新登录",(dialog, which)->{
						// A retry goes through the full gate again, so it does nothing if isMiui
						// or isNeedShowLogin now says no.
						login(DGAdUtils.getActivity());
					});
					builder.setNegativeButton("退出应用",(dialog, which)->{
						android.os.Process.killProcess(android.os.Process.myPid());
					});
					builder.setCancelable(false);
					builder.show();
				});
            }
        });
	}


	/**
	 * 检查VPN是否打开
	 */
	private static boolean isVpnActive(){
		// Reports a VPN when any interface that is up and has addresses is named tun0 or ppp0 or
		// is virtual. Any exception while listing interfaces gives false.
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for(NetworkInterface networkInterface : interfaces) {
				if(networkInterface.isUp()){
					if(networkInterface.getInterfaceAddresses().isEmpty()){
						continue;
					}
					if("tun0".equals(networkInterface.getName())||"ppp0".equals(networkInterface.getName())||networkInterface.isVirtual()){
						return true;
					}
				}
			}
		} catch (Exception ex) {

		}
		return false;
	}

	public static void sendLoginSuccessEvent(){
		// The token comes from manifest metadata. When it is missing nothing is sent and the flag
		// stays unset. The pref flag is set before tracking, so the event goes out at most once
		// per install.
		String eventToken_login_success = DGAdUtils.getMetaData(DGAdUtils.getContext(),k_event_adjust_login_success);
		if(!TextUtils.isEmpty(eventToken_login_success)){
			if(!UserPrefs.getBoolForKey("send_login_success",false)){
				if(DDJni.isTestOn(""))
				Log.w("LoginTest", "发送登录成功的事件:"+eventToken_login_success);
				UserPrefs.setBoolForKey("send_login_success", true);
				AdjustEvent adjustEvent = new AdjustEvent(eventToken_login_success);
				Adjust.trackEvent(adjustEvent);
			}
		}
	}

	public static void sendLoginStartEvent(){
		// Same once-per-install rule as the success event, under its own pref flag.
		String eventToken_login_start = DGAdUtils.getMetaData(DGAdUtils.getContext(),k_event_adjust_login_start);
		if(!TextUtils.isEmpty(eventToken_login_start)){
			if(!UserPrefs.getBoolForKey("send_login_start",false)){
				if(DDJni.isTestOn(""))
				Log.w("LoginTest", "发送开始登录的事件:"+eventToken_login_start);
				UserPrefs.setBoolForKey("send_login_start", true);
				AdjustEvent adjustEvent = new AdjustEvent(eventToken_login_start);
				Adjust.trackEvent(adjustEvent);
			}
		}
	}

	/**
	 *   请求当前IP所在的城市名称并保存,测试模式下可指定IP
	 */
	public static void requestCityName() {
		// In test mode a stored IP can be queried; otherwise the service resolves the caller's own
		// IP. The request is asynchronous, so city_name is updated later on an OkHttp background
		// thread.
		OkHttpClient client = new OkHttpClient();

		String ipAddress = "";
		if(DDJni.isTestOn("")){
			ipAddress = UserPrefs.getStringForKey("ip_address","");
		}

		String url = null;
		if (!TextUtils.isEmpty(ipAddress)) {
			url = "http://ip-api.com/json/" + ipAddress + "?lang=zh-CN";
		}
		if (TextUtils.isEmpty(url)) {
			url = "http://ip-api.com/json/?lang=zh-CN";
		}
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();

		Callback callback = new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) {
				// On failure or a non-200 status city_name keeps its old value. A found city is
				// stored raw in UserPrefs, while the analytics property gets it with 市 removed.
				if (response.code() == 200) {
					try {
						ResponseBody body = response.body();
						JSONObject jsonObject = new JSONObject(body.string());
						String city = jsonObject.optString("city", "");
						if (!TextUtils.isEmpty(city)) {
							if(DDJni.isTestOn(""))
								Log.e("XiaomiUnions", "ip解析获取到的城市:" + city);
							JSONObject properties = new JSONObject();
							properties.put("city", city.replace("市",""));
							TA._setSuperProperties(properties);
							UserPrefs.setStringForKey("city_name", city);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					response.close();
				}
			}
		};
		client.newCall(request).enqueue(callback);

	}
}
