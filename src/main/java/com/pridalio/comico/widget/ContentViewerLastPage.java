/*
 * Builds and drives the page shown after the end of an episode in the content viewer: author
 * credits with tappable name links, like, comment and share buttons, previous and next episode
 * buttons, shuffled event banners, two recommendation blocks and a row of titles with the same
 * tags. The hosting ContentViewerActivity fills it through public setters. setDataForBanner stores
 * the current title, draws the banners, and starts the three loads. Two of those loads are network
 * requests whose callbacks post visibility changes to the main looper; the third reads the app
 * model's cache first. Click handling returns to the activity by casting getContext(). adjustSpace
 * and onMeasure share needsExtraHeight and targetHeight so the page can be padded to the screen
 * height.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.ContentViewerActivity;
import com.pridalio.comico.activity.MainHomeActivity;
import com.pridalio.comico.activity.NewSearchActivity;
import com.pridalio.comico.activity.TagSearchActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.ComicSummaryVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the top and bottom spacers and the like, comment and share
 * buttons registered in initViews. Each click casts getContext() to ContentViewerActivity.
 */
public class ContentViewerLastPage extends FrameLayout implements View.OnClickListener
{
    private final String logTag = ContentViewerLastPage.class.getSimpleName();
    /**
     * applyAuthorLinks looks for these role keywords inside each author entry. AuthorLinkSpan
     * strips them from the front of a tapped name when the app is not in global mode.
     */
    private final String[] roleKeywords = new String[]{"글", "그림"};   // 제작자 role name
    
    private TextView sameTagMoreButton;
    private TextView swipeNextText;
    private LinearLayout bannerContainer;
    private ImageView bannerImageView;
    private TextView authorName;
    private TextView authorComment;
    private TextView prevButton;
    private TextView nextButton;
    private TextView authorLink;
    private TextView likeCount;
    private TextView commentCount;
    
    private View bridgeTop;
    private View topSpace;
    private View bottomSpace;
    private View separatorTop;
    private View likeButton;
    
    private ImageView authorThumbnail;
    private ContentViewVerticalMore productBlock;
    private ContentViewVerticalMore userBlock;
    private ComicoBlockSimple sameTagBlock;
    private LinearLayout sameTagContainer;
    /**
     * Glide request manager used by addBanner. initViews creates it only when the context is an
     * Activity.
     */
    private RequestManager gm;
    
    private EventPageListVO bannerData = null;
    /**
     * Upper bound on how many shuffled banners showBanners adds. It drops to 1 when only one
     * banner exists and keeps that value on later calls.
     */
    private int bannerCount = 2;
    private int contentType;
    private boolean downloadMode;
    private TitleVO currentTitle = null;
    /**
     * Starts as true whenever AppConstants.USE_ADULT_FEATURE is off; blockAdultRecommend
     * overwrites it.
     */
    private boolean adultRecommendBlocked = !AppConstants.USE_ADULT_FEATURE;
    
    /**
     * adjustSpace writes these when the page measures shorter than the screen. onMeasure reads
     * both to stretch bottomSpace up to targetHeight.
     */
    private boolean needsExtraHeight = false;
    private int targetHeight = 0;
    
    /**
     * The request callbacks append their results here before handing the lists to the blocks.
     * Nothing in this class empties them, so each load adds to the earlier entries.
     */
    private List<ComicSummaryVO> productList = new ArrayList<ComicSummaryVO>();
    private List<ComicSummaryVO> userList = new ArrayList<ComicSummaryVO>();
    /**
     * Read from the model in initViews. When it is null or not valid, the share button gets the
     * plain share label and icon.
     */
    private TicketVO partnershipInfo = null;
    
    public ContentViewerLastPage(Context context)
    {
        super(context);
        // Each constructor inflates the layout and caches the child views at once, so the public
        // setters can be called as soon as the view exists.
        initViews();
    }
    
