/*
 * Shows the author and text of the comment being reported, a single-choice list of report reasons
 * built from a string array, and a free-text field, then passes the report to CommentListActivity.
 * itemClickListener keeps the choice exclusive by re-setting every row so only the tapped row
 * stays checked; the first reason starts checked. On the report button, the index of the first
 * checked row selects the matching entry from the code array. requestReportComment then receives
 * the comment id, that code and the typed text, and the popup closes whether or not a report was
 * sent. Tapping the popup body, its content or a reason row hides the soft keyboard.
 */
package com.pridalio.comico.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.activity.CommentListActivity;

/**
 * 댓글 신고 팝업
 */
public class ReportCommentDialog extends DialogFragment implements View.OnClickListener
{
	@SuppressWarnings("unused")
	private static final String	logTag = ReportCommentDialog.class.getSimpleName();

	public final static String	FRAGMENT_TAG = ReportCommentDialog.class.getSimpleName();

	public final static String	EXTRA_USER_NAME = "report_user_name";		// 사용자 이름
	public final static String	EXTRA_USER_COMMENT = "report_user_comment";	// 사용자 댓글

	//----------------------------------------------------------------------
	private String		userName;
	private String		commentText;

	/**
	 * Read from the "extra_etc" argument. It stays 0 when there are no arguments or the key is
	 * missing.
	 */
	private int			commentId;

	private EditText	commentInput;
	private ViewGroup	reportItemList;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// 팝업 생성
		FragmentActivity activity = getActivity();
		Dialog popup = new Dialog(activity);
		popup.setCanceledOnTouchOutside(true);
		popup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return popup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.popup_body_report_comment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			userName = args.getString(EXTRA_USER_NAME);
			commentText = args.getString(EXTRA_USER_COMMENT);
			commentId = args.getInt("extra_etc");
		}

		view.findViewById(R.id.popup_button_left).setOnClickListener(this);			// 취소
		view.findViewById(R.id.popup_button_right).setOnClickListener(this);		// 신고

		// Tapping the background areas only hides the keyboard; it does not close the popup.
		view.findViewById(R.id.popup_body).setOnClickListener(hideKeyboardListener);
		view.findViewById(R.id.popup_content).setOnClickListener(hideKeyboardListener);

		// 팝업 내용 설정
		TextView commentUserNameText = (TextView) view.findViewById(R.id.popup_content_author_name);
		if (commentUserNameText != null) {
			commentUserNameText.setText(userName);
		}

		TextView commentBodyText = (TextView) view.findViewById(R.id.popup_content_text_context);
		if (commentBodyText != null) {
			commentBodyText.setText(commentText);
		}

		// 팝업 신고사유 설정
		commentInput = (EditText) view.findViewById(R.id.popup_body_input);
		reportItemList = (ViewGroup) view.findViewById(R.id.popup_body_list);

		if (reportItemList != null)
		{
			Resources res = getActivity().getResources();
			String[] reportItems = res.getStringArray(R.array.comment_report_item_array);
			if (reportItems != null)
			{
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View reportItem_;
				for (int i=0; i<reportItems.length; i++)
				{
					reportItem_ = inflater.inflate(R.layout.comment_report_list_item, reportItemList, false);
					((TextView) reportItem_.findViewById(R.id.comment_report_list_item_text)).setText(reportItems[i]);
					// The first reason starts checked, so the report button always finds a
					// selection unless rows are missing their checkbox.
					setItemChecked(reportItem_, (i == 0));
					// The index tag equals the row's child position because rows are added in
					// array order. itemClickListener relies on this.
					reportItem_.setTag(new Integer(i));
					reportItem_.setOnClickListener(itemClickListener);
					reportItemList.addView(reportItem_);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.popup_button_left :
			{
				dismiss();
				break;
			}
			case R.id.popup_button_right :
			{
				Activity activity = getActivity();
				// Only a CommentListActivity host can receive the report. For any other host the
				// button just closes the popup.
				if (activity != null && (activity instanceof CommentListActivity))
				{
					int selectedItem = -1;
					if (reportItemList != null)
					{
						int itemCount = reportItemList.getChildCount();
						CheckBox checkbox_;
						// Takes the first checked row. Exclusive selection makes this the only
						// checked row.
						for (int i=0; i<itemCount; i++)
						{
							checkbox_ = (CheckBox) reportItemList.getChildAt(i).findViewById(R.id.comment_report_list_item_checkbox);
							if (checkbox_ != null && checkbox_.isChecked())
							{
								selectedItem = i;
								break;
							}
						}
					}

					if (selectedItem >= 0)
					{
						String itemComment = commentInput.getText().toString();
						// The code array is indexed by the same position as the reason array.
						// Example: choosing the third reason (index 2) sends the third code.
						String reportCode = activity.getResources().getStringArray(R.array.comment_report_item_code)[selectedItem];

						((CommentListActivity) activity).requestReportComment(commentId, reportCode, itemComment);
					}
				}

				// 팝업 닫기
				dismiss();

				break;
			}
		}
	}

	/** 팝업 전체 클릭 리스너 */
	private View.OnClickListener	hideKeyboardListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			hideKeyboard();
		}
	};

	/** 선택 항목 클릭 리스너 */
	private View.OnClickListener	itemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			hideKeyboard();

			Object data = v.getTag();
			// Rows whose tag is not an Integer are ignored.
			if (data != null && (data instanceof Integer))
			{
				int itemIndex = ((Integer) data).intValue();
				if (reportItemList != null)
				{
					View itemView;
					int itemCount = reportItemList.getChildCount();
					for (int i=0; i<itemCount; i++)
					{
						itemView = reportItemList.getChildAt(i);
						// Example: tapping row 2 of 4 unchecks rows 0, 1 and 3 and checks row 2.
						setItemChecked(itemView, (i == itemIndex));
					}
				}
			}
		}
	};

	/** 키보드 숨기기 */
	private void hideKeyboard()
	{
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when the input field was not found in the layout.
		if (manager != null && commentInput != null)
		{
			// Uses the input field's window token, so it works whichever view currently has focus
			// inside the popup.
			manager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		}
	}

	/** 신고 항목 선택 */
	private void setItemChecked(View itemView, boolean isChecked)
	{
		// A row without this checkbox id is left unchanged.
		CheckBox itemCheckbox = (CheckBox) itemView.findViewById(R.id.comment_report_list_item_checkbox);
		if (itemCheckbox != null)
		{
			itemCheckbox.setChecked(isChecked);
		}
	}
}
