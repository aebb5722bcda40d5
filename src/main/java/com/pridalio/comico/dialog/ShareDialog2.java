/*
 * Shows a dialog that lets the user share a work or the app itself through a list of social
 * services. onCreateDialog reads the arguments bundle through loadArguments, which fills the share
 * URL, share text and thumbnail fields from the share type and from the partnership info held by
 * the application model. onViewCreated then reads those fields to pick the header image and the
 * reward text, and rebuilds the static snsItems array behind ShareAdapter from the model's share
 * list. A tapped row reaches onItemClick, which dispatches on the row's text resource id to the
 * hosting activity's ShareListener, to buildLineIntent or to KakaoLinkService, and then closes the
 * dialog.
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
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.data.Banner;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ShareListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 타이틀 공유하기 다이얼로그.
 */
public class ShareDialog2 extends DialogFragment implements AdapterView.OnItemClickListener {
    public static final String TAG_DIALOG_SHARE                     = "share_dialog_tag";                        // 다이얼로그 태그.
    private final String       logTag                               = ShareDialog2.class.getSimpleName();
    /**
     * Shared by every instance of this class because it is static; onViewCreated replaces it
     * before building the adapter, so these four defaults never reach the list.
     */
    private static       SnsItem[]     snsItems    = {
            new SnsItem(R.drawable.sns_face,  R.string.share_facebook),
            new SnsItem(R.drawable.sns_line,  R.string.share_line),
            new SnsItem(R.drawable.sns_kakao, R.string.share_kakao),
            new SnsItem(R.drawable.sns_tw,    R.string.share_twitter)
        };
    /**
     * Query suffix appended to the share URL when the partnership info is valid, for example
     * "?UserRec=123" for user number 123, or a bare "?UserRec=" when nobody is logged in.
     */
    private String             userRecQuery;
    /**
     * Stays null when the application has no model; every branch below tests both null and isValid
     * before treating the share as a reward share.
     */
    private TicketVO           partnershipInfo                      = null;
    /**
     * Prefix that buildLineIntent puts before the URL-encoded share text to build the URI it
     * resolves.
     */
    private String             linePrefix                           = "line://msg/text/";
    private String             titleFormat                          = "comico - %s | %s %s";
    /**
     * Used by buildLineIntent for share type 4 to join the text and the URL with one space.
     */
    private String             textFormat                           = "%s %s";
    /**
     * Value of the "share_type" argument; 1 shares a single work, 4 uses the reward images in
     * onViewCreated, and any other value takes the default branches.
     */
    private int                shareType;
    private String             lcsHomeType;
    private String             shareUrl;        // 공유할 URL.
    private String             shareText;       // 공유할 문구.
    private int                contentType;
    private String             articleName;
    private int                titleId;         // 웹툰 ID.
    private String             titleName;       // 웹툰 제목.
    private String             thumbnailUrl;    // 썸네일 이미지 URL.
    private String             eventIconUrl;
    /**
     * Image URL that Facebook and Twitter receive for share type 4, set only in the type 4 branch
     * of onViewCreated.
     */
    private String             iconUrlRatio;
    private ShareAdapter       adapter;         // 리스트 아이템 어댑터.

