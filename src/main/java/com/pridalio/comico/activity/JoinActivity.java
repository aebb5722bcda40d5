/*
 * Runs a sign-up screen that registers an account either with an email and password or with a
 * Facebook or Twitter login token, and also collects a nickname, gender, birthday and
 * mail-notification choice. Local input checks run first, then a chain of server calls: email
 * check, nickname check, RSA key fetch and encrypted registration. The SNS path instead maps the
 * token and then registers the profile. Both paths end in loginGuest, which dispatches event 28;
 * the activity listens for that event from onCreate to onDestroy and swaps the form for a
 * completion layout. The snsType, snsToken and snsSecret fields are set by the social login
 * callbacks and decide which path loginGuestDefault takes.
 */
package com.pridalio.comico.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.ValidateVO;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AccountHelper;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.security.PublicKey;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원가입 & SNS Login
 */
public class JoinActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private final String className = JoinActivity.class.getSimpleName();

	// layout
	private ComicoActionBar actionBar;
	private View scrollView;
	private View joinCompleteLayout;

	private View emailView;
	private View emailClearButton;
	private View emailLine;
	private EditText emailInput;

	private View passwordView;
	private View passwordClearButton;
	private View passwordLine;
	private EditText passwordInput;

	private View nicknameView;
	private View nicknameClearButton;
	private View nicknameLine;
	private EditText nicknameInput;

	private TextView genderText;
	private TextView birthdayText;

	private CheckBox mailNotiCheckBox;
	private CheckBox termsAgreeCheckBox;

	private View joinButton;
	private View facebookJoinButton;
	private View twitterJoinButton;

	private LoginButton facebookLoginButton;
	private CallbackManager callbackManager;
	private TwitterLoginButton twitterLoginButton;


	/**
	 * These stay empty until a Facebook or Twitter login succeeds. A non-empty snsToken switches
	 * loginGuestDefault to the SNS path and skips the email and password checks.
	 */
	private String snsType = "";
	private String snsToken = "";
	/**
	 * Only the Twitter callback assigns this; the Facebook callback leaves whatever value it
	 * already held.
	 */
	private String snsSecret = "";

	/**
	 * One listener serves every clickable view in the layout and dispatches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.input_email_x:
					emailInput.setText("");
					break;
				case R.id.input_password_x:
					passwordInput.setText("");
					break;
				case R.id.input_nickname_x:
					nicknameInput.setText("");
					break;
				case R.id.gender:
					AccountHelper.showGenderDialog(JoinActivity.this,
							new AccountHelper.OnCompletedListener() {

								@Override
								public void onCompleted(String value) {
									genderText.setText(value);
								}
							});
					break;
				case R.id.birthday:
					// Until a date is chosen, the birthday field shows the R.string.birthday
					// label. Comparing against that label makes the dialog receive an empty value
					// rather than the placeholder text.
					String birthday = (!birthdayText.getText().toString().equals(getResources().getString(R.string.birthday)))
							? birthdayText.getText().toString()
							: "";
					AccountHelper.showBirthdayDialog(JoinActivity.this, birthday, new AccountHelper.OnCompletedListener() {

						@Override
						public void onCompleted(String value) {
							birthdayText.setText(value);
						}
					});
					break;
				case R.id.facebook_join:
					// The visible SNS buttons forward the click to the SDK login buttons. Results
					// arrive in facebookCallback or TwitterLoginCallback after onActivityResult
					// hands them on.
					facebookLoginButton.performClick();
					break;
				case R.id.twitter_join:
					twitterLoginButton.performClick();
					break;
				case R.id.btn_join:
					loginGuestDefault();
					break;
				// joined_msg_3 sits on the completion layout. FLAG_ACTIVITY_CLEAR_TOP finishes any
				// activities above an existing instance of the target in the task, and finish()
				// removes this screen, so Back does not return to the finished form.
				case R.id.joined_msg_3:
					Intent intent;
					if (AppConfig.useSubHomeAsMain()) {
						intent = new Intent(JoinActivity.this, SubHomeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("title_content_type", 0);
						intent.putExtras(bundle);
					} else {
						intent = new Intent(JoinActivity.this, MainHomeActivity.class);
					}

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback manager must exist before initViews, which registers facebookCallback with
		// it.
		this.callbackManager = CallbackManager.Factory.create();

		setContentView(R.layout.join_activity);

		initViews();
		// Registers for event 28 so that onEvent sees the completion that loginGuest dispatches.
		loginWithDefaults();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so event 28 no longer reaches this activity
		// once it is destroyed.
		loginWithStoredTokenDefault();
		dismissProgressDialog();
		super.onDestroy();
	}

	private void initViews() {
		actionBar = (ComicoActionBar) findViewById(R.id.join_action_bar);
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.join_title));
			actionBar.useNavigation(true);
			actionBar.setOnActionBarItemClickListener(new ComicoActionBar.ItemClickListener() {
				@Override
				public boolean onNavigationClick() {
					// Hides the keyboard before closing the screen from the navigation button.
					hideSoftInput();
					finish();
					return false;
				}

				@Override
				public void onActionBarItemClick(int menuId) {
				}
			});
		}

		scrollView = findViewById(R.id.scrollview);
		joinCompleteLayout = findViewById(R.id.join_complete_layout);

		findViewById(R.id.joined_msg_3).setOnClickListener(clickListener);

		emailView = findViewById(R.id.email);
		emailClearButton = findViewById(R.id.input_email_x);
		emailClearButton.setOnClickListener(clickListener);
		emailLine = findViewById(R.id.input_email_line);
		emailInput = (EditText) findViewById(R.id.input_email);
		// The email, password and nickname fields share one pattern: while a field has focus, its
		// row and underline are marked selected and its clear button is shown; otherwise the clear
		// button is GONE.
		emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				emailView.setSelected(hasFocus);
				emailLine.setSelected(hasFocus);
				emailClearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});

		passwordView = findViewById(R.id.password);
		passwordClearButton = findViewById(R.id.input_password_x);
		passwordClearButton.setOnClickListener(clickListener);
		passwordLine = findViewById(R.id.input_password_line);
		passwordInput = (EditText) findViewById(R.id.input_password);
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				passwordView.setSelected(hasFocus);
				passwordLine.setSelected(hasFocus);
				passwordClearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});

		nicknameView = findViewById(R.id.nickname);
		nicknameClearButton = findViewById(R.id.input_nickname_x);
		nicknameClearButton.setOnClickListener(clickListener);
		nicknameLine = findViewById(R.id.input_nickname_line);
		nicknameInput = (EditText) findViewById(R.id.input_nickname);
		// Prefills any stored nickname. A non-empty reply from generateNickname later overwrites
		// it.
		String tempNickName = UserPreferences.getNickname();
		if (!TextUtils.isEmpty(tempNickName))
			nicknameInput.setText(tempNickName);

		nicknameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				nicknameView.setSelected(hasFocus);
				nicknameLine.setSelected(hasFocus);
				nicknameClearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});

		// Asks the server for a generated nickname. The reply is trimmed and written to the field
		// through runOnUiThread, and a null or empty reply leaves the field unchanged.
		ApiRequests.generateNickname(this, new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete(final String generateNickName) {
				if (generateNickName != null && generateNickName.length() > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							String nickName = generateNickName.trim();
							nicknameInput.setText(nickName);
						}
					});
				}
			}
		});

		genderText = (TextView) findViewById(R.id.gender);
		genderText.setOnClickListener(clickListener);
		birthdayText = (TextView) findViewById(R.id.birthday);
		birthdayText.setOnClickListener(clickListener);

		mailNotiCheckBox = (CheckBox) findViewById(R.id.mail_noti_checkbox);
		// Mail notification starts checked, while the terms box starts unchecked, so the user must
		// tick it before joining succeeds.
		mailNotiCheckBox.setChecked(true);
		termsAgreeCheckBox = (CheckBox) findViewById(R.id.terms_agree_checkbox);

		joinButton = findViewById(R.id.btn_join);
		joinButton.setOnClickListener(clickListener);

		// In adult-feature mode the whole SNS block is hidden, and the SNS button fields are never
		// assigned.
		if (AppConfig.isAdultFeature()) {
			findViewById(R.id.join_by_sns_container).setVisibility(View.GONE);
		} else {
			facebookJoinButton = findViewById(R.id.facebook_join);
			facebookJoinButton.setOnClickListener(clickListener);

			twitterJoinButton = findViewById(R.id.twitter_join);
			twitterJoinButton.setOnClickListener(clickListener);

			facebookLoginButton = (LoginButton) findViewById(R.id.btn_facebook_join);
			facebookLoginButton.setReadPermissions(Arrays.asList("public_profile, email"));
			facebookLoginButton.registerCallback(this.callbackManager, facebookCallback);

			twitterLoginButton = (TwitterLoginButton) findViewById(R.id.btn_twitter_join);
			twitterLoginButton.setCallback(new TwitterLoginCallback());
		}

		// If a link label does not occur in the guide text, indexOf returns -1 and setSpan throws.
		// The catch then leaves the guide as plain text.
		try {
			TextView joinGuide = (TextView) findViewById(R.id.join_guide);
			String msg = joinGuide.getText().toString();
			String terms_of_use = getString(R.string.terms_of_use);
			String privacy = getString(R.string.private_policy_2);

			// Each clickable span covers the first occurrence of its localized label. For example,
			// with msg "Agree to Terms and Privacy" and terms_of_use "Terms", indexOf gives 9, so
			// the span covers indices 9 to 14.
			SpannableString ss = new SpannableString(joinGuide.getText());
			ClickableSpan clsTerms = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(JoinActivity.this, ToastWebActivity.class);
					intent.putExtra("toast_url", WebPageFragment.PageType.terms_of_usage);
					JoinActivity.this.startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Draws the link in color_blue_2 without an underline instead of the default
					// link style.
					ds.setColor(getResources().getColor(R.color.color_blue_2));
					ds.setUnderlineText(false);
				}
			};
			ss.setSpan(clsTerms, msg.indexOf(terms_of_use), msg.indexOf(terms_of_use) + terms_of_use.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan clsPrivacy = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(JoinActivity.this, ToastWebActivity.class);
					intent.putExtra("toast_url", WebPageFragment.PageType.privacy_policy);
					JoinActivity.this.startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.color_blue_2));
					ds.setUnderlineText(false);
				}
			};
			ss.setSpan(clsPrivacy, msg.indexOf(privacy), msg.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// LinkMovementMethod is what delivers touches on the text to the ClickableSpan onClick
			// handlers.
			joinGuide.setMovementMethod(LinkMovementMethod.getInstance());
			joinGuide.setText(ss, TextView.BufferType.SPANNABLE);
			joinGuide.setEllipsize(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Event 28 is the one registered in loginWithDefaults and dispatched by loginGuest. It clears
	 * the progress dialog and keyboard, replaces the scrolling form with the completion layout,
	 * and retitles the action bar. Other events are handled only by the superclass.
	 */
	@Override
	public void onEvent(int eventType, EventManager.EventData params) {
		super.onEvent(eventType, params);

		switch (eventType) {
			case 28:
				dismissProgressDialog();
				hideSoftInput();

				scrollView.setVisibility(View.GONE);
				joinCompleteLayout.setVisibility(View.VISIBLE);

				if (actionBar != null) {
					actionBar.setTitle(getString(R.string.completed_join));
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both SDK login flows return through the activity result. Forwarding it here is what
		// triggers facebookCallback and TwitterLoginCallback.
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
		this.twitterLoginButton.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registers this activity as a listener for event 28 only. If getInstance returns null,
	 * registration is skipped.
	 */
	private void loginWithDefaults() {
		EventManager manager = EventManager.getInstance();
		if (manager != null) {
			manager.addEventListener(28, this);
		}
	}

	/**
	 * Counterpart of loginWithDefaults; it removes the event 28 listener.
	 */
	private void loginWithStoredTokenDefault() {
		EventManager manager = EventManager.getInstance();
		if (manager != null) {
			manager.removeEventListener(28, this);
		}
	}

	/**
	 * Reached when checkSns reports an error. It turns the form into SNS sign-up mode: shows the
	 * SNS info header, hides the email section and SNS buttons, and re-anchors the remaining
	 * blocks with RelativeLayout rules. removeRule needs API 17, which matches the TargetApi.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void retryRegisterGuest() {
		findViewById(R.id.sns_info_container).setVisibility(View.VISIBLE);
		findViewById(R.id.join_by_email_container).setVisibility(View.GONE);

		RelativeLayout param = (RelativeLayout) findViewById(R.id.input_myinfo_container);
		RelativeLayout.LayoutParams paramLP = (RelativeLayout.LayoutParams) param.getLayoutParams();
		// Anchors the profile-input block directly under the SNS info header that was just made
		// visible.
		paramLP.addRule(RelativeLayout.BELOW, R.id.sns_info_container);
		findViewById(R.id.join_by_sns_container).setVisibility(View.GONE);

		RelativeLayout join = (RelativeLayout) findViewById(R.id.join_container);
		RelativeLayout.LayoutParams joinLP = (RelativeLayout.LayoutParams) join.getLayoutParams();
		// Drops the existing BELOW anchor before re-anchoring the join button under the profile
		// block; setLayoutParams then applies the change.
		joinLP.removeRule(RelativeLayout.BELOW);
		joinLP.addRule(RelativeLayout.BELOW, R.id.input_myinfo_container);
		joinLP.bottomMargin = getResources().getDimensionPixelSize(R.dimen.join_btn_sns_margin_bottom);

		join.setLayoutParams(joinLP);

		View snsIcon = findViewById(R.id.sns_icon);
		TextView snsType = (TextView) findViewById(R.id.sns_type);
		// Any snsType other than "twitter" gets Facebook branding.
		if (this.snsType.equals("twitter")) {
			snsIcon.setBackgroundResource(R.drawable.img_twitter);
			snsType.setText(R.string.twitter);
		} else {
			snsIcon.setBackgroundResource(R.drawable.img_facebook);
			snsType.setText(R.string.facebook);
		}
	}

	/**
	 * Validates the form and then starts registration. Email and password are checked only when
	 * snsToken is empty. Each failed check shows a popup and returns early, and most of those
	 * popups move focus back to the offending field when dismissed.
	 */
	private void loginGuestDefault() {

		if (TextUtils.isEmpty(this.snsToken)) {
			String email = emailInput.getText().toString();
			if (email.length() == 0) {
				PopupHelper.showPopupOk(this, getResources().getString(R.string.not_input_email), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						emailInput.requestFocus();
					}
				});
				return;
			} else {
				Pattern p = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(email);
				if (!m.find() || email.length() > 45) {
					PopupHelper.showPopupConfirm(this, getResources().getString(R.string.invalid_email), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							emailInput.requestFocus();
						}
					});
					return;
				}
			}

			String password = passwordInput.getText().toString();
			if (password.length() == 0) {
				PopupHelper.showPopupOk(this, getResources().getString(R.string.not_input_password), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						passwordInput.requestFocus();
					}
				});
				return;
			} else if (password.length() < 8 || !UserSession.checkPasswordPattern(password) || !UserSession.checkPasswordUnvalidCharacters(password)) {
				PopupHelper.showPopupConfirm(this, getResources().getString(R.string.invalid_password), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						passwordInput.requestFocus();
					}
				});
				return;
			}
		}

		// The nickname is judged after trimming. "  a " becomes "a", length 1, and gets
		// invalid_nickname; an all-blank entry becomes "" and gets temp_empty_nickname.
		String nickname = nicknameInput.getText().toString();
		if (nickname != null)
			nickname = nickname.trim();

		if (nickname != null && nickname.length() != 0) {
			if (nickname.length() < 2) {
				PopupHelper.showPopupOk(this, getResources().getString(R.string.invalid_nickname), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						nicknameInput.requestFocus();
					}
				});
				return;
			}
		} else {
			PopupHelper.showPopupOk(this, getResources().getString(R.string.temp_empty_nickname), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					nicknameInput.requestFocus();
				}
			});
			return;
		}

		// Terms agreement is checked only after all field checks pass.
		if (!termsAgreeCheckBox.isChecked()) {
			PopupHelper.showPopupConfirm(this, getString(R.string.popup_msg_terms_agree), null);
			return;
		}

		// Maps the localized gender label to a code: the female label gives "F", the male label
		// gives "M", and the placeholder or any other text gives "".
		String gender = genderText.getText().toString();

		if (gender.equals(getResources().getString(R.string.female))) {
			gender = "F";
		} else if (gender.equals(getResources().getString(R.string.male))) {
			gender = "M";
		} else {
			gender = "";
		}

		// The birthday placeholder label is sent as "", and any chosen value is sent as shown.
		String birthday = birthdayText.getText().toString().equals(getResources().getString(R.string.birthday)) ? "" : birthdayText.getText().toString();

		String mailNotiYn;
		if (mailNotiCheckBox.isChecked()) {
			mailNotiYn = "Y";
		} else {
			mailNotiYn = "N";
		}

		// The email path chains email validation, nickname validation, RSA key fetch and
		// registByEmail, and each step starts only if the previous one succeeded. No progress
		// dialog is shown on this path.
		if (TextUtils.isEmpty(this.snsToken)) {

			// Copies the untrimmed inputs, the same values that passed the local checks, into
			// finals for use in the nested callbacks.
			final String email = emailInput.getText().toString();
			final String password = passwordInput.getText().toString();

			final String nick = nickname;
			final String sex = gender;
			final String birth = birthday;
			final String mailNotiType = mailNotiYn;

			ApiRequests.getEmailValidation(this, email, new ApiCallbacks.PagedObjectCallback() {

				@Override
				public void onComplete() {
				}

				@Override
				public void onComplete(JSONObject jsonObject) {
					ValidateVO validRet = new ValidateVO(jsonObject);
					// The server verdict comes from ValidateVO.result.valid. On failure,
					// validateError is matched by substring.
					if (validRet.result.valid) {
						ApiRequests.getNicknameValidation(JoinActivity.this, nick, new ApiCallbacks.PagedObjectCallback() {
							@Override
							public void onComplete() {
							}

							@Override
							public void onComplete(JSONObject jsonObject) {
								ValidateVO validRet = new ValidateVO(jsonObject);
								if (validRet.result.valid) {
									// The key response supplies keyName plus the modulus and
									// exponent of an RSA public key. Email and password are
									// encrypted with that key, and keyName is sent with the
									// ciphertexts.
									ApiRequests.getRSAKey(getApplicationContext(), new ApiCallbacks.PagedObjectCallback() {
										@Override
										public void onComplete(JSONObject jsonObject) {
											try {
												final String key_name = jsonObject.getString("keyName");
												final PublicKey publicKey = UserSession.getPublicKey(jsonObject.getString("publicKeyModulus"), jsonObject.getString("publicKeyExponent"));

												String encEmail = UserSession.encrypt(email, publicKey);
												String encPassword = UserSession.encrypt(password, publicKey);

												ApiRequests.registByEmail(JoinActivity.this, key_name, encEmail, encPassword, sex, birth, nick, mailNotiType, new ApiCallbacks.BaseCallback() {
													@Override
													public void onComplete() {
														// Registration success writes the account to file
														// first and then calls loginGuest.
														AccountHelper.writeAccountToFile();
														JoinActivity.this.loginGuest();
													}

													@Override
													public void onError(int code, String message) {
														PopupHelper.showPopupOk(JoinActivity.this, message, null);
													}
												});

											} catch (JSONException e) {
												// A missing key field in the response only prints
												// the stack trace, so the user sees no popup and
												// registration stops.
												e.printStackTrace();
											}
										}
									});
								} else {
									// Substring matching sorts nickname errors: invalid words or
									// special characters show invalid_nickname_2 and refocus the
									// field, duplicates show nickname_exist, and anything else
									// shows the server text as is.
									String nickErrorMsg = validRet.result.validateError;

									if (nickErrorMsg.contains("validation.invalidword.nickname") || nickErrorMsg.contains("validation.contain.specialCharacter")) {
										PopupHelper.showPopupConfirm(JoinActivity.this, getResources().getString(R.string.invalid_nickname_2), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												nicknameInput.requestFocus();
											}
										});
									} else if (nickErrorMsg.contains("validation.duplicate.nickname")) {
										PopupHelper.showPopupConfirm(JoinActivity.this, getString(R.string.nickname_exist), null);
									} else {
										PopupHelper.showPopupConfirm(JoinActivity.this, nickErrorMsg, null);
									}
								}
							}

							@Override
							public void onError(int code, final String message) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PopupHelper.showPopupConfirm(JoinActivity.this, message, null);
									}
								});
							}
						});
					} else {
						String emailErrorMsg = validRet.result.validateError;

						// The email is treated as already registered if the error contains the
						// duplicate key or just "used". Blank, length and invalid-word errors map
						// to invalid_email, and anything else shows the raw server text.
						if (emailErrorMsg.contains("validation.duplicate.email") || emailErrorMsg.contains("used")) {
							PopupHelper.showPopupConfirm(JoinActivity.this, getResources().getString(R.string.registered_email), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									emailInput.requestFocus();
								}
							});
						} else if (emailErrorMsg.contains("validation.blank.email") || emailErrorMsg.contains("validation.length.email") || emailErrorMsg.contains("validation.invalidword.email")) {
							PopupHelper.showPopupConfirm(JoinActivity.this, getString(R.string.invalid_email), null);
						} else {
							PopupHelper.showPopupConfirm(JoinActivity.this, emailErrorMsg, null);
						}
					}
				}

				@Override
				public void onComplete(String str) {
				}

				@Override
				public void onError(int code, String message) {
					PopupHelper.showPopupOk(JoinActivity.this, message, null);
				}
			});
		} else {
			// The SNS path shows a progress dialog, links the token to an account with mappingSns,
			// writes the account file, then sends the profile fields with registProfile. On error
			// the dialog is dismissed here; on success it stays until onEvent handles event 28.
			showDefaultProgress();
			final String nick = nickname;
			final String sex = gender;
			final String birth = birthday;
			final String mailNotiType = mailNotiYn;

			ApiRequests.mappingSns(this, this.snsType, this.snsToken, this.snsSecret, new ApiCallbacks.BaseCallback() {
				@Override
				public void onComplete() {
					AccountHelper.writeAccountToFile();

					ApiRequests.registProfile(JoinActivity.this, sex, birth, nick, mailNotiType, new ApiCallbacks.BaseCallback() {
						@Override
						public void onComplete() {
							JoinActivity.this.loginGuest();
						}

						@Override
						public void onError(int code, String message) {
							dismissProgressDialog();
							PopupHelper.showPopupOk(JoinActivity.this, message, null);
						}
					});
				}

				@Override
				public void onError(int code, final String message) {
					dismissProgressDialog();
					PopupHelper.showPopupOk(JoinActivity.this, message, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			});
		}
	}

	/**
	 * Dispatches event 28, which reaches this activity's onEvent while its listener is registered,
	 * and then calls setLogin.
	 */
	private void loginGuest() {
		EventManager.getInstance().dispatcher(28);
		setLogin();
	}

	/**
	 * Asks the server through checkSns whether these SNS credentials already belong to an account.
	 * Completion shows the registered_sns popup and leaves the form as it is, while an error
	 * switches the form to SNS sign-up through retryRegisterGuest.
	 */
	private void removeEventListeners() {
		ApiRequests.checkSns(this, this.snsType, this.snsToken, this.snsSecret, new ApiCallbacks.BaseCallback() {
			@Override
			public void onComplete() {
				PopupHelper.showPopupOk(JoinActivity.this, getString(R.string.registered_sns), null);
			}

			@Override
			public void onError(int code, String message) {
				retryRegisterGuest();
			}
		});
	}

	/**
	 * On success, stores the access token and type "facebook" and then runs the checkSns step. A
	 * cancel is ignored and an error only prints its stack trace.
	 */
	FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
		public void onSuccess(LoginResult result) {
			String facebookId = result.getAccessToken().getUserId();
			snsToken = result.getAccessToken().getToken();
			snsType = "facebook";

			AccessToken at = result.getAccessToken();

			Log.i("facebook", "mFacebookId " + facebookId);

			removeEventListeners();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(FacebookException e) {
			e.printStackTrace();
		}
	};

	/**
	 * A null token or secret is stored as "". An empty token makes TextUtils.isEmpty true, so
	 * loginGuestDefault would then take the email path.
	 */
	private class TwitterLoginCallback extends Callback<TwitterSession> {

		@Override
		public void failure(TwitterException exception) {
		}

		@Override
		public void success(Result<TwitterSession> result) {
			String twitterId = result.data.getUserName();
			snsToken = result.data.getAuthToken().token == null ? "" : result.data.getAuthToken().token;
			snsType = "twitter";
			snsSecret = result.data.getAuthToken().secret == null ? "" : result.data.getAuthToken().secret;

			Log.i("twitter", "twitterId " + twitterId);

			removeEventListeners();
		}
	}

}
