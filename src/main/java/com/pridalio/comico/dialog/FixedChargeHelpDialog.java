/*
 * Shows a help popup of fixed-charge items, each drawn as a bulleted paragraph, with a close
 * button that dismisses it. onViewCreated fills list items 1, 2, 3, 5, 6 and 7 from strings
 * item_1, item_7, item_2, item_4, item_5 and item_6, in that order. The string numbers therefore
 * do not match the view numbers, and list item 4 keeps whatever the layout defines.
 */
package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pridalio.comico.R;

public class FixedChargeHelpDialog extends DialogFragment {

	private static final String TAG = FixedChargeHelpDialog.class.getSimpleName();
	public static final String FRAGMENT_TAG = FixedChargeHelpDialog.class.getSimpleName();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		// With no title and a transparent window background, only the inflated layout is drawn;
		// tapping outside cancels the dialog.
		Dialog dialog = new Dialog(activity);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.popup_body_fixed_charge_help, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Resources res = getResources();

		int bulletColor = res.getColor(R.color.color_gray_dark_2);
		int bulletPadding = res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
		// One BulletSpan instance is attached to every item; its gap is the block horizontal
		// padding and its colour is the dark gray.
		BulletSpan bulletSpan = new BulletSpan(bulletPadding,bulletColor);

		TextView firstItemView = (TextView)view.findViewById(R.id.popup_body_list_item_1);
		// Each item view is looked up separately, and any view the layout lacks is skipped.
		if (firstItemView != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.popup_fixed_charge_help_item_1));
			// The span covers only the first character, yet as a paragraph style it bullets the
			// whole paragraph. Each string needs at least one character, or setSpan fails.
			builder.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			firstItemView.setText(builder);
		}

		TextView secondItemView = (TextView)view.findViewById(R.id.popup_body_list_item_2);
		if (secondItemView != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.popup_fixed_charge_help_item_7));
			builder.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			secondItemView.setText(builder);
		}

		TextView thirdItemView = (TextView)view.findViewById(R.id.popup_body_list_item_3);
		if (thirdItemView != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.popup_fixed_charge_help_item_2));
			builder.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			thirdItemView.setText(builder);
		}

		TextView fifthItemView = (TextView)view.findViewById(R.id.popup_body_list_item_5);
		if (fifthItemView != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.popup_fixed_charge_help_item_4));
			builder.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			fifthItemView.setText(builder);
		}

		TextView sixthItemView = (TextView)view.findViewById(R.id.popup_body_list_item_6);
		if (sixthItemView != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.popup_fixed_charge_help_item_5));
			builder.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sixthItemView.setText(builder);
		}

		TextView seventhItemView = (TextView)view.findViewById(R.id.popup_body_list_item_7);
		if (seventhItemView != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder(res.getString(R.string.popup_fixed_charge_help_item_6));
			builder.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			seventhItemView.setText(builder);
		}

		// The close button has no null check, so the layout must contain it.
		View closeButton = view.findViewById(R.id.popup_button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
