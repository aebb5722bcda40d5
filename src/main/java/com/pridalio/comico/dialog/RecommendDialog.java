/*
 * Shows a share popup as a dialog fragment. It builds a share URL and text from the fragment
 * arguments, then fills a list of share targets from the model's SNS link list. For logged-in
 * users it fetches point missions and shows their rewards; otherwise it shows a login button.
 * Tapping a target sends a point-charge request, hands the URL and text to the chosen channel
 * (system chooser, a `ShareListener` host with a `Banner`, a LINE intent with a store fallback, or
 * a Kakao feed), then dismisses. `readArguments` runs in `onCreateDialog`, so `shareType`,
 * `shareUrl`, `shareText` and `imageUrl` are already set when `onViewCreated` reads them.
 */
package com.pridalio.comico.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.data.Banner;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.data.retrofit.ChargedResult;
import com.pridalio.comico.data.retrofit.PointMission;
import com.pridalio.comico.data.retrofit.PointMissionItem;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.retrofit_network.ApiClient;
import com.pridalio.comico.retrofit_network.ApiResponse;
import com.pridalio.comico.retrofit_network.BaseCallback;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.CustomProgressBar;
import com.pridalio.comico.widget.ShareListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


/**
 * Dialog fragment that acts as its own list click listener, so `onItemClick` receives the taps on
 * the share rows.
 */
