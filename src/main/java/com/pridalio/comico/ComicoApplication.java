package com.pridalio.comico;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LimitedAgeMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.exception.CampaignException;
import com.pridalio.android.logncrash.ToastLog;
import com.pridalio.comico.database.ComicLocalStorage;
import com.pridalio.comico.manager.ContentImageDownloader;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.manager.ImageLoaderManager;
import com.pridalio.comico.manager.ImageLoaderManager2;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.manager.ImageDecoder;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.VersionUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ComicoApplication extends MultiDexApplication implements com.pridalio.comico.manager.ImageLoader2.ImageDownloadListener {

	private static final String TAG = "ComicoApplication";

	public static ComicoApplication sApplication;

	/**
	 * 비정상 종료 후 실행을 구분하기 위한 플래그
	 */
	private boolean normalLaunch = false;

	/**
	 * 모델 오브젝트
	 */
	private ComicoModel model;

	/**
	 * 컨텐츠 이미지 다운로더
	 */
	private ContentImageDownloader contentImageDownloader;

	private TimeZoneChangeReceiver timeZoneReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so code called during the rest of onCreate can reach the instance. It is null
		// before onCreate.
		sApplication = this;
		// Runs only in non-global builds.
		if(!AppConfig.isGlobal()) com.cyvirio.android.acetm.AceTracker.init(this);

		IntentFilter filter;

		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeZoneReceiver = new TimeZoneChangeReceiver();
		registerReceiver(timeZoneReceiver, filter);

		// Must run before the rest of onCreate. It initializes PreferenceManager, which the flag
		// reads below depend on, and it creates model, which the Adjust deep link listener writes
		// to.
		this.initializeServices();

		// Analytics 초기화
		int result = GameAnalytics.initializeSdk(
				this,
				AppConfig.getAnalyticsAppKey(), // 미리 생성된 게임 키
				AppConfig.getAnalyticsCompanyId(),  // 계정 ID
				VersionUtil.getCurrentVersionName(this),	// 현재 버전 이름
				false								// 디버그 모드 여부
		);

		switch (result) {
			// Only a result of 0 installs the campaign listener. Any other code is logged with its
			// message, and startup continues without it.
			case 0:
				// 액티비티 별 캠페인/프로모션 표출을 위한 리스너 설정
				GameAnalytics.setCampaignListener(new GameAnalytics.CampaignListener() {
					/** 받아도 그만 안받아도 그만(미션 완료) */
					@Override
					public void onMissionComplete(List<String> missionIds) {
						if(missionIds != null) {
							for (String str : missionIds) {
								AppLog.d("Analytics campaign mission complete - " + str);
							}
						}
					}

					/** 받아도 그만 안받아도 그만(캠페인 가시성 변경) */
					@Override
					public void onCampaignVisibilityChanged(String campaignId, boolean visibility) {
						AppLog.d("Analytics campaign visibility changed - " + campaignId + " / " + visibility);
					}

					/** 받아도 그만 안받아도 그만(프로모션 가시성 변경) */
					@Override
					public void onPromotionVisibilityChanged(boolean visibility) {

					}

					@Override
					public void onCampaignLoadSuccess(String campaignId) {
						AppLog.d("Analytics campaign loaded - " + campaignId);
					}

					@Override
					public void onCampaignLoadFail(String campaignId, CampaignException exception) {
						AppLog.d("Analytics campaign loaded failed - " + campaignId);
						exception.printStackTrace();
					}

					/** 캠페인 클릭 */
					@Override
					public void onCampaignClick(String campaignId) {
						AppLog.d("Analytics campaign clicked - " + campaignId);
					}
				});

				break;
			default:
				AppLog.d("Analytics initialize error - " + GameAnalytics.getResultMessage(result));
				break;
		}

		// Activity lifecycle tracking is registered only in global builds.
		if(AppConfig.isGlobal()) {
			registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
		}

		AppConstants.USER_LOCALE = UserPreferences.getUserLocale(this.getApplicationContext());
		Resources resource = getResources();
		// Configuration is rewritten only when the stored language differs from the current one.
		if(!AppConstants.USER_LOCALE.equals(resource.getConfiguration().locale.getLanguage())){
			Configuration conf = resource.getConfiguration();
    		conf.locale = new Locale(AppConstants.USER_LOCALE);
    		resource.updateConfiguration(conf, resource.getDisplayMetrics());
    	}

		/*
		 * Cashslide 플래그 저장
		 */
		PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN).getBoolean("cashslide");
		PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN).setBoolean("cashslide", true).save();

		/*
		bcookie 업데이트
		 */
		PreferenceManager.Preferences settings = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING);
		boolean clear_cookie = settings.getBoolean("clear_cookie");
		if(!clear_cookie){
			settings.setString("bcookie", "").save(); // 빈 값으로 bcookie 초기화
			ComicLocalStorage.deleteBcookei(getApplicationContext());
		}

		settings.setBoolean("clear_cookie", true).save();

		/*
		ADJUST 초기화
		 */
		if(AppConfig.isGlobal()) {
			String appToken = AppConfig.getAdjustAppToken();
			String environment = AppConfig.getAdjustEnvironment();
			AdjustConfig config = new AdjustConfig(this, appToken, environment);
			// Adjust holds events and sends them in batches instead of one request per event.
			config.setEventBufferingEnabled(true);
			config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
				@Override
				public boolean launchReceivedDeeplink(Uri uri) {
					if(uri != null) {
						model.setAdjustDeepLinkData(uri);
						// Adjust 딥링크 수신 이벤트
						EventManager.getInstance().dispatcher(29);
					}

					// SDK가 딥링크를 직접 열지 않도록 false 리턴
					return false;
				}
			});
			Adjust.onCreate(config);

			boolean adjust_launch = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN).getBoolean("adjust_launch");
			if(!adjust_launch) {
				Adjust.trackEvent(new AdjustEvent(AppConfig.getAdjustEventFirstLaunch()));
			}
			// login.dat also holds this flag, so clearing that file makes the next launch track
			// the first-launch event again.
			PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN).setBoolean("adjust_launch", true).save();
		}
		/*
		 * 저장된 koost titleId 삭제
		 */
		UserPreferences.removeKoostTitleId();

		createNotificationChannel();
	}

	/**
	 * Android does not call this on production devices, so this cleanup runs only in emulated
	 * processes.
	 */
	@Override
	public void onTerminate() {
		this.model.destroy();

		// 브로드 캐스트 리시버 해제
		if(this.timeZoneReceiver != null) unregisterReceiver(this.timeZoneReceiver);
		// Cleared so a second call does not unregister the receiver again.
		this.timeZoneReceiver = null;

		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		// Only ImageLoader2's memory cache is cleared. The thumbnail loader keeps its 10 MiB
		// cache.
		super.onLowMemory();

		// 이미지 로더 기본 인스턴스의 메모리 캐시 지우기
		ImageLoader2.getInstance().clearMemoryCache();

		// Garbage Collection 호출
		Runtime.getRuntime().gc();
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Must happen here, before onCreate, so classes in secondary dex files can load.
		super.attachBaseContext(base);

		// MultiDex 지원을 위하여 추가
		MultiDex.install(this);
	}

	/**
	 * 모델 획득
	 * @return comico 모델
	 */
	public ComicoModel getModel() {
		return this.model;
	}

	/**
	 * 어플리케이션 정상 실행을 알린다
	 */
	public void launch() {
		// Stays false for the whole process until this is called. A process restarted by the
		// system starts again with false.
		this.normalLaunch = true;
	}

	/**
	 * 어플리케이션 정상 실행 여부 확인
	 * @return 정상적으로 실행되어 초기화가 완료되었는지 여부
	 */
	public boolean isNormalLaunch() {
		return this.normalLaunch;
	}

	/**
	 * 컨텐츠 다운로더의 타임아웃을 설정한다
	 * @param connectTimeout 연결 타임아웃
	 * @param readTimeout 읽기 타임아웃
	 */
	public void setContentImageDownloaderTimeout(int connectTimeout, int readTimeout) {
		if(this.contentImageDownloader != null) {
			this.contentImageDownloader.setConnectionTimeout(connectTimeout);
			this.contentImageDownloader.setReadTimeout(readTimeout);
		}
	}

	/**
	 * 컨텐츠 다운로더의 타임아웃을 반환한다
	 * @return int[0] 연결 타임아웃, int[1] 읽기 타임아웃
	 */
	public int[] getContentImageDownloaderTimeout() {
		if(this.contentImageDownloader == null) return null;
		return new int[] {
				this.contentImageDownloader.getConnectionTimeout(),
				this.contentImageDownloader.getReadTimeout()
		};
	}

	/**
	 * 다운로더의 로컬 타임아웃 설정
	 * @param useDefault UIL 기본 타임아웃으로 설정할 경우 true, 앱 기본 설정 경우 false
	 */
	public void useContentImageDownloaderLocalTimeout(boolean useDefault) {
		if(this.contentImageDownloader != null) {
			this.contentImageDownloader.useDefaultTimeout(useDefault);
		}
	}

	/**
	 * 기본 구동 Task
	 */
	private void initializeServices() {
		// 타임 존 설정
		if(AppConfig.isGlobal() && TimeZone.getDefault() != null) AppConstants.TIMEZONE_OFFSET = TimeZone.getDefault().getRawOffset();

		// 앱버전 설정
		final String packageName = getPackageName();
		try {
			// If the lookup fails, APP_VERSION and APP_VERSION_CODE keep their prior values.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			AppConstants.APP_VERSION = packageInfo.versionName;
			AppConstants.APP_VERSION_CODE = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// API 매니저 초기화
		ApiRequestManager.getInstance().init(this);
		// Cache Manager 초기화
		CacheManager.initialize(this);
		// Preference Manager 초기화
		PreferenceManager.getInstance().init(this);

		/*
		이미지 로더 초기화
		 */
		initDefaultImageLoader();
		initDownloadImageLoader();
		initThumbnailImageLoader();
		initContentImageLoader();

		/*
		 * PAYCO ID 초기화
		 */
		initPayco();

		/*
		 * Log & Crash
		 */
		ToastLog.initialize(this, AppConfig.getLogNCrashCollectorAddress(), 0, AppConfig.getLogNCrashAppKey(), AppConstants.APP_VERSION);

		// A failure here is only logged, and startup continues.
		try{
			// HMAC 설정
			com.b.a.a.a.a_2.initialize();
		}catch(Exception e){
			AppLog.v("HMAC Error : " + e.toString());
		}

		/*
		 * 기존 정보 모두 클리어
		 */
		if(AppConstants.APP_VERSION_CODE >= 100){
			boolean v2_clear = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING).getBoolean("v2_clear_cache");
			if(!v2_clear){
				// 데이터 클리어
				CacheManager.getInstance().clear();

				// key 삭제
				PreferenceManager.Preferences settings = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING);
				settings.remove("view_tutorial");
				settings.remove("bcookie");
				settings.remove("device_token");
				settings.save();

				// 로그인 정보 클리어
				PreferenceManager.getInstance().clearPreference(PreferenceManager.PREFERENCE_NAME_LOGIN);
			}
			PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING).setBoolean("v2_clear_cache", true).save();
		}

		// 인앱 평가 플래그 초기화
		PreferenceManager.Preferences settings2 = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_REVIEW);
		// The default of true makes the first run reset the review counters. After that,
		// initReview stays false and the counters persist.
		boolean initReview = settings2.getBoolean("initReview", true);
		if(initReview){
			settings2.setBoolean("initReview", false).save();
			settings2.setBoolean("initComplete", false).save();
			settings2.setInt("countView", 0).save();
		}

		UserPreferences.getImageQualitySetting();
		// The model is created last. Until this line, getModel() returns null and download speed
		// updates are dropped.
		this.model = new ComicoModel(this);
	}

	/**
	 * 기본 이미지 로더 초기화 (User)
	 */
	private void initDefaultImageLoader() {

		// DisplayImageOptions
		DisplayImageOptions options = null;
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)					// 비트맵 디코딩 옵션
				.imageScaleType(ImageScaleType.EXACTLY)					// 이미지 스케일링 타입
				.resetViewBeforeLoading(false)							// 로딩 시에 이미지 뷰를 초기화할지 여부
				.cacheOnDisk(true)										// 디스크 캐시 사용 여부
				.cacheInMemory(true)									// 메모리 캐시 수용 여부
				.delayBeforeLoading(0)									// 로딩 울 기다릴 시간
	            .build();

		// MemoryCache
		LimitedAgeMemoryCache memoryCache = null;
		// The size argument is 5 * 1024 * 1024 = 5,242,880 bytes. Entries older than 600 seconds
		// (10 minutes) are dropped.
		memoryCache = new LimitedAgeMemoryCache(new LruMemoryCache(1024 * 1024 * 5), 600);

		// DiskCache
		File cacheDir = null;
		// All four loaders use this same cache directory, each with its own age limit: 7 days,
		// unlimited, 1 day and 7 days.
		cacheDir = StorageUtils.getCacheDirectory(this);

		// ImageLoaderConfiguration
		ImageLoaderConfiguration config = null;
		config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.diskCacheSize(1024 * 1024 * 50)
				.diskCacheFileCount(300)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.diskCache(new LimitedAgeDiskCache(cacheDir, 86400*7))
				.memoryCache(memoryCache)
				.threadPoolSize(5)
				.defaultDisplayImageOptions(options)
				.build();

		ImageLoader2.getInstance().init(config);
		// ImageLoader2, ImageManager and ImageLoaderManager2 report download speed to this class.
		// ImageLoaderManager (content) does not register.
		ImageLoader2.getInstance().setImageDownloadListener(this);
	}

	/**
	 * 다운로드 이미지 로더 초기화 (Download)
	 */
	private void initDownloadImageLoader() {

		Bitmap.Config bitmapDecodingOption = Bitmap.Config.RGB_565;
		final long memorySize = Runtime.getRuntime().maxMemory();
		// Heaps of at least 32 * 1024 * 1024 * 4 = 134,217,728 bytes (128 MiB) decode downloads as
		// ARGB_8888, at 4 bytes per pixel with alpha. Smaller heaps keep RGB_565, at 2 bytes per
		// pixel with no alpha.
		if(memorySize >= 32 * 1024 * 1024 * 4) bitmapDecodingOption = Bitmap.Config.ARGB_8888;

		// DisplayImageOptions
		DisplayImageOptions options = null;
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(bitmapDecodingOption)							// 비트맵 디코딩 옵션
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)				// 이미지 스케일링 타입
		.resetViewBeforeLoading(false)								// 로딩 시에 이미지 뷰를 초기화할지 여부
		.cacheOnDisk(true)											// 디스크 캐시 사용 여부
		.delayBeforeLoading(0)										// 로딩 울 기다릴 시간
        .build();

		// DiskCache
		File cacheDir = null;
		cacheDir = StorageUtils.getCacheDirectory(this);

		// contentImageDownloader exists only after this line. Before it, the timeout setters do
		// nothing and getContentImageDownloaderTimeout returns null.
		contentImageDownloader = new ContentImageDownloader(this);

		// ImageLoaderConfiguration
		ImageLoaderConfiguration config = null;
		config = new ImageLoaderConfiguration.Builder(this)
		.diskCacheSize(1024 * 1024 * 50)
		.diskCacheFileCount(100)
		.imageDecoder(new ImageDecoder(false))
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.diskCache(new UnlimitedDiskCache(cacheDir))
		.threadPoolSize(3)
		.defaultDisplayImageOptions(options)
		.imageDownloader(contentImageDownloader)
		.build();

		ImageManager.getInstance().init(config);
		ImageManager.getInstance().setImageDownloadListener(this);
	}

	/**
	 * 썸네일 이미지 로더 초기화 (Thumbnail)
	 */
	private void initThumbnailImageLoader() {

		// DisplayImageOptions
		DisplayImageOptions options = null;
		options = new DisplayImageOptions.Builder()
	            .bitmapConfig(Bitmap.Config.RGB_565)					// 비트맵 디코딩 옵션
	            .imageScaleType(ImageScaleType.EXACTLY)					// 이미지 스케일링 타입
	            .resetViewBeforeLoading(false)                          // 로딩 시에 이미지 뷰를 초기화할지 여부
	            .cacheOnDisk(true)                                      // 디스크 캐시 사용 여부 (대용량 이미지)
	            .cacheInMemory(true)                                    // 메모리 캐시 수용 여부 (소용량 이미지)
	            .delayBeforeLoading(0)                                  // 로딩 울 기다릴 시간
	            .showImageOnLoading(R.drawable.blank_medium_thumbnail)
	            .build();

		// MemoryCache
		LimitedAgeMemoryCache memoryCache = null;
		memoryCache = new LimitedAgeMemoryCache(new LruMemoryCache(1024 * 1024 * 10), 600);

		// DiskCache
		File cacheDir = null;
		cacheDir = StorageUtils.getCacheDirectory(this);

		// ImageLoaderConfiguration
		ImageLoaderConfiguration config = null;
		config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.memoryCacheSize(1024 * 1024 * 10)
				.memoryCache(memoryCache)
                .diskCacheSize(1024 * 1024 * 50)
                .diskCache(new LimitedAgeDiskCache(cacheDir, 86400))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.threadPoolSize(1)
				.defaultDisplayImageOptions(options)
	            .build();

		ImageLoaderManager2.getInstance().init(config);
		ImageLoaderManager2.getInstance().setImageDownloadListener(this);
	}

	/**
	 * 컨텐츠 이미지 로더 초기화 (Content)
	 */
	private void initContentImageLoader() {

		// DisplayImageOptions
		DisplayImageOptions options = null;
		// Content images keep their original size (NONE) and skip the memory cache, so each
		// display decodes from disk or network.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)						// 비트맵 디코딩 옵션
		.imageScaleType(ImageScaleType.NONE)				// 이미지 스케일링 타입
		.resetViewBeforeLoading(false)							// 로딩 시에 이미지 뷰를 초기화할지 여부
		.cacheOnDisk(true)										// 디스크 캐시 사용 여부
		.cacheInMemory(false)										// 메모리 캐시 수용 여부
		.delayBeforeLoading(0)									// 로딩 울 기다릴 시간
		.build();

		File cacheDir = StorageUtils.getCacheDirectory(this);
		ImageLoaderConfiguration config = null;

		config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.diskCacheSize(1024 * 1024 * 10)
				.diskCacheFileCount(100)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.diskCache(new LimitedAgeDiskCache(cacheDir, 86400*7))
				.threadPoolSize(5)
				.defaultDisplayImageOptions(options)
				.build();

		ImageLoaderManager.getInstance().init(config);
	}

	/**
	 * PayCo ID 초기화
	 */
	private void initPayco() {
		// The environment follows isDebug while debug logging follows !isRelease. These are
		// separate flags.
		com.pridalio.android.paycoid.PaycoIdManagerConfiguration configuration = new com.pridalio.android.paycoid.PaycoIdManagerConfiguration.ConfigurationBuilder()
				.setClientId(AppConfig.getPaycoOAuthClientId())
				.setClientSecret(AppConfig.getPaycoOAuthClientSecret())
				.setServiceProviderCode(AppConfig.getPaycoOAuthServiceProviderCode())
				.setServiceTerms(true)
				.setAppName(getResources().getString(R.string.app_name))
				.setEnvType(AppConfig.isDebug() ? com.pridalio.android.paycoid.EnvType.ALPHA : com.pridalio.android.paycoid.EnvType.REAL)
				.setDebug(!AppConfig.isRelease())
				.build();

		com.pridalio.android.paycoid.PaycoIdManager paycoIdManager = com.pridalio.android.paycoid.PaycoIdManager.getInstance();
		paycoIdManager.init(this, configuration);
	}

    /**
     * @see com.pridalio.comico.manager.ImageLoader2.ImageDownloadListener#onUpdateDownload(float, int)
     */
    @Override
    public void onUpdateDownload(float bytes, int type) {
    	// Download callbacks can arrive while model is still null, so they are ignored until it
    	// exists.
    	if(this.model != null) this.model.setCurrentDownloadSpeed(bytes);
    }

    /**
     * @see com.pridalio.comico.manager.ImageLoader2.ImageDownloadListener#onLog(long, String, float)
     */
    @Override
    public void onLog(long creatTime, String message, float downloadSpeed) {
    	AppLog.log(creatTime, message, downloadSpeed);
    }

	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 26 이상 부터는 필수로 사용
			// 알림 매니저
			NotificationManager oldChannel = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Android keeps an existing channel's light, vibration and importance settings.
			// Changing these values does not affect devices where "default" was already created.
			if (oldChannel.getNotificationChannel("default") == null) { // 이전에 정의된 알림 채널이 없으면 새 정의
				// 새로운 알림 채널 객체
				NotificationChannel notificationChannel = new NotificationChannel(
						"default",
						"기본",
						NotificationManager.IMPORTANCE_DEFAULT
				);
				notificationChannel.setDescription(
						"코미코 기본 알림 채널입니다."
				);
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.GREEN);
				notificationChannel.enableVibration(true);
				// The first value is the delay before vibrating, and the rest alternate on and
				// off. Here that is wait 100 ms, vibrate 200 ms, pause 100 ms, vibrate 200 ms.
				notificationChannel.setVibrationPattern(new long[]{
						100,
						200,
						100,
						200
				});
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				// 알림 채널을 시스템에 등록
				oldChannel.createNotificationChannel(notificationChannel);
			}
		}
	}
	
	/**
	 * Registered in onCreate and unregistered only in onTerminate. It forwards every time zone
	 * change as event 50.
	 */
	private class TimeZoneChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            EventManager eventManager = EventManager.getInstance();
            // 타임존 변경 이벤트
            if( eventManager != null ) eventManager.dispatcher(50);
        }
    }
}
