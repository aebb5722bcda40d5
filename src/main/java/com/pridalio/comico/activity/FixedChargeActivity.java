package com.pridalio.comico.activity;

import com.singular.sdk.Singular;
import com.pridalio.comico.data.FixedChargePriceVO;

/**
 * The season ticket (fixed charge) screen: AbstractFixedChargeActivity with the build's revenue
 * report of a completed auto payment.
 */
public class FixedChargeActivity extends AbstractFixedChargeActivity {

	@Override
	protected void onPurchaseItem(FixedChargePriceVO priceItem) {
	}

	@Override
	protected void onPurchaseLogged(String description, float price, String currency) {
		Singular.revenue(currency, (double) price);
	}
}
