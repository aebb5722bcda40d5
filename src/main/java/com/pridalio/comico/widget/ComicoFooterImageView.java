/*
 * Shows one footer icon from a LinkVO. setData hides the view when the link is not marked for
 * display. Otherwise it either shows a share icon whose clicks go to the external listener, or
 * loads a remote thumbnail that opens the link's URL in another activity when clicked, logging the
 * network first. Each constructor makes the view a weighted square for a horizontal LinearLayout.
 */
package com.pridalio.comico.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.manager.ImageLoaderManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;

@SuppressLint("AppCompatCustomView")
public class ComicoFooterImageView extends ImageView {
	private final String TAG = ComicoFooterImageView.class.getSimpleName();
	
	/**
	 * Read at click time, so setting it after setData still takes effect.
	 */
	private View.OnClickListener externalClickListener;
	private LinkVO footerData;

	public ComicoFooterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayoutParams();
	}

	public ComicoFooterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayoutParams();
	}
	
	public ComicoFooterImageView(Context context) {
		super(context);
		initLayoutParams();
	}

	public void setExternalClickListener(View.OnClickListener listener) {
		externalClickListener = listener;
	}

	/**
	 * With null data only the stored reference changes; visibility, image and any click listener
	 * from an earlier call stay as they were.
	 */
	public void setData(LinkVO data) {
		footerData = data;
		if (footerData != null) {
			if (footerData.viewYn) {
				this.setVisibility(View.VISIBLE);

				if (footerData.isShareButton) { // share 버튼
					// The cast requires the application object to be a ComicoApplication, or a
					// ClassCastException is thrown here.
					ComicoModel model = (((ComicoApplication) getContext().getApplicationContext()).getModel());
					TicketVO ticket = null;
					if(model!=null){
						ticket = model.getPartnershipInfo();
					}
					// The recommend icon is used only for an existing, valid partnership ticket; a
					// null model or ticket falls back to the plain share icon.
					boolean isPartner = (ticket != null && ticket.isValid);
					if (isPartner) {
						setImageResource(R.drawable.main_sns_icon_share_recommend);
					} else {
						setImageResource(R.drawable.main_sns_icon_share);
					}

					setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(externalClickListener != null) {
								externalClickListener.onClick(ComicoFooterImageView.this);
							}
						}
					});
				}
				else {
					if (!footerData.isShareButton) { // 이미지 다운로드
						if (footerData.thumbPath != null && footerData.thumbName != null) {
							// Path and name are joined directly, so thumbPath must carry any
							// separator; if either is null no image is requested and the previous
							// drawable stays.
							ImageLoaderManager.getInstance().displayImage(footerData.thumbPath + footerData.thumbName, this); 
						}
					} else { // share 버튼인경우?
						if (AppConfig.isGlobal()) {
							setImageResource(R.drawable.main_sns_icon_share);
						} else {
							setImageResource(R.drawable.main_sns_icon_share_recommend);
						}
					} 
					// Without a linkUrl no listener is set, so one attached by an earlier setData
					// call stays in place.
					if (footerData.linkUrl != null) {
						final LinkVO link = footerData;
						setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// -1 means no log entry. snsType must be non-null here, since
								// switching on a null String throws NullPointerException.
								int idx = -1;
								if (link.viewYn) {
									switch (link.snsType) {
									case "kakao":
										idx = R.id.footer_share_kakao; break;
									case "facebook":
										idx = R.id.footer_share_facebook; break;
									case "line":
										idx = R.id.footer_share_line; break;
									case "blog":
										idx = R.id.footer_share_blog; break;
									case "twitter":
										idx = R.id.footer_share_twitter; break;
									default:
										break;
									}
								}
						
								// Generated resource ids are positive, so this holds exactly when
								// snsType matched one of the five cases.
								if (idx > 0) {
									ActionLogger.clickedOfficialPage(getContext(), "00Home", idx);
								}
								// The data the listener was set with is read, so a later setData
								// without a link keeps this target.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.linkUrl));
								// Starting an activity from a context that may not be an Activity
								// requires a new task.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// If no app can handle the URI, or starting fails for another
								// reason, the error is printed and the click has no other effect.
								try {
									getContext().startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			} else {
				this.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Square of share_icon_size pixels per side, with weight 1 so sibling icons in a horizontal
	 * LinearLayout split the leftover space equally.
	 */
	private void initLayoutParams() {
		int size = getResources().getDimensionPixelSize(R.dimen.share_icon_size);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size, 1.0f);
		setLayoutParams(params);
	}
}
