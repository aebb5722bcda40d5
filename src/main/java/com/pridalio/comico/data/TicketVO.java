/*
 * Parses a ticket or reward JSON response whose fields sit under data. serviceKind chooses a
 * reward type, and the switch on it fills only that type's fields: ticket name, id and price for
 * fixed-charge tickets, a coin amount stored in price for event coins, or a gift list for rental
 * tickets. Validity, adjusted price, start and end times and the period are read for every type.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketVO extends JsonModel {

	private static final String TAG = TicketVO.class.getSimpleName();

	public static final int FIXED_CHARGE_TICKET = 0;	//정액티켓
	public static final int EVENT_COIN = 1;				//이벤트코인
	public static final int RENTAL_TICKET = 2;			//Role에 따른 대여티켓

	/** 파트너 코드. */
	public String partnerCode = "";
	/** 티켓 구매 상품 코드. */
	public String productCode = "";
	
	public int rewardType;	//정액티켓, 이벤트코인, Role에 따른 대여티켓

	//FIXED_CHARGE_TICKET
	/** 티켓 결제 수단 코드. */
	public String paymentMethod = "";
	/** 티켓 이름. 코드 말고 사람이 읽을 수 있는 것. */
	public String ticketName = "";
	public int ticketId;
	public int price;

	public int adjustPrice;

	//RENTAL_TICKET
	public String giftType = "";
	public ArrayList<GiftVO> giftList;

	public boolean isValid;

	public int period = 0;
	public int periodUnitType = -1;
	public long startTime = 0;
	public long endTime = 0;

	/**
	 * Builds an empty ticket that is not valid; no fields are read.
	 */
	public TicketVO()
	{
		isValid = false;
	}

	public TicketVO(JSONObject jobj)
	{
		parse(jobj);
	}

	@Override
	public void parse(JSONObject jobj)
	{
		// Without a non-null data object nothing is read, and every field keeps its initial value.
		if (jobj.has("data") && !jobj.isNull("data")) {
			JSONObject jobjTemp = jobj.optJSONObject("data");

			String serviceKind = jobjTemp.optString("serviceKind", "S");
			// A missing serviceKind defaults to S. Any other unknown letter leaves rewardType at
			// its int default 0, which is FIXED_CHARGE_TICKET, so it takes the fixed-charge
			// branch.
			if (serviceKind.equals("S"))
				rewardType = FIXED_CHARGE_TICKET;
			else if (serviceKind.equals("E"))
				rewardType = EVENT_COIN;
			else if (serviceKind.equals("T"))
				rewardType = RENTAL_TICKET;

			partnerCode = jobjTemp.optString("partnerCode");
			productCode = jobjTemp.optString("productCode");

			switch (rewardType)
			{
			case FIXED_CHARGE_TICKET:
				paymentMethod = jobjTemp.optString("payment");
				ticketName = jobjTemp.optString("ticketName");

				ticketId = jobjTemp.optInt("ticketId", -1);
				price = jobjTemp.optInt("price", -1);
				break;

			case EVENT_COIN:
				// The event coin amount is kept in price, or -1 when missing.
				price = jobjTemp.optInt("eventCoin", -1);
				break;

			case RENTAL_TICKET:
				if (jobjTemp.has("rentalTicketList")) {
					giftType	= jobjTemp.optString("giftType", "");	// C : 작품의 등급, T : 작품
					giftList = new ArrayList<GiftVO>();
					JSONArray ja = jobjTemp.optJSONArray("rentalTicketList");
					// A rentalTicketList that is present but null or not an array gives an empty
					// giftList; giftList stays null when the key is absent altogether.
					int count = (ja == null ? 0 : ja.length());
					for (int i = 0; i < count; i++) {
						GiftVO giftVO = new GiftVO();
						giftVO.giftType = giftType;
						if (giftType.equals("C")) {
							giftVO.giftContentType	= UserSession.getTitleTypeByTag(jobjTemp.optString("giftLevel", ""));
							giftVO.giftOnlyForWaitToFree = jobjTemp.optString("levelPart", "").equals("Y");
							giftVO.count = jobjTemp.optInt("issueCount", 0);
						} else if (giftType.equals("T")) {
							giftVO.titleId	= jobjTemp.optInt("titleId");
							giftVO.title	= jobjTemp.optString("titleName");
							giftVO.count	= jobjTemp.optInt("issueCount", 0);
						}
						giftList.add(giftVO);
					}
				}
				break;
			}

			isValid = jobjTemp.optString("valid", "").equals("Y");
			adjustPrice	= jobjTemp.optInt("adjustprice", -1);

			// startTime and endTime stay 0 when their keys are absent or null.
			if (jobjTemp.has("startDt") && !jobjTemp.isNull("startDt"))
				startTime	= UserSession.getDateValue(jobjTemp.optString("startDt"));
			if (jobjTemp.has("endDt") && !jobjTemp.isNull("endDt"))
				endTime	= UserSession.getDateValue(jobjTemp.optString("endDt"));
			
			// period must be numeric text, since Integer.parseInt throws otherwise and the
			// exception is not caught here.
			if (jobjTemp.has("period") && !jobjTemp.isNull("period")) {
				String temp = jobjTemp.optString("period");
				if (temp != null && temp.length() > 0) {
					period = Integer.parseInt(temp);
				}
			}
			// PRD01 maps to 0 and PRD02 to 1; any other code, or an empty one, keeps -1.
			String tempType = jobjTemp.optString("periodUnitCode");
			if (tempType != null && tempType.length() > 0) {
				if (tempType.equals("PRD01")) {
					periodUnitType = 0;
				} else if (tempType.equals("PRD02")) {
					periodUnitType = 1;
				}
			}
		}
	}

}
