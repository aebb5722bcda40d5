/*
 * Reads string resources in a language chosen by the caller rather than the device locale, and
 * reports the system default language code.
 */
package com.pridalio.android.paycoid.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pridalio.android.paycoid.LangType;

import java.util.Locale;

public class LocaleUtils {
    private static final String LOG_TAG = LocaleUtils.class.getSimpleName();

    public static String getSystemLocaleLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Works on a copy of the current Configuration, so the context's own resources keep their
     * locale. On API 17 and above a configuration context supplies the resources; below that, a
     * Resources object is built from the same assets and display metrics. For example, a language
     * code of en makes resId resolve from the English resource set, with the default set used when
     * no English value exists.
     */
    public static String getStringLocaleLang(Context context, LangType langType, int resId) {
        Resources currentResources = context.getResources(); // 현재 설정된 Resources 얻음
        AssetManager assets = currentResources.getAssets(); // assets 파일들 설정을 위한 AssetManager
        DisplayMetrics metrics = currentResources.getDisplayMetrics(); // 해상도에 관련된 정보를 얻기 위한
        // DisplayMetrics
        Configuration config = new Configuration(currentResources.getConfiguration()); // Configuration
        // 객체
        // 생성
        config.locale = new Locale(langType.getCode()); // Configuration의 Locale 설정 ("en", "KR"
        // 이런 스타일)
        Resources customResources = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? context.createConfigurationContext(config).getResources() : new Resources(assets, metrics, config);
        return customResources.getString(resId);
    }
}
