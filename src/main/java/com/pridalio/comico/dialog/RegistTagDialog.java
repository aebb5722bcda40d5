/*
 * Shows a tag-entry dialog and leaves all decisions to its caller through three listeners set
 * before it is shown. Each text change is forwarded, together with the invalid-message view, to an
 * `OnTextChangeListener`, so the caller validates input and shows messages. The left and right
 * buttons report negative and positive to a result listener, then dismiss. The close button
 * dismisses without a result. Every dismissal is relayed to an external dismiss listener.
 */
package com.pridalio.comico.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pridalio.comico.R;

public class RegistTagDialog extends DialogFragment {

	private static final String logTag = RegistTagDialog.class.getSimpleName();

	public static final String FRAGMENT_TAG = RegistTagDialog.class.getSimpleName();

	private DialogInterface.OnClickListener resultListener;
	private DialogInterface.OnDismissListener externalDismissListener;
	private OnTextChangeListener textChangeListener;

	/**
	 * The right button reports `BUTTON_POSITIVE` and any other bound view reports
	 * `BUTTON_NEGATIVE`, with a null dialog argument. The dialog dismisses even when no listener
	 * is set.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (resultListener != null) {
				if (v.getId() == R.id.popup_button_right) {
					resultListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
				} else {
					resultListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
				}
			}
			dismissAllowingStateLoss();
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Dialog 사용 (DialogFragment 사용)
		final Activity context = getActivity();
		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		// Routes the dialog's dismissal into this fragment's `onDismiss`, which relays it to the
		// external listener.
		dialog.setOnDismissListener(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.popup_body_regist_tag, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 버튼 이벤트 설정
		view.findViewById(R.id.popup_button_left).setOnClickListener(btnClickListener);
		view.findViewById(R.id.popup_button_right).setOnClickListener(btnClickListener);
		final EditText inputTag = (EditText) view.findViewById(R.id.popup_body_input);
		final TextView invalidMsgView = (TextView) view.findViewById(R.id.popup_body_invalid_msg);
		inputTag.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (textChangeListener != null) {
					textChangeListener.onTextChanged(invalidMsgView, s);
				}
			}
		});

		// Closes without notifying `resultListener`; only the external dismiss listener hears
		// about it.
		view.findViewById(R.id.popup_button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Every dismissal reaches here — button, close, or touch outside — so the external
		// listener is the single place to react to the dialog closing.
		super.onDismiss(dialog);

		if (externalDismissListener != null) {
			externalDismissListener.onDismiss(dialog);
		}
	}

	public void setExternalDismissListener(DialogInterface.OnDismissListener listener) {
		externalDismissListener = listener;
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		resultListener = listener;
	}

	public void setOnTextChangeListenr(OnTextChangeListener listener) {
		textChangeListener = listener;
	}

	/**
	 * Callback for live input checks. It receives the message view so the caller can set or hide
	 * its text for the current input.
	 */
	public interface OnTextChangeListener {
		void onTextChanged(TextView invalidMsgView, CharSequence s);
	}
}
