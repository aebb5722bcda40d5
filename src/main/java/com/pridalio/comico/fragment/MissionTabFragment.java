/*
 * Supplies the mission tab's concrete actions for the hooks SubHomeFragment declares. Sharing
 * shows a recommend dialog as a child fragment, the mission and event-list hooks start activities,
 * and deep links resolve to the splash activity's class name.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.comico.activity.MissionActivity;
import com.pridalio.comico.activity.MyHomeSubActivity;
import com.pridalio.comico.activity.SplashActivity;
import com.pridalio.comico.dialog.RecommendDialog;

public class MissionTabFragment extends SubHomeFragment {
    @Override
    protected void shareSns() {
        Bundle args = new Bundle();
        // Arguments are attached before show, so the dialog already has them when the fragment
        // manager creates it.
        args.putInt("share_type", 4);

        RecommendDialog dialog = new RecommendDialog();
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "recommend_dialog_tag");
    }

    @Override
    protected void openMission(Activity activity) {
        Intent intent = new Intent(activity, MissionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void openEventList(Activity activity) {
        Intent intent = new Intent(activity, MyHomeSubActivity.class);
        Bundle bundle = new Bundle();
        // The event list reuses MyHomeSubActivity, and the sub-type extra on the intent is fixed
        // at 2.
        bundle.putInt("myhome_sub_type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected String getDeepLinkActivityName() {
        // Returns the fully qualified class name, not the simple name.
        return SplashActivity.class.getName();
    }
}
