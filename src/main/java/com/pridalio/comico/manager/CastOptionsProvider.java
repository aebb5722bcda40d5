/*
 * Gives the Cast framework its options: the receiver application to launch and a media
 * notification with rewind, play/pause, forward and stop-casting buttons.
 */
package com.pridalio.comico.manager;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
	
	@Override
	public CastOptions getCastOptions(Context context) {
		// Indices 1 and 3 pick toggle playback and stop casting for the compact notification;
		// rewind and forward jump 30,000 ms, that is 30 seconds.
		NotificationOptions notificationOptions = new NotificationOptions.Builder()
				.setActions(Arrays.asList(com.google.android.gms.cast.framework.media.MediaIntentReceiver.ACTION_REWIND, com.google.android.gms.cast.framework.media.MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
						com.google.android.gms.cast.framework.media.MediaIntentReceiver.ACTION_FORWARD, MediaIntentReceiver.ACTION_STOP_CASTING),
						new int[]{1, 3})
				.setSkipStepMs(30000)
				.build();
		CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
				.setNotificationOptions(notificationOptions)
				.build();
		
		return new CastOptions.Builder()
				.setReceiverApplicationId("CC1AD845")
				.setCastMediaOptions(mediaOptions)
				.build();
	}

	@Override
	public List<SessionProvider> getAdditionalSessionProviders(Context context) {
		// No session providers beyond the Cast one are supplied.
		return null;
	}
}
