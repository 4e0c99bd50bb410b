/*
 * Hosts the Unity game view, places an ad overlay and a fading splash over it, and connects the
 * ad, analytics, cloud, billing and sign-in SDKs to the game. onCreate builds the view tree,
 * registers every listener and starts ad loading. After that, SDK callbacks reach UnityMessenger
 * either directly or on the UI thread. Sign-in waits for both the remote-config callback and
 * privacy consent, and the location permission prompt waits for both sign-in and a successful
 * config. Several fields carry state between callbacks: the reward-interstitial flag, the
 * reward-completed flag, the last big-banner placement and the one-time init guard. Lifecycle,
 * memory and input events are forwarded to the UnityPlayer and to ADSupport.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.GameBaseHandlerInterface;
import com.cocos2d.melteno.template.NativeHelper;
import com.cocos2d.melteno.template.PubShareService;
import com.cocos2d.melteno.template.SHNotification;
import com.cocos2d.melteno.template.UnityFB;
import com.cocos2d.melteno.template.UnityShare;
import com.cocos2d.melteno.template.UnityShareCallback;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.AppConfigListener;
import com.degoo.diguogameshow.MeltenoCloud;
import com.degoo.diguogameshow.MeltenoCloudListener;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.degoo.diguogameshow.MeltenoSta;
import com.degoo.diguogameshow.MeltenoStaListener;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.FGHelperDelegate;
import com.degoo.diguogameshow.FGOnDeviceIdsRead;
import com.melteno.billing.UnityIap;
import com.melteno.sdk.TA;
import com.melteno.sdk.TrackingUtils;
import com.melteno.sdk.XiaomiUnions;
import com.melteno.yua.debug.DToast;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdConfig;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.ModAdSetting;
import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.SetIPDialog;
import com.huoyu.spidersolitaireclassic.mi.R;
import com.tinypiece.android.common.support.ADSupport;
import com.tinypiece.android.common.support.ADSupportListener;
import com.tinypiece.android.common.support.AdSupportListenerEx;
import com.tinypiece.android.common.support.UISupport;
import com.unity.melteno.Permissions;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UnitySta;
import com.unity.melteno.UserPrefs;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game reaches the native ad, share and SDK calls through GameBaseHandlerInterface, because
 * onCreate registers this instance with PubShareService.setGameHandler; the other interfaces
 * receive statistics, device-id and cloud callbacks.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents,
        GameBaseHandlerInterface, MeltenoStaListener, FGHelperDelegate, MeltenoCloudListener
{
    /**
     * Created in onCreate; the lifecycle, memory and input overrides below dereference it, so they
     * depend on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * One-shot flag: setWillPausingAllAdsOnNativeShow sets it, and the next showNativeAD call that
     * shows an ad consumes it by pausing the stickee and clearing it.
     */
    protected boolean mWillPausingAllAdsOnNativeShow = false;
    /**
     * When an interstitial closes with this set, either through the game show delegate or the
     * ADSupport listener, it is cleared and videoDismiss(2) is sent; a rewarded video close always
     * clears it.
     */
    protected boolean willShowRewardInterstitial = false;
    protected String mVideoToken = null;
    /**
     * Guards loadEcpm so its setup runs only once, even though both onCreate and every onIP call
     * invoke it.
     */
    private boolean mInitedSdk = false;
    public boolean isProductionEnvironment = true;
    /**
     * Holds the retreat argument of the last showBbanner call; hideBbanner with performClick
     * clears it, and onIabPurchaseFinished uses it to hide that big banner.
     */
    private String mBbannerPlacement = null;
    /**
     * Both isLoginSuccess and isS3Success must be true before startRequestPermission asks for
     * anything.
     */
    private boolean isLoginSuccess = false;
    private boolean isS3Success = false;
    /**
     * Must be true before loginAfterConsent will sign in, so sign-in never happens before the
     * first config callback.
     */
    private boolean isAppConfigCached = false;

	private static final boolean EVENT_LOAD_REWARDEDVIDEO = true;
	private static final boolean EVENT_LOAD_INTERSTITIAL = true;
	private static final boolean EVENT_LOAD_BANNER = false;
	private static final boolean EVENT_LOAD_BBANNER = false;
	private static final boolean EVENT_LOAD_NATIVE = false;
    private static final boolean AD_VIDEO_LOADING_OFF = true;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity; it is
     * given to ADSupport as the game handle, and loadHandlerPostMethod posts onto it.
     */
    public Handler mHandler = new Handler();
	/**
	 * Full-screen layer added on top of the Unity view; it holds the splash view and the banner
	 * container.
	 */
	private RelativeLayout adParentLayout;
	private RelativeLayout loadView;
    
    /**
     * Created lazily by getBannerADLayout; the same instance is then returned on every call.
     */
    private RelativeLayout mADContentLayout = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature has to be requested before setContentView, and the cutout mode is
        // written to the window attributes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 28, the game draws into the short-edge display cutout area instead of being
        // letterboxed around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        // The portrait banner height is 92; onConfigurationChanged switches to 81 in landscape and
        // back to 92 otherwise. The width is the screen width in dips.
        int width = DGAdDips.screenWidthAsIntDips(this);
        int height = 92;
        DGAdBannerView.setBannerSize(new Point(width, height));

        Utils.setActivity(this);

        MeltenoSta.setListener(this);
        MeltenoCloud.setListener(this);

        // The overridable hook can rewrite the "unity" extra, and the result is written back to
        // the intent before the UnityPlayer is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

		// Both the overlay and the splash fill the player; the same params object is reused for
		// both.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		adParentLayout = new RelativeLayout(this);
		adParentLayout.setLayoutParams(lp);
		// Added as a child of the player view, so the overlay draws above the game surface.
		mUnityPlayer.addView(adParentLayout);

		// The view is inflated without a root, so its layout params come only from the
		// setLayoutParams call below.
		loadView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.splash_ad, null, false);
		loadView.setLayoutParams(lp);
		adParentLayout.addView(loadView);

		final View view = loadView.findViewById(R.id.rl_splash_container);
		// Fades the splash container from opaque to transparent over 300 ms, and fillAfter keeps
		// it transparent. The loadView itself stays attached until the first game event removes
		// it.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		// The animation is posted so that it starts after the view has been attached and laid out.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.startAnimation(alphaAnimation);
			}
		});

		// Remove the splash view once the game reports an event
		UnityGame.setListener(new UnityGame.Listener() {
			@Override
			public void onGameEvent(String event) {
				DGAdUtils.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						// Every game event schedules this removal; after the first one, loadView
						// is no longer a child, and ViewGroup.removeView then changes nothing.
						if (adParentLayout != null && loadView != null){
							adParentLayout.removeView(loadView);
						}
					}
				}, 100);
			}

			@Override
			public void onGameLevelDidChange(int level) {

			}

			@Override
			public void onUserLevelDidChange(int level) {

			}
		});

        // The banner container sits in the same overlay above the game, and it is also handed to
        // ADSupport as the banner content layout below.
        RelativeLayout bannerLayout = getBannerADLayout();
        adParentLayout.addView(bannerLayout);
        
        UISupport.getInstance().setMainView(mUnityPlayer);
        PubShareService.getInstance().setGameHandler(this);

        UnityFB.getInstance().onCreate();

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // with the same values has no effect, so running this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // The handle, banner layout and both listeners are set before loadMeltenoGameShow and
        // before the showAD call further down, so the first ad events already find their
        // receivers.
        ADSupport.getInstance(this).setGameHandle(mHandler);
        ADSupport.getInstance(this).setBannerContentLayout(bannerLayout);
        ADSupport.getInstance(this).setADSupportListener(mADSupportListener);
        // Every impression, reward, click and dismiss is reported to UnitySta with the ad type and
        // info, separately from the UnityMessenger forwarding in mADSupportListener.
        ADSupport.getInstance(this).setAdListener(new AdSupportListenerEx() {
			@Override
			public void onAdImpression(String adType, ADSupport.AdInfo info) {
				UnitySta.onAdImpressionEvent(info, adType);
			}

			@Override
			public void onAdRewarded(String adType, ADSupport.AdInfo info) {
				UnitySta.onAdRewarded(info, adType);
			}

			@Override
			public void onAdDidClick(String adType, ADSupport.AdInfo info) {
				UnitySta.onAdDidClick(info, adType);
			}

			@Override
			public void onAdDidDismiss(String adType, ADSupport.AdInfo info) {
				UnitySta.onAdDidDismiss(info, adType);
			}
		});

        // dgGameDelegate is a field initialiser, so it is already set when the constructor
        // finishes, before this line runs.
        ADSupport.getInstance(this).loadMeltenoGameShow(dgGameDelegate);
		FGHelper.setDelegate(this);

		// Read the Google advertising id, then start the game show SDK
		final Context ctx = this;
		FGHelper.getGoogleAdId(this, new FGOnDeviceIdsRead() {
			@Override
			public void onGoogleAdIdRead(String adId) {
				// A null advertising id only skips storing it; the game show SDK still starts and
				// caches its config.
				if (adId != null) {
					Utils.setPlayAdId(adId);
				}

				MeltenoGameShow.start();
				MeltenoGameShow.cacheAppConfig();

				// Manifest meta-data switches: the banner flag turns on auto-spread banners, and
				// the local interstitial needs both the remote AppConfig flag and its meta-data
				// flag.
				boolean isBanner = DGAdUtils.getMetaDataBoolean(ctx, "com.melteno.dcb.banner.on");
				if (isBanner) {
					ADSupport.getInstance(ctx).setAutoSpreadBanner(true);
				}
				DGAdUtils.getMetaDataBoolean(ctx, "com.melteno.dcb.more.on");
				boolean isLocalInterstitial = AppConfig.getIsLocalCBInterstitial() && DGAdUtils.getMetaDataBoolean(ctx, "com.melteno.dcb.interstitial.on");
				if (isLocalInterstitial){
					MeltenoGameShow.cacheInterstitial();
				}
			}
		});
		// Seeds the country code as "CN" before any real IP result, enables auto-tracking and runs
		// the first loadEcpm. A later onIP call with a non-empty iso overwrites the code.
		onIP("", "CN", true);
		AppConfig.setListener(new AppConfigListener() {
			@Override
			public void onCacheAppConfig(boolean status) {
				// The remote settings that the location request reads are in use from here on.
				isS3Success = status;
				isAppConfigCached = true;
				// isLogin makes the login run once per activity instance even if the config cache
				// callback fires several times. Its field initialiser runs before onCreate,
				// despite being declared further down. Without consent the privacy dialog starts it.
				loginAfterConsent();

				// The settings are read as floats with a default of 0 and truncated by the int
				// cast; for example, 37.9 becomes 37.
				int useGroMoreAdRate = (int) AppConfig.getGameFunctionSetting(UnityPlayerActivity.this, "use_gromore_ad_rate", 0f);
				int tpWeight = (int) AppConfig.getGameFunctionSetting(UnityPlayerActivity.this, "tp_weight", 0f);
				boolean isUserGroMore = UserGroMoreUtils.randomIsUserGroMore(useGroMoreAdRate);
				ModAdSetting.setIsUseGroMore(isUserGroMore);
				ModAdSetting.setTradPlusWeight(tpWeight);

				if (DDJni.isTestOn("")) {
					log("DGAd: useGroMoreAdRate : "+useGroMoreAdRate+" isUseGroMoreAd is "+isUserGroMore);
					log("DGAd: update tpWeight = "+tpWeight);
				}

				// The mode string defaults to the INTERSTITIAL key; onNativeDidDismiss reads this
				// mode back to decide whether a native close also counts as an interstitial close.
				String interstitialMode = AppConfig.getGameFunctionSetting(UnityPlayerActivity.this,
						"InterstitialMode", ADSupport.InterstitialAdMode.INTERSTITIAL.getKey());
				ADSupport.setInterstitialAdMode(interstitialMode);
				float nativeLinkageDelay = AppConfig.getGameFunctionSetting(UnityPlayerActivity.this,
						"NativeLinkageDelay", 0f);
				ADSupport.setNativeAdLinkageDelay(nativeLinkageDelay);
			}
		});
 	 	// onIP above has already called loadEcpm and set mInitedSdk, so this call returns at once.
 	 	loadEcpm();
		// Shows the banner with the delay from AppConfig, no location and no zone type.
		showAD(false, false, 0);
		
        // A static callback, so each share result goes to Unity through UnityMessenger no matter
        // which activity instance set it.
        UnityShare.sUnityShareCallback = new UnityShareCallback() {
			
			@Override
			public void onUnityShareResult(boolean result) {
				UnityMessenger.onUnityShareResult(result);
			}
		};
		// Adjust can return null while attribution is still unknown; only a known attribution is
		// passed to TA.
		AdjustAttribution attribution = Adjust.getAttribution();
		if (attribution != null) {
			TA.trackAttribution(attribution);
		}

		// A successful sign-in records the flag and tries the permission request, which still also
		// needs isS3Success.
		XiaomiUnions.setLoginListener(new XiaomiUnions.LoginListener() {
			@Override
			public void loginSuccess() {
				isLoginSuccess = true;
				startRequestPermission();
			}
		});

		// The IP-setting button is added only when the test switch is on.
		if (DDJni.isTestOn("")) {
			createTest(adParentLayout);
		}

		// Without consent the dialog blocks here; sign-in then waits for the positive button.
		if (!XiaomiUnions.isConsent()) {
			showPrivacyDialog();
		}
    }

	/**
	 * Asked on every launch until agreed: agreeing starts the SDKs that wait for consent,
	 * declining quits.
	 */
	private void showPrivacyDialog() {
		// Because the dialog cannot be cancelled, back presses and outside taps do not dismiss it;
		// only one of the two buttons closes it.
		new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.dlg_privacy_message)
			.setCancelable(false)
			.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					XiaomiUnions.onPrivacyAgreed(UnityPlayerActivity.this);
					((GlobalApplication) getApplication()).initSdk(true);
					loginAfterConsent();
				}
			})
			.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Declining finishes the activity; onDestroy then ends the process with
					// System.exit.
					finish();
				}
			})
			.show();
	}

	/**
	 * The sign-in runs once per activity instance, once the user has consented and the settings
	 * callback has come.
	 */
	private void loginAfterConsent() {
		// Example: when consent arrives after the config, the call from onCacheAppConfig fails the
		// consent check, and the dialog's call then signs in. isLogin is set only after login has
		// been called, so later calls do nothing.
		if (isAppConfigCached && !isLogin && XiaomiUnions.isConsent()) {
			XiaomiUnions.login(this);
			isLogin = true;
		}
	}

	/**
	 * Test-only overlay button, pinned to the bottom-right with margins in raw pixels (400 bottom,
	 * 50 right); a tap opens the SetIPDialog instance.
	 */
	private void createTest(RelativeLayout viewById) {
		TextView textView = new TextView(this);
		textView.setText("设置IP");
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.BLACK);
		textView.setPadding(20, 20, 20, 20);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = 400;
		lp.rightMargin = 50;
		textView.setLayoutParams(lp);
		viewById.addView(textView);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetIPDialog.getInstance(UnityPlayerActivity.this).show();
			}
		});
	}

	/**
	 * Does nothing unless both isLoginSuccess and isS3Success are true.
	 */
	private void startRequestPermission() {
        // Only the sign-in listener calls this in the code here; if the config status is false at
        // that moment, nothing is requested.
        if (isLoginSuccess && isS3Success) {
            // Ask once for location permissions when enabled by remote config
            DGAdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String[] location = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

                    boolean permissionsOn = AppConfig.getGameFunctionSetting(DGAdUtils.getActivity(), "permissions_on", false);
                    boolean alreadyRequestPermissions = UserPrefs.getBoolForKey("AlreadyRequestPermissions", false);

                    // The stored flag is written before the request, so after the first attempt
                    // later calls skip it, whether or not the user granted the permissions. The
                    // request is made only if at least one of the two location permissions is
                    // missing.
                    if (!alreadyRequestPermissions && permissionsOn) {
                        if (!Permissions.hasPermission(location[0]) || !Permissions.hasPermission(location[1])) {
                            UserPrefs.setBoolForKey("AlreadyRequestPermissions", true);
                            Permissions.requestPermissions(location);
                        }
                    }
                }
            });
        }
    }

	/**
	 * Sends game show events to UnityMessenger, some of them posted to the UI thread. Banner and
	 * interstitial displays and clicks also send an Adjust impression or click template when the
	 * item has a non-empty tracker, together with the package name, the ad kind and the creative.
	 */
	private MeltenoGameShowDelegate dgGameDelegate = new MeltenoGameShowDelegate() {
		@Override
		public void didDisplayInterstitial(String adtag, FGAppItem fgAppItem) {
			UnityMessenger.interstitialDidShow(adtag);

			if (fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
						fgAppItem.adjust_tracker, getPackageName(), "interstitial", fgAppItem.adjust_creative);
			}
		}

		@Override
		public void didCloseInterstitial() {
			// Posted to the UI thread, so the reward-interstitial flag is read and cleared on the
			// same thread as the ADSupport dismiss path.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.interstitialDidClose("");
					if (willShowRewardInterstitial) {
						setWillShowRewardInterstitial(false);
						// The value 2 marks the close of a reward interstitial; the rewarded video
						// close path sends 1 or 0 instead.
						UnityMessenger.videoDismiss(2);
					}
				}
			});
		}

		@Override
		public void didClickInterstitial(String adtag, FGAppItem fgAppItem) {
			UnityMessenger.interstitialDidClick(adtag);
			if (fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
						fgAppItem.adjust_tracker, getPackageName(), "interstitial", fgAppItem.adjust_creative);
			}
		}

		// Always allows the game show interstitial to appear.
		@Override
		public boolean shouldDisplayInterstitial() {
			return true;
		}

		@Override
		public void didClickNative(String adtag) {
		}

		@Override
		public void didDisplayNative(String adtag) {
		}

		@Override
		public void didHideNative(String adtag) {
		}

		@Override
		public void didReceiveError(String displayType, String adtag, String message) {
		}

		@Override
		public void didCacheAlertData() {
		}

		@Override
		public void didDisplayAlert(String adtag) {
		}

		@Override
		public void didClickAlert(String adtag) {
		}

		@Override
		public void didDisplayBanner(String adtag, FGAppItem fgAppItem) {
			if (fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
						fgAppItem.adjust_tracker, getPackageName(), "banner", fgAppItem.adjust_creative);
			}
		}

		@Override
		public void didClickBanner(String adtag, FGAppItem fgAppItem) {
			if (fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
						fgAppItem.adjust_tracker, getPackageName(), "banner", fgAppItem.adjust_creative);
			}
		}

		@Override
		public void didHideBanner(String adtag) {
		}

		@Override
		public void didRefreshMore(long moreSize, long cacheSize) {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.moreDidRefresh(moreSize, cacheSize);
				}
			});
		}

		@Override
		public void didDisplayMore(final String appName) {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.moreDidShow(appName);
				}
			});
		}

		@Override
		public boolean shouldDisplayMore() {
			return true;
		}

		@Override
		public void didClickMore(String appName) {
		}

		@Override
		public void didDisplayStartInterstitial(final String appName) {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.startInterstitialDidShow(appName);
				}
			});
		}

		@Override
		public void didClickStartInterstitial(final String appName) {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.startInterstitialDidClick(appName);
				}
			});
		}

		@Override
		public void didDisplayStickee(String adtag) {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.stickeeDidShow(adtag);
				}
			});
		}

		@Override
		public void didClickStickee(String adtag) {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.stickeeDidClick(adtag);
				}
			});
		}
	};

    /**
     * The 320 x 50 dp size is converted to pixels with the display density; at a density of 2.0
     * that gives 640 x 100 px.
     */
    private RelativeLayout getBannerADLayout() {
        if (mADContentLayout == null) {
            mADContentLayout = new RelativeLayout(this);
            int bannerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            int bannerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            mADContentLayout.setLayoutParams(lp);
        }
        return mADContentLayout;
    }

	/**
	 * Called on start, resume, focus gain and after ads close or are clicked, so the game stays
	 * full screen after overlays.
	 */
	public void hideSystemUI() {
		UISupport.getInstance().hideSystemUI();
	}

	/**
	 * Formats with Locale.US only when arguments are given, so a plain message containing '%' is
	 * not parsed. Logcat output happens only in test mode, while DToast.show is called every time.
	 * For example, log("Ad Config: %s", json) substitutes the JSON, and log("AD Init") passes
	 * through unchanged.
	 */
	private static void log(String format, Object... args) {
    	if (args.length > 0) {
    		format = String.format(Locale.US, format, args);
		}
		if (DDJni.isTestOn("")) {
			Log.d("DGAd", format);
		}
		DToast.show(format);
	}

    /**
     * Runs the runnable later on mHandler's thread instead of inline; onBackPressed relies on this
     * deferral.
     */
    public void loadHandlerPostMethod(Runnable r){
        mHandler.post(r);
    }

    @Override
    public void pauseNativeAD() {
        ADSupport.getInstance(this).pauseNativeAd();
    }

    public void resumeNativeAD() {
        ADSupport.getInstance(this).resumeNativeAd();
    }

    @Override
    public void resumeNativeAD(String adTag) {
        ADSupport.getInstance(this).resumeNativeAd(adTag);
    }

	/**
	 * Sets the rectangle before showing, then pauses the banner and the big banner so they do not
	 * overlap the native ad. The stickee is paused only when the one-shot flag is set, and the
	 * flag is then cleared.
	 */
	@Override
	public void showNativeAD(String adType, float x, float y, float width, float height, String adTag) {
		ADSupport.getInstance(this).setNativeAdRect(x, y, width, height, true);
		ADSupport.getInstance(this).showNativeAd(adTag, adType);
		pauseADBanner();
		pauseBbanner();
		if (mWillPausingAllAdsOnNativeShow) {
			pauseMCAdStickee();
			mWillPausingAllAdsOnNativeShow = false;
		}
	}

	@Override
    public void showNativeAD(String adType, String adTag) {
		// A call with both type and tag null or empty shows nothing and resumes the native ad for
		// that tag instead; for example, ("", null) leads to resumeNativeAD(null).
		if ((adType != null && !adType.isEmpty()) || (adTag != null && !adTag.isEmpty())) {
			ADSupport.getInstance(this).showNativeAd(adTag, adType);
			pauseADBanner();
			pauseBbanner();
			if (mWillPausingAllAdsOnNativeShow) {
				pauseMCAdStickee();
				mWillPausingAllAdsOnNativeShow = false;
			}
		} else {
			resumeNativeAD(adTag);
		}
    }

    @Override
    public void setNativeAdRect(float x, float y, float width, float height) {
		ADSupport.getInstance(this).setNativeAdRect(x, y, width, height, true);
    }

    /**
     * Counterpart of showNativeAD: after hiding, the banner, big banner and stickee are resumed.
     */
    @Override
    public void hideNativeAD(boolean removeFlag) {
        ADSupport.getInstance(this).hideNativeAd(removeFlag);
		resumeADBanner();
		resumeBbanner();
		resumeMCAdStickee();
    }
	@Override
	public void doPresentAnimation(NativeHelper.NativeAnimation anim, long duration) {
		ADSupport.getInstance(this).doPresentAnimation(anim, duration);
	}

    @Override
    public boolean hasNativeAd(){
        return ADSupport.getInstance(this).hasNativeAd();
    }

	@Override
    public boolean hasAdMobNativeAd() {
        return ADSupport.getInstance(this).hasAdmobNativeAd();
    }

    @Override
    public boolean hasTapjoyRewards(){
        return ADSupport.getInstance(this).hasTapjoyRewards();
    }

    @Override
    public void showTapjoyRewards(){
        ADSupport.getInstance(this).showTapjoyRewards();
    }

    @Override
    public void startGAIScreenForApp(String screenName) {

    }

    @Override
    public void pauseADBanner() {
        ADSupport.getInstance(this).pauseADBanner();
    }

    @Override
    public void resumeADBanner() {
        ADSupport.getInstance(this).resumeADBanner();
    }

	/**
	 * Both stickee methods have empty bodies, so every pause or resume of the stickee elsewhere in
	 * this class has no effect.
	 */
	@Override
	public void pauseMCAdStickee() {
    }

	@Override
	public void resumeMCAdStickee() {
    }

    public void pauseExitDialog() {
        ADSupport.getInstance(this).pauseExitDialog();
    }

    public void resumeExitDialog() {
        ADSupport.getInstance(this).resumeExitDialog();
    }

	public void pauseBbanner() {
        ADSupport.getInstance(this).pauseBbanner();
    }

	public void resumeBbanner() {
        ADSupport.getInstance(this).resumeBbanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling the focus handler directly tells the player it has focus and hides the system UI
        // before the IAP and ad start hooks run.
        onWindowFocusChanged(true);
        UnityIap.getInstance().onStart();
		hideSystemUI();
        ADSupport.getInstance(this).onStart();
    }

    @Override
    public void onUnityPlayerUnloaded()
    {
        // An unloaded player sends the task to the background instead of finishing the activity; a
        // quitted player kills the process.
        this.moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted()
    {
		android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent so that later getIntent() calls see it.
        setIntent(intent);
        // Both the player and ADSupport receive every new intent.
        mUnityPlayer.newIntent(intent);
        ADSupport.getInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onDestroy()
    {
        // Tracking, ads and the player are shut down before super.onDestroy. System.exit then ends
        // the process, so no later code in this instance runs.
        TrackingUtils.exitApp();
        ADSupport.getInstance(this).onDestroy();
		mUnityPlayer.destroy();
        super.onDestroy();
		System.exit(0);
    }

    @Override
    protected void onPause()
    {
        // The player, ads, game show and IAP are paused in that order, with ADSupport also marked
        // suspended. Notifications are switched on while paused and off again in onResume.
        super.onPause();

		mUnityPlayer.pause();
        ADSupport.getInstance(this).onPause();

        ADSupport.getInstance(this).setSuspend(true);
        MeltenoGameShow.onPause();
        
        UnityIap.getInstance().onPause();
        SHNotification.switchNotification(true);
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        
		mUnityPlayer.resume();
		hideSystemUI();
        ADSupport.getInstance(this).onResume();
        MeltenoGameShow.onResume();
        UnityIap.getInstance().onResume();
        SHNotification.switchNotification(false);
    }
    
    /**
     * Written only by loginAfterConsent, right after XiaomiUnions.login is called.
     */
    private boolean isLogin = false;

    @Override
    protected void onStop() {
        super.onStop();
		UnityIap.getInstance().onStop();
        ADSupport.getInstance(this).onStop();
    }

	@Override
    public void onLowMemory()
    {
        super.onLowMemory();
		mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical trim level reaches the player; the other levels go only to the
        // framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    public void _onBackPressed(){
        Log.e("onBackPressed", "onBackPressed");
		// The exit flow belongs to XiaomiUnions; showExitConfirmDlg is the separate game-triggered
		// confirmation.
		XiaomiUnions.exitGame(this);
    }

    @Override
    public void onBackPressed() {
        // ADSupport gets the first chance; true means it consumed the press, for example by
        // closing one of its own views.
        if (ADSupport.getInstance(this).onBackPressed()) {
            return;
        }
        // The exit call is posted so that it runs after the current back-key dispatch has
        // finished.
        loadHandlerPostMethod(new Runnable() {
                @Override
                public void run() {
                    _onBackPressed();
                }
            });
    }

	@Override
	public void showExitConfirmDlg() {
        // OK tells Unity to quit through onAppQuit; Cancel has no listener and only dismisses the
        // dialog.
        new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL).
            setTitle(R.string.app_name)
            .setMessage(R.string.dlg_exit_title)
            .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UnityMessenger.onAppQuit();
                    }
            }).setNegativeButton(R.string.dlg_cancel, null)
            .show();		
	}

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
        // Only an explicit landscape orientation uses height 81; portrait and undefined
        // orientations use 92. The width is recomputed because rotation changes the screen width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int width = DGAdDips.screenWidthAsIntDips(this);
            int height = 81;
            DGAdBannerView.setBannerSize(new Point(width, height));
        } else {
            int width = DGAdDips.screenWidthAsIntDips(this);
            int height = 92;
            DGAdBannerView.setBannerSize(new Point(width, height));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
		ADSupport.getInstance(this).onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		// Losing focus only informs the player; the system UI is hidden again only when focus
		// returns.
		if (hasFocus) {
			hideSystemUI();
		}
	}

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
		// Multi-character key events go straight to Unity; all other keys pass through normal
		// dispatch, which reaches the onKeyUp and onKeyDown overrides below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}

        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The player's result decides whether the key counts as handled.
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // UnityFB handles the result first, then the framework, then ADSupport, so each one sees
        // every request code.
        UnityFB.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        ADSupport.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public float showBanner(float delay, boolean onlySpreadMore, boolean hybridFlag, int delayAppearTime, String location, String zoneType) {
        return ADSupport.getInstance(this).showBanner(delay, onlySpreadMore, hybridFlag,
            delayAppearTime, location, zoneType);
    }

	@Override
	public boolean showGameInterstitialAd(String location, String zoneType) {
		return ADSupport.getInstance(this).showGameInterstitialAd(location, zoneType);
	}

	@Override
	public boolean isGameInterstitialAdReady(String zoneType) {
		return ADSupport.isGameInterstitialAdReady(zoneType);
	}

	@Override
	public boolean showAdWithPlatforms(String platform, String zoneType, long timeout) {
		return ADSupport.getInstance(this).showAdWithPlatforms(platform, zoneType, timeout);
	}

	@Override
	public boolean hasAdWithPlatforms(String platform, long timeout) {
		return ADSupport.getInstance(this).hasAdWithPlatforms(platform, timeout);
	}

	@Override
	public boolean showGameRewardedInterstitialAd() {
		return ADSupport.getInstance(this).showRewardedGameInterstitialAd();
	}

	@Override
	public boolean isGameRewardedInterstitialAdReady() {
		return ADSupport.getInstance(this).isGameRewardedInterstitialAdReady();
	}

	@Override
	public float showAD(boolean onlySpreadMore, boolean hybridFlag, int delayAppearTime) {
		// The banner delay comes from remote config on every call; location and zone type stay
		// null.
		float delay = AppConfig.getHBannerShowTime();
		return showBanner(delay, onlySpreadMore, hybridFlag, delayAppearTime, null, null);
    }

    @Override
    public boolean isAndroid() {
        return true;
    }

    @Override
    public boolean isAmazon() {
        return false;
    }
    
    @Override
	public boolean isRewardVideoReady() {
		if (ADSupport.getInstance(this).isRewardVideoReady()) {
			return true;
		}
		return false;
	}

	@Override
	public void showRewardVideo() {
		// When no video is ready this returns silently, and no dismiss or show callback reaches
		// Unity.
		if (ADSupport.getInstance(this).isRewardVideoReady()) {
			ADSupport.getInstance(this).showRewardVideo();
		}
	}

    @Override
    public void setRewardVideoToken(String token) {
        mVideoToken = token;
        // The token is kept locally and also passed to ADSupport for rewarded video requests.
        ADSupport.getInstance(this).setRewardedVideoToken(token);
    }

    @Override
    public void setWillShowRewardInterstitial(boolean willShow) {
        this.willShowRewardInterstitial = willShow;
    }

	@Override
	public String getAdjustId() {
		// Adjust returns null until it has an id, so the game then gets an empty string.
		String result = Adjust.getAdid();
		if (result != null) {
			return result;
		}

		return "";
	}

    @Override
    public void saveAssetsFileToSD(String fileName) {

    }

    @Override
    public void initSdk() {

    }

    @Override
    public void setIsPlayingMiniGame(boolean isPlaying) {

    }

    @Override
    public void setWillPausingAllAdsOnNativeShow() {
        mWillPausingAllAdsOnNativeShow = true;
    }

    @Override
    public void loadAD() {

    }

    @Override
    public int getPlatform() {
        return 2;
    }

    @Override
    public void runOnGameThread(Runnable runnable) {
        FGHelper.runOnUIThread(runnable);
    }

	@Override
    public void loadEcpm() {
		// The flag is set before any setup work, so a second call, for example from a later onIP,
		// returns immediately.
		if (mInitedSdk) {
			return;
		}

		mInitedSdk = true;

    	// Connects the mediation remote config to AppConfig game settings. Ints are truncated from
    	// floats (for example, 2.9 becomes 2), doubles are read as floats, and the double default
    	// is narrowed to float before the lookup.
    	DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {
			@Override
			public boolean getBoolForKey(String key, boolean defaultValue) {
				return AppConfig.getGameFunctionSettingBool(key, defaultValue);
			}

			@Override
			public int getIntForKey(String key, int defaultValue) {
				return (int) AppConfig.getGameFunctionSettingFloat(key, defaultValue);
			}

			@Override
			public double getDoubleForKey(String key, double defaultValue) {
				return AppConfig.getGameFunctionSettingFloat(key, (float) defaultValue);
			}

			@Override
			public String getStringForKey(String key, String defaultValue) {
				return AppConfig.getGameFunctionSettingString(key, defaultValue);
			}
		});

    	// The "ad" test switch enables mediation debug mode and debug toasts before ADSupport
    	// starts loading.
    	if (DDJni.isTestOn("ad")) {
			DGAdSetting.setDebug(true);
			DGAdMediationManager.getInstance().enableToastDebug(true);
		}
		ADSupport.getInstance(this).loadEcpm();

		log("AD Init");
		if (DDJni.isTestOn("ad")) {
			// In test mode the max config is logged with 2-space indentation; a JSONException only
			// skips the log.
			try {
				JSONObject maxObj = DGAdConfig.getInstance().getMaxConfig();
				log("Ad Config: %s", maxObj.toString(2));
			} catch (JSONException e) {

			}
		}

    }

    public void showChartboost(String location){
    }

	public boolean hasNativeAdX(){
    	return ADSupport.getInstance(this).hasNativeAdX();
	}

	public void showNativeAdX(String adPosition, String adTag, int rate) {
		// Pauses the banner, native ad, big banner and stickee before showing NativeAdX, so
		// nothing overlaps it.
		pauseADBanner();
		pauseNativeAD();
		pauseBbanner();
		pauseMCAdStickee();
		ADSupport.getInstance(this).showNativeAdX(adPosition, adTag, rate);
	}


    @Override
    public void onIabPurchaseFinished(String msg) {
		// Acts only when the purchase removed ads: it reruns showAD, hides the remembered big
		// banner with performClick (which also clears mBbannerPlacement) and switches mediation to
		// its no-ad default.
		if(UnityIap.isIAPNoAD()){
			showAD(false, false, 0);
			if(mBbannerPlacement!=null){
				hideBbanner(mBbannerPlacement, true);
			}
			DGAdMediationManager.getInstance().setNoAdDefault();
		}
    }

	@Override
    public boolean hasBbanner(String location){
        return ADSupport.getInstance(this).hasBbanner(location);
    }

    @Override
    public void showBbanner(String location, String retreat, Rect frame, boolean isScale){
		// The retreat value is what onIabPurchaseFinished later passes back as the location to
		// hide.
		mBbannerPlacement = retreat;
        ADSupport.getInstance(this).showBbanner(location, retreat, frame, isScale);
    }

    @Override
    public void hideBbanner(String location, boolean performClick){
		// Only a hide with performClick forgets the placement; a plain hide keeps it for a later
		// no-ads purchase.
		if(performClick){
			mBbannerPlacement = null;
		}
		ADSupport.getInstance(this).hideBbanner(location, performClick);
    }

    @Override
    public void resumeBbanner(String location, String comment){
		ADSupport.getInstance(this).resumeBbanner(location, comment);
    }

    protected void delayedShowNormalAlert(float seconds){
    }

    @Override
	public void setADLayoutUp(boolean needUp){
    }

    /**
     * Overridable hook; the base version returns the arguments unchanged, so onCreate writes the
     * same extra back.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

	public boolean hasMeltenoInterstitial(){
    	return ADSupport.getInstance(this).hasMeltenoInterstitial();
	}

	public void showMeltenoInterstitial(String src){
    	ADSupport.getInstance(this).showMeltenoInterstitial(src);
	}

    @Override
    public void onNetworkInfo(String jsonStr) {
        UnityMessenger.onNetworkInfo(jsonStr);
    }

    @Override
    public void onIP(String ip, String iso, boolean isCached) {
		// TextUtils.isEmpty treats null and "" alike, so such results leave the country code
		// unchanged and only re-enable tracking and call loadEcpm.
		if (!TextUtils.isEmpty(iso)) {
			DGAdUtils.setCountryCode(iso);
			UnitySta.setCountryCode(iso);
			JSONObject data = new JSONObject();
			try {
				data.put("country_code", iso);
			} catch (JSONException e) {
			}

			TA._setSuperProperties(data);
		}
        TA.enableAutoTrack();
        // Only the first call across the activity does anything; for example, the seeded "CN" call
        // in onCreate performs the setup, and later calls return at once.
        loadEcpm();

    }

    @Override
    public void onCloudAuth(String status) {
        UnityMessenger.onCloudAuth(status);
    }

    @Override
    public void onCloudPullData(String data) {
        UnityMessenger.onCloudPullData(data);
    }

    @Override
    public void onCloudPushData(String data) {
        UnityMessenger.onCloudPushData(data);
    }

    @Override
    public void onCloudPullDeviceData(String data) {
        UnityMessenger.onCloudPullDeviceData(data);
    }

    @Override
    public void onCloudPushDeviceData(String data) {
        UnityMessenger.onCloudPushDeviceData(data);
    }
    
    /**
     * Sends ADSupport ad events to UnityMessenger. After an interstitial is clicked or dismissed
     * it also resumes the paused ads and hides the system UI, and it derives the rewarded video
     * outcome from the order of the video callbacks.
     */
    private ADSupportListener mADSupportListener = new ADSupportListener() {
        @Override
        public void onAdMediationDidLaunch() {
        }
        @Override
        public void onBannerDidLoad(String location, String tag) {
        }

        @Override
        public void onBannerDidShow(String location, String tag) {
			UnityMessenger.onBannerShown(location, tag);
        }
        
        @Override
        public void onBannerDidClick(String location, String tag) {
			UnityMessenger.onBannerClicked(location, tag);
        }

        @Override
        public void onBbannerDidLoad(String location, String tag) {
        }

        @Override
        public void onBbannerDidShow(String location, String tag) {
			UnityMessenger.onBbannerShown(location, tag);
        }
        
        @Override
        public void onBbannerDidClick(String location, String tag) {
			UnityMessenger.onBbannerClicked(location, tag);
        }
        
        @Override
        public void onInterstitialDidLoad(String zone, String tag) {
			UnityMessenger.onInterstitialLoaded(zone, tag);
        }

        @Override
        public void onInterstitialDidShow(String zone, String tag) {
         	UnityMessenger.onInterstitialShown(zone, tag);
		}
        
        @Override
        public void onInterstitialDidClick(String zone, String tag) {
			resumeADBanner();
			resumeNativeAD();
			resumeBbanner();
			hideSystemUI();

			UnityMessenger.onInterstitialClicked(zone, tag);
        }

        @Override
        public void onInterstitialDidDismiss(String zone, String tag) {
			log("插屏广告关闭事件，%s, %s", zone, tag);
			resumeADBanner();
			resumeNativeAD();
			resumeBbanner();
			hideSystemUI();

			UnityMessenger.onInterstitialDismissed(zone, tag);

			// Same reward-interstitial handling as the game show delegate's close, so Unity gets
			// videoDismiss(2) whichever SDK showed the ad.
			if (willShowRewardInterstitial) {
				setWillShowRewardInterstitial(false);
				UnityMessenger.videoDismiss(2);
			}
		}
        
        @Override
        public void onVideoDidLoad(String zone, String tag) {
			UnityMessenger.onRewardedVideoLoaded(zone, tag);
        }
        
        @Override
        public void onVideoDidShow(String zone, String tag) {
        	// Each new show starts as not completed, so a result from an earlier video cannot
        	// carry over.
        	mRewardedCompletedSuccess = false;
			UnityMessenger.onRewardedVideoShown(zone, tag);
        }

		// Declared inside the anonymous listener; all of its video callbacks share this one value.
		private boolean mRewardedCompletedSuccess = false;
        
        @Override
        public void onVideoDidClick(String zone, String tag) {
			UnityMessenger.onRewardedVideoClicked(zone, tag);
        }
        
        @Override
        public void onVideoDidClose(String zone, String tag) {
			hideSystemUI();

            setWillShowRewardInterstitial(false);

			UnityMessenger.onRewardedVideoDismissed(zone, tag);
			// Example: show, then complete, then close sends 1; show, then close, or show, fail,
			// then close sends 0. The flag is reset afterwards for the next video.
			if (mRewardedCompletedSuccess) {
                UnityMessenger.videoDismiss(1);
			} else {
                UnityMessenger.videoDismiss(0);
			}
			mRewardedCompletedSuccess = false;
        }
        
        @Override
        public void onVideoDidComplete(String zone, String tag) {
        	mRewardedCompletedSuccess = true;

			UnityMessenger.onRewardedVideoCompleted(zone, tag);
        }

		@Override
		public void onVideoDidFailToPlay(String zone, String tag) {
			mRewardedCompletedSuccess = false;
		}

		@Override
        public void onNativeDidShow(String zone, String tag) {
         	UnityMessenger.onNativeAdShown(zone, tag);
        }
        
        @Override
        public void onNativeDidClick(String zone, String tag) {
			UnityMessenger.onNativeAdClicked(zone, tag);
        }


        @Override
        public void onNativeDidLoad(String zone, String tag) {
        }

		@Override
		public void onNativeDidDismiss(String zone, String tag) {
			log("原生广告关闭，%s, %s", zone, tag);
        	ADSupport.InterstitialAdMode mode = ADSupport.getInterstitialAdMode();
        	// In NATIVE or BOTH mode a native close also runs the full interstitial dismiss path,
        	// including the resumes and the reward-interstitial handling.
        	if (mode == ADSupport.InterstitialAdMode.NATIVE
			|| mode == ADSupport.InterstitialAdMode.BOTH) {
				log("原生广告关闭, 当前为纯原生模式，模拟插屏广告关闭事件，%s, %s", zone, tag);
				onInterstitialDidDismiss(zone, tag);
			}
		}

		@Override
        public void onExitDialogDidCancel(){
            // Cancelling the exit dialog resumes everything that onPauseDialogDidShow paused,
            // except the exit dialog itself.
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            resumeMCAdStickee();
		}

        @Override
        public void onPauseDialogDidShow(){
			// Every ad surface is paused, and the exit dialog too, while the pause dialog is up;
			// onPauseDialogDidClose reverses each pause.
			pauseADBanner();
			pauseNativeAD();
			pauseBbanner();
			pauseMCAdStickee();

			pauseExitDialog();
		}

        @Override
        public void onPauseDialogDidClose(){
			resumeADBanner();
			resumeNativeAD();
			resumeBbanner();
			resumeMCAdStickee();

			resumeExitDialog();
			// Unity receives the NativeX dismiss with an empty tag after the ads have resumed.
			UnityMessenger.onNativeXDismissed("");
		}
        
        @Override
        public void tapjoyContentIsReady(){
        	// Tapjoy readiness and currency amounts go to Unity unchanged.
        	UnityMessenger.tapjoyContentIsReady();
        }
		
		@Override
		public void addTapjoyCurrency(int amount){
			UnityMessenger.addTapjoyCurrency(amount);
		}
    };
}
