package com.pridalio.comico.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;

/**
 * The coupon screen (AbstractMyHomeActivity starts it): a code box whose register button sends the
 * code after the login and auth check, and the coupon banners.
 */
public class CouponActivity extends AbstractCouponActivity {

  @Override
  protected void initLayout() {
    actionBar = (ComicoActionBar) findViewById(R.id.coupon_action_bar);
    actionBar.useNavigation(true);
    actionBar.setTitle(getString(R.string.coupon_register));
    bannerContainer = (LinearLayout) findViewById(R.id.partner_list);
    findViewById(R.id.coupon_register_button).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.coupon_register_button && checkLoginAndAuth()) {
      String code = ((EditText) findViewById(R.id.coupon_input_box)).getText().toString();
      ApiRequests.registerCoupon(this, UserSession.getToken(), UserSession.getId(), code, redeemCallback);
    }
  }
}
