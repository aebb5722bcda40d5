package com.pridalio.comico.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pridalio.comico.R;
import com.pridalio.comico.fragment.WebViewFragment;
import com.pridalio.comico.widget.ComicoActionBar;

/**
 * Shows one event page (extra "event_page_url") in WebViewFragment, which finishes this activity
 * when the page reaches its finish URL. AbstractFixedChargeActivity starts it for the SKT webtoon
 * free page.
 */
public class EventWebActivity extends BaseActivity {
	private ComicoActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_for_fragment);
		actionBar = (ComicoActionBar) findViewById(R.id.fragment_action_bar);
		Fragment fragment = new WebViewFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.overlay_layout, fragment, WebViewFragment.TAG).commit();
	}

	@Override
	protected ComicoActionBar getComicoActionBar() {
		return actionBar;
	}
}
