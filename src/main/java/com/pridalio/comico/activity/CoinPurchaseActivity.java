package com.pridalio.comico.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.milevo.bill.iaplib.PaycoEvents;
import com.pridalio.comico.R;
import com.pridalio.comico.fragment.CoinPurchaseFragment;

/**
 * Hosts the deprecated CoinPurchaseFragment (its extras become the fragment's arguments). An order
 * result URL goes back to the caller under "iapResult", as NEIapActivity returns it.
 */
@Deprecated
public class CoinPurchaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_for_fragment);
		Fragment fragment = new CoinPurchaseFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.overlay_layout, fragment, CoinPurchaseFragment.TAG).commit();
	}

	public void onOrderResponse(String url) {
		setResult(RESULT_OK, new Intent().putExtra(PaycoEvents.PAYCO_RESULT_KEY, url));
		finish();
	}
}