    /**
     * 인자를 받기 위해 로드한다.
     *
     * @param args 인자.
     */
    private void loadArguments(Bundle args) {
        Context context = getActivity();
        // A user number above 0 is used only when AppConstants reports a login; otherwise 0
        // selects the empty UserRec query.
        long    userNo  = AppConstants.IS_LOGGED_IN ? UserPreferences.getUserNo() : 0;

        if (userNo > 0) {
            userRecQuery = new String("?UserRec=" + Long.toString(UserPreferences.getUserNo()));
        } else {
            userRecQuery = new String("?UserRec=");
        }

        // The model supplies the partnership info; when it is missing, partnershipInfo keeps its
        // null default and the global texts are chosen.
        ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
        if (model != null) {
            partnershipInfo = model.getPartnershipInfo();
        }

        String url, title, introduction;
        // Missing ids fall back to -1; getInt with no default, as for "share_type", yields 0,
        // which selects the default branch of the switch.
        titleId                 = args.getInt   ("title_id",           -1);
        contentType             = args.getInt   ("title_content_type", -1);
        shareType               = args.getInt   ("share_type");
        articleName             = args.getString("article_name");
        lcsHomeType             = args.getString("lcs_home_type");
        // The "title_name" value becomes titleName for share type 1, and "author_name" is passed
        // as the first argument of the introduce string.
        introduction            = args.getString("title_name",    "");
        thumbnailUrl            = args.getString("path_thumbnail", null);
        title                   = args.getString("author_name",   "");
        // Example: share type 1, title id 7, valid partnership, user 123 gives the title share URL
        // for id 7 with "?UserRec=123" appended and the formatted introduce text; any other type
        // uses the generic share URL and text.
        switch (shareType) {
            case 1:
                titleName  = introduction;
                url  = ComicoUrls.getSnsTitleShareUrl(titleId);
                // The UserRec query and the richer text are used only when the partnership info
                // exists and is valid; otherwise the plain URL and the global text are used.
                if (partnershipInfo != null && partnershipInfo.isValid) {
                    shareUrl   = url.concat(userRecQuery);
                    shareText  = context.getString(R.string.share_title_introduce, title, UserSession.getContentTypeStringByType(getContext(), contentType), titleName);
                } else {
                    shareUrl   = url;
                    shareText  = context.getString(R.string.share_title_introduce_global, titleName);
                }
                break;
            default:
                url  = ComicoUrls.getSnsShareUrl();
                if (partnershipInfo != null && partnershipInfo.isValid) {
                    shareUrl   = url.concat(userRecQuery);
                    shareText  = context.getString(R.string.share_sns_introduce);
                } else {
                    shareUrl   = url;
                    shareText  = context.getString(R.string.share_sns_introduce_global);
                }
                break;
        }
    }

