/*
 * Hosts a TagSearchFragment. onCreate copies the content type, adult flag, initial tag ids and
 * launch source from the Intent, builds the fragment's arguments from them, places the fragment in
 * tag_search_container, and then sets the action bar title. The activity is registered as the
 * fragment's item listener. A click on a row whose view tag is a TitleVO opens ArticleListActivity
 * for that title, unless the adult check refuses it.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.fragment.TagSearchFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ComicoActionBar;

import java.util.ArrayList;

/**
 * 태그 검색을 위한 화면.
 * */
public class TagSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private final String TAG = TagSearchActivity.class.getSimpleName();
	
	private int contentType = -1; // as readArguments reads a missing one: no content type (0 would choose the webtoon type tag)
	private boolean adultEnabled;
	/**
	 * Tags are held as Object; refreshPaycoAuthState copies back only the Integer entries.
	 */
	private ArrayList<Object> initialTags = new ArrayList<Object>();
	private ComicoActionBar actionBar;
	/**
	 * A value of -1 means no launch source; only values of 0 or more are forwarded to the
	 * fragment.
	 */
	private int launchFragmentFrom = -1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		readArguments(getIntent());
		
		setContentView(R.layout.tag_search_activity);
		refreshPaycoAuthState();
		
		retryRegisterGuest();
		
		loginWithDefaults();
	}
	
	@Override
	protected void onDestroy()
	{
		loginWithStoredTokenDefault();
		
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
	{
		// The row's view tag carries the TitleVO; a row with any other tag, or with none, does
		// nothing.
		Object obj = view.getTag();
		
		if( obj != null && obj instanceof TitleVO )
		{
			TitleVO data = (TitleVO)obj;
			boolean dontStart = false;
			
			// An adult title opens only when requestCheckAdult returns true. Non-adult titles, and
			// all titles while USE_ADULT_FEATURE is off, open directly.
			if( AppConstants.USE_ADULT_FEATURE )
			{
				if( data.isAdult )
				{
					if( requestCheckAdult() )
					{
						dontStart = false;
					}
					else
					{
						dontStart = true;
					}
				}
			}
			
			if( dontStart == false )
			{
				Intent intent = new Intent(this, ArticleListActivity.class);
				Bundle args = new Bundle();
				args.putInt("content_list_type", 2097153);
				args.putInt("title_id", data.titleId );
				args.putInt("title_content_type", data.contentType);
				args.putBoolean("extra_adult", data.isAdult );
				intent.putExtras(args);
				startActivity(intent);
			}
		}
	}
	
	private void readArguments(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		
		if(bundle != null)
		{
			contentType = bundle.getInt("title_content_type", -1);
			adultEnabled = bundle.getBoolean("extra_adult", false);
			// Returns null when the key is missing, and initialTags then stays empty.
			ArrayList<Integer> tagList = bundle.getIntegerArrayList("init_tag_list");
			
			if(tagList != null)
			{
				for(Integer tag : tagList)
				{
					initialTags.add(tag);
				}
			}
			
			// Without any extras this field keeps its initial -1, so no source is forwarded to the
			// fragment.
			launchFragmentFrom = bundle.getInt("launch_tag_fragment_from", -1);
		}
	}

	
	// 액션바와 태그 검색 프래그먼트 설정
	private void refreshPaycoAuthState()
	{
		actionBar = (ComicoActionBar)findViewById(R.id.tag_search_action_bar);
		
		// Rebuilds a typed list because putIntegerArrayList needs an ArrayList of Integer.
		ArrayList<Integer> tagArrayList = new ArrayList<Integer>();
		
		int tagSize = initialTags.size();
		
		for(int i=0; i<tagSize; i++)
		{
			Object obj = initialTags.get(i);
		
			if(obj instanceof Integer)
			{
				tagArrayList.add((Integer)obj);
			}
		}
		
		TagSearchFragment fragment = new TagSearchFragment();
		fragment.setOnListItemClickListener(this);
		
		Bundle bundle = new Bundle();
		bundle.putInt("content_list_type", 1179665);
		bundle.putInt("title_content_type", contentType);
		bundle.putBoolean("extra_adult", adultEnabled);
		bundle.putIntegerArrayList("init_tag_list", tagArrayList);
		
		// Without the key, the fragment's own default applies.
		if(launchFragmentFrom >= 0)
		{
			bundle.putInt("launch_tag_fragment_from", launchFragmentFrom);
		}
		
		fragment.setArguments(bundle);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.tag_search_container, fragment);
		// commitAllowingStateLoss lets the replace go through even after the state has been saved,
		// at the cost of losing it if the activity is later restored from that state.
		ft.commitAllowingStateLoss();
	}
	
	private void loginWithDefaults()
	{
		if(EventManager.getInstance() != null)
		{
		}
	}
	
	private void loginWithStoredTokenDefault()
	{
		if(EventManager.getInstance() != null)
		{
		}
	}
		
	// 액션바 설정
	private void retryRegisterGuest()
	{
		// Uses actionBar, which is assigned in refreshPaycoAuthState, so onCreate must call that
		// method first.
		actionBar.useNavigation(true);
		actionBar.setTitle(getResources().getString(R.string.tag_search_title));
		
		loginGuestDefault();
	}
	
	private void loginGuestDefault()
	{
		
	}
}
