/*
 * Base Fragment that forwards connectivity checks and toasts to helpers through the host activity,
 * and sets the user-visible hint when its state is saved.
 */
package com.pridalio.android.paycoid.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.util.ConnectivityUtils;
import com.pridalio.android.paycoid.widget.ToastHelper;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The call is guarded by the API level check, and @SuppressLint("NewApi") silences the
        // lint warning for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setUserVisibleHint(true);
        }
    }

    /**
     * getActivity() is null once the fragment is detached, so these helpers should be called only
     * while it is attached.
     */
    public boolean isDataConnected() {
        return ConnectivityUtils.isDataConnected(getActivity());
    }

    public void showMsgNetworkAvailable(LangType langType) {
        ConnectivityUtils.showMsgNetworkAvailable(getActivity(), langType);
    }

    /**
     * Shows a toast message.
     */
    public void displayMsg(final String msg) {
        ToastHelper.makeText(getActivity(), msg).show();
    }
}
