package com.cyvirio.android.acetm.policy;

/**
 * Thrown when the Google Play services advertising-id library is not in the app.
 */
public class NotFoundGoogleServiceException extends RuntimeException {
}