    /**
     * 다이얼로그 윈도우를 생성한다.
     *
     * @param  savedInstanceState 저장되었던 상태.
     * @return 다이얼로그.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before onCreateView and onViewCreated in the DialogFragment lifecycle, so
        // shareType, shareUrl, shareText and partnershipInfo are filled before the view reads
        // them; it needs a non-null arguments bundle.
        loadArguments(getArguments());

        Context activity = getActivity();
        Dialog  dialog   = new Dialog(activity);

        dialog.setCanceledOnTouchOutside(true);
        // A window feature must be requested before the content view is set, which here happens
        // later, when the fragment attaches the view returned by onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    /**
     * 다이얼로그에 표시할 뷰를 생성한다.
     *
     * @param  inflater           레이아웃 인플레이터.
     * @param  container          컨테이너.
     * @param  savedInstanceState 저장되었던 상태.
     * @return 다이얼로그에 표시할 뷰.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false lets the DialogFragment attach the view to the dialog
        // itself.
        View popupView = inflater.inflate(R.layout.popup_body_share, container, false);
        return popupView;
    }

    /**
     * 뷰가 생성되었다. 부수적인 작업을 진행한다.
     *
     * @param view                생성된 뷰.
     * @param savedInstanceState 저장되었던 상태.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity  = getActivity();
        Resources resources = getResources();

        final ImageView popupImage = view.findViewById(R.id.popup_body_image);
        // This listener stays registered and fires on every layout pass; it waits for a measured
        // size and then sets the height from the width.
        popupImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupImage.getMeasuredWidth() > 0 && popupImage.getMeasuredHeight() > 0) {
                    // Keeps a 720 by 338 aspect ratio: a width of 720 gives 338, and a width of
                    // 1080 gives 1080 × 338 / 720 = 507.
                    int calculatedImageHeight = (int) ((popupImage.getMeasuredWidth() * 338) / 720.0f);
                    final ViewGroup.LayoutParams params = popupImage.getLayoutParams();
                    // Changing the layout params starts another layout pass that calls this
                    // listener again, so the params are set only when the height differs, which
                    // stops the loop once it matches.
                    if (params.height != calculatedImageHeight) {
                        params.height = calculatedImageHeight;
                        popupImage.setLayoutParams(params);
                    }
                }
            }
        });
        // 이벤트 타입에 따른 분기.
        switch (shareType) {
            // Share type 1 shows the work's thumbnail from the arguments and picks the header text
            // from the partnership state.
            case 1: {
                TextView title = view.findViewById(R.id.popup_title);
                if (partnershipInfo != null && partnershipInfo.isValid) {
                   title.setText(getResources().getString(R.string.share_title));
                } else {
                    title.setText(getResources().getString(R.string.share_title_friend));
                }
                // With no thumbnail argument, the image view keeps whatever the layout gives it,
                // though it still gets resized above.
                if (thumbnailUrl != null) {
                    // 공유할 이미지를 표시한다.
                    ImageLoader2.getInstance().displayImage(thumbnailUrl, popupImage);
                }
                break;
            }
            // Share type 4 replaces thumbnailUrl with a reward image URL, so Kakao later sends
            // that URL instead of any thumbnail argument; iconUrlRatio is set in every branch here
            // for Facebook and Twitter.
            case 4:
                if (partnershipInfo != null && partnershipInfo.isValid) {
                    if (partnershipInfo != null) {
                        // 이벤트 종류에 따른 이벤트 이미지 주소와 리소스를 얻는다.
                        switch (partnershipInfo.rewardType) {
                            // rewardType 1 and 2 pick their own image resources; any other value
                            // uses the fixed-charge set.
                            case 1:
                                thumbnailUrl = activity.getString(R.string.share_event_coin_comico_icon_url);
                                eventIconUrl = activity.getString(R.string.share_event_coin_comico_icon_url);
                                iconUrlRatio = activity.getString(R.string.share_event_coin_comico_icon_url_ratio);
                                popupImage.setImageResource(R.drawable.img_share_title_event_coin);
                                break;
                            case 2:
                                thumbnailUrl = activity.getString(R.string.share_rental_ticket_comico_icon_url);
                                eventIconUrl = activity.getString(R.string.share_rental_ticket_comico_icon_url);
                                iconUrlRatio = activity.getString(R.string.share_rental_ticket_comico_icon_url_ratio);
                                popupImage.setImageResource(R.drawable.img_share_title_rental_ticket);
                                break;
                            default:
                                thumbnailUrl = activity.getString(R.string.share_webtoon_fixedcharge_comico_icon_url);
                                eventIconUrl = activity.getString(R.string.share_webtoon_fixedcharge_comico_icon_url);
                                iconUrlRatio = activity.getString(R.string.share_webtoon_fixedcharge_comico_icon_url_ratio);
                                popupImage.setImageResource(R.drawable.img_share_title_ticket);
                                break;
                        }
                    }
                }else {
                    // Without valid partnership info, the friend header and the global image are
                    // shown, while the URLs come from the coin resources.
                    TextView title = view.findViewById(R.id.popup_title);
                    title.setText(getResources().getString(R.string.share_title_friend));
                    thumbnailUrl = activity.getString(R.string.share_event_coin_comico_icon_url);
                    eventIconUrl = activity.getString(R.string.share_event_coin_comico_icon_url);
                    iconUrlRatio = activity.getString(R.string.share_event_coin_comico_icon_url_ratio);
                    popupImage.setImageResource(R.drawable.img_share_title_global);
                }
                break;
            default:
                // Other share types hide the image entirely, so the layout listener above never
                // sees a non-zero size and leaves the height alone.
                popupImage.setVisibility(View.GONE);
                break;
        }
        // 서버에서 받은 공유 매체 목록으로 SnsItems를 다시 구성한다.
        List<SnsItem> items = new ArrayList<>();
        // Reset to empty first, so a missing model or share list leaves the dialog with no service
        // rows rather than with stale items.
        snsItems = new SnsItem[0];
        ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
        if(model != null) {
            LinkListVO shareSnsList = model.getShareSnsList();
            if(shareSnsList != null) {
                ArrayList<LinkVO> linkList = shareSnsList.getLinkList();
                // Rows appear in the server list's order; only entries with viewYn set and one of
                // the four known snsType strings become rows, and the rest are skipped.
                for (LinkVO linkVo : linkList) {
                    if(linkVo.viewYn) {
                        switch (linkVo.snsType) {
                            case "facebook":
                                items.add(new SnsItem(R.drawable.sns_face, R.string.share_facebook));
                                break;
                            case "line":
                                items.add(new SnsItem(R.drawable.sns_line, R.string.share_line));
                                break;
                            case "kakao":
                                items.add(new SnsItem(R.drawable.sns_kakao, R.string.share_kakao));
                                break;
                            case "twitter":
                                items.add(new SnsItem(R.drawable.sns_tw, R.string.share_twitter));
                                break;
                        }
                    }
                }
                // Copying into a new array sized to the list makes the static field hold exactly
                // the kept items.
                snsItems = new SnsItem[items.size()];
                items.toArray(snsItems);
            }
        }


        // SnsItems 리스트 아답터를 설정한다.
        adapter = new ShareAdapter(activity, snsItems);

        // Template resources for the reward line; the type text and the target text are filled in
        // and then located again to colour them.
        int    typeRes     = R.string.share_info;
        int    targetRes   = R.string.share_info_target;
        String typeValue   = "";
        String targetValue = "";

        TextView infoText = view.findViewById(R.id.popup_body_info);
        View     info2    = view.findViewById(R.id.popup_body_info_2);
        View     info3    = view.findViewById(R.id.popup_body_info_3);
        // Three cases: valid partnership with login shows the reward line; valid partnership
        // without login shows the login prompt; otherwise the whole info container is hidden.
        if (partnershipInfo != null && partnershipInfo.isValid) {
            // A logged-in user sees only the reward line, so both secondary info views are hidden.
            if (AppConstants.IS_LOGGED_IN) {
                info2.setVisibility(View.GONE);
                info3.setVisibility(View.GONE);
                // 혜택정보 전체 모델이 있는 경우
                if (infoText != null && model != null && partnershipInfo != null) {
                    switch (partnershipInfo.rewardType) {
                        case 1:
                            // The comma flag groups digits by the default locale; in an English
                            // locale a price of 1500 gives "1,500" followed by the coin label.
                            typeValue = String.format("%1$,d %2$s", partnershipInfo.price, resources.getString(R.string.event_coin));
                            break;
                        case 2:
                            typeValue = resources.getString(R.string.rental_ticket_for_free_space);
                            break;
                        default:
                            String periodName  = "";
                            // Unit types other than 0 and 1 leave periodName empty, so for example
                            // a period of 30 prints as "30" with no unit.
                            switch (partnershipInfo.periodUnitType) {
                                case 0:
                                    periodName = resources.getString(R.string.period_day);
                                    break;
                                case 1:
                                    periodName = resources.getString(R.string.period_month);
                                    break;
                            }
                            // Example: ticket name "A", period 30, unit type 0 gives "A 30" plus
                            // the day label, a space, and the fixed-charge label.
                            typeValue = String.format("%1$s %2$d%3$s %4$s", partnershipInfo.ticketName, partnershipInfo.period, periodName, resources.getString(R.string.fixed_charge_item));
                            break;
                    }
                    // The target text is static and comes from the resource; only the type text
                    // varies with the reward.
                    targetValue = resources.getString(targetRes);
                    // 내용 하이라이트 처리
                    String infoString       = resources.getString(typeRes, typeValue, targetValue);
                    // indexOf finds the first occurrence of each value in the formatted string; a
                    // value that is not found gives -1, and the checks below then skip that span.
                    int    startTypeIndex   = infoString.indexOf(typeValue);
                    int    endTypeIndex     = startTypeIndex + typeValue.length();
                    int    startTargetIndex = infoString.indexOf(targetValue);
                    int    endTargetIndex   = startTargetIndex + targetValue.length();
                    SpannableString spannableString = new SpannableString(infoString);
                    // ThemeColor
                    if (startTypeIndex >= 0) {
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text
                        // inserted at either edge of the span.
                        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_purple)), startTypeIndex, endTypeIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (startTargetIndex >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_main_theme)), startTargetIndex, endTargetIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    infoText.setText(spannableString);
                }
            // 로그인하지 않은 경우
            } else {
                // Users who are not logged in get the third info view as a login prompt instead of
                // the reward line.
                infoText.setVisibility(View.GONE);
                //로그인하지않으면 무조건 보임
                info3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requesting a login needs the hosting activity to be a BaseActivity; the
                        // dialog is then dismissed with state loss allowed, so it can close even
                        // after the activity saved its state.
                        if (activity != null) {
                            ((BaseActivity) activity).requestLogin();
                        }
                        dismissAllowingStateLoss();
                    }
                });
            }
        } else {
            // Without valid partnership info, the reward area is removed from the layout.
            View info  = view.findViewById(R.id.popup_body_info_container);
            info.setVisibility(View.GONE);
        }

        // 리스트 뷰의 아이템 클릭 리스너를 설정한다.
        ListView listView = view.findViewById(R.id.popup_body_list);
        // The fragment itself handles row taps through onItemClick, using the same adapter
        // instance whose items it reads back.
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        View closeButton = view.findViewById(R.id.popup_button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no share action runs.
                dismiss();
            }
        });
    }

    /**
     * 공유할 매체를 클릭했다.
     *
     * @param parent   이 뷰의 부모.
     * @param view     클릭된 뷰.
     * @param position 아이템 번호.
     * @param id       아이템 ID.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // The click can arrive after the fragment detaches, when there is no activity to start
        // intents or to receive the share.
        if (activity == null) {
            return;
        }

        // The position indexes the adapter built from snsItems, so the row and the item always
        // match.
        SnsItem shareItem = (SnsItem) adapter.getItem(position);

        // The text resource id works as the service key, because each SnsItem built in
        // onViewCreated uses a distinct string resource.
        switch (shareItem.textRes) {
            case R.string.share_facebook:
                ActionLogger.clicked(activity, lcsHomeType, "recComico", "Facebook");
                // For share type 1 the banner carries the text, URL and thumbnail; for type 4 it
                // adds the app name and uses iconUrlRatio as the image; other types send an empty
                // banner.
                Banner banner = new Banner();
                // 이벤트 종류에 따른 분기
                switch (shareType) {
                    case 1:
                        banner.description = shareText;
                        banner.targetUrl   = shareUrl;
                        banner.imageUrl    = thumbnailUrl;
                        break;
                    case 4:
                        banner.name        = getResources().getString(R.string.app_name);
                        banner.description = shareText;
                        banner.targetUrl   = shareUrl;
                        banner.imageUrl    = iconUrlRatio;
                        break;
                }
                // Only a hosting activity that implements ShareListener receives the banner, with
                // code 2 for this row; otherwise the tap only logs and closes.
                if (activity instanceof ShareListener) {
                    ((ShareListener) activity).onShare(2, banner);
                }
                break;
            case R.string.share_line:
                ActionLogger.clicked(activity, lcsHomeType, "recComico", "Line");
                // buildLineIntent returns null when no installed activity from the expected
                // package can open the URI.
                Intent lineIntent = buildLineIntent(shareText, shareUrl, shareType);
                // 어플이 없는 경우 마켓으로 이동한다
                if (lineIntent == null) {
                    // The fallback opens a store page for the package through the fragment's
                    // startActivity; NEW_TASK and CLEAR_TOP are set on the intent.
                    lineIntent = new Intent(Intent.ACTION_VIEW);
                    lineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    lineIntent.setData(Uri.parse("market://details?id=jp.naver.line.android"));
                    startActivity(lineIntent);
                } else {
                    activity.startActivity(lineIntent);
                }
                break;
            case R.string.share_kakao:
                ActionLogger.clicked(activity, lcsHomeType, "recComico", "Kakaotalk");
                try {
                    // One link object serves both as the content link and as the button link,
                    // pointing the Android execution params and the mobile web URL at shareUrl.
                    LinkObject linkObject = LinkObject.newBuilder().setAndroidExecutionParams(shareUrl).setMobileWebUrl(shareUrl).build();
                    FeedTemplate params = FeedTemplate.newBuilder(
                            ContentObject.newBuilder(getActivity().getResources().getString(R.string.app_name), thumbnailUrl, linkObject)
                                    .setDescrption(shareText)
                                    .build())
                            .addButton(new ButtonObject(getActivity().getResources().getString(R.string.share_button_text), linkObject))
                            .build();
                    // Sending is asynchronous: the result arrives through this callback, after the
                    // dismiss at the end of this method; only a failure gets a visible reaction.
                    KakaoLinkService.getInstance().sendDefault(getContext(), params, new ResponseCallback<KakaoLinkResponse>() {
                        @Override
                        public void onFailure(ErrorResult errorResult) {
                            // The failure shows the error_5000 message; a success does nothing.
                            Toast.makeText(getContext(), R.string.error_5000, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onSuccess(KakaoLinkResponse result) {
                        }
                    });
                }
                catch (IllegalStateException e)
                {
                    // An IllegalStateException from building or sending is only printed, and the
                    // dialog still closes below.
                    e.printStackTrace();
                }
                break;
            case R.string.share_twitter:
                // Same banner rules as the Facebook row, delivered to ShareListener with code 3.
                ActionLogger.clicked(activity, lcsHomeType, "recComico", "Tweeter");
                Banner bannerTw = new Banner();
                // 이벤트 종류에 따른 분기
                switch (shareType) {
                    case 1:
                        bannerTw.description = shareText;
                        bannerTw.targetUrl = shareUrl;
                        bannerTw.imageUrl = thumbnailUrl;
                        break;
                    case 4:
                        bannerTw.name = getResources().getString(R.string.app_name);
                        bannerTw.description = shareText;
                        bannerTw.targetUrl = shareUrl;
                        bannerTw.imageUrl = iconUrlRatio;
                        break;
                }
                if (activity instanceof ShareListener) {
                    ((ShareListener) activity).onShare(3, bannerTw);
                }
                break;
            case R.string.share_etc:
                ActionLogger.clicked(activity, lcsHomeType, "recComico", "Etc");
                // 그 외 매체는 기기에 설치된 공유기능을 이용한다.
                Intent i = new Intent(Intent.ACTION_SEND);
                // The plain text share puts shareText in the subject and shareUrl in the body, and
                // the chooser lets the user pick any installed handler.
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT,          shareText);
                i.putExtra(Intent.EXTRA_TEXT,             shareUrl);
                startActivity(Intent.createChooser(i, getString(R.string.share_title)));
                break;
            default:
                break;
        }
        // Every handled tap closes the dialog, including an unknown row id, once an activity was
        // present.
        dismiss();
    }
    // 라인 인텐트 생성
    private Intent buildLineIntent(String shareText, String shareUrl, int shareType) {
        // Builds the text from the share type, encodes it after linePrefix, and returns an intent
        // pinned to the matching installed activity, or null.
        Activity activity = getActivity();
        Intent lineIntent = null;
        String lineInfo = "";
        // 이벤트 종류에 따른 라인 공유 텍스트 변수 변경
        switch (shareType) {
            // Types 1 and 2 join text and URL with one space; type 4 gives the same result through
            // textFormat; any other type leaves lineInfo empty, so only the prefix is sent.
            case 1:
            case 2:
                lineInfo = shareText + " " + shareUrl;
                break;
            case 4:
                lineInfo = String.format(textFormat, shareText, shareUrl);
                break;

        }
        // 한글 대응
        String lineTitleText = new String(linePrefix);
        try {
            // URLEncoder applies form encoding: "a b" becomes "a+b" and non-ASCII characters
            // become percent-encoded UTF-8 bytes. UTF-8 support is required on every Java
            // platform, so the empty catch does not run in practice.
            lineTitleText += java.net.URLEncoder.encode(lineInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The intent stays implicit until a matching activity is found below.
        lineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lineTitleText));

        boolean bFound = false;
        PackageManager pm = activity.getPackageManager();
        // Lists every installed activity able to handle the URI; an empty list leaves bFound
        // false.
        List<ResolveInfo> appList = pm.queryIntentActivities(lineIntent, 0);
        for (ResolveInfo info : appList) {
            if (info != null && info.activityInfo.applicationInfo != null) {
                // Entries from other packages are skipped, so only the package named here can
                // receive the share.
                if (!info.activityInfo.applicationInfo.packageName.equals("jp.naver.line.android")) {
                    continue;
                }
                // Setting the component makes the intent explicit, which starts that activity
                // directly without a chooser.
                lineIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                bFound = true;
                break;
            }
        }
        // Returns null when nothing matched; onItemClick then opens the store page.
        return bFound ? lineIntent : null;
    }

    /**
     * 목록에 표시될 매체의 아이템 정보를 나타내는 구조체.
     */
    private static class SnsItem {
        /**
         * Drawable shown at the start of the row.
         */
        int iconRes;    ///< 매체의 아이콘 리소스 ID.
        /**
         * Shown as the row label and also used by onItemClick to choose the service.
         */
        int textRes;    ///< 매체의 텍스트 문자열 리소스 ID.

