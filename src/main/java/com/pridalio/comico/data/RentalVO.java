/*
 * Reads a title's free-rental state from a JSON object: the wait term, the wait-to-free and gift
 * flags and counts, and, when logged in, the remaining time and the expiry. isValid combines these
 * fields into a single yes or no.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class RentalVO extends JsonModel {

	private final String className = RentalVO.class.getSimpleName();

	public int			term;

	public boolean		isWaitToFree;
	public boolean		hasGift;

	public int			giftCount;
	public int			waitToFreeCount;
	public int			giftWaitToFreeCount;
	public int			receivedGiftCount;

	public long			leftTime;
	public long			expireAt;

	public boolean		isRentalFree;

	public RentalVO(JSONObject data) {
		
		// term stays -1 when data is null, and every other field keeps its default.
		this.term = -1;
		
		if (data == null)
			return;

		// data
		{
			this.term = data.optInt("waitTerm");

			this.isWaitToFree = data.optBoolean("inWaitFree");
			this.hasGift = data.optBoolean("inReceive");

			// Missing counts read as 0 through optInt, not -1.
			this.giftCount = data.optInt("giftCount");
			this.giftWaitToFreeCount = data.optInt("giftWaitCount");
			// Per-user fields are read only while logged in; otherwise they stay 0.
			if (AppConstants.IS_LOGGED_IN) {
				this.waitToFreeCount = data.optInt("autoCount");
				this.receivedGiftCount = data.optInt("receivedGiftCount");

				if (data.has("leftTime") && !data.isNull("leftTime")) {
					this.leftTime = data.optLong("leftTime");
					if (leftTime > 0) {
						// A positive value is multiplied by 1000, so 90 becomes 90000; zero or a
						// negative value stays as read.
						leftTime *= 1000;
					}
				}

				try {
					// The pattern has no zone, so the text is read in the default time zone.
					SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
					if (data.has("expireDt") && !data.isNull("expireDt")) {
						String expireDate = data.optString("expireDt","");
						if(expireDate!=null && expireDate.length()>0)
						{
							java.util.Date date = dateFormat.parse(expireDate);

							this.expireAt = date.getTime();
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			
			if(data.has("inRentalFree"))
			{
				// When the key is absent or its value is not a boolean, rental is free if either
				// wait-to-free or a gift applies.
				this.isRentalFree = data.optBoolean("inRentalFree", isWaitToFree || hasGift);
			}
			else
				this.isRentalFree = isWaitToFree || hasGift;
		}
		
	}
	
	/**
	 * True only when isRentalFree holds and one case matches: both gift counts are -1 with
	 * wait-to-free or a gift; a gift count is 0 or more, or a gift exists, or waitToFreeCount is
	 * positive; or waitToFreeCount is 0 with a positive term. A missing giftCount reads as 0, so
	 * this passes whenever isRentalFree does.
	 */
	public boolean isValid() {
		
		return isRentalFree && (	(this.giftCount == -1&&this.giftWaitToFreeCount == -1 && (	this.isWaitToFree	|| 
																								this.hasGift) )  ||
									(this.giftCount >= 0 		|| 
									 this.giftWaitToFreeCount >= 0 || 
									 this.hasGift   			|| 
									 this.waitToFreeCount>0)		||
									(	this.waitToFreeCount == 0 &&
										this.term > 0) );
	}
}