public class RecommendDialog extends DialogFragment
		implements
			AdapterView.OnItemClickListener {
	
	/**
	 * 추천 Dialog의 Fragment TAG 정보 
	 */
	public static final String TAG_RECOMMEND_DIALOG = "recommend_dialog_tag";

	/**
	 * Sync key for the progress bar. `requestPointMission` registers it to show the spinner, and
	 * the success callback deletes the same key to hide it.
	 */
	public static final String PROGRESS_GET_POINT_MISSION = "get_point_mission";

	private final String logTag = RecommendDialog.class.getSimpleName();
	
	/**
	 * 공유하기 type<br>
	 * 1 : 해당 타이틀 공유 (타이틀 ID 필수)<br>
	 * 4 : 코미코 SNS공유 팝업
	 */
	private int shareType;

	/**
	 * Set in `readArguments` and always ends with a `?UserRec=` query, whose value is the user
	 * number when logged in and empty otherwise.
	 */
	private String shareUrl;
	private String shareText;
	/**
	 * For type 1 this holds the thumbnail path from the arguments. For type 4, `onViewCreated`
	 * overwrites it with a resource URL. The header image and the Kakao feed use it.
	 */
	private String imageUrl;
	/**
	 * Only type 4 assigns this. It then replaces `imageUrl` as the banner image for the Facebook
	 * and Twitter entries.
	 */
	private String imageRatioUrl;

	// 각각의 포맷 값 정리
	private String lineUrlPrefix = "line://msg/text/";
	private String textFormat = "%s %s";

	private ShareAdapter adapter;
	private CustomProgressBar progressBar;
	
	private View rootView;


	/**
	 * One row of the share list. `textRes` also serves as the key that `onItemClick` switches on
	 * to choose the channel.
	 */
	private static class ShareItem {
		int iconRes;
		int textRes;

		ShareItem(int iconRes, int textRes) {
			this.iconRes = iconRes;
			this.textRes = textRes;
		}
	}

	/**
	 * Default rows. `onViewCreated` always replaces this array before building the adapter, so the
	 * list only shows entries derived from the model.
	 */
	private static ShareItem[] shareItems = {
			new ShareItem(R.drawable.sns_face, R.string.share_facebook),
			new ShareItem(R.drawable.sns_line, R.string.share_line),
			new ShareItem(R.drawable.sns_kakao, R.string.share_kakao),
			new ShareItem(R.drawable.sns_tw, R.string.share_twitter)
	};

	/**
	 * Arguments are read here because the dialog is created before the view, and `onViewCreated`
	 * depends on the values they set. The no-title feature must be requested before any content is
	 * attached to the window.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		readArguments(getArguments());

		// Dialog 사용 (DialogFragment 사용)
		final Activity context = getActivity();
		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// View는 Resource XML 정보로부터 inflate를 통해 생성
		View view = inflater.inflate(R.layout.popup_body_recommend, container, false);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		rootView = view;

		// 프로그래스바
		progressBar = (CustomProgressBar) rootView.findViewById(R.id.custom_progress_bar);

		final Activity context = getActivity();

		// 공유 타입에 따라 공유할 이미지 세팅
		ImageView imageView = (ImageView) view.findViewById(R.id.popup_body_image);
		// Type 4 takes both image URLs from resources. Type 1 keeps the thumbnail from the
		// arguments and swaps in the share title. Any other type hides the image.
		switch (shareType) {
		case 4: // 코미코 SNS 공유
			String uri = context.getString(R.string.recommend_popup_comico_image_url);
			imageUrl = uri;
			String uriRatio = context.getString(R.string.recommend_popup_comico_image_url_ratio);
			imageRatioUrl = uriRatio;
			if (imageUrl != null) {
				ImageLoader2 loader = ImageLoader2.getInstance();
				loader.displayImage(imageUrl, imageView);
			}
			break;
		case 1: // 타이틀 공유
			((TextView) rootView.findViewById(R.id.popup_title)).setText(getResources().getString(R.string.share_title));
			if (imageUrl != null) {
				ImageLoader2 loader = ImageLoader2.getInstance();
				loader.displayImage(imageUrl, imageView);
			}
			break;
		default:
			imageView.setVisibility(View.GONE);
			break;
		}

		// Starts from an empty array, so a missing model or link list gives a list with zero rows
		// instead of the defaults.
		shareItems = new ShareItem[0];
		// SNS 공유 리스트 데이터를 가져와서 설정
		ComicoApplication app = (ComicoApplication)context.getApplicationContext();
		ComicoModel model = app.getModel();
		if (model != null) {
			LinkListVO voSnsList = model.getShareSnsList();
			if (voSnsList != null) {
				ArrayList<LinkVO> linkList = voSnsList.getLinkList();
				ArrayList<ShareItem> items = new ArrayList<ShareItem>();

				// Rows follow the server order. Entries with `viewYn` false or an unrecognised
				// `snsType` are skipped, and repeated types produce repeated rows.
				for (LinkVO linkVO : linkList) {
					// ViewYn이 true인 SNS만 SnsType에 해당되는 리소스 ID값으로 추가
					if (linkVO.viewYn) {
						int iconRes = -1;
						int strRes = -1;
						switch (linkVO.snsType) {
						case "facebook":
							iconRes = R.drawable.sns_face;
							strRes = R.string.share_facebook;
							items.add(new ShareItem(iconRes, strRes));
							break;
						case "line":
							iconRes = R.drawable.sns_line;
							strRes = R.string.share_line;
							items.add(new ShareItem(iconRes, strRes));
							break;
						case "kakao":
							iconRes = R.drawable.sns_kakao;
							strRes = R.string.share_kakao;
							items.add(new ShareItem(iconRes, strRes));
							break;
						case "twitter":
							iconRes = R.drawable.sns_tw;
							strRes = R.string.share_twitter;
							items.add(new ShareItem(iconRes, strRes));
							break;
						}
					}
				}
				
				// The array is sized exactly to the collected items, so the adapter's count equals
				// the number of visible SNS types.
				shareItems = new ShareItem[items.size()];
				items.toArray(shareItems);
			}
		}

		// Adapter 설정 및 리스트에 설정
		adapter = new ShareAdapter(context, shareItems);
		ListView listView = (ListView) rootView.findViewById(R.id.popup_body_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		// 리스트 뷰 높이를 항목들의 높이에 맞게 설정
		UserSession.setListViewHeightBasedOnChildren(listView);
		
		/* SNS 공유 팝업 창 아래에 닫기 버튼 */
		view.findViewById(R.id.popup_button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Runs last because it needs `rootView` and `progressBar`, which are assigned above.
		updateLoginViews();
	}
	
	/**
	 * 로그인 상태와 미로그인 상태에 따른 하단 View 처리
	 */
	private void updateLoginViews() {
		View loginView = rootView.findViewById(R.id.login_content_view);
		View notLoginView = rootView.findViewById(R.id.not_login_content_view);
		loginView.setVisibility(AppConstants.IS_LOGGED_IN ? View.VISIBLE : View.GONE);
		notLoginView.setVisibility(AppConstants.IS_LOGGED_IN ? View.GONE : View.VISIBLE);
		
		// Logged-in users get the mission area, which is filled asynchronously by
		// `requestPointMission`. Others get the login prompt.
		if (AppConstants.IS_LOGGED_IN) {
			loginView.setVisibility(View.VISIBLE);
			notLoginView.setVisibility(View.GONE);
			
			// 포인트 산출 얻어오는 부분
			requestPointMission();
		} else {
			loginView.setVisibility(View.GONE);
			notLoginView.setVisibility(View.VISIBLE);
			
			bindLoginButton();
		}
	}
	
	/**
	 * Each section hides itself when its item is null. The border between them shows only when
	 * both are present.
	 */
	private void showMissionContent(PointMissionItem snsItem, PointMissionItem friendItem) {
		showSnsMission(snsItem);
		showFriendMission(friendItem);
		
		setContentBorderVisible(snsItem != null && friendItem != null);
	}
	
	private void showSnsMission(PointMissionItem pointItem) {
		View view = rootView.findViewById(R.id.sns_content_view);
		
		// 데이터가 없다면 숨김 처리
		if (pointItem == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			
			// 여기서 Resources 안생길 수도 있음.....ㅜ
			Resources res = null;
			// The mission callback can arrive after the fragment is detached, when `getResources`
			// throws. The section then stays visible but its texts are left as they were.
			try {
				res = this.getResources();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (res == null)
				return;
			
			TextView headerTv = (TextView) rootView.findViewById(R.id.sns_content_header);
			TextView bodyTv = (TextView) rootView.findViewById(R.id.sns_content_body);
			TextView hintTv = (TextView) rootView.findViewById(R.id.sns_content_hint);
			
			String headerStr = res.getString(
					R.string.recommend_popup_header_amount, pointItem.getRewardPoint());
			String bodyPoint = res.getString(
					R.string.recommend_popup_body_point, pointItem.getRewardPoint());
			String bodyStr = res.getString(
					R.string.recommend_popup_sns_body, bodyPoint);
			// Daily maximum shown in the hint: reward per share times the daily count limit, e.g.
			// 10 points × 3 shares = 30.
			int hintPoint = pointItem.getRewardPoint() * pointItem.getOnedayLimitCnt();
			String hintStr = res.getString(
					R.string.recommend_popup_sns_hint, 
					res.getString(R.string.recommend_popup_body_point, hintPoint));
			
			headerTv.setText(headerStr);
			// Colours the point phrase inside the body sentence; `bodyPoint` must appear verbatim
			// in `bodyStr` for the highlight to land.
			bodyTv.setText(UserSession.getHighlightedString(bodyStr, bodyPoint, res.getColor(R.color.color_red_3)));
			hintTv.setText(hintStr);
		}
	}
	
	private void showFriendMission(PointMissionItem pointItem) {
		View view = rootView.findViewById(R.id.friend_content_view);
		
		// 데이터가 없다면 숨김 처리
		if (pointItem == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			
			// 여기서 Resources 안생길 수도 있음.....ㅜ
			Resources res = null;
			// Same detached-fragment guard as in `showSnsMission`.
			try {
				res = this.getResources();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (res == null)
				return;
			
			TextView headerTv = (TextView) rootView.findViewById(R.id.friend_content_header);
			TextView bodyTv = (TextView) rootView.findViewById(R.id.friend_content_body);
			TextView hintTv = (TextView) rootView.findViewById(R.id.friend_content_hint);
			
			String headerStr = res.getString(
					R.string.recommend_popup_header_amount, pointItem.getRewardPoint());
			String bodyPoint = res.getString(
					R.string.recommend_popup_body_point, pointItem.getRewardPoint());
			String bodyStr = res.getString(
					R.string.recommend_popup_friend_body, bodyPoint);
			
			headerTv.setText(headerStr);
			bodyTv.setText(UserSession.getHighlightedString(bodyStr, bodyPoint, res.getColor(R.color.color_red_3)));
			// Unlike the SNS mission, the friend hint is a fixed string with no computed amount.
			hintTv.setText(res.getString(R.string.recommend_popup_friend_hint));
		}
	}

	private void setContentBorderVisible(boolean visible) {
		// Looks the border up defensively, so a layout without it or a call before the view exists
		// does nothing.
		if (rootView != null && rootView.findViewById(R.id.content_border) != null) {
			rootView.findViewById(R.id.content_border).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	private void bindLoginButton() {
		// Asks the host, cast to `BaseActivity`, to start login, then dismisses. State loss is
		// allowed because the host may already be saving its state.
		rootView.findViewById(R.id.popup_body_info_3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					((BaseActivity) getActivity()).requestLogin();
				}
				dismissAllowingStateLoss();
			}
		});
	}

	/**
	 * Listener
	 * (공유하기 리스트 아이템의 클릭)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap after detach does nothing: no charge request and no dismiss.
		Activity activity = getActivity();
		if (activity == null)
			return;
		
		// Adapter에서 직접 아이템을 가져옴
		ShareItem item = adapter.getItem(position);

		// The charge request goes out for every tapped row, whichever channel it is and whether or
		// not the share completes.
		requestChargePoint();
		
		// The `share_etc` case sends plain text through the system chooser, with the share text as
		// subject and the URL as body.
		switch (item.textRes) {
		case R.string.share_etc:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
			intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
			startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
			break;
		case R.string.share_facebook:
			Banner banner = new Banner();
			// A share type other than 1 or 4 leaves the banner fields unset.
			switch (shareType) {
			case 1: // 타이틀 공유
				banner.description = shareText;
				banner.targetUrl = shareUrl;
				banner.imageUrl = imageUrl;
				break;
			case 4: // 코미코 SNS 공유
				banner.name = getResources().getString(R.string.app_name);
				banner.description = shareText;
				banner.targetUrl = shareUrl;
				banner.imageUrl = imageRatioUrl;
				break;
			}
			
			// The banner is delivered only if the host activity implements `ShareListener`;
			// otherwise the tap just dismisses.
			if (activity instanceof ShareListener) {
				((ShareListener)activity).onShare(2, banner);
			}
			break;
		case R.string.share_line:
			Intent lineIntent = createLineIntent(shareText, shareUrl, shareType);
			// A null intent means no installed activity from the LINE package handles the scheme,
			// so the store page for that package is opened instead.
			if (lineIntent == null) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				marketIntent.setData( Uri.parse( "market://details?id=jp.naver.line.android" ) );
				startActivity( marketIntent );
			} else {
				activity.startActivity(lineIntent);
			}
			break;
		case R.string.share_twitter:
			Banner twitterBanner = new Banner();
			switch (shareType) {
			case 1: // 타이틀 공유
				twitterBanner.description = shareText;
				twitterBanner.targetUrl = shareUrl;
				twitterBanner.imageUrl = imageUrl;
				break;
			case 4: // 코미코 SNS 공유
				twitterBanner.name = getResources().getString(R.string.app_name);
				twitterBanner.description = shareText;
				twitterBanner.targetUrl = shareUrl;
				twitterBanner.imageUrl = imageRatioUrl;
				break;
			}
			
			if (activity instanceof ShareListener) {
				((ShareListener)activity).onShare(3, twitterBanner);
			}
			break;
		case R.string.share_kakao:
			try {
				// Both the Android execution params and the mobile web URL carry `shareUrl`. The
				// same link object backs the content and its single button.
				LinkObject params = LinkObject.newBuilder()
						.setAndroidExecutionParams(shareUrl)
						.setMobileWebUrl(shareUrl)
						.build();
				
				FeedTemplate params2 = FeedTemplate.newBuilder(ContentObject.newBuilder(
						getActivity().getResources().getString(R.string.app_name), imageUrl, params)
						.setDescrption(shareText).build())
						.addButton(new ButtonObject(getActivity().getResources().getString(R.string.share_button_text), params))
						.build();

				KakaoLinkService.getInstance().sendDefault(getContext(), params2, new ResponseCallback<KakaoLinkResponse>() {

					@Override
					public void onSuccess(KakaoLinkResponse result) {
					}

					@Override
					public void onFailure(ErrorResult errorResult) {
						// Delivery failures reported by the Kakao SDK show a short toast. An
						// `IllegalStateException` thrown while building or sending is only
						// printed.
						Toast.makeText(getContext(), R.string.error_5000, Toast.LENGTH_SHORT).show();
					}
					
				});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			break;
		}

		// The dialog closes after every tap, while the asynchronous requests started above
		// continue on their own.
		dismiss();
	}
	
	/**
	 * 라인 Intent 생성 함수
	 * @param title 공유 텍스트
	 * @param url 내용 URL
	 * @param fromType 공유하기 type
	 * @return 라인 앱이 설치되어 있으면 라인 Intent, 아니면 null
	 */
	private Intent createLineIntent(String title, String url, int fromType) {
		Activity activity = getActivity();
		
		String sharingMsg = "";
		// Types 1 and 4 both produce "title url". Any other type leaves the message empty, so the
		// URI is just the prefix.
		switch (fromType) {
		case 1: // 타이틀 공유인 경우
			sharingMsg = title + " " + url;
			break;
		case 4: // 코미코 SNS 공유
			sharingMsg = String.format(textFormat, title, url);
			break;
		}
		
		String encodedUrl = new String(lineUrlPrefix); 
		// UTF-8 is always supported, so the catch never runs. Encoding turns spaces into '+', e.g.
		// "A b" becomes "A+b".
		try {
			encodedUrl += URLEncoder.encode(sharingMsg, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		// intent 작성 값 넣어서 
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUrl));

		// 처리 가능한 액티비티 중 라인 앱을 찾아서 intent에 지정
		final PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
		boolean installed = false;
		for (ResolveInfo info : resInfo) {
			if (info == null)
				continue;
			if (info.activityInfo.applicationInfo == null)
				continue;
			if (info.activityInfo.applicationInfo.packageName.equals("jp.naver.line.android")) {
				final String componentName = info.activityInfo.packageName;
				final String className = info.activityInfo.name;
				intent.setComponent(new ComponentName(componentName, className));
				installed = true;
				break;
			}
		}
		
		return installed ? intent : null;
	}

	/**
	 * Adapter
	 * (공유 메뉴 아이템들 리스트를 보여줄 Adapter)
	 */
	private class ShareAdapter extends ArrayAdapter<ShareItem> {
		/**
		 * Layout resource 0 is passed because `getView` inflates its own row layout.
		 */
		public ShareAdapter(Context context, ShareItem[] items) {
			super(context, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Check if an existing view is being reused, otherwise inflate the
			// view
			View view = convertView;
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.popup_body_share_item,
						parent, false);
			}

			ShareItem shareItem = getItem(position);
			ImageView iconView = (ImageView) view.findViewById(R.id.popup_body_list_item_icon);
			iconView.setImageResource(shareItem.iconRes);

			TextView textView = (TextView) view.findViewById(R.id.popup_body_list_item_text);
			textView.setText(shareItem.textRes);

			// 구분선 사용 부분을 위해서 추가 
			if (position == 0) {
				view.findViewById(R.id.popup_body_list_item_separator_top).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.popup_body_list_item_separator_top).setVisibility(View.GONE);
			}
			
			if (position == getCount() - 1) {
				view.findViewById(R.id.popup_body_list_item_separator).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.popup_body_list_item_separator).setVisibility(View.VISIBLE);
			}

			
			return view;
		}
	}

	/** Bundle로 부터 Argument 정보를 읽어오는 부분 */
	private void readArguments(Bundle bundle) {
		// `bundle` must be non-null, so the fragment has to be shown with arguments set.
		Context context = getActivity();

		String userRecData = "";
		// E.g. a logged-in user number 123 gives "?UserRec=123"; a logged-out user or a user
		// number of 0 or less gives "?UserRec=".
		if (AppConstants.IS_LOGGED_IN && UserPreferences.getUserNo() > 0) {
			userRecData = "?UserRec=" + Long.toString(UserPreferences.getUserNo());
		} else {
			userRecData = "?UserRec=";
		}

		// A missing `share_type` reads as 0, which takes the default branch: the general SNS URL
		// and introduction text.
		int type = bundle.getInt("share_type");
		shareType = type;
		String name = bundle.getString("title_name", "");
		int titleId = bundle.getInt("title_id", -1);
		int contentsType = bundle.getInt("title_content_type", -1);
		String thumb = bundle.getString("path_thumbnail", null);
		String artist = bundle.getString("author_name", "");
		switch (type) {
		case 1: // 타이틀 공유
			this.imageUrl = thumb;
			// The introduction text combines the author, the content type resolved from
			// `title_content_type`, and the title name.
			this.shareUrl = ComicoUrls.getSnsTitleShareUrl(titleId).concat(userRecData);
			this.shareText = context.getString(R.string.share_title_introduce,
					artist, UserSession.getContentTypeStringByType(getContext(), contentsType), name);
			break;
		default:
			this.shareUrl = ComicoUrls.getSnsShareUrl().concat(userRecData);
			this.shareText = context.getString(R.string.share_sns_introduce);
			break;
		}
	}
	
	/**
	 * The progress bar is shown under a key. Success hides it by the same key after drawing the
	 * missions; an error force-hides it and leaves both mission sections as laid out.
	 */
	public void requestPointMission() {
		// 프로그래스바 처리
		progressBar.registerSyncKeyAndProgressShow(PROGRESS_GET_POINT_MISSION);
		
		// API 호출 및 처리(구현) 등록 부분 
		ApiClient.getComicoApiInterface(getActivity())
			.getPointMission(UserSession.getToken(), UserSession.getId())
			.enqueue(new BaseCallback<ApiResponse<PointMission>>() {
				@Override
				public void onSuccess(@NonNull ApiResponse<PointMission> response) {
					PointMission pointMission = response.getData();
					if (pointMission != null) {
						List<PointMissionItem> missionItems = pointMission.getList();
						// The mission codes come from string resources through the application
						// instance, so the lookup does not need the fragment's context.
						PointMissionItem snsItem = findMissionItem(missionItems, 
								ComicoApplication.sApplication.getString(R.string.recommend_popup_sns_mission_code));
						PointMissionItem friendItem= findMissionItem(missionItems, 
								ComicoApplication.sApplication.getString(R.string.recommend_popup_friend_mission_code));
						showMissionContent(snsItem, friendItem);
					} else {
						showMissionContent(null, null);
					}
					progressBar.deleteSyncKeyAndProgressHide(PROGRESS_GET_POINT_MISSION);
				}

				@Override
				public void onError(@NonNull ApiResponse.ResponseHeader header) {
					AppLog.e("RecommendDialog requestPointMission() " 
							+ header.isSuccessful() + " " + header.getResultCode() + " " + header.getResultMessage());
					progressBar.forceHide();
				}
			});
	}
	
	/**
	 * Returns the first item whose mission code equals `code`, or null when none match; the list
	 * itself must be non-null.
	 */
	private PointMissionItem findMissionItem(List<PointMissionItem> list, String code) {
		PointMissionItem ret = null;
		for (PointMissionItem item : list) {
			if (code.equals(item.getMissionCode())) {
				ret = item;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Fire-and-forget: a success triggers a user-state refresh, and errors are ignored.
	 */
	private void requestChargePoint() {
		ApiClient.getComicoApiInterface(getActivity())
			.postChargedPoint(UserSession.getToken(), UserSession.getId())
			.enqueue(new BaseCallback<ApiResponse<ChargedResult>>() {
				@Override
				public void onSuccess(@NonNull ApiResponse<ChargedResult> response) {
					refreshUserState();
				}

				@Override
				public void onError(@NonNull ApiResponse.ResponseHeader header) {
					// not anything working
				}
			});
	}
	
	/**
	 * Goes through the application instance, so the refreshed user data reaches the model even
	 * after this dialog is gone.
	 */
	private void refreshUserState() {
		ApiRequests.getUserState(ComicoApplication.sApplication, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.ObjectCallback() {
			@Override
			public void onComplete(Object object) {
				UserStateVO userData = (UserStateVO) object;
				ComicoApplication application = ComicoApplication.sApplication;
				ComicoModel model = application.getModel();
				if (model != null) {
					model.setUserData(userData);
				}
			}

			@Override
			public void onError(int what, String message) {
				// not any treatment
			}
		});
	}
}