        /**
         * 생성자.
         *
         * @param iconRes 매체의 아이콘 리소스 ID.
         * @param textRes 매체의 텍스트 문자열 리소스 ID.
         */
        SnsItem(int iconRes, int textRes) {
            // Plain value holder; the ids are not checked, so any two resource ids form an item.
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }

    /**
     * 목록에 표시될 아이템을 표시하기 위한 어댑터.
     */
    private class ShareAdapter extends ArrayAdapter<SnsItem> {
        /**
         * 생성자.
         *
         * @param context 컨텍스트.
         * @param objects 아이템 배열.
         */
        public ShareAdapter(Context context, SnsItem[] objects) {
            // Passes 0 as the layout resource because getView inflates popup_body_share_item
            // itself and never uses the default layout.
            super(context, 0, objects);
        }

        /**
         * 목록에 표시될 아이템 뷰를 생성한다.
         *
         * @param position    표시할 아이템의 위치.
         * @param convertView 사용할 수 있는 기존 뷰.
         *                    null 일 경우 새로 생성한다.
         * @param parent      아이템 뷰의 부모 뷰.
         * @return 표시할 아이템 뷰.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row view is reused as it is; every visible part is set again below, so
            // nothing from its previous item remains.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.popup_body_share_item, parent, false);
            }

            // 매체 정보 객체를 얻어와서 화면에 표시 한다.
            SnsItem item = getItem(position);
            // Icon and label come only from the item at this position.
            ImageView icon = view.findViewById(R.id.popup_body_list_item_icon);
            icon.setImageResource(item.iconRes);
            TextView text = view.findViewById(R.id.popup_body_list_item_text);
            text.setText(item.textRes);

            // 첫번째, 마지막 아이템의 경우 구분선을 화면에 표시하거나 감춘다.
            if (position == 0) {
                // Only the first row shows the top separator; both separators are set on every
                // call because recycled views may carry the other state.
                view.findViewById(R.id.popup_body_list_item_separator_top).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.popup_body_list_item_separator_top).setVisibility(View.GONE);
            }

            // The last row hides its bottom separator; with a single row, position 0 is both first
            // and last, so it shows the top line and hides the bottom one.
            if (position == getCount() - 1) {
                view.findViewById(R.id.popup_body_list_item_separator).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.popup_body_list_item_separator).setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
