package com.pridalio.comico.fragment;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;

public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, EventManager.EventListener, TrackingListView.ScrollPositionListener
{
    private static final String TAG = TitleListFragment.class.getSimpleName();

    private TrackingListView listView;
    private TextView emptyText;
    private View contentListBackground;

    private ContentPurchaseAdapter adapter;

    private ArrayList<String> contentTypeTitles;
    private ArrayList<Integer> contentTypeTitleIds;

    private int contentListType;
    private int categoryType;
    private int currentIndex;
    private int itemCount;
    private int bestSellerPeriod;
    private int adultContentSortType;
    private int headerOffset;
    private int extraEtc;
    private int bannerHeight;
    private int horizontalPadding;
    private boolean adultContentEnabled;
    private boolean foldEnabled;

    private ContentListAdapter.DataChangeListener dataChangeListener;
    private ContentListAdapter.VideoPreviewClickListener videoPreviewClickListener;
    private EmptyViewListener emptyViewListener;
    private View.OnClickListener downloadClickListener;
    private ViewGroup containerView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private TextView filterButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        // Arguments must be restored first because the adapter setup below reads the fields they
        // fill.
        restoreArguments(getArguments());
        addEventListeners();
        updateAdultContentFlag();

        final Resources resources = getActivity().getResources();

        // Width first, then height, in pixels.
        final int[] thumbnailSize =
        {
            resources.getDimensionPixelSize(R.dimen.square_thumbnail_width),
            resources.getDimensionPixelSize(R.dimen.square_thumbnail_height),
        };

        // Removing empty title string.
        contentTypeTitles = new ArrayList<String>();
        contentTypeTitleIds = new ArrayList<Integer>();
        final String[] tempTitles = resources.getStringArray(R.array.content_type_title_array);
        final TypedArray tempTitleIds = resources.obtainTypedArray(R.array.content_type_title_id_array);

        if (tempTitles != null)
        {
            for (int i = 0; i < tempTitles.length; i++)
            {
                if (tempTitles[i] != null && tempTitles[i].length() > 0)
                {
                    contentTypeTitles.add(tempTitles[i]);
                }
            }
        }

        if (tempTitleIds != null)
        {
            for (int i = 0; i < tempTitleIds.length(); i ++)
            {
                // Ids that are missing or not integers read as -1 and are dropped with any other
                // negative id; titles and ids are filtered separately.
                final int titleId = tempTitleIds.getInt(i, -1);
                if (titleId >= 0)
                {
                    contentTypeTitleIds.add(new Integer(titleId));
                }
            }
        }

        // The adapter is built only once and kept across view recreation, so these settings apply
        // only at first creation and later views reuse the same adapter and its data.
        if (adapter == null)
        {
            // The header offset is reduced by the horizontal padding before being passed on.
            adapter = new ContentPurchaseAdapter(getActivity(), contentListType, headerOffset - horizontalPadding, bannerHeight, bestSellerPeriod, itemCount, currentIndex);
            adapter.setContentType(categoryType);
            adapter.setThumbnailSize(thumbnailSize);
            adapter.setLastReadArticleId(extraEtc);
            adapter.setExtraClickListener(downloadClickListener);
            adapter.setOnVideoPreviewClickListener(videoPreviewClickListener);
            adapter.useAdultContent(adultContentEnabled);
            adapter.setFold(foldEnabled);

            // The adult sort type is applied only when the feature flag is on and the category is
            // 5.
            if (AppConstants.USE_ADULT_FEATURE && categoryType == 5)
            {
                adapter.setAdultContentSortType(adultContentSortType);
            }

            if (dataChangeListener != null)
            {
                adapter.setOnDataChangeListener(dataChangeListener);
            }
        }

        final View v = inflater.inflate(R.layout.content_list_fragment, container, false);
        emptyText = (TextView) v.findViewById(R.id.blank_no_data);
        contentListBackground = v.findViewById(R.id.content_list_bg);

        // Runs before listView is taken from the new layout.
        applyTabAction();

        listView = (TrackingListView) v.findViewById(R.id.content_list);
        listView.setOnScrollDelegate(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // The tag carries the best-seller period as an Integer for whoever reads the list view's
        // tag.
        listView.setTag(new Integer(bestSellerPeriod));
        listView.setOnScrollPositionUpdateListener(this);

        requestUpdateActionBar();
        changeScrollBarVisibility();
        inflateEmptyView((ViewGroup) v);
        containerView = (ViewGroup) v;
        return v;
    }

    @Override
    public void onDestroyView()
    {
        // Listeners are dropped before the views are cleared so no event reaches a view that is
        // being released.
        removeEventListeners();
        clearViews();
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        switch (contentListType)
        {
            // Only this list type forces a refresh on resume; the adapter is already set because
            // onCreateView runs before onResume.
            case 2097153:
                // UI 갱신을 위해 강제로 변경처리작업을 진행한다.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 빈 스크린을 설정합니다.
     */
    public interface EmptyViewListener
    {
        /**
         * Called with the list type and the empty view to set it up.
         */
        void initEmptyView(final int listType, final View view);

        void updateEmptyView(final int listType, final View view);
    }
}
