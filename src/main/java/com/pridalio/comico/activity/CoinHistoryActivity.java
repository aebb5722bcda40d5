/*
 * Opens the coin history screen; refreshPaycoAuthState starts ToastWebActivity with
 * WebPageFragment.PageType.cs as toast_url extra.
 */
package com.pridalio.comico.activity;

import android.content.Intent;

import com.pridalio.comico.fragment.WebPageFragment;

public class CoinHistoryActivity extends AbstractCoinHistoryActivity {
    @Override
    protected void refreshPaycoAuthState() {
        Intent intent = new Intent(this, ToastWebActivity.class);
        intent.putExtra("toast_url", WebPageFragment.PageType.cs);
        startActivity(intent);
    }
}
