/*
 * Screen for first-time nickname registration or for changing an existing nickname. onCreate reads
 * a token, a mode flag and an optional ready-made nickname from the intent extras, inflates and
 * wires the layout through refreshPaycoAuthState, then prefills the input from stored preferences,
 * from the passed nickname or from an asynchronous generateNickname request. The button runs
 * loginWithDefaults, which rejects a blank entry, asks the server whether the name is available,
 * and then calls updateNickname or registerNickname depending on modifyMode. Network callbacks
 * post their UI changes through runOnUiThread and hide the progress bar, and subclasses supply
 * downloadAndShareInstagram, which runs after a successful registration.
 */
package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRegistrationActivity extends BaseActivity {

    /**
     * Server message keys compared in checkNicknameAvailable's onComplete(JSONObject) to choose
     * between showing the recommendation view and mapping to error codes -400 or -401.
     */
    private static final String VALIDATION_BLANK_NICKNAME = "validation.blank.nickname";
    private static final String VALIDATION_LENGTH_NICKNAME = "validation.length.nickname";
    private static final String VALIDATION_INVALID_WORD_NICKNAME = "validation.invalidword.nickname";
    private static final String VALIDATION_DUPLICATE_NICKNAME = "validation.duplicate.nickname";
    private static final String VALIDATION_CONTAIN_SPECIAL_CHARACTER = "validation.contain.specialCharacter";

    private final String tag = RegistrationActivity.class.getSimpleName();

    private EditText nicknameInput;
    private View recommendNicknameView;
    private ProgressBar progressBar;
    /**
     * Read from the MODIFY_NICKNAME extra in onCreate before the layout is built; it decides the
     * prefill source, the button and title text, and whether a confirmed name goes to
     * changeNickname or setRegister.
     */
    private boolean modifyMode = false;	//신규 login 이후, 닉네임 없는 상태 : false, 닉네임 변경 : true
    /**
     * Comes from the "token" extra and is passed unchanged to each ApiRequests call; it stays null
     * when no extras are present.
     */
    private String token = null;
    /**
     * Set from the AUTO_GENERATE_NICKNAME extra and cleared after onCreate has copied it into the
     * input.
     */
    private String autoGenerateNickname = null;

    /**
     * Intent extra keys that callers use to open this screen in change mode or with a prefilled
     * nickname.
     */
    public static final String MODIFY_NICKNAME = "modify_nickname";
    public static final String AUTO_GENERATE_NICKNAME = "auto_generate_nickname";

    /**
     * Caps the field at 15 characters; both filter arrays below include it, so even programmatic
     * prefills are truncated to 15.
     */
    private InputFilter lengthFilter = new InputFilter.LengthFilter(15);

    private InputFilter characterFilter = new InputFilter() {
        // Allowed characters are Korean, alphabet (as UserSession defines them), digits,
        // underscore and hyphen.
        private boolean isAllowedCharacter(char input) {
            return (
                UserSession.isKorean(input) ||
                UserSession.isAlphabet(input) ||
                Character.isDigit(input) ||
                '_' == input ||
                '-' == input
            );
        }

        // Returns the input with every disallowed character removed, so the EditText inserts the
        // returned text instead of the raw source; an Editable source is edited in place, anything
        // else is copied into a SpannableStringBuilder that keeps its spans. Typing or pasting
        // "ab!c" inserts "abc".
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Editable text;
            if (source instanceof Editable) text = (Editable) source; else {
                text = new SpannableStringBuilder(source);
                if (source instanceof android.text.Spanned) {
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, text, start);
                }
            }

            // The index advances only when a character is kept, because delete shifts the rest
            // left: for "a!!b", index 1 removes '!', stays at 1, removes the second '!', then
            // keeps 'b', giving "ab".
            for (int index = 0; index < text.length();) {
                if (!isAllowedCharacter(text.charAt(index))) text.delete(index, index + 1); else ++index;
            }

            return text;
        }
    };

    /**
     * lengthFilters is installed while a server-generated nickname is written into the field, so
     * its characters are not stripped by characterFilter; allFilters is restored right after for
     * user typing.
     */
    private InputFilter lengthFilters[] = {lengthFilter};
    private InputFilter allFilters[] = {lengthFilter, characterFilter};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, token stays null, modifyMode false and autoGenerateNickname null, so the
        // screen requests a generated nickname.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            token = bundle.getString("token");
            this.modifyMode = bundle.getBoolean(MODIFY_NICKNAME, false);
            autoGenerateNickname = bundle.getString(AUTO_GENERATE_NICKNAME, null);
        }

        // Must run before nicknameInput is used below, since it inflates the layout and assigns
        // that field; it also reads modifyMode, so it must follow the extras.
        refreshPaycoAuthState();

        if (modifyMode) {
            // The stored nickname is trimmed and the cursor placed after its last character.
            final String nickName = UserPreferences.getNickname().trim();
            // 닉네임 설정
            nicknameInput.setText(nickName);
            nicknameInput.setSelection(nickName.length());
        } else {
            // A non-empty nickname passed by the caller is used directly and no generateNickname
            // request is made.
            if (autoGenerateNickname != null && autoGenerateNickname.length() > 0) {
                nicknameInput.setFilters(lengthFilters);
                autoGenerateNickname = autoGenerateNickname.trim();
                nicknameInput.setText(autoGenerateNickname);
                nicknameInput.setSelection(autoGenerateNickname.length());
                nicknameInput.setFilters(allFilters);
                autoGenerateNickname = null;
            } else {
                ApiRequests.generateNickname(this, token, UserSession.getId(),new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onComplete(final String nickname) {
                        // A null or empty generated nickname leaves the field blank; the input
                        // update is posted to the UI thread.
                        if (nickname != null && nickname.length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nicknameInput.setFilters(lengthFilters);
                                    String autoGenerateNickname = nickname.trim();
                                    nicknameInput.setText(autoGenerateNickname);
                                    nicknameInput.setSelection(autoGenerateNickname.length());
                                    nicknameInput.setFilters(allFilters);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // Only code -1012 gets a popup here; any other error code leaves the field
                        // empty without a message.
                        if (code == -1012) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String strMessage = getString(R.string.error_1012);
                                            String strHightlight = getString(R.string.error_1014_highlight_1);
                                            // The highlight is colored only when found after the
                                            // first character; at index 0 or when absent (-1) the
                                            // message is shown without color.
                                            int startIndex = strMessage.indexOf(strHightlight);
                                            SpannableString tempMessage = new SpannableString(strMessage);
                                            if (startIndex > 0) {
                                                tempMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startIndex, startIndex + strHightlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            PopupHelper.showPopup(AbstractRegistrationActivity.this, 4096, null, tempMessage, null, getString(R.string.confirm), null);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }

        }

    }
    @Override
    protected void onDestroy() {
        // Hides the keyboard while the focused view still has a window token, before the base
        // class tears the activity down.
        hideSoftInput();
        super.onDestroy();
    }

    @Override
    public void hideSoftInput() {
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Inflates the registration layout and attaches all listeners; it reads modifyMode for the
     * button and title text and assigns nicknameInput, recommendNicknameView and progressBar used
     * by the rest of the class.
     */
    private void refreshPaycoAuthState() {
        setContentView(R.layout.setting_registration);

        // Tapping the background of the form dismisses the keyboard.
        findViewById(R.id.registration_layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftInput();
            }
        });

        // The label is nickname_input followed by the mandatory marker, with the first occurrence
        // of the marker text in the combined string colored in the main theme color.
        TextView textInputNickname = (TextView) findViewById(R.id.text_input_nickname);
        if (textInputNickname != null) {
            String temp = getString(R.string.nickname_input_mandatory);
            String nickname = getString(R.string.nickname_input) + temp;

            SpannableString tempNickname = new SpannableString(nickname);
            int startIndex = nickname.indexOf(temp);
            tempNickname.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startIndex, startIndex + temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textInputNickname.setText(tempNickname);
        }

        // The clear control is optional in the layout; when present it empties the input and moves
        // the cursor to the start.
        View clear = findViewById(R.id.reg_clear_nickname);
        if(clear != null) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nicknameInput != null) {
                        nicknameInput.setText("");
                        nicknameInput.setSelection(0);
                    }
                }
            });
        }

        recommendNicknameView = findViewById(R.id.text_input_recommend_nickname);

        // Not null-checked: the layout must contain this view, and its filters are installed here
        // so user typing is restricted from the start.
        nicknameInput = (EditText)findViewById(R.id.reg_input_nickname);
        nicknameInput.setFilters(allFilters);
        progressBar = (ProgressBar)findViewById(R.id.reg_progressbar);

        TextView button = (TextView) findViewById(R.id.reg_button);
        if(modifyMode) {
            button.setText(getString(R.string.change_nickname));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithDefaults();
            }
        });

        ComicoActionBar titleBar = (ComicoActionBar)findViewById(R.id.registration_sub_action_bar);
        if(titleBar != null) {
            titleBar.setTitle(modifyMode ? getString(R.string.nickname_change) : getString(R.string.nickname_registration));
            titleBar.useNavigation(true);
        }
    }

    /**
     * True for null or for a String that is empty after trimming; any other non-null object counts
     * as non-empty.
     */
    public boolean isEmpty(Object str) {
        return str == null || str instanceof String && "".equals(((String) str).trim());
    }

    /**
     * An id of 0 or less means no error text is resolved; the result is the raw field text or
     * null.
     */
    private String getInputText(final EditText editText, boolean required, int errorMessageId) {
        String errorMessage = null;
        if (errorMessageId > 0) {
            errorMessage = getString(errorMessageId);
        }

        return validateInputText(editText, required, errorMessage);
    }

    /**
     * Returns the untrimmed text, or null when a required field is blank; in that case a popup
     * appears and its OK button refocuses the field and forces the keyboard open.
     */
    private String validateInputText(final EditText editText, boolean required, String errorMessage) {
        String text = editText.getText().toString();
        if (required && isEmpty(text)) {
            PopupHelper.showPopupOk(AbstractRegistrationActivity.this, getResources().getString(R.string.temp_empty_nickname), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editText.requestFocus();

                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        imm.showSoftInputFromInputMethod(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
                    }
                }
            });

            // Null tells loginWithDefaults to stop before any network request.
            text = null;
        }

        return text;
    }

    private void loginWithDefaults() {
        // The text is trimmed only after the blank check; a blank entry returns here with the
        // popup already shown.
        String nickname = getInputText(nicknameInput, true, R.string.temp_empty_nickname);
        if (nickname != null) {
            nickname = nickname.trim();
        }

        if (nickname == null) {
            return;
        }

        // The progress bar stays visible until a callback below hides it.
        progressBar.setVisibility(View.VISIBLE);

        // 닉네임 중복 확인
        final String nicknameStr = nickname;
        // onComplete() means the name is free and moves on to change or registration;
        // onComplete(JSONObject) interprets a server message; onError shows either the
        // recommendation view or a popup.
        ApiRequests.checkNicknameAvailable(this, token, UserSession.getId(), nickname, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete() {
                // 성공 처리
                if(modifyMode) {
                    updateNickname(nicknameStr);
                } else {
                    registerNickname(nicknameStr);
                }
            }

            @Override
            public void onComplete(JSONObject result) {
                // 서버 응답 처리
                if (recommendNicknameView != null)
                    recommendNicknameView.setVisibility(View.INVISIBLE);
                // An empty message counts as success; the duplicate key shows the recommendation
                // view; blank, length and special-character keys become -400; the invalid-word key
                // becomes -401. Any other message, or a missing "message" key, leaves the screen
                // unchanged with the progress bar still showing.
                if(result.has("message")) {
                    try {
                        String msg = result.getString("message");
                        if(msg.length() == 0) {
                            onComplete();
                        } else if(msg.equals(VALIDATION_DUPLICATE_NICKNAME)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    if (recommendNicknameView != null)
                                        recommendNicknameView.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if(msg.equals(VALIDATION_BLANK_NICKNAME) || msg.equals(VALIDATION_LENGTH_NICKNAME) || msg.equals(VALIDATION_CONTAIN_SPECIAL_CHARACTER)) {
                            // Routed through onError so that UserSession.getErrorMessageByCode
                            // turns the code into the popup text.
                            onError(-400, null);
                        } else if(msg.equals(VALIDATION_INVALID_WORD_NICKNAME)) {
                            onError(-401, null);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(final int code, final String message) {
                // Skips the UI update once the activity is destroyed, since the request can finish
                // after the screen has closed.
                if (isDestroyed())
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 에러 처리
                        progressBar.setVisibility(View.GONE);
                        // -1002 is handled like a duplicate name: no popup, only the
                        // recommendation view.
                        if (code == -1002) {
                            progressBar.setVisibility(View.GONE);
                            if (recommendNicknameView != null)
                                recommendNicknameView.setVisibility(View.VISIBLE);
                        } else {
                            // Every other code, including the -400 and -401 mapped above, is shown
                            // as a message popup whose OK button does nothing else.
                            String errorMessage = UserSession.getErrorMessageByCode(AbstractRegistrationActivity.this, code);
                            PopupHelper.showPopupOk(AbstractRegistrationActivity.this, errorMessage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface popupDialog, int i) {
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the nickname with an empty email string; on success it sets RESULT_OK, calls the
     * subclass hook with the nickname and then finishes.
     */
    private void registerNickname(final String nickname) {
        String email = "";
        ApiRequests.setRegister(this, token, UserSession.getId(), nickname, email, new ApiCallbacks.BaseCallback() {
            @Override
            public void onComplete() {
                if (!isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is set before finish so the caller receives RESULT_OK,
                            // and downloadAndShareInstagram runs before the activity closes.
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(AbstractRegistrationActivity.this, getString(R.string.register_alert_complete), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);

                                downloadAndShareInstagram(nickname);

                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String message) {
                if (!isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // -1002 shows the recommendation view, and -1012 shows the same
                            // highlighted popup used in onCreate; the progress bar is hidden for
                            // any code.
                            if (code == -1002) {
                                progressBar.setVisibility(View.GONE);
                                if (recommendNicknameView != null)
                                    recommendNicknameView.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                            if (code == -1012) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String strMessage = getString(R.string.error_1012);
                                        String strHightlight = getString(R.string.error_1014_highlight_1);
                                        int startIndex = strMessage.indexOf(strHightlight);
                                        SpannableString tempMessage = new SpannableString(strMessage);
                                        if (startIndex > 0) {
                                            tempMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startIndex, startIndex + strHightlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        PopupHelper.showPopup(AbstractRegistrationActivity.this, 4096, null, tempMessage, null, getString(R.string.confirm), null);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the nickname locally and dispatches event 21 before the isDestroyed check, so both
     * happen even when the screen has already closed; only the toast, result and finish depend on
     * the activity still being alive.
     */
    private void updateNickname(final String nickname) {
        ApiRequests.changeNickname(this, token, UserSession.getId(), nickname, new ApiCallbacks.BaseCallback() {
            @Override
            public void onComplete() {
                UserPreferences.setNickname(nickname);
                EventManager.getInstance().dispatcher(21);
                if (!isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(AbstractRegistrationActivity.this, getString(R.string.change_alert_complete), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String message) {
                if (!isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only -1002 gives visible feedback here (the recommendation view);
                            // other codes just hide the progress bar.
                            if (code == -1002) {
                                progressBar.setVisibility(View.GONE);
                                if (recommendNicknameView != null)
                                    recommendNicknameView.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Subclass hook called with the newly registered nickname on the UI thread after a successful
     * registration and before finish; it is not called when an existing nickname is changed.
     */
    protected abstract void downloadAndShareInstagram(String nickname);
}
