/*
 * Subclass of ContentListAdapter that overrides bindPurchaseInfo to decide whether a row's
 * point-price text is shown. It hides the text for previewable, free or purchase-type 1 to 3
 * articles, and when an article costs points and no fixed-charge price is given it shows the point
 * count with a cached point icon, in white or red depending on openState.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.FixedChargePriceVO;

public class ContentPurchaseAdapter extends ContentListAdapter
{
	protected Drawable pointIcon;
	
	
	public ContentPurchaseAdapter(Context ctx, int type, int topBM, int bottomBM, int leftBM, int rightBM)
	{
		super(ctx, type, topBM, bottomBM, leftBM, rightBM);
	}


	public ContentPurchaseAdapter(Context ctx, int type, int topBM, int bottomBM, int leftBM, int rightBM, int sepwid)
	{
		super(ctx, type, topBM, bottomBM, leftBM, rightBM, sepwid);
	}

	
	@Override
	protected void bindPurchaseInfo(ViewGroup root, Article article, FixedChargePriceVO fixedCharge, boolean openState)
	{
		boolean fixedInfoLoaded = false;

		// 구매 정보
		TextView purchaseInfo = (TextView) root.findViewById(R.id.content_list_item_purchase_point_info);
		if (purchaseInfo != null)
		{
			Resources r = context.getResources();
			// Read once so every time comparison below uses the same instant.
			long current = System.currentTimeMillis();
			// 아이콘 기본값으로 초기화
			purchaseInfo.setCompoundDrawables(null, null, null, null);

			// Hidden when a preview is possible, the article is not unlimited free, it has not yet
			// switched to free (changeToFreeTime zero or negative, or still ahead), and now is
			// outside the free window; with freeStartTime 100, freeEndTime 200 and current 150 the
			// window is active, so this is false.
			if (article.isPreviewAvailable() && !article.isUnlimitFree && 
					(article.changeToFreeTime <= 0 || article.changeToFreeTime >= current) && 
					(article.freeStartTime > current || article.freeEndTime <= current))
			{
				purchaseInfo.setVisibility(View.GONE);
			}
			else
			{
				// Purchase types 1, 2 and 3 never show point info.
				switch (article.purchaseType)
				{
					case 1:
					case 2:
					case 3:
					{
						purchaseInfo.setVisibility(View.GONE);
						break;
					}

					default:
					{
						if (!article.isUnlimitFree && 
								(article.changeToFreeTime <= 0 || article.changeToFreeTime >= current))
						{
							// An active free window, start at or before now and end after now,
							// hides the text.
							if (article.freeStartTime <= current && article.freeEndTime > current)
							{
								purchaseInfo.setVisibility(View.GONE);
							}
							else if (article.usePoint && article.point > 0)
							{
								// With a fixed-charge price the view is not changed here; the flag
								// is set instead.
								if (fixedCharge == null)
								{
									String displayText = r.getString(R.string.sale_type_coin_rent, Integer.toString(article.point));
									int len = displayText.length();
									SpannableString  spanString = new SpannableString(displayText);
									purchaseInfo.setTypeface(null, Typeface.NORMAL);
									purchaseInfo.setText(spanString);
									
									if (openState)
									{
										purchaseInfo.setTextColor(r.getColor(R.color.color_white));
									}
									else
									{
										purchaseInfo.setTextColor(r.getColor(R.color.color_red_1));
									}
									
									// Created once and cached in the field; bounds must be set
									// because setCompoundDrawables draws using the drawable's own
									// bounds.
									if (pointIcon == null)
									{
										pointIcon = r.getDrawable(R.drawable.icon_point);
										pointIcon.setBounds(0, 0, pointIcon.getIntrinsicWidth(), pointIcon.getIntrinsicHeight());
									}
									
									purchaseInfo.setCompoundDrawables(pointIcon, null, null, null);
									purchaseInfo.setVisibility(View.VISIBLE);
								}
								else
								{
									fixedInfoLoaded = true;
								}
							}
							else
							{
								purchaseInfo.setVisibility(View.GONE);
							}
						}
						else
						{
							purchaseInfo.setVisibility(View.GONE);
						}
						
						break;
					}
				}
				
			}
			
			// with fixed charge pricing the point info stays hidden
			if (!fixedChargeHidden && fixedInfoLoaded && fixedCharge != null)
			{
				purchaseInfo.setVisibility(View.GONE);
			}
		}
	}
}
