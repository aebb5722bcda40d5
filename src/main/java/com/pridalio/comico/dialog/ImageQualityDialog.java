/*
 * Lets the user pick an image quality percentage from a list and toggle an adaptive quality
 * option, and saves both to UserPreferences on confirm. onViewCreated loads the current settings,
 * keeps the quality array values that lie in (0, 1], and checks the row whose value equals the
 * saved quality. The inner adapter draws each value as a percentage and ticks the row at the
 * list's checked position, redrawing on every tap. The right button saves the choice and
 * dispatches event 1006 through EventManager, while the left button only dismisses.
 */
package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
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
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.manager.EventManager;

import java.util.ArrayList;

public class ImageQualityDialog extends DialogFragment implements View.OnClickListener {
	public static final String FRAGMENT_TAG = ImageQualityDialog.class.getSimpleName();
    private static final String TAG = ImageQualityDialog.class.getSimpleName();

    /**
     * This is the saved quality as a fraction; it is compared with the array values to pick the
     * row checked at first.
     */
    private float imageQuality;
    private boolean adaptiveQuality;
    /**
     * Its selected state serves as the adaptive-quality toggle and is the value saved on confirm.
     */
    private View adaptiveQualityContainer;
    private ListView listView;
    private ImageQualityAdapter adapter;
    /**
     * Holds the accepted fractions in array order; the adapter and the confirm handler index it by
     * list position.
     */
    private ArrayList<Float> qualities = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_body_image_quality, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View cancelButton = view.findViewById(R.id.popup_button_left);
        cancelButton.setOnClickListener(this);
        View confirmButton = view.findViewById(R.id.popup_button_right);
        confirmButton.setOnClickListener(this);

        // The settings are read before the list is built, so the matching row can be checked.
        imageQuality = UserPreferences.getImageQualitySetting();
        adaptiveQuality = UserPreferences.getAdaptiveQualitySetting();

        adaptiveQualityContainer = view.findViewById(R.id.popup_button_adaptive_quality_container);
        adaptiveQualityContainer.setOnClickListener(this);
        adaptiveQualityContainer.setSelected(adaptiveQuality);

        listView = (ListView) view.findViewById(R.id.popup_body_list);
        if (listView != null) {
            int checkedItemPostion = -1;
            TypedArray array = getActivity().getResources().obtainTypedArray(R.array.image_quality_item_array);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    float value = array.getFloat(i, 0);
                    // Values outside (0, 1] are dropped, and exact float equality with the saved
                    // value picks the checked row.
                    if (value > 0 && value <= 1) {
                        qualities.add(new Float(value));
                        if (value == imageQuality) checkedItemPostion = i;
                    }
                }
                // The TypedArray is recycled once its values have been copied into qualities.
                array.recycle();
            }
            adapter = new ImageQualityAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView updates its own checked position on a tap; redrawing the rows moves
                    // the tick to that position.
                    adapter.notifyDataSetChanged();
                }
            });
            listView.setItemChecked(checkedItemPostion, true);
        }
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.popup_button_left:
			dismiss();
			
			break;
		case R.id.popup_button_right:
			int checkedPosition = listView.getCheckedItemPosition();
			// When no row is checked, the first quality is saved, which matches the row the
			// adapter shows as ticked.
			if (checkedPosition == ListView.INVALID_POSITION) checkedPosition = 0;
			UserPreferences.setImageQualitySetting(qualities.get(checkedPosition));
			UserPreferences.setAdaptiveQualitySetting(adaptiveQualityContainer.isSelected());
			
			// Event 1006 is dispatched only after both preferences are written.
			EventManager.getInstance().dispatcher(1006);
			
			dismiss();

			break;
		case R.id.popup_button_adaptive_quality_container: {
			// Tapping only flips the selection; nothing is stored until confirm, so cancel
			// discards the change.
			if (adaptiveQualityContainer != null) adaptiveQualityContainer.setSelected(!adaptiveQualityContainer.isSelected());
			
			break;
		}
		}
    }

    private class ImageQualityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (qualities == null) ? 0 : qualities.size();
		}

		@Override
		public Object getItem(int position) {
			return (qualities == null || position < 0 || position >= qualities.size()) ? null : qualities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		View view = null;

    		if (convertView == null) {
    			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			view = inflater.inflate(R.layout.image_quality_list_item, parent, false);
    		} else {
    			view = convertView;
    		}

    		TextView bodyTextView = (TextView) view.findViewById(R.id.image_quality_list_item_text);
    		// The fraction is scaled by 100 and truncated to int, so 0.75 shows as "75%" and 0.333
    		// as "33%".
    		bodyTextView.setText(String.format("%d%%", (int) (((float) getItem(position)) * 100)));

            // With nothing checked yet, the first entry is shown as checked
            int checkedItemPosition = listView.getCheckedItemPosition();
            if (checkedItemPosition == ListView.INVALID_POSITION) checkedItemPosition = 0;

    		setCheckBoxChecked(view, (checkedItemPosition == position));

    		return view;
		}
    	
		/**
		 * Rows without the checkbox id are left unchanged.
		 */
		private void setCheckBoxChecked(View parentView, boolean isChecked) {
    		CheckBox checkBox = (CheckBox) parentView.findViewById(R.id.image_quality_list_item_checkbox);
    		
    		if (checkBox != null) checkBox.setChecked(isChecked);
    	}
    }
}
