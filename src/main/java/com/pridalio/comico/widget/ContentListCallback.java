/*
 * Callback contract through which a content list reports select-mode, scroll and sort-type changes
 * to its host, and pulls list data and sale-event data for a given position.
 */
package com.pridalio.comico.widget;

import android.widget.AbsListView;

import com.pridalio.comico.data.JsonModel;

import java.util.ArrayList;

public interface ContentListCallback
{
	void onChangeSelectMode(boolean selectMode);
	
	void onScrollStateChanged(AbsListView view, int scrollState);
	/**
	 * Two overloads let either a TrackingListView or a VerticalScrollView report its scroll offset
	 * for a position.
	 */
	void updateScrollOffsetManually(int position, TrackingListView listView, int offset, boolean refreshComplete);
	void updateScrollOffsetManually(int position, VerticalScrollView scrollView, int offset, boolean refreshCompelte);
	void forceUpdateScrollOffset(int position, int offset);
	
	void onChangeSortType(int position, int type, int order);
	void onChangeAdultContentSortType(int position, int type, int order);
	void onChangeFixedChargeContentSortType(int position, int type, int order);
	void onChangeContentSortKidsType(int position, int type, boolean partner, boolean kids);
	void onChangeContentSortCompleteType(int position, int type, boolean complete);
	
	ArrayList<JsonModel> getListDataForType(int position);
	
	ArrayList<JsonModel> getSaleEventForType(int position);
}