    public ContentViewerLastPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }
    
    public ContentViewerLastPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void onClick(View v)
    {
        // The cast throws ClassCastException under any other context, so this view must be hosted
        // by ContentViewerActivity. Both spacer views report the same space click, and the like
        // button always passes false to onLikeClick.
        ContentViewerActivity activity = (ContentViewerActivity) getContext();
        switch (v.getId())
        {
            case R.id.space_top:
            case R.id.space_bottom:
                activity.onLastPageSpaceClick();
                break;
            case R.id.content_viewer_last_page_button_like:
                activity.onLikeClick(false);
                break;
            case R.id.content_viewer_last_page_button_comment:
                activity.onCommentClick();
                break;
            case R.id.content_viewer_last_page_button_share:
                activity.onShareClick();
                break;
        }
    }

    /*
        하단 탭 바의 각 버튼 클릭 동작을 정의한다.
     */
    private View.OnClickListener tabBarClickListener = new View.OnClickListener()
    {
        // Maps the integer resource id held in a tab button's tag to a main-home launch index:
        // webtoon 0, volume 1, novel 2, video 3, movie 4. It then starts MainHomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP. Nothing happens when the sub-home is configured as main, or
        // when the tag is missing or not an Integer.
        @Override
        public void onClick(View view)
        {
            // 하단 탭 바의 각 버튼 정보를 전달한다.
            if (view == null || AppConfig.useSubHomeAsMain() == true)
                return;

            Object obj = view.getTag();

            if (obj == null)
                return;
            if (obj instanceof Integer)
            {
                int id = ((Integer)obj).intValue();

                // A fresh Bundle is built on each click and carries only main_home_launch_id. An
                // id outside the five cases starts nothing.
                Bundle data = new Bundle();

                switch (id)
                {
                    case R.id.button_main_tab_bar_webtoon:
                    {
                        Intent intent = new Intent(getContext(), MainHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                        data.putInt("main_home_launch_id", 0);
                        intent.putExtras(data);
                        getContext().startActivity(intent);
                        break;
                    }
                    case R.id.button_main_tab_bar_volume:
                    {
                        Intent intent = new Intent(getContext(), MainHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                        data.putInt("main_home_launch_id", 1);
                        intent.putExtras(data);
                        getContext().startActivity(intent);
                        break;
                    }
                    case R.id.button_main_tab_bar_novel:
                    {
                        Intent intent = new Intent(getContext(), MainHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                        data.putInt("main_home_launch_id", 2);
                        intent.putExtras(data);
                        getContext().startActivity(intent);
                        break;
                    }
                    case R.id.button_main_tab_bar_video:
                    {
                        Intent intent = new Intent(getContext(), MainHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                        data.putInt("main_home_launch_id", 3);
                        intent.putExtras(data);
                        getContext().startActivity(intent);
                        break;
                    }
                    case R.id.button_main_tab_bar_movie:
                    {
                        Intent intent = new Intent(getContext(), MainHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                        data.putInt("main_home_launch_id", 4);
                        intent.putExtras(data);
                        getContext().startActivity(intent);
                        break;
                    }
                }
            }
        }
    };
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure runs first so that getMeasuredHeight holds this pass's result before it
        // is compared with targetHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsExtraHeight == true && targetHeight > 0)
        {
            // Example: a targetHeight of 1920 and a measured height of 1700 give a diff of 220,
            // which is added to bottomSpace's height; a taller page gives a negative diff and
            // shrinks it. The change is written into the existing LayoutParams object, so the next
            // measure of the children uses it.
            int diff = targetHeight - this.getMeasuredHeight();
            if (diff != 0)
            {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)this.bottomSpace.getLayoutParams();
                param.height += diff;
            }
        }
    }
    
    public void setDataForBanner(TitleVO titleData, EventPageListVO banner)
    {
        // currentTitle must be set before the loads, because loadProductRecommend, loadSameTag and
        // getContentType all read it. loadSameTag requires it to be non-null.
        currentTitle = titleData;
        bannerData = banner;

        // The banners are drawn synchronously. The three loads that follow finish at different
        // times, and each one fills or hides its own block.
        showBanners();

        loadProductRecommend();
        loadUserRecommend();
        loadSameTag();
    }
    
    public void setAuthorData(String name, String comment, String thumbnailUrl)
    {
        // A null name or comment leaves the current text as it is.
        if (name != null)
            authorName.setText(name);
        
        if (comment != null)
            authorComment.setText(comment);
        
        // The top separator's left margin follows the thumbnail. It is indented by the block
        // padding when a thumbnail is shown and sits flush left when the thumbnail is gone;
        // setLayoutParams below applies the change.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) separatorTop.getLayoutParams();
        
        if (thumbnailUrl != null && thumbnailUrl.length() > 0)
        {
            ImageLoader2.getInstance().displayImage(thumbnailUrl, authorThumbnail);
            authorThumbnail.setVisibility(View.VISIBLE);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
        }
        else
        {
            authorThumbnail.setVisibility(View.GONE);
            params.leftMargin = 0;
        }
        separatorTop.setLayoutParams(params);
        // The links are built from currentTitle.author, not from the name argument, so they appear
        // only after setDataForBanner has supplied the title.
        applyAuthorLinks();
    }
    
    private void applyAuthorLinks()
    {
        // Returns without touching authorLink when the author TextView has no text, or when the
        // title or its author string is missing or empty.
        if (authorName == null || authorName.length() <= 0 || currentTitle == null || currentTitle.author == null || currentTitle.author.length() <= 0)
        {
            return;
        }
        
        String nameStr = currentTitle.author;
        // Only the part before the first "/" is kept, and only when "/" is not the first character
        // (finder > 0). Example: "Kim, Lee / Studio" becomes "Kim, Lee ".
        int finder = nameStr.indexOf("/");
        
        if (finder > 0) // 내부에 구분자가 있으면
            nameStr = nameStr.substring(0, finder);
        
        String[] names = nameStr.split(",");

        // A string made only of commas, such as ",", splits into an empty array and stops here.
        if (names == null || names.length <= 0)
            return;

        int size = names.length;
        StringBuilder authorNames = new StringBuilder();
        
        // Each name is trimmed, and the names are joined with "  ," and "  " around each comma.
        // Continuing the example, "Kim" and " Lee " become "Kim  ,  Lee".
        for (int i = 0; i < size; i++)
        {
            authorNames.append(names[i].trim());
            if (i < size - 1)
                authorNames.append("  ,  ");
        }
        
        int start = 0;
        String stringForLink = authorNames.toString();
        
        SpannableString spannable = new SpannableString(stringForLink);
        
        // Each trimmed name gets its own clickable span, which ends at the end of the name's first
        // occurrence in the joined string. A repeated name, or one that also appears inside an
        // earlier name, is placed at that earlier position.
        for (int i = 0; i < size; i++)
        {
            String curTarget = names[i].trim();
            start = stringForLink.indexOf(curTarget);
                        
            int roleIndex = -1;
            
            for (int j = 0; j < roleKeywords.length; j++)
            {
                if (curTarget.indexOf(roleKeywords[j]) != -1)
                {
                    roleIndex = j;
                    break;
                }
            }
            
            if (roleIndex != -1)
            {
                int roleStartAt = stringForLink.indexOf(curTarget);
                start = curTarget.indexOf(roleKeywords[roleIndex]) + roleStartAt + roleKeywords.length;
            }
            
            // The span stores the trimmed name, including any role keyword, as its search keyword.
            AuthorLinkSpan editable = new AuthorLinkSpan();
            editable.setData(curTarget);
            
            // setSpan throws when start or end falls outside the text or start is past end. The
            // exception is printed, that name is left without a link, and the loop moves on.
            try
            {
                int where = stringForLink.indexOf(curTarget);
                int end = where + curTarget.length();
                spannable.setSpan(editable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        // LinkMovementMethod is what lets taps on the text reach AuthorLinkSpan.onClick.
        authorLink.setMovementMethod(LinkMovementMethod.getInstance());
        authorLink.setText(spannable);
    }
    
    
    public void setGoodCount(int count)
    {
        // While the like button is selected, the displayed count is at least 1, so a count of 0
        // shows as "1". Otherwise a negative count is clamped to 0.
        int likeOffset = (likeButton != null && likeButton.isSelected() == true) ? 1 : 0;
        
        count = Math.max(likeOffset, count);
        // %,d groups digits with the default locale's separator; for example, 12345 becomes
        // "12,345" in an English locale.
        String countStr = String.format("%,d", count);
        likeCount.setText(countStr);        
    }
    
    public void setCommentCount(int count)
    {
        String commentCountStr = String.format("%,d", count);
        commentCount.setText(commentCountStr);
        
        // A zero count is hidden with INVISIBLE rather than GONE, so the comment button keeps its
        // layout space.
        if (count > 0)
        {
            commentCount.setVisibility(View.VISIBLE);
        }
        else
        {
            commentCount.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setLikeStatus(boolean isAlreadyGood)
    {
        // The selected state sets the button's look and is also read by setGoodCount. Call this
        // method before setGoodCount for the minimum-of-one rule to apply.
        if (isAlreadyGood == true)
        {
            likeButton.setSelected(true);
        }
        else
        {
            likeButton.setSelected(false);
        }
    }
    
    public void setContentType(int type)
    {
        // The same-tag code reads this value: the more link puts it in the TagSearchActivity
        // extras, and loadSameTag passes whether it equals 7.
        contentType = type;
    }
    
    public void blockAdultRecommend(boolean isBlock)
    {
        adultRecommendBlocked = isBlock;
    }
    
    /*
        상단, 하단의 여백 조절
     */
    public void adjustSpace(int screenHeight, int topMenuStatus)
    {
        // Sizes the top and bottom tap spacers around the viewer menus. Status 0 uses the
        // navigation height above and twice that height below; for example, 48 px gives 48 and 96.
        // Any other status uses the title height above and navigation + slider + 2 + navigation
        // below.
        Resources res = getResources();
        int navigationHeight = res.getDimensionPixelSize(R.dimen.content_viewer_menu_navigation_height);
        int slideHeight = res.getDimensionPixelSize(R.dimen.content_viewer_menu_page_slider_height) + 2;
        
        if (topMenuStatus == 0)
        {
            this.topSpace.getLayoutParams().height = navigationHeight;
            // This branch leaves needsExtraHeight and targetHeight as an earlier call set them.
            this.bottomSpace.getLayoutParams().height = navigationHeight + navigationHeight;
        }
        else
        {
            this.topSpace.getLayoutParams().height = res.getDimensionPixelSize(R.dimen.content_viewer_menu_title_height);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)this.bottomSpace.getLayoutParams();
            param.height = navigationHeight + (slideHeight + navigationHeight);
            
            // measure(0, 0) passes UNSPECIFIED for both axes. This yields the page's natural
            // height with the new bottom space, which is then compared with the screen height.
            this.measure(0, 0);

            if (getMeasuredHeight() < screenHeight)
            {
                // A page shorter than the screen tells onMeasure to grow bottomSpace until the
                // page fills screenHeight. A page at least that tall turns the padding off.
                needsExtraHeight = true;
                targetHeight = screenHeight;
            }
            else
            {
                needsExtraHeight = false;
                targetHeight = 0;
            }
        }
    }
    
    public boolean isBannerVisible()
    {
        // True only when the banner container exists and showBanners has made it VISIBLE.
        return bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE;
    }

    public int getTopSpace()
    {
        // The measured height is 0 until the spacer has gone through a measure pass.
        return (topSpace != null) ? topSpace.getMeasuredHeight() : 0;
    }

    public void setShareButtonVisibility(boolean visibility)
    {
        // The left separator is shown and hidden together with the share button. Each view is
        // null-checked, so a layout without it does not fail.
        View leftSeparator = findViewById(R.id.separator_left);
        View shareButton = findViewById(R.id.content_viewer_last_page_button_share);

        if (visibility == true)
        {
            if (leftSeparator != null)
                leftSeparator.setVisibility(View.VISIBLE);

            if (shareButton != null)
                shareButton.setVisibility(View.VISIBLE);
        }
        else
        {
            if (leftSeparator != null)
                leftSeparator.setVisibility(View.GONE);

            if (shareButton != null)
                shareButton.setVisibility(View.GONE);
        }
    }

    /**************************************************
     * Private methods
     **************************************************/
    
    /*
        각 뷰 객체 미리 참조
     */
    private void initViews()
    {
        // When the hosting activity is already finishing, this method returns before inflating, so
        // every view field and gm stay null.
        Context context = this.getContext();
        
        if (context instanceof Activity)
        {
            if (((Activity)context).isFinishing() == true)
                return;

            gm = Glide.with(context);
        }
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot set to true places the inflated layout directly inside this FrameLayout,
        // which is where the findViewById calls below search.
        inflater.inflate(R.layout.content_viewer_last_page, this, true);

        authorName = (TextView) findViewById(R.id.content_viewer_last_page_author_name);
        authorComment = (TextView) findViewById(R.id.content_viewer_last_page_author_comment);
        authorThumbnail = (ImageView) findViewById(R.id.content_viewer_last_page_author_thumbnail);
        separatorTop = findViewById(R.id.separator_top);

        likeButton = findViewById(R.id.content_viewer_last_page_button_like);
        likeButton.setOnClickListener(this);
        likeCount = (TextView) findViewById(R.id.content_viewer_last_page_button_like_count);
        commentCount = (TextView) findViewById(R.id.content_viewer_last_page_button_comment_count);
        prevButton = (TextView) findViewById(R.id.content_view_last_page_button_prev);
        nextButton = (TextView) findViewById(R.id.content_view_last_page_button_next);
        bannerContainer = (LinearLayout)findViewById(R.id.content_view_last_page_banner_container);
        authorLink = (TextView) findViewById(R.id.content_viewer_last_page_author_link);
        productBlock = (ContentViewVerticalMore) findViewById(R.id.content_viewer_last_page_recommand_product_block);
        userBlock = (ContentViewVerticalMore) findViewById(R.id.content_viewer_last_page_recommand_user_block);

        sameTagContainer = (LinearLayout)findViewById(R.id.content_viewer_last_page_same_tag_container);
        sameTagBlock = (ComicoBlockSimple) findViewById(R.id.content_viewer_last_page_same_tag_block);
        // Sets the same-tag block up as a compact strip: no title bar, no bottom separator, no
        // built-in more button, and small thumbnails. Its separate more link is handled just
        // below.
        sameTagBlock.setItemClickListener(sameTagClickListener);
        sameTagBlock.changeTitleContainerVisibility(false, getResources().getDimensionPixelSize(R.dimen.comico_block_comment_padding_bottom));
        sameTagBlock.hideSeparatorBottom();
        sameTagBlock.useMoreButton(false);
        sameTagBlock.showAllOverlay();
        sameTagBlock.showTitleIcon(true);
        sameTagBlock.useSmallThumbnail(true);
        sameTagMoreButton = (TextView) findViewById(R.id.content_viewer_last_page_same_tag_more);
        sameTagMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more link logs an analytics event and then opens TagSearchActivity with the
                // current title's genre numbers. It reads currentTitle, so the title must be set
                // before the link is tapped.
                GameAnalytics.traceEvent("AOS", getContentType(), getContext().getString(R.string.ta_sametag_title),getContext().getString(R.string.watch_more), 0.0, 1);
                ArrayList<Integer> initList = new ArrayList<Integer>();

                if (currentTitle.genreNo != null
                        && currentTitle.genreNo.length > 0) {
                    for (int i = 0, size = currentTitle.genreNo.length; i < size; i++) {
                        initList.add(currentTitle.genreNo[i]);
                    }
                }

                Intent intent = new Intent(getContext(), TagSearchActivity.class);
                Bundle data = new Bundle();
                data.putInt("title_content_type", contentType);
                // The genre numbers travel as init_tag_list, with 3 as the launch source. A title
                // without genres sends an empty list.
                data.putInt("launch_tag_fragment_from", 3);
                data.putIntegerArrayList("init_tag_list", initList);
                intent.putExtras(data);
                getContext().startActivity(intent);
            }
        });
        
        swipeNextText = (TextView) findViewById(R.id.content_viewer_last_page_swipe_move_next);

        bridgeTop = findViewById(R.id.bridge_top);
        topSpace = findViewById(R.id.space_top);
        bottomSpace = findViewById(R.id.space_bottom);
        
        this.topSpace.setOnClickListener(this);
        this.bottomSpace.setOnClickListener(this);
        
        this.findViewById(R.id.content_viewer_last_page_button_share).setOnClickListener(this);
        this.findViewById(R.id.content_viewer_last_page_button_comment).setOnClickListener(this);
        
        // The app model supplies the download mode and the partnership data. A null model leaves
        // downloadMode false and partnershipInfo null.
        ComicoApplication app = (ComicoApplication) context.getApplicationContext();
        ComicoModel model = app.getModel();
        
        if (model != null)
        {
            model.useAdultContent();
            model.showAdultImage();
            downloadMode = model.isDownloadMode();
            partnershipInfo = model.getPartnershipInfo();
        }

        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon's
        // intrinsic size is set first.
        if (partnershipInfo == null || partnershipInfo.isValid == false)
        {
            TextView pctest = (TextView) this.findViewById(R.id.content_viewer_last_page_button_share_text);
            if (pctest != null)
            {
                pctest.setText(R.string.share);
                Drawable img = getResources().getDrawable(R.drawable.view_shar_bt_g);
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                pctest.setCompoundDrawables(null, img, null, null);
            }
        }
    }

    /**
     * Opens the tapped same-tag title. The tag must be exactly a TitleVO class, because the
     * getClass check fails for subclasses. For an adult title with the adult feature on,
     * requestCheckAdult must return true. Short-circuit evaluation means it is called only in that
     * case.
     */
    private View.OnClickListener sameTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GameAnalytics.traceEvent("AOS", getContentType(), getContext().getString(R.string.ta_sametag_title),getContext().getString(R.string.ta_thumbnail), 0.0, 1);
            Object obj = view.getTag();

            if (obj != null && obj.getClass().equals(TitleVO.class)) {
                TitleVO item = (TitleVO) obj;

                // 성인 컨텐츠인 경우 성인인증 확인
                if (AppConstants.USE_ADULT_FEATURE == false || item.isAdult == false || ((BaseActivity) getContext()).requestCheckAdult() == true) {
                    // 화면이 파괴되지 않은 상태이다. 하지만 백그라운드 상태인 가능성이 있다.
                    if (((BaseActivity) getContext()).isPaused() == false) {
                        // Nothing is launched while the activity is paused. Otherwise
                        // ArticleListActivity starts with CLEAR_TOP, carrying the title id,
                        // content type and adult flag, and the current activity is then finished.
                        Intent intent = new Intent(getContext(), ArticleListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle data = new Bundle();
                        data.putInt("title_id", item.titleId);
                        data.putInt("title_content_type", item.contentType);
                        data.putBoolean("extra_adult", item.isAdult);

                        intent.putExtras(data);

                        getContext().startActivity(intent);

                        // ActivityGroup->ArticleListActivity->[this].finish
                        ((BaseActivity) getContext()).finish();
                    }
                }
            }
        }
    };

    /*
        배너 등록
     */
    private void showBanners()
    {
        // Draws banners only when the banner data, the container and the current title are all
        // present. Otherwise the container is left as it is.
        if (bannerData == null || bannerContainer == null || currentTitle == null)
            return;

        // A null list leaves the container's visibility unchanged. An empty list hides the
        // container and the top bridge.
        ArrayList<BannerVO> banners = getBannerList();
        
        if (banners != null)
        {
            if (banners.size() > 0)
            {
                // The copy is shuffled so its first bannerCount entries are a random selection;
                // with three banners and bannerCount 2, two of the three appear. With a single
                // banner the count drops to 1, which keeps get(i) in range.
                Collections.shuffle(banners);

                bannerCount = (banners.size() > 1) ? bannerCount : 1;

                BannerVO curBanner;
                for (int i = 0; i < bannerCount; ++i)
                {
                    curBanner = banners.get(i);
                    addBanner(curBanner);
                }

                bridgeTop.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                bridgeTop.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.GONE);
            }                
        }
    }

    private void addBanner(final BannerVO banner)
    {
        // A banner without an image URL is skipped and adds no view.
        String imgUrl = banner.bannerUrl;

        if (imgUrl != null && imgUrl.length() > 0)
        {
            final ImageView bannerView = new ImageView(getContext());
            bannerView.setBackgroundResource(R.drawable.blank_horizontal_banner);

            // The tag, click listener and crop mode are set only when Glide delivers the image. A
            // banner whose load never completes keeps its blank background and does not respond to
            // taps.
            SimpleTarget target = new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bannerView.setTag(banner);
                    bannerView.setImageDrawable((com.bumptech.glide.load.resource.drawable.GlideDrawable)resource);
                    bannerView.setOnClickListener(bannerClickListener);
                }
            };

            // The view is added right away, before the image arrives, so the on-screen order
            // follows the shuffled list. gm is created only by initViews for an Activity context.
            gm.load(imgUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
            bannerContainer.addView(bannerView);

            // The child count is checked after the banner is added, so only the first banner gets
            // a one-pixel divider. The count is 1 after the first add and 3 after the second.
            if (bannerContainer.getChildCount() < 2)
            {
                View divider = new View(getContext());
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_gray_light_2));
                bannerContainer.addView(divider);
            }
        }
    }

    /**
     * Returns a new ArrayList built from bannerData's list, so the shuffle in showBanners reorders
     * only this copy. Returns null when there is no banner data.
     */
    private ArrayList<BannerVO> getBannerList()
    {
        // 새롭게 만들어서 다시로 전달 == bannerData 와 같은 참조로 전달 시 문제 봉착
        return (bannerData != null) ? new ArrayList<BannerVO>(bannerData.getListAll()) : null;
    }

    /*
        배너 클릭 리스너
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener()
    {
        // Every tap reports the click to the activity and logs an analytics event before the tag
        // is checked. Only a BannerVO tag with a type above 0 is passed to UserSession, after
        // which the viewer activity is finished.
        @Override
        public void onClick(View v)
        {
            ((ContentViewerActivity)getContext()).lcsClicked("viewerEventClick");

            GameAnalytics.traceEvent("AOS", getContentType(), getContext().getString(R.string.ta_event_banner),getContext().getString(R.string.ta_event_banner), 0.0, 1);

            Object tag = v.getTag();
            if (tag != null && tag instanceof BannerVO)
            {
                BannerVO banner = (BannerVO)tag;

                if (banner.type > 0)
                {
                    UserSession.handleEventClick(getContext(), banner);
                    ((Activity) getContext()).finish();
                }
            }
        }
    };

    /*
        추천 블록 데이터 재요청.
     */
    public void refreshKoostData()
    {
        // Hands reloading to each recommendation block's own refreshData.
        this.productBlock.refreshData();
        this.userBlock.refreshData();
    }

    /*
        상품 추천
     */
    private void loadProductRecommend()
    {
        // Without a title, the product block is hidden at once. Otherwise the request is keyed by
        // the title id as a string, with the flag set to true; the user request uses a device key
        // and false.
        if (currentTitle == null)
        {
            productBlock.setVisibility(View.GONE);
            return;
        }

        // Each hide is posted to the main looper through a new Handler, so the visibility change
        // runs on the UI thread whichever thread delivers the callback.
        ApiRequests.getKoostRecommandData(getContext(), "" + currentTitle.titleId, true, new PagedObjectCallback() {
            @Override
            public void onComplete(String result)
            {
                super.onComplete(result);

                try
                {
                    JSONObject resultObj = new JSONObject(result);

                    // A result code that is present and non-zero hides the block and stops. So
                    // does a data count of 0; optInt also returns 0 when count is missing.
                    if (resultObj.has("result") == true && resultObj.getInt("result") != 0)
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                productBlock.setVisibility(GONE);
                            }
                        });
                        return;
                    }

                    if (resultObj.has("data") == true)
                    {
                        JSONObject dataObj = resultObj.getJSONObject("data");

                        // 데이터 미전달 시 체신 모듈 사용하지 않음
                        if (dataObj.optInt("count") == 0)
                        {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    productBlock.setVisibility(GONE);
                                }
                            });
                            return;
                        }

                        // 데이터: 상품 정보
                        if (dataObj.has("products") == true)
                        {
                            JSONArray array = dataObj.getJSONArray("products");

                            // Each products element becomes a ComicSummaryVO appended to
                            // productList. An element that is not a JSONObject throws
                            // ClassCastException at the cast.
                            for (int i = 0; i < array.length(); i++)
                                productList.add(new ComicSummaryVO((JSONObject)array.get(i)));
                        }
                    }

                    // This point is also reached when data is absent, and the block then gets the
                    // list unchanged. A JSON parse failure skips both calls and leaves the block
                    // as it was.
                    productBlock.setTitle(R.string.last_page_recommend_product);
                    productBlock.setData(productList);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message)
            {
                // Any error hides the block; the code and message are not used.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        productBlock.setVisibility(GONE);
                    }
                });
            }
        });
    }

    /*
        유저 기반 추천
     */
    private void loadUserRecommend()
    {
        // getContentType returns an empty string when no title is set. The request key is "gaid:"
        // followed by the model's device id; with no model, the block is hidden at once.
        userBlock.setContentType(getContentType());

        ComicoApplication app = (ComicoApplication) getContext().getApplicationContext();
        ComicoModel model = app.getModel();

        if (model != null)
        {
            ApiRequests.getKoostRecommandData(getContext(), "gaid:"+model.getDeviceAFID(), false, new PagedObjectCallback() {
                @Override
                public void onComplete(String result)
                {
                    super.onComplete(result);

                    try
                    {
                        // Handles the result code, the count and the products in the same way as
                        // the product request, but applies them to userBlock and userList.
                        JSONObject resultObj = new JSONObject(result);

                        if (resultObj.has("result") == true && resultObj.getInt("result") != 0)
                        {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    userBlock.setVisibility(GONE);
                                }
                            });
                            return;
                        }

                        if (resultObj.has("data") == true)
                        {
                            JSONObject dataObj = resultObj.getJSONObject("data");

                            // 데이터 미전달 시 체신 모듈 사용하지 않음
                            if (dataObj.optInt("count") == 0)
                            {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        userBlock.setVisibility(GONE);
                                    }
                                });
                                return;
                            }

                            // 데이터: 상품 정보
                            if (dataObj.has("products") == true)
                            {
                                JSONArray array = dataObj.getJSONArray("products");

                                for (int i = 0; i < array.length(); i++)
                                    userList.add(new ComicSummaryVO((JSONObject)array.get(i)));
                            }
                        }

                        userBlock.setTitle(R.string.last_page_recommend_user);
                        userBlock.setData(userList);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code, String message)
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            userBlock.setVisibility(GONE);
                        }
                    });
                }
            });
        }
        else
        {
            userBlock.setVisibility(View.GONE);
        }
    }
    /*
     * 같은 장르 작품 로딩
     */
    private void loadSameTag() {
        // Uses the same-tag list cached in the model under the title id when one exists. Otherwise
        // it requests the list, then redraws from the model when the request completes or fails.
        // Both the model and currentTitle must be non-null here.
        ComicoApplication app = (ComicoApplication) getContext().getApplicationContext();
        ComicoModel model = app.getModel();
        TitleContainerVO tagList = model.getTitleSameTagData(currentTitle.titleId);

        if (tagList == null) {
            ObjectCallback callback = new ObjectCallback() {
                @Override
                public void onError(int code, String message) {
                    // The redraw goes through runOnUiThread and happens only when the context is
                    // an Activity; otherwise the callback leaves the block untouched.
                    Context c = getContext();

                    if (c instanceof Activity) {
                        ((Activity) c).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSameTagBlock();
                            }
                        });
                    }
                }

                @Override
                public void onComplete() {
                    Context c = getContext();

                    if (c instanceof Activity) {
                        ((Activity) c).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSameTagBlock();
                            }
                        });
                    }
                }
            };

            // The callback receives the title id through setContentType.
            callback.setContentType(currentTitle.titleId);

            StringBuilder genreBuilder = new StringBuilder();
            // Genre numbers are joined with commas; for example, {3, 12, 7} gives "3,12,7". A
            // title without genres sends an empty string.
            if (currentTitle.genreNo != null && currentTitle.genreNo.length > 0) {
                for (int i = 0, size = currentTitle.genreNo.length; i < size; i++) {
                    genreBuilder.append(Integer.toString(currentTitle.genreNo[i]));
                    if (i < size - 1)
                        genreBuilder.append(",");
                }
            }
            // Passes 3, the title's content type and id, the genre string, whether this view's
            // contentType equals 7, and the title's adult flag.
            ApiRequests.getRelativeTitleWithTag(getContext(), 3, currentTitle.contentType, currentTitle.titleId, genreBuilder.toString(), (contentType == 7), currentTitle.isAdult, callback);
        } else {
            updateSameTagBlock();
        }
    }

    /**
     * Rebuilds the same-tag strip from the model cache, so it shows whatever the request stored
     * there. The adult settings also come from the model and default to false without one.
     */
    private void updateSameTagBlock() {
        if (this.sameTagBlock != null) {
            ComicoApplication app = (ComicoApplication) getContext().getApplicationContext();
            ComicoModel model = app.getModel();
            TitleContainerVO relatedData = null;
            boolean useAdult = false;
            boolean showAdult = false;
            boolean shouldShow = false;

            if (model != null) {
                relatedData = model.getTitleSameTagData(currentTitle.titleId);
                useAdult = model.useAdultContent();
                showAdult = model.showAdultImage();
            }

            sameTagBlock.setAdultStatus(useAdult, showAdult);

            if (relatedData != null && model != null) {
                ArrayList<TitleVO> list = relatedData.getListAll();
                if (list != null) {
                    int limitCount = 0;
                    ArrayList<TitleVO> curList = new ArrayList<TitleVO>();

                    // Collects at most 3 titles, skipping the current one. Example: [current, B,
                    // C, D, E] yields [B, C, D].
                    for (TitleVO tv : list) {
                        if (tv.titleId != currentTitle.titleId) {
                            curList.add(tv);
                            limitCount++;
                            if (limitCount >= 3)
                                break;
                        }

                    }
                    sameTagBlock.setData(curList);
                    if (curList.size() > 0)
                        shouldShow = true;
                }
            }

            // The container is shown only when at least one other title was found. A missing
            // model, cache entry or list hides it.
            if (shouldShow)
                sameTagContainer.setVisibility(View.VISIBLE);
            else
                sameTagContainer.setVisibility(View.GONE);
        }
    }

    /*
        이전화, 다음화 버튼의 On/Off 플래그를 변경시킨다.
        각 버튼 색상 조정과 상호작용 활성/비활성
     */
    public void setArticleNavigationButton(final int articleIndex, boolean isPrev, boolean isNext)
    {
        // An enabled button gets the dark text colour, the normal icon, and a listener that asks
        // the activity for articleIndex - 1 or articleIndex + 1. A disabled button gets the
        // disabled colour and icon and loses its listener. From API 17 on, the icon is set as a
        // relative top drawable.
        if (isPrev == true)
        {
            prevButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_dark_2));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                prevButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_prev_nor), null, null);
            else
                prevButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_prev_nor), null, null);

            prevButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((ContentViewerActivity)getContext()).onArticleClick(articleIndex - 1);
                }
            });
        }
        else
        {
            prevButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disable));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                prevButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_prev_dis), null, null);
            else
                prevButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_prev_dis), null, null);

            prevButton.setOnClickListener(null);
        }

        if (isNext == true)
        {
            nextButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_dark_2));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_next_nor), null, null);
            else
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_next_nor), null, null);

            nextButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((ContentViewerActivity)getContext()).onArticleClick(articleIndex + 1);
                }
            });

            // The swipe-to-next hint follows the next button and is visible only when a next
            // article exists.
            swipeNextText.setVisibility(VISIBLE);
        }
        else
        {
            nextButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disable));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_next_dis), null, null);
            else
                nextButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.bt_next_dis), null, null);

            nextButton.setOnClickListener(null);
            swipeNextText.setVisibility(GONE);
        }
    }

    /**
     * Maps the title's content type, 0 to 4, to an analytics label string; any other value, or no
     * title, gives "". Every analytics event in this class uses it as the category.
     */
    public String getContentType()
    {
        if (currentTitle != null)
        {
            String contentType;

            switch (currentTitle.contentType)
            {
                case 0:
                    contentType = getContext().getString(R.string.ta_contnent_type0);
                    break;
                case 1:
                    contentType = getContext().getString(R.string.ta_contnent_type1);
                    break;
                case 2:
                    contentType = getContext().getString(R.string.ta_contnent_type2);
                    break;
                case 3:
                    contentType = getContext().getString(R.string.ta_contnent_type3);
                    break;
                case 4:
                    contentType = getContext().getString(R.string.ta_contnent_type4);
                    break;
                default:
                    contentType = "";
                    break;
            }
            return contentType;
        }

        return "";
    }

    /**
     * Clickable span for one author entry. A tap logs an analytics event and opens
     * NewSearchActivity with the name as the direct search term.
     */
    private class AuthorLinkSpan extends ClickableSpan
    {
        private String keyword = null;

        public void setData(String data)
        {
            keyword = data;
        }

        public String getData()
        {
            return keyword;
        }

        @Override
        public void onClick(View widget)
        { // on click event handler
            // Outside global mode, a leading role keyword and the one character after it are
            // removed before trimming, so an entry written as keyword, separator, "Kim" becomes
            // "Kim". Each keyword is tested in turn against the already shortened string.
            String str = new String(keyword);
            
            GameAnalytics.traceEvent("AOS", getContentType(), getContext().getString(R.string.last_page_recommend_author_link), str, 0.0, 1);

            if (AppConfig.isGlobal() == false)
            {
                for (int i = 0; i < roleKeywords.length; i++)
                {
                    if (str.startsWith(roleKeywords[i]) == true)
                        str = str.substring(roleKeywords[i].length() + 1);  // 역할명과 뒤의 구분 문자를 제거
                }
            }
            
            str = str.trim();

            Intent intent = new Intent(getContext(), NewSearchActivity.class);
            Bundle data = new Bundle();
            data.putString("search_direct_by", str);
            intent.putExtras(data);
            getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Draws the link in the blue colour resource, underlined.
            ds.setColor(getResources().getColor(R.color.color_blue_4));
            ds.setUnderlineText(true);
        }
    }

}
