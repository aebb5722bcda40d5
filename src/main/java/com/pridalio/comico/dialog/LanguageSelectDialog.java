/*
 * Shows a single-choice list of app languages, saves the chosen locale and announces a change.
 * onViewCreated builds the display names from AppConstants.LANGUAGE_SET, whose rows pair a string
 * resource id (element 0) with a locale code (element 1), and checks the row that matches
 * AppConstants.USER_LOCALE. The ListView holds the checked position, and LanguageAdapter reads it
 * back on every redraw to set each row's checkbox. The right button copies the checked row's
 * locale code into AppConstants.USER_LOCALE, persists it, and dispatches an event only when the
 * code changed.
 */
package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserPreferences;

import java.util.ArrayList;

public class LanguageSelectDialog extends DialogFragment implements View.OnClickListener {
	/** debugging **/
	private static final String TAG = LanguageSelectDialog.class.getSimpleName();
	/** the fragment tag name **/
	public static final String FRAGMENT_TAG = LanguageSelectDialog.class.getSimpleName();

	/**
	 * Optional callback set through setExternalDismissListener and called from onDismiss after the
	 * fragment's own dismiss handling.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	/** list loaded DATA **/
	private ArrayList<String> languageNames = new ArrayList<String>();
	/** language list adapter **/
	private LanguageAdapter adapter;
	/** language list view **/
	private ListView listView;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity owner = getActivity();
		Dialog dialog = new Dialog(owner);
		// Touching outside the dialog closes it without saving a choice.
		dialog.setCanceledOnTouchOutside(true);
		// set theme
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Transparent window background, so only the inflated layout's own drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_body_language_select, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.popup_button_right).setOnClickListener(this);

		// list item setting
		Resources res = getResources();
		listView = (ListView) view.findViewById(R.id.popup_body_list);
		if (listView != null) {
			// Ends as the last row whose locale code equals the current user locale.
			int index = -1;
			for (int i = 0; i < AppConstants.LANGUAGE_SET.length; i++) {
				// Element 0 of each row is cast to a string resource id and resolved to the
				// localized display name.
				languageNames.add(res.getString((Integer) AppConstants.LANGUAGE_SET[i][0]));
				if (((String)AppConstants.LANGUAGE_SET[i][1]).equals(AppConstants.USER_LOCALE))
					index = i;
			}
			// list view adapter setting
			adapter = new LanguageAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Redraws every row so getView re-reads the checked position and moves the
					// checkbox to the tapped row.
					adapter.notifyDataSetChanged();
				}
			});

			// set the initial set value
			listView.setItemChecked(index, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_button_right:
				// Kept before the overwrite below, so the event fires only on a real change.
				String oldLocaleCode = AppConstants.USER_LOCALE;
				// While nothing is checked yet, row 0 is the one drawn as checked.
				int checkedPosition = listView.getCheckedItemPosition();
				if (checkedPosition == ListView.INVALID_POSITION)
					checkedPosition = 0;
				// The position maps straight to a LANGUAGE_SET row because languageNames was
				// filled in the same order; element 1 is the locale code.
				AppConstants.USER_LOCALE = (String)AppConstants.LANGUAGE_SET[checkedPosition][1];
				dismiss();
				UserPreferences.setUserLocale(AppConstants.USER_LOCALE);
				// Picking the language already in use saves it again but dispatches nothing.
				if (!oldLocaleCode.equals(AppConstants.USER_LOCALE))
					EventManager.getInstance().dispatcher(22);
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null)
			dismissListener.onDismiss(dialog);
	}

	public void setExternalDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}



	/**
	 * language listview adapter
	 */
	private class LanguageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return languageNames == null ? 0 : languageNames.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for out-of-range positions instead of throwing.
			return ((languageNames == null) || position < 0 || position >= languageNames.size()) ? null : languageNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view and inflates a new one only when the list has none to
			// give.
			if (convertView == null) {
				convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_quality_list_item, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.image_quality_list_item_text);
			textView.setText((String) getItem(position));

			// Uses the same fallback as the right button: with nothing checked yet, row 0 is drawn
			// checked, so what is shown matches what would be saved.
			int checkedItemPosition = listView.getCheckedItemPosition();
			if (checkedItemPosition == ListView.INVALID_POSITION)
				checkedItemPosition = 0;
			setCheckBoxState(convertView, (checkedItemPosition == position));

			return convertView;
		}

		/**
		 * set single check item
		 *
		 * @param convertView the view object of convertView
		 * @param checked check state
		 */
		private void setCheckBoxState(View convertView, boolean checked) {
			// A row layout without the checkbox is tolerated, and that row then shows only text.
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.image_quality_list_item_checkbox);
			if (checkBox != null) {
				checkBox.setChecked(checked);
			}
		}
	}
}
