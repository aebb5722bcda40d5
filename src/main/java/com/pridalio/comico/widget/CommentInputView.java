/*
 * Comment input that strips disallowed characters, caps text at 400 characters and ties the soft
 * keyboard, a character counter and its own padding to focus and content. Focus changes and text
 * edits both end in updateKeyboardVisibility: gaining focus or typing shows the keyboard and
 * counter, and losing focus or emptying the text hides them. The back key is caught before the IME
 * sees it. It clears focus, may post to a caller's Handler, and is consumed unless
 * setHiddenKeyboardOnBackPressed(true) was called. Keyboard, counter and padding updates only take
 * effect after setCountOfField has supplied a counter view.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.util.UserSession;

/**
 * 코멘트 입력 뷰
 */
public class CommentInputView extends EditText {
    /** 기준 길이 */
    private final int maxLength = 400;

    /** 글자수 표시 뷰 */
    private TextView countView;

    /**
     * Optional receiver told when back is pressed while this view has IME focus; while null, no
     * message is sent.
     */
    private Handler backPressedHandler = null;
    /**
     * When false, onKeyPreIme consumes the back key itself; when true, the key goes on to the
     * default handling.
     */
    private boolean hiddenKeyboardOnBackPressed = false;
    /**
     * Base padding in pixels, read from resources in initView and applied on all four sides.
     */
    private int padding = 0;

    private View.OnFocusChangeListener commentFocusListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This runs for both key down and key up of back. Clearing focus fires
        // internalFocusListener with false, which hides the keyboard and counter when a counter
        // view is set.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.clearFocus();

            // 커스텀 back button 이벤트 처리를 위한 핸들러
            if(backPressedHandler != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // The message is posted only on ACTION_DOWN, so one back press sends one message
                // rather than one for down and one for up.
                backPressedHandler.sendEmptyMessage(3);
            }

            // 키보드 숨김 기능을 활성화하지 않은 경우, 이벤트 전파를 막아준다
            if(!hiddenKeyboardOnBackPressed) {
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 키보드 뒤로 이벤트 사용자 정의 기능 설정 함수
     * @param isHiddenOnBackPressed
     */
    public void setHiddenKeyboardOnBackPressed(boolean isHiddenOnBackPressed) {
        hiddenKeyboardOnBackPressed = isHiddenOnBackPressed;
    }

    public void setOnBackPressedHandler(Handler handler) {
        backPressedHandler = handler;
    }

    /**
     * 글자수 표시 뷰 설정 함수
     * @param view
     */
    public void setCountOfField(TextView view) {
        countView = view;
    }

    /**
     * 댓글 영역에 포커싱 변경 리스너 설정
     * @param listener
     */
    public void setOnCommentFocusChangeListener(OnFocusChangeListener listener) {
        commentFocusListener = listener;
    }

    /**
     * 컬스텀 포커싱 변화 리스너 설정
     */
    private OnFocusChangeListener internalFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            updateKeyboardVisibility(hasFocus);

            if(commentFocusListener != null) {
                commentFocusListener.onFocusChange(v, hasFocus);
            }
        }
    };

    /**
     * 기본 생성자: 입력 뷰 생성
     * @param context
     */
    public CommentInputView(Context context) {
        super(context);
        initView();
    }

    /**
     * XML 레이아웃용 생성자: AttributeSet로부터 뷰 생성
     * @param context
     * @param attrs
     */
    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 초기화 함수
     */
    private void initView() {
        // 포커스 변화 이벤트 리스너 추가
        setOnFocusChangeListener(internalFocusListener);

        // 텍스트 변화 이벤트 리스너 추가
        addTextChangedListener(textWatcher);

        // 롱클릭으로 컨텍스트 메뉴 표시 차단
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // 한국어, 영문, 숫자, 특수문자, 길이 필터 추가
        setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // An Editable source is edited in place. Any other source is copied, with
                        // its spans, into a SpannableStringBuilder so that deletions have a
                        // mutable target.
                        Editable sourceText;
                        if (source instanceof Editable) {
                            sourceText = (Editable) source;
                        } else {
                            sourceText = new SpannableStringBuilder(source);
                            if (source instanceof Spanned) {
                                TextUtils.copySpansFrom((Spanned) source, start, end, null, sourceText, start);
                            }
                        }

                        // i only advances when a character is kept, because delete shifts the
                        // following characters down into position i.
                        for (int i = 0; i < sourceText.length(); ) {
                            char c = sourceText.charAt(i);

                            // A character is removed only when all four tests hold. So anything
                            // below 0x1400, any letter, and anything UserSession accepts as Korean
                            // or as a symbol is kept.
                            if (!UserSession.isKorean(c)
                                    && !Character.isLetter(c) &&  c >= 0x1400
                                    && !UserSession.isKsSymbol(c)
                                    ) {
                                sourceText.delete(i, i + 1);
                            } else {
                                i++;
                            }
                        }

                        // The whole cleaned text is returned as the replacement. LengthFilter,
                        // next in the array, then trims the result to the 400-character limit.
                        return sourceText;
                    }
                },
                new InputFilter.LengthFilter(maxLength)
        });

        // 기본 패딩 설정
        padding = getResources().getDimensionPixelSize(R.dimen.comment_input_area_padding);
    }

    /**
     * 소프트 키보드 출력 상태 업데이트
     *
     * @param isVisible
     */
    private void updateKeyboardVisibility(boolean isVisible) {
        // Nothing happens while no counter view is set, so keyboard, counter and padding stay
        // untouched until setCountOfField is called.
        if(countView != null) {
            // INVISIBLE rather than GONE keeps the counter's laid-out size, which the bottom
            // padding reads through getHeight.
            countView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

            if(isVisible) {
                // Bottom padding becomes the base padding plus the counter height. For example,
                // 12px with a 30px counter gives 42px.
                showKeyboard();
                // 글자수 카운트 크기를 고려해 패딩을 설정한다
                setPadding(padding, padding, padding, padding + countView.getHeight());
            }
            else {
                // Hiding also clears the parent's focus and restores equal padding on all sides.
                hideKeyboard();
                ((View)getParent()).clearFocus();
                setPadding(padding, padding, padding, padding);
            }
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.showSoftInput(this, 0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 글자수 변화 텍스트 리스너
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(countView != null) {
                // The counter reads as length over limit, for example "37/400".
                countView.setText(s.length() + "/" + maxLength);
            }

            // Emptying the text hides the keyboard and counter even while the field is focused,
            // and any non-empty edit shows them.
            updateKeyboardVisibility(s.length() != 0);
        }
    };
}
