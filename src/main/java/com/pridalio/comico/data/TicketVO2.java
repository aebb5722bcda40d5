/*
 * Reads one ticket record: coin amount, registration time, message, auto-payment flag, period and
 * names.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.UserSession;

import org.json.JSONObject;

public class TicketVO2 {
	public int coin;
	public long date;
	public String msg;

	public boolean isAutoPayment;
	public int period;
	public String periodUnit, name;

	public TicketVO2(JSONObject json) {
		this.coin = json.optInt("coin", 0);
		// UserSession.getDateValue converts the registeredAt text; an absent key passes an empty
		// string.
		this.date = UserSession.getDateValue(json.optString("registeredAt"));
		this.msg = json.optString("messageText", "");
		// Only the exact value "Y" counts as auto payment.
		this.isAutoPayment = json.optString("autoPayment", "").equals("Y");
		this.period = json.optInt("period");
		this.periodUnit = json.optString("periodUnitName");
		this.name = json.optString("ticketName");
	}
}
