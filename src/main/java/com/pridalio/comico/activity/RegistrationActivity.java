/*
 * Overrides the image-sharing hook to send a registration event to Singular and a join with the
 * stored user number to AceTracker.
 */
package com.pridalio.comico.activity;

import com.cyvirio.android.acetm.AceTracker;
import com.singular.sdk.Singular;
import com.pridalio.comico.util.UserPreferences;

public class RegistrationActivity extends AbstractRegistrationActivity {

    @Override
    protected void downloadAndShareInstagram(String imageURL) {

        Singular.event("registration");


        AceTracker.join(RegistrationActivity.this, Long.toString(UserPreferences.getUserNo()), 1000);


    }

}
