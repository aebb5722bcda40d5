/*
 * Shows one of five popups chosen by an int type from the fragment arguments: info, purchase
 * limit, not registered, already received, or unknown error. onCreate reads the type, and
 * onCreateView inflates that type's layout and fills its text where needed. onViewCreated then
 * wires whichever close, left and right buttons the layout contains. Presses are reported to an
 * optional DialogInterface.OnClickListener as negative or positive, and the dialog is then
 * dismissed.
 */
package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pridalio.comico.R;

public class HangameDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * These values are stored under DIALOG_TYPE, and each one selects a layout in onCreateView.
	 */
	public static final int TYPE_INFO = 0x00; // 정보
	public static final int TYPE_ERROR_PURCHASE_LIMIT = 0x01; // 구매 제한
	public static final int TYPE_NOT_REGISTER = 0x02; // 등록되어있지 않습니다.
	public static final int TYPE_RECEIVE_DONE = 0x03; // 이미 받았습니다.
	public static final int TYPE_UNKNOWN_ERROR = 0x04; // 그외 에러

	public static final String FRAGMENT_TAG = "hangame_dialog";
	
	public static final String DIALOG_TYPE = "hangame_dialog_type";

	public static final String ERROR_CODE = "hangame_error_code";

    private static final String TAG = HangameDialog.class.getSimpleName();

	private int type;
	private int errorCode;

	private DialogInterface.OnClickListener clickListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Without arguments the field keeps its default of 0, which is TYPE_INFO.
		if(args == null){
			return;
		}
		// A missing key also falls back to TYPE_INFO.
		this.type = args.getInt(DIALOG_TYPE, TYPE_INFO);
		this.errorCode = args.getInt(ERROR_CODE, -1);
	}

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
		Resources res = getResources();
		ViewGroup view = null;

		// Only the info and unknown-error types set text in code; the others show their layouts as
		// they are. For any other value, view stays null and null is returned.
		switch (type) {
			case TYPE_INFO:
				view = (ViewGroup)inflater.inflate(R.layout.popup_body_hangame, null);

				TextView bodyListItemTextView = (TextView)view.findViewById(R.id.popup_body_list_item_2);
				if(bodyListItemTextView != null) {
					String firstText = res.getString(R.string.popup_hangame_item_1_2);
					String secondText = res.getString(R.string.popup_hangame_item_1_3);

					int firstTextSize = firstText.length();

					// The strings are joined and only the first part is bold, from index 0 to its
					// length. For example, a 6-character first string and a 10-character second
					// string give bold over 0 to 6 of 16 characters.
					SpannableString resultSpannableString = new SpannableString(firstText + secondText);
					StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
					resultSpannableString.setSpan(boldSpan, 0, firstTextSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					bodyListItemTextView.setText(resultSpannableString);
				}
				break;

			case TYPE_ERROR_PURCHASE_LIMIT:
				view = (ViewGroup)inflater.inflate(R.layout.popup_body_hangame_error_purchase_limit, null);
				break;

			case TYPE_NOT_REGISTER:
				view = (ViewGroup)inflater.inflate(R.layout.popup_body_hangame_not_register, null);
				break;

			case TYPE_RECEIVE_DONE:
				view = (ViewGroup)inflater.inflate(R.layout.popup_body_hangame_receive_done, null);
				break;

			case TYPE_UNKNOWN_ERROR:
				view = (ViewGroup)inflater.inflate(R.layout.popup_body_hangame_unknown_error, null);

				TextView hangameErrorTextView = (TextView)view.findViewById(R.id.popup_body_list_item_1);
				if(hangameErrorTextView != null) {
					String errorText = res.getString(R.string.popup_hangame_error);

					hangameErrorTextView.setText(errorText);
				}
				break;

			default: {
				break;
			}
		}

    	return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

		View closeButton = view.findViewById(R.id.popup_button_close);
		// Each button is optional, so one handler serves every layout.
		if (closeButton != null) closeButton.setOnClickListener(this);

		View leftButton = view.findViewById(R.id.popup_button_left);
		if (leftButton != null) leftButton.setOnClickListener(this);

		View rightButton = view.findViewById(R.id.popup_button_right);
		if (rightButton != null) rightButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Close and left both report BUTTON_NEGATIVE. The listener runs before dismiss, while
			// the dialog is still showing.
			case R.id.popup_button_left:
			case R.id.popup_button_close:
				if (clickListener != null) clickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
				dismiss();
				break;
			case R.id.popup_button_right:
				if (clickListener != null) clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
				dismiss();
				break;
		}
	}
    
    /**
     * The listener is held only in this instance and is not put in the arguments.
     */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
    	clickListener = listener;
    }
}
