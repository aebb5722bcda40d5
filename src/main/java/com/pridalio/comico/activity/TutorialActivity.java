/*
 * Runs a full-screen tutorial as a ViewPager of image pages. The window is made full screen in
 * onCreate and restored in onDestroy. The adapter holds four image resources plus a trailing 0
 * entry. As the user drags toward that last page the pager fades out, and selecting it closes the
 * activity. Prev, next and close buttons drive the pager, and an indicator image tracks the
 * selected page.
 */
package com.pridalio.comico.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pridalio.comico.R;
import com.pridalio.comico.fragment.TutorialFragment;

import java.util.ArrayList;

public class TutorialActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = TutorialActivity.class.getSimpleName();

	/**
	 * One indicator per image page. onPageSelected indexes this array by position modulo its
	 * length, so pages 0 to 3 map to images 0 to 3.
	 */
	private static final int[] INDICATOR_IMAGES =
	{
		R.drawable.tut_indi_01, R.drawable.tut_indi_02, R.drawable.tut_indi_03, R.drawable.tut_indi_04
	};
	
	private ViewPager pager;
	private TutorialPagerAdapter adapter;
	private View prevButton;
	private View nextButton;
	private View closeButton;
	private ImageView indicatorImage;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		loginWithStoredToken(true);
		
		loginWithDefaults();
	}
	
	@Override
	protected void onDestroy()
	{
		loginWithStoredToken(false);
		
		super.onDestroy();
	}
	
	 @SuppressLint("NewApi")
	private void loginWithDefaults()
	{
		 setContentView( R.layout.tutorial_activity );
		 
		 pager = (ViewPager)findViewById(R.id.tutorial_view_pager);
		 
		 // 마지막 페이지로 넘어갈 때 페이저 전체 알파 애니메이션
		 pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// With five pages, the fade applies from position 3 onward while dragging. For
				// example, halfway from page 3 to page 4, positionOffset 0.5 gives alpha 0.5,
				// which falls to 0 as page 4 arrives.
				if(position >= (adapter.getCount()-2) && positionOffsetPixels > 0)
				{
					// 전체 투명도 애니메이션 지원되면 진행하게 함
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
					{
						pager.setAlpha(1f-positionOffset);
					}
				}
				else
				{
					// 전체 투명도 애니메이션 지원되면 진행하게 함
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
					{
						pager.setAlpha(1f);
					}
				}
			}

			@Override
			public void onPageSelected(int position)
			{
				// Selecting index 4 of 5 closes the tutorial, so the last page is never shown at
				// rest.
				if(position >= (adapter.getCount()-1))
				{
					close();
				}
				else
				{
					indicatorImage.setImageResource(INDICATOR_IMAGES[position%INDICATOR_IMAGES.length]);
				}
			}});
		 
		 ArrayList<Integer> assets = new ArrayList<Integer>();
		 assets.add(R.drawable.tutorial_00);
		 assets.add(R.drawable.tutorial_01);
		 assets.add(R.drawable.tutorial_02);
		 assets.add(R.drawable.tutorial_03);
		 // The fifth entry, 0, gives the pager a last page to swipe into; reaching that page
		 // closes the tutorial.
		 assets.add(0);
		 
		 adapter  = new TutorialPagerAdapter(assets);
		 pager.setAdapter(adapter);
		 
		 prevButton = findViewById(R.id.tutorial_prev);
		 prevButton.setOnClickListener(this);
		 
		 nextButton = findViewById(R.id.tutorial_next);
		 nextButton.setOnClickListener(this);
		 
		 closeButton = findViewById(R.id.tutorial_close);
		 closeButton.setOnClickListener(this);
		 
		 indicatorImage = (ImageView)findViewById(R.id.tutorial_indicator);
	}
	
	public void close()
	{
		finish();
		
		// A custom exit animation is applied only on API 10 and below; newer versions keep the
		// default transition.
		if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			overridePendingTransition(R.anim.hold, R.anim.anim_back_left);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.tutorial_prev :
			{
				int position = pager.getCurrentItem();
				
				// Already on page 0, so there is nothing to go back to.
				if(position > 0)
				{
					pager.setCurrentItem(position-1, true);
				}
			}
			break;
			
		case R.id.tutorial_next :
			{
				int position = pager.getCurrentItem();
				// There is no upper bound check. Moving onto the last page closes the tutorial
				// through onPageSelected, and ViewPager clamps any index past the end.
				pager.setCurrentItem(position+1, true);
			}
			break;
			
		case R.id.tutorial_close :
			close();
			break;
		}
	}
	
	
	private class TutorialPagerAdapter extends PagerAdapter
	{
		private ArrayList<Integer> pageResIds;
		
		public TutorialPagerAdapter(ArrayList<Integer> list )
		{
			pageResIds = list;
		}
		
		@Override
		public int getCount()
		{
			return pageResIds != null ? pageResIds.size() : 0;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each page is a TutorialFragment used as a View and added straight to the container,
			// which is why isViewFromObject compares by identity.
			TutorialFragment frag = new TutorialFragment(TutorialActivity.this);
			
			// Out-of-range positions still add an empty page view.
			if(position >= 0 && position < pageResIds.size())
			{
				frag.initView( pageResIds.get(position) );
			}
			
			container.addView(frag);
			
			return frag;
		}
		
		/**
		 * Removes the page view that instantiateItem added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView((View)object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		/**
		 * No pager state is saved or restored, so pages are rebuilt from the list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			
		}
		
		@Override
		public Parcelable saveState()
		{
			return null;
		}
	}
	
	
	/**
	 * 전체화면 플래그를 켜거나(true) 해제함(false).
	 * */
	private void loginWithStoredToken(boolean flag)
	{
		// Each branch adds one flag and clears the other, so FLAG_FULLSCREEN and
		// FLAG_FORCE_NOT_FULLSCREEN are never set together.
		if(flag == false)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
}
