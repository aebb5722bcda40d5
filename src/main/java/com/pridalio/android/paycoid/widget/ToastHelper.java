package com.pridalio.android.paycoid.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 메세지 팝업(Toast)을 제어하는 클래스
 */
public class ToastHelper {

    /**
     * Same value as Toast.LENGTH_SHORT, so the two-argument makeText shows a short toast.
     */
    public static final int DURATION_DEFAULT = 0;

    /**
     * {@link #makeText(Context, CharSequence, int)}의 메소드를 대신하여 사용
     * @param context  Context
     * @param text The text to show. Can be formatted text.
     * @return 조건에 따라 생성된 Toast
     */
    public static Toast makeText(Context context, CharSequence text){
        return makeText(context, text, DURATION_DEFAULT);
    }

    /**
     * {@link Toast#makeText(Context, CharSequence, int)}의 메소드를 대신하여 사용
     * @param context  Context
     * @param text The text to show. Can be formatted text.
     * @param duration How long to display the message. Either {@link #DURATION_DEFAULT}
     * @return 조건에 따라 생성된 Toast
     */
    public static Toast makeText(Context context, CharSequence text, int duration){
        // Passes straight through to Toast, and the duration is not checked here.
        return Toast.makeText(context, text, duration);
    }

}
