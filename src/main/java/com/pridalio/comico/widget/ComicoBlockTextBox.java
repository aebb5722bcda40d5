/*
 * Shows a list of strings as wrapped rows of tag boxes, with an optional parallel list of tag
 * objects. Each measure pass throws away every child, inflates one box per entry, styles it by
 * mode and simulates the row wrapping to get the height; onLayout then places those same children
 * left-aligned or centred per row, both capped at maxLine rows. Every data or style setter calls
 * requestLayout, so changes appear only at the next measure. Box clicks either confirm and delete
 * a user tag through the API (bookshelf edit mode) or go to OnEditListener. Touch events are
 * echoed to a TouchDispatcher, with drag detection past the touch slop.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

public class ComicoBlockTextBox extends FrameLayout
		implements View.OnClickListener {

	private final String TAG = ComicoBlockTextBox.class.getSimpleName();

	/**
	 * Sentinel for no tracked pointer, no content type and no delete icon resource; it also
	 * matches the -1 that findPointerIndex returns for an absent pointer.
	 */
	private static final int NONE = -1;

	private int touchSlop;
	/**
	 * Reference point for drag detection, moved to the current position each time a drag is
	 * reported.
	 */
	private int downX;
	private int downY;
	private int activePointerId = NONE;

	private int contentType = NONE;

	private TouchDispatcher touchListener;
	private OnEditListener editListener;
	private OnDataChangeListener dataChangeListener;
	private OnSizeChangeListener sizeChangeListener;

	/**
	 * Only setEditMode reads or changes this.
	 */
	private boolean editMode = false;
	/**
	 * In the edit modes, true makes every box enabled and deletable; false locks boxes whose tag
	 * matches a title-type tag id.
	 */
	private boolean contentTypeEnabled = false;

	/**
	 * setEditMode swaps icons only when this is positive.
	 */
	private int deleteButtonRes = NONE;

	/** 모드 (MODE_*) */
	public static final int MODE_NORMAL = 0;
	/**
	 * The mode picks colours, background and delete icon in onMeasure, and whether clicks go to
	 * onTextBoxClick or onEditButtonClick.
	 */
	public static final int MODE_NORMAL_BOOKSHELF = 1;
	public static final int MODE_EDIT_BOOKSHELF = 2;
	public static final int MODE_EDIT_SEARCH = 3;
	private int mode = MODE_NORMAL;

	/** 최대 라인수. */
	private int maxLine = Integer.MAX_VALUE;

	/**
	 * Padding is applied on both sides, so the usable row width is the width minus twice
	 * horizontalPadding.
	 */
	private int verticalPadding = 0;
	private int horizontalPadding = 0;

	private int verticalSpacing = 0;
	private int horizontalSpacing = 0;

	private boolean arrangeCenter = false;

	/**
	 * Parallel lists: dataTags.get(i) belongs to dataList.get(i); a shorter or null dataTags gives
	 * null tags.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<Object> dataTags = new ArrayList<Object>();

	/**
	 * onTextBoxClick fires in the two normal modes, onEditButtonClick in the edit modes and from
	 * handleOverData.
	 */
	public interface OnEditListener {
		public void onTextBoxClick(View view, String data, Object tag);
		public void onEditButtonClick(View view, String data, Object tag);
	}

	public interface OnSizeChangeListener {
		public void onSizeChange(int newHeight);
	}

	public interface OnDataChangeListener {
		public void onDataChange(int count);
	}

	public ComicoBlockTextBox(Context context) {
		super(context);
		init();
	}

	public ComicoBlockTextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ComicoBlockTextBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Handles clicks on tag boxes only; clicks from any other view id, such as the delete icon,
	 * fall through the switch and do nothing.
	 */
	@Override
	public void onClick(View v) {

		// Used only to require at least one box before forwarding a click in the non-deleting
		// branch.
		int childCount = getChildCount();

		switch (v.getId()) {
			case R.id.comico_block_tag_container:
				if (mode == MODE_EDIT_BOOKSHELF) {
					if (dataList != null && dataList.size() > 0) {
						// The delete icon's tag is the {text, tag} array built in onMeasure.
						View deleteButton = ((View) v).findViewById(R.id.comico_block_text_delete);
						final Object[] tagData = (Object[]) deleteButton.getTag();
						if (tagData != null) {
							Resources r = getResources();
							String message;
							// The message differs when the entry being deleted is the only one
							// left.
							if (dataList.size() > 1) {
								message = r.getString(R.string.delete_tag_message);
							} else {
								message = r.getString(R.string.delete_last_tag_message);
							}
							PopupHelper.showPopup(getContext(), 8192,
									null, message,
									r.getString(R.string.cancel), r.getString(R.string.delete),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												// The user tag id comes from this whole view's tag,
												// not the box; the request is sent only when it is a
												// non-negative Integer.
												Object tag = ComicoBlockTextBox.this.getTag();
												if (tag != null && tag instanceof Integer) {
													int tagId = ((Integer) tag).intValue();
													if (tagId >= 0 && tagData.length >= 2) {
														int categoryId = -1;
														// The category id is the CategoryVO item id or the
														// Integer itself; any other value leaves -1 and
														// nothing is sent.
														Object tagCategory = tagData[1];
														if (tagCategory != null) {
															if (tagCategory instanceof CategoryVO) {
																categoryId = ((CategoryVO) tagCategory).getItemId();
															} else if (tagCategory instanceof Integer) {
																categoryId = ((Integer) tagCategory).intValue();
															}
														}

														if (categoryId >= 0) {
															ApiRequests.deleteUserTag(getContext(), UserSession.getToken(), UserSession.getId(), tagId, categoryId, new BaseCallback() {
																@Override
																public void onComplete() {
																	// On success the model's cached user tag list is
																	// cleared and requested again; this view's own lists
																	// are not changed here.
																	ComicoModel model = ((ComicoApplication) getContext().getApplicationContext()).getModel();
																	if (model != null) {
																		model.clearUserTagList();
																		model.requestUserTagList();
																	}
																}

																@Override
																public void onError(int responseCode, String message) {}
															});
														}
													}
												}
											}
										}
									});
						}
					}
				} else if (childCount > 0) {
					if (editListener != null) {
						Object o = v.getTag();
						if (o != null) {
							// A CategoryVO box reports the category name and item id rather than
							// the displayed text.
							if (o instanceof CategoryVO) {
								CategoryVO vo = (CategoryVO) o;
								if (mode == MODE_NORMAL || mode == MODE_NORMAL_BOOKSHELF) {
									editListener.onTextBoxClick(this, vo.getItemName(), vo.getItemId());
								} else {
									editListener.onEditButtonClick(this, vo.getItemName(), vo.getItemId());
								}
							} else {
								// Other boxes report their displayed text, trimmed, with the box
								// tag; a blank text sends nothing, and "  romance " becomes
								// "romance".
								ViewGroup container = (ViewGroup) v;
								TextView tv = (TextView) container.findViewById(R.id.comico_block_text_content);
								String data = null;
								if (tv != null) {
									data = tv.getText().toString().trim();
								}
								if (data != null && data.length() > 0) {
									if (mode == MODE_NORMAL || mode == MODE_NORMAL_BOOKSHELF) {
										editListener.onTextBoxClick(this, data, o);
									} else {
										editListener.onEditButtonClick(this, data, o);
									}
								}
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Rebuilds all children from the data lists on every pass, so child state such as selection
	 * set by selectData is replaced by the freshly inflated boxes. Width is the exact spec size,
	 * otherwise the current width, which is 0 before the first layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0;
		if (parentWidth == 0) {
			parentWidth = getWidth();
		}

		removeAllViews();

		int dataCount = 0;
		if (dataList != null) {
			dataCount = dataList.size();
		}

		if (dataCount > 0) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				int currX = 0;
				int currY = 0;
				int lineCount = 0;
				// Stops inflating once maxLine rows are filled, so boxes past the limit never
				// become children.
				for (int i = 0; i < dataCount && lineCount < maxLine; i++) {
					ViewGroup v = (ViewGroup) inflater.inflate(R.layout.comico_block_text_child, this, false);
					if (v != null) {
						String text = dataList.get(i);
						Object tag = dataTags != null && i < dataTags.size() ? dataTags.get(i) : null;

						TextView hashTag = (TextView) v.findViewById(R.id.comico_block_text_hashtag);
						TextView tv = (TextView) v.findViewById(R.id.comico_block_text_content);
						// Tagging the text view with its text lets selectData(String) reach it
						// through findViewWithTag even when the box carries a non-text tag.
						tv.setTag(text);
						if (text != null) {
							tv.setText(text);
						}

						ImageView deleteButton = (ImageView) v.findViewById(R.id.comico_block_text_delete);
						deleteButton.setOnClickListener(this);
						// The icon gets this as listener but is then made non-clickable, so taps
						// land on the box.
						deleteButton.setClickable(false);
						Object[] deleteButtonTag = new Object[2];
						deleteButtonTag[0] = text;
						if (tag != null) {
							deleteButtonTag[1] = tag;
						}
						deleteButton.setTag(deleteButtonTag);

						switch (mode) {
							case MODE_NORMAL_BOOKSHELF:
								hashTag.setTextColor(getResources().getColor(R.color.color_gray_6));

								tv.setTextColor(getResources().getColor(R.color.color_gray_dark_8));

								deleteButton.setImageDrawable(null);
								deleteButton.setVisibility(GONE);

								v.setBackgroundResource(R.drawable.tag_white);
								break;
							case MODE_EDIT_BOOKSHELF:
								hashTag.setTextColor(getResources().getColor(R.color.color_gray_6));

								tv.setTextColor(getResources().getColor(R.color.color_gray_dark_8));

								deleteButton.setImageResource(R.drawable.tag_x_black);
								deleteButton.setVisibility(VISIBLE);

								v.setBackgroundResource(R.drawable.tag_background_normal);
								break;
							case MODE_EDIT_SEARCH:
								hashTag.setTextColor(getResources().getColor(R.color.color_white));

								tv.setTextColor(getResources().getColor(R.color.color_white));
								tv.setTypeface(Typeface.DEFAULT_BOLD);

								deleteButton.setImageResource(R.drawable.tag_x_white);
								deleteButton.setVisibility(VISIBLE);

								v.setBackgroundResource(R.drawable.tag_background);
								break;
							case MODE_NORMAL:
							default:
								hashTag.setTextColor(getResources().getColor(R.color.color_gray_6));

								tv.setTextColor(getResources().getColor(R.color.color_gray_dark_8));

								deleteButton.setImageDrawable(null);
								deleteButton.setVisibility(GONE);

								v.setBackgroundResource(R.drawable.tag_background_normal);
								break;
						}

						// Locking runs after the mode styling so it can hide the delete icon that
						// the edit modes just showed.
						if (mode == MODE_EDIT_BOOKSHELF || mode == MODE_EDIT_SEARCH) {
							if (contentTypeEnabled) {
								v.setSelected(false);
								v.setEnabled(true);
								deleteButton.setVisibility(VISIBLE);
							} else {
								if (tag != null) {
									// In this branch a non-null tag is read as an Integer tag id.
									int tagId = ((Integer) tag).intValue();

									// Checks the tag ids UserSession gives for type indexes 0 to
									// 6; a match is shown selected, disabled and without delete
									// icon.
									for (int typeIndex = 0; typeIndex < 7; typeIndex++) {
										int typeTagId = UserSession.getTagIdByTitleType(typeIndex);
										if (typeTagId == tagId) {
											v.setSelected(true);
											v.setEnabled(false);
											deleteButton.setVisibility(GONE);
										}
									}
								}
							}
						}

						v.setOnClickListener(this);

						// The box tag is the data tag when present, otherwise the text; deleteData
						// and the selectData methods match only boxes tagged with text.
						boolean useText = true;
						if (tag != null) {
							v.setTag(tag);
							useText = false;
						}
						if (useText) {
							v.setTag(text);
						}

						// Natural width at the fixed item_height.
						v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
								MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.item_height), MeasureSpec.EXACTLY));

						int childW = v.getMeasuredWidth();
						int childH = v.getMeasuredHeight();

						// A box wider than the usable width is remeasured at exactly that width,
						// its text narrowed by the icon's intrinsic width so it wraps, with free
						// height. Example: width 720, padding 20 gives 680; a 30 px icon leaves
						// 650 for text.
						if (childW > parentWidth - horizontalPadding * 2) {
							int deleteBtnW = 0;
							if (deleteButton.getDrawable() != null) {
								deleteBtnW = deleteButton.getDrawable().getIntrinsicWidth();
							}

							int deleteBtnHorizontalMargin = horizontalPadding;

							int vMaxW = parentWidth - deleteBtnHorizontalMargin * 2;

							v.measure(MeasureSpec.makeMeasureSpec(vMaxW, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

							childW = v.getMeasuredWidth();
							childH = v.getMeasuredHeight();

							deleteButton.measure(MeasureSpec.makeMeasureSpec(deleteBtnW, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

							tv.measure(MeasureSpec.makeMeasureSpec(vMaxW - deleteBtnW, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						}

						// The first row's height comes from the first box; each wrap adds the
						// height of the box that starts the new row.
						if (currY == 0) {
							currY = childH;
						}

						// Wrap test: with width 720 and padding 20 the limit is 680; currX 600,
						// box 100 and spacing 10 give 710, so the box opens a new row and currX
						// becomes 110.
						if (currX > 0 && currX + childW + horizontalSpacing > parentWidth - horizontalPadding * 2) {
							lineCount++;
							// Breaks before addView, so the box that would start row maxLine is
							// dropped.
							if (lineCount >= maxLine) {
								break;
							}

							currX = childW + horizontalSpacing;
							currY += childH + verticalSpacing;
						} else {
							currX += childW + horizontalSpacing;
						}

						addView(v);
					}
				}

				setMeasuredDimension(parentWidth, verticalPadding * 2 + currY);
			}
		} else {
			// With no data the height comes from the layout params, with negative values such as
			// MATCH_PARENT or WRAP_CONTENT clamped to 0.
			setMeasuredDimension(parentWidth, Math.max(0, getLayoutParams().height));
		}
	}

	/**
	 * Places the children kept by onMeasure using the same wrap test, with currX starting at the
	 * left padding and the limit at the right padding.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int startIndex = 0;
		int currLine = 0;
		int parentWidth = getMeasuredWidth();

		int currX = horizontalPadding;
		int currY = verticalPadding;

		int childCount = getChildCount();
		for (int i = 0; i < childCount && currLine < maxLine; i++) {
			ViewGroup v = (ViewGroup) getChildAt(i);
			if (v != null) {
				int childW = v.getMeasuredWidth();
				int childH = v.getMeasuredHeight();

				// A centred row is placed only once it is known to be complete; startIndex marks
				// the first child of the pending row.
				if (arrangeCenter) {
					boolean lastLine = i >= childCount - 1;
					boolean overflow = currX > horizontalPadding && currX + childW + horizontalSpacing > parentWidth - horizontalPadding;
					int lineEnd = i + (lastLine && !overflow ? 1 : 0);

					// a finished line (or the last item) is laid out centered as a whole
					if (overflow || lastLine) {
						int lineWidth = 0;
						// On overflow, the row stops before child i, which opens the next row. On
						// the last item that still fits, child i is included.
						for (int index = startIndex; index < lineEnd; index++) {
							View c = getChildAt(index);
							lineWidth += c.getMeasuredWidth();
							if (index < lineEnd - 1) {
								lineWidth += horizontalSpacing;
							}
						}

						// Example: width 720, padding 20 and row width 300 give (720-300-40)/2 =
						// 190, so the row starts at x 210.
						float starterX = (parentWidth - lineWidth - horizontalPadding * 2) / 2f;
						int startX = (int) starterX + horizontalPadding;

						for (int index = startIndex; index < lineEnd; index++) {
							View c = getChildAt(index);
							int childLeft = startX;
							int childRight = childLeft + c.getMeasuredWidth();
							int childTop = currY;
							// Every child in the row gets the height of child i, the one that
							// closed the row.
							int childBottom = childTop + childH;
							c.layout(childLeft, childTop, childRight, childBottom);

							startX += c.getMeasuredWidth() + horizontalSpacing;
						}

						currLine++;
						if (currLine >= maxLine) {
							break;
						}

						currX = horizontalPadding;
						currY += childH + verticalSpacing;
						// The child that overflowed becomes the first of the next pending row.
						startIndex = i;

						// A last item that did not fit is placed alone, centered, on the new row.
						if (lastLine && overflow) {
							int lastX = (int) ((parentWidth - childW - horizontalPadding * 2) / 2f) + horizontalPadding;
							v.layout(lastX, currY, lastX + childW, currY + childH);
						}
					}
				} else {
					if (currX > horizontalPadding && currX + childW + horizontalSpacing > parentWidth - horizontalPadding) {
						currLine++;
						if (currLine >= maxLine) {
							break;
						}

						currX = horizontalPadding;
						currY += childH + verticalSpacing;
					}

					v.layout(currX, currY, currX + childW, currY + childH);
				}
				// After a wrap this leaves currX past child i, which already sits on the new row.
				currX += childW + horizontalSpacing;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChange(h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (detectDrag(ev) && touchListener != null) {
			touchListener.beingDragged();
		}

		boolean intercept = super.onInterceptTouchEvent(ev);

		if (touchListener != null) {
			touchListener.onInterceptTouchEvent(ev, intercept);
		}

		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);

		if (touchListener != null) {
			touchListener.onTouchEvent(ev, handled);
		}

		return handled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);

		if (touchListener != null) {
			touchListener.dispatchTouchEvent(ev, handled);
		}

		return handled;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);

		if (touchListener != null) {
			touchListener.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	public void setTouchListener(TouchDispatcher listener) {
		this.touchListener = listener;
	}

	public void setOnEditListener(OnEditListener listener) {
		this.editListener = listener;
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.sizeChangeListener = listener;
	}

	public void setDataChangeListener(OnDataChangeListener listener) {
		this.dataChangeListener = listener;
	}

	/**
	 * Clears the lists in place, so lists passed to setData are emptied too.
	 */
	public void clearData() {
		dataList.clear();
		dataTags.clear();

		requestLayout();

		if (dataChangeListener != null) {
			dataChangeListener.onDataChange(dataList.size());
		}
	}

	/**
	 * Keeps the caller's list objects, so later changes through this view also change them.
	 */
	public void setData(ArrayList<String> data, ArrayList<Object> tags) {
		dataList = data;
		dataTags = tags;

		requestLayout();

		if (dataChangeListener != null) {
			dataChangeListener.onDataChange(dataList.size());
		}
	}

	/**
	 * Sets only the inner padding used by measure and layout; it does not call View.setPadding.
	 */
	public void setPadding(int horizontal, int vertical) {
		horizontalPadding = horizontal;
		verticalPadding = vertical;

		requestLayout();
	}

	public void setItemPadding(int horizontal, int vertical) {
		horizontalSpacing = horizontal;
		verticalSpacing = vertical;

		requestLayout();
	}

	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;

		requestLayout();
	}

	/**
	 * Acts only on the children present now; the next measure restyles icons by mode again.
	 */
	public void setEditMode(boolean edit) {
		if (edit != editMode) {
			editMode = edit;

			int childCount = getChildCount();
			if (childCount > 0 && deleteButtonRes > 0) {
				for (int i = 0; i < childCount; i++) {
					ViewGroup v = (ViewGroup) getChildAt(i);
					ImageView deleteButton = (ImageView) v.findViewById(R.id.comico_block_text_delete);
					if (edit) {
						deleteButton.setImageResource(deleteButtonRes);
						v.setOnClickListener(this);
					} else {
						deleteButton.setImageDrawable(null);
						v.setOnClickListener(null);
					}
				}
			}
		}
	}

	/**
	 * Takes effect at the next setEditMode change; no relayout.
	 */
	public void setDeleteButton(int deleteButtonRes) {
		this.deleteButtonRes = deleteButtonRes;
	}

	public void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;

			requestLayout();
		}
	}

	public void setArrangeCenter(boolean center) {
		if (arrangeCenter != center) {
			arrangeCenter = center;

			requestLayout();
		}
	}

	public void addData(String data, Object tag) {
		dataList.add(data);
		dataTags.add(tag);

		requestLayout();

		if (dataChangeListener != null) {
			dataChangeListener.onDataChange(dataList.size());
		}
	}

	/**
	 * Routes to onEditButtonClick whatever the mode; tags other than CategoryVO or Integer are
	 * ignored, and nothing is added.
	 */
	public void handleOverData(String data, Object tag) {
        if (editListener != null) {
			if (tag instanceof CategoryVO) {
				CategoryVO vo = (CategoryVO) tag;
                editListener.onEditButtonClick(this, vo.getItemName(), vo.getItemId());
			} else if (tag instanceof Integer) {
                editListener.onEditButtonClick(this, data, tag);
			}
        }
	}

	/**
	 * Removes the first text-tagged box equal to data, then the first equal entry from each list
	 * by value, since tag is an Object. Nothing happens when there are no children.
	 */
	public void deleteData(String data, Object tag) {
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				Object o = v.getTag();
				if (o != null && o instanceof String) {
					String s = (String) o;
					if (s.equals(data)) {
						removeView(v);
						break;
					}
				}
			}

			dataList.remove(data);
			dataTags.remove(tag);

			requestLayout();

			if (dataChangeListener != null) {
				dataChangeListener.onDataChange(dataList.size());
			}
		}
	}

	/**
	 * Stores the value and requests focus; nothing reads it in layout.
	 */
	public void setContentType(int contentType) {
		if (this.contentType != contentType) {
			this.contentType = contentType;

			requestFocus();
		}
	}

	/**
	 * Toggles the first view whose tag equals data, checking this view first and then its
	 * children.
	 */
	public void selectData(String data) {
		View v = findViewWithTag(data);
		if (v != null) {
			v.setSelected(!v.isSelected());
		}
	}

	public void selectData(String data, boolean select) {
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				if (v != null) {
					Object o = v.getTag();
					if (o != null && o instanceof String) {
						String s = (String) o;
						if (s.equals(data)) {
							v.setSelected(select);
						}
					}
				}
			}
		}
	}

	/**
	 * Works on a copy so each requested string selects at most one box per occurrence; ["a","a"]
	 * against three "a" boxes selects the first two.
	 */
	public void selectData(ArrayList<String> data, boolean select) {
		ArrayList<String> remainDataList = new ArrayList<String>();
		for (String item : data) {
			remainDataList.add(item);
		}
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				if (v != null) {
					Object o = v.getTag();
					if (o != null && o instanceof String) {
						String s = (String) o;
						if (remainDataList.contains(s)) {
							remainDataList.remove(s);
							v.setSelected(select);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns copies: index 0 holds the texts, index 1 the tags.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Object>[] getData() {
		ArrayList<Object>[] data = null;

		ArrayList<Object> list = new ArrayList<Object>();
		ArrayList<Object> tags = new ArrayList<Object>();

		if (dataList != null) {
			for (String text : dataList) {
				list.add(text);
			}
		}

		if (dataTags != null) {
			for (Object tag : dataTags) {
				tags.add(tag);
			}
		}

		data = new ArrayList[2];
		data[0] = list;
		data[1] = tags;

		return data;
	}

	/**
	 * Reads the displayed text of selected boxes; a box without a data tag is tagged with its
	 * text, and a null tag is skipped, so the two lists can differ in length.
	 */
	public ArrayList<Object>[] getSelectedData() {
		@SuppressWarnings("unchecked")
		ArrayList<Object>[] data = new ArrayList[2];

		ArrayList<Object> list = new ArrayList<Object>();
		ArrayList<Object> tags = new ArrayList<Object>();

		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				if (v != null && v.isSelected()) {
					ViewGroup container = (ViewGroup) v;
					TextView tv = (TextView) container.findViewById(R.id.comico_block_text_content);
					if (tv != null) {
						list.add(tv.getText().toString());

						Object tag = v.getTag();
						if (tag != null) {
							tags.add(tag);
						}
					}
				}
			}
		}

		data[0] = list;
		data[1] = tags;

		return data;
	}

	public int getDataCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Applies at the next measure; no relayout.
	 */
	public void setContentTypeEnable(boolean enable) {
		this.contentTypeEnabled = enable;
	}

	private void init() {
		// Lets the view take touch events even when it has no boxes.
		setClickable(true);

		ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
	}

	/**
	 * Tracks one pointer and reports true on a move beyond the slop on either axis, then resets
	 * the reference point. With slop 16, down at (100,100) then move to (110,120): diffY 20
	 * triggers, and the next report needs another 16 from (110,120).
	 */
	private boolean detectDrag(MotionEvent ev) {
		boolean drag = false;

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);

				downX = (int) ev.getX();
				downY = (int) ev.getY();

				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				// A new pointer becomes the tracked one, measured from where it went down.
				final int actionIndex = ev.getActionIndex();

				downX = (int) ev.getX(actionIndex);
				downY = (int) ev.getY(actionIndex);

				activePointerId = ev.getPointerId(actionIndex);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// When the tracked pointer lifts, another pointer still down is tracked instead.
				final int upIndex = ev.getActionIndex();
				if (ev.getPointerId(upIndex) == activePointerId) {
					// Switches to whichever of pointer index 0 or 1 is not the one lifting.
					activePointerId = ev.getPointerId(upIndex == 0 ? 1 : 0);
				}
				final int actionIndex = ev.findPointerIndex(activePointerId);

				downX = (int) ev.getX(actionIndex);
				downY = (int) ev.getY(actionIndex);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activePointerId = NONE;
				break;
			case MotionEvent.ACTION_MOVE: {
				if (activePointerId == NONE) {
					break;
				}

				final int pointerIndex = ev.findPointerIndex(activePointerId);
				if (pointerIndex == NONE) {
					break;
				}

				final int currX = (int) ev.getX(pointerIndex);
				final int currY = (int) ev.getY(pointerIndex);

				final int diffX = Math.abs(currX - downX);
				final int diffY = Math.abs(currY - downY);

				if (diffX > touchSlop || diffY > touchSlop) {
					drag = true;

					downX = currX;
					downY = currY;
				}

				break;
			}
		}

		return drag;
	}
}
