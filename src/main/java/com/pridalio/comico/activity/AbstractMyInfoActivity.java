/*
 * Runs the account-information screen: it shows the nickname, six external-account rows, the
 * identity and adult check rows and two push-consent checkboxes, and lets the user link, unlink,
 * change the nickname or withdraw. onCreate binds every view and then registers for six
 * EventManager codes, which onDestroy unregisters. onResume and several of those events re-fetch
 * the account mapping list; each fetch resets all six rows to their connect state and then fills
 * in the linked ones. Linking a provider and clearing local data after withdrawal are left to
 * subclasses through two abstract hooks. A consent change locks both checkboxes and sends one
 * request; the boxes unlock when the confirm dialog is dismissed (onDismiss) or when the request
 * fails.
 */
package com.pridalio.comico.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.sns.SnsAccount;
import com.pridalio.comico.data.sns.SnsMappingList;
import com.pridalio.comico.dialog.EventReceiveConfirmDialog;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.JsonParser2;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements the dismiss, click and event listener interfaces itself, so one instance is the
 * listener for every button, for the consent confirm dialog and for EventManager.
 */
public abstract class AbstractMyInfoActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener, EventManager.EventListener {
    private final String tag = MyInfoActivity.class.getSimpleName();

    /**
     * Set to true when a checkbox change starts a consent request, and cleared by onDismiss or by
     * the request's error handler. While it is true, further checkbox changes are ignored,
     * including the ones the listener makes itself.
     */
    private boolean pendingChange = false;
    /**
     * Holds the error code from event 35 when that event arrives while the activity is paused; 0
     * means nothing is pending. onResume shows it once and then resets it to 0.
     */
    private int pendingEvent = 0;

    private ComicoActionBar actionBar;

    private TextView nicknameText;

    private View paycoInfo;
    private TextView paycoConnect;
    private TextView paycoAccountText;
    private TextView paycoTimeText;

    private View naverInfo;
    private TextView naverConnect;
    private TextView naverAccountText;
    private TextView naverTimeText;

    private View kakaoInfo;
    private TextView kakaoConnect;
    private TextView kakaoAccountText;
    private TextView kakaoTimeText;

    private View facebookInfo;
    private TextView facebookConnect;
    private TextView facebookAccountText;
    private TextView facebookTimeText;

    private View twitterInfo;
    private TextView twitterConnect;
    private TextView twitterAccountText;
    private TextView twitterTimeText;

    private View googleInfo;
    private TextView googleConnect;
    private TextView googleAccountText;
    private TextView googleTimeText;

    private TextView authText;
    private TextView authTimeText;
    private TextView adultAuthText;
    private TextView adultAuthTimeText;
    private CheckBox eventAgreeCheckBox;
    private CheckBox nightAgreeCheckBox;
    /**
     * A single listener serves both consent checkboxes. It is attached only after their initial
     * state has been loaded from the model.
     */
    private EventAgreeCheckListener checkListener;

    private View personalInfoContainer;

    private View naverSnsInfo;

    private TextView authButton;
    private TextView adultAuthButton;

    /**
     * Order matters here. The layout must be set before any view is looked up, the action bar must
     * be bound before its title is set, and event registration comes after all views exist so that
     * handlers never see unbound fields. When the adult feature is on, the model is asked to check
     * the adult-auth state; a null model skips that step.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );

        handleIntent( getIntent() );
        setContentView( R.layout.myhome_sub_activity_myinfo_new );

        refreshPaycoAuthState();
        loginWithDefaults();
        initTwitterSdk();

        if(AppConfig.isAdultFeature())
        {
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            if(model != null)
                model.checkAdultAuthState();
        }
    }

    /**
     * Re-fetches the account mapping list each time the screen comes to the front, then shows any
     * error held back while paused. Example: event 35 with value 3 arrives while paused, so
     * pendingEvent becomes 3; here showSnsMappingError(3) runs and pendingEvent returns to 0.
     */
    @Override
    protected void onResume(){
        super.onResume();

        loginWithStoredTokenDefault();

        if( pendingEvent != 0 ) {
            showSnsMappingError( pendingEvent );
        }

        pendingEvent = 0;
    }

    /**
     * Removes the six EventManager registrations made in onCreate before the base teardown runs,
     * so this activity is no longer a registered listener once it is destroyed.
     */
    @Override
    protected void onDestroy(){
        applyUserLocale();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ){
        super.onActivityResult( requestCode, resultCode, data );

        // Only request 20005 is handled, and only a result of -1 (Activity.RESULT_OK) starts the
        // withdrawal request. Any other result code does nothing here, and so does the 20006
        // request that onClick starts for adult auth.
        switch( requestCode ){
            case 20005:
                if( resultCode == -1 ){
                    loginGuestDefault();
                }
                break;
        }
    }

    /**
     * Gives the base class the action bar bound during view binding; the field is null until
     * onCreate has bound the views.
     */
    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    /**
     * Runs when the consent confirm dialog closes. Only at this point are the checkbox states
     * written to the model and the boxes re-enabled. The model therefore keeps the old values
     * while the dialog is open, and the change-status computation in EventAgreeCheckListener
     * relies on that. If no change is pending, the flag is just cleared.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        if(pendingChange) {

            eventAgreeCheckBox.setEnabled(true);
            nightAgreeCheckBox.setEnabled(true);

            ComicoApplication app = ((ComicoApplication) getApplicationContext());
            ComicoModel model = app.getModel();
            if(model != null) {
                model.setPushReceivedAgree(eventAgreeCheckBox.isChecked());
                model.setPushNightReceivedAgree(nightAgreeCheckBox.isChecked());
            }

        }

        pendingChange = false;
    }

    private void handleIntent( Intent intent ){

        Bundle data = intent.getExtras();

        if( data == null ){
            return;
        }
    }

    /**
     * Binds every view field, sets the static texts and click listeners, and loads the consent
     * states. It must run after setContentView, because every lookup goes through findViewById.
     * Each connect label is the same format string filled with a different provider name.
     */
    private void refreshPaycoAuthState(){
        ComicoApplication ctx = (ComicoApplication) getApplicationContext();
        ComicoModel model = ctx.getModel();
        Resources res = getResources();

        actionBar = (ComicoActionBar) findViewById( R.id.myhome_sub_action_bar );

        nicknameText = (TextView) findViewById( R.id.myhome_nickname_text );
        nicknameText.setText( UserPreferences.getNickname() );

        paycoInfo = (View) findViewById( R.id.myhome_connected_payco_info );
        paycoConnect = (TextView) findViewById( R.id.myhome_connect_payco );
        paycoAccountText = (TextView) findViewById( R.id.myhome_connected_payco_info_account );
        paycoTimeText = (TextView) findViewById( R.id.myhome_connected_payco_info_time );

        naverInfo = (View) findViewById( R.id.myhome_connected_naver_info );
        naverConnect = (TextView) findViewById( R.id.myhome_connect_naver );
        naverAccountText = (TextView) findViewById( R.id.myhome_connected_naver_info_account );
        naverTimeText = (TextView) findViewById( R.id.myhome_connected_naver_info_time );

        kakaoInfo = (View) findViewById( R.id.myhome_connected_kakao_info );
        kakaoConnect = (TextView) findViewById( R.id.myhome_connect_kakao );
        kakaoAccountText = (TextView) findViewById( R.id.myhome_connected_kakao_info_account );
        kakaoTimeText = (TextView) findViewById( R.id.myhome_connected_kakao_info_time );

        facebookInfo = (View) findViewById( R.id.myhome_connected_facebook_info );
        facebookConnect = (TextView) findViewById( R.id.myhome_connect_facebook );
        facebookAccountText = (TextView) findViewById( R.id.myhome_connected_facebook_info_account );
        facebookTimeText = (TextView) findViewById( R.id.myhome_connected_facebook_info_time );

        twitterInfo = (View) findViewById( R.id.myhome_connected_twitter_info );
        twitterConnect = (TextView) findViewById( R.id.myhome_connect_twitter );
        twitterAccountText = (TextView) findViewById( R.id.myhome_connected_twitter_info_account );
        twitterTimeText = (TextView) findViewById( R.id.myhome_connected_twitter_info_time );
        
        googleInfo = (View) findViewById( R.id.myhome_connected_google_info );
        googleConnect = (TextView) findViewById( R.id.myhome_connect_google );
        googleAccountText = (TextView) findViewById( R.id.myhome_connected_google_info_account );
        googleTimeText = (TextView) findViewById( R.id.myhome_connected_google_info_time );

        authText = (TextView) findViewById( R.id.myhome_auth_text );
        authTimeText = (TextView) findViewById( R.id.myhome_auth_time );
        adultAuthText = (TextView) findViewById( R.id.myhome_adult_auth_text );
        adultAuthTimeText = (TextView) findViewById( R.id.myhome_adult_auth_time );

        // Each consent title is built as the topic text, a space, and then the agree string.
        TextView eventAgreeBtnText = (TextView) findViewById( R.id.myhome_event_receive_agree_title );
        eventAgreeBtnText.setText( String.format("%s %s", res.getString( R.string.myhome_event_receive_agree ), res.getString( R.string.agree ) ) );
        TextView eventAgreeNightBtnText = (TextView) findViewById( R.id.myhome_event_receive_agree_night_title );
        eventAgreeNightBtnText.setText( String.format("%s %s", res.getString( R.string.myhome_event_receive_agree_night ), res.getString( R.string.agree ) ) );
        eventAgreeCheckBox = (CheckBox) findViewById( R.id.myhome_event_receive_agree_button );
        nightAgreeCheckBox = (CheckBox) findViewById( R.id.myhome_event_receive_agree_night_button );

        paycoConnect.setOnClickListener( this );
        naverConnect.setOnClickListener( this );
        kakaoConnect.setOnClickListener( this );
        facebookConnect.setOnClickListener( this );
        twitterConnect.setOnClickListener( this );
        googleConnect.setOnClickListener( this );

        findViewById( R.id.myhome_connected_payco_info_disconnect ).setOnClickListener( this );
        findViewById( R.id.myhome_connected_naver_info_disconnect ).setOnClickListener( this );
        findViewById( R.id.myhome_connected_kakao_info_disconnect ).setOnClickListener( this );
        findViewById( R.id.myhome_connected_facebook_info_disconnect ).setOnClickListener( this );
        findViewById( R.id.myhome_connected_twitter_info_disconnect ).setOnClickListener( this );
        findViewById( R.id.myhome_connected_google_info_disconnect ).setOnClickListener( this );

        authButton = (TextView) findViewById( R.id.myhome_auth_button );
        adultAuthButton = (TextView) findViewById( R.id.myhome_adult_auth_button );

        authButton.setOnClickListener( this );
        adultAuthButton.setOnClickListener( this );

        findViewById( R.id.myhome_nickname_change ).setOnClickListener( this );
        findViewById( R.id.myhome_personal_info_usage_agree_withdraw ).setOnClickListener( this );

        paycoConnect.setText( res.getString( R.string.myhome_my_info_external_info_connect_to_sns, res.getString( R.string.myhome_my_info_external_info_payco ) ) );
        naverConnect.setText( res.getString( R.string.myhome_my_info_external_info_connect_to_sns, res.getString( R.string.myhome_my_info_external_info_naver ) ) );
        kakaoConnect.setText( res.getString( R.string.myhome_my_info_external_info_connect_to_sns, res.getString( R.string.myhome_my_info_external_info_kakao ) ) );
        facebookConnect.setText( res.getString( R.string.myhome_my_info_external_info_connect_to_sns, res.getString( R.string.myhome_my_info_external_info_facebook ) ) );
        twitterConnect.setText( res.getString( R.string.myhome_my_info_external_info_connect_to_sns, res.getString( R.string.myhome_my_info_external_info_twitter ) ) );
        googleConnect.setText( res.getString( R.string.myhome_my_info_external_info_connect_to_sns, res.getString( R.string.myhome_my_info_external_info_google ) ) );

        personalInfoContainer = findViewById(R.id.myhome_personal_info_usage_container);

        // The checked states are set before the listener is attached below, so loading them from
        // the model does not start a consent request. With a null model the boxes keep their
        // layout defaults.
        if(model != null){
            eventAgreeCheckBox.setChecked(model.pushReceivedAgree());
            nightAgreeCheckBox.setChecked(model.pushNightReceivedAgree());
        }

        checkListener = new EventAgreeCheckListener();

        eventAgreeCheckBox.setOnCheckedChangeListener(checkListener);
        nightAgreeCheckBox.setOnCheckedChangeListener(checkListener);

        naverSnsInfo = findViewById(R.id.myhome_sns_info_naver);
        
        // The myhome_sns_info_naver section is shown or removed according to
        // AppConfig.useNaverSNS(). A layout without that view is left alone.
        if(naverSnsInfo != null) {
            if(AppConfig.useNaverSNS()) {
                naverSnsInfo.setVisibility(View.VISIBLE);
            } else {
                naverSnsInfo.setVisibility(View.GONE);
            }
        }
        
        // Fills the identity and adult check rows from the model. It toggles the authButton and
        // adultAuthButton fields bound above, so it cannot move ahead of them.
        removeEventListeners();

        // Hides the personal-information usage container as the last step of view binding.
        initFacebookSdk();
    }

    /**
     * Turns on navigation in the action bar and titles it with the my_info string; actionBar must
     * already be bound.
     */
    private void loginWithDefaults(){
        actionBar.useNavigation( true );
        actionBar.setTitle( getResources().getString( R.string.my_info ) );
    }

    /**
     * Only delegates to the mapping-list fetch. onResume and event 24 reach that fetch through
     * this method.
     */
    private void loginWithStoredTokenDefault(){
        retryRegisterGuest();
    }

    /**
     * Requests the account mapping list. On success with a non-null body, the "data" member is
     * parsed into a SnsMappingList. Then, on the UI thread, every row is reset to its connect
     * state before the linked ones are filled in, so a provider unlinked since the last fetch
     * shows its connect label again. A null body or an error leaves the rows as they are.
     */
    private void retryRegisterGuest(){
        ApiRequests.getSnsIdMappingList( this, new ApiCallbacks.PagedObjectCallback(){
            @Override
            public void onError( int errorCode, String errorMsg ){

            }

            @Override
            public void onComplete( JSONObject object ){
                    if( object != null ) {
                        final SnsMappingList list = (SnsMappingList) JsonParser2.parseObject( object, new TypeToken<SnsMappingList>(){}.getType(), "data" );

                        runOnUiThread( new Runnable(){
                            @Override
                            public void run(){
                                // INVISIBLE, unlike GONE, keeps each hidden view's space in the
                                // layout while the connect label and account info swap.
                                paycoConnect.setVisibility( View.VISIBLE );
                                paycoInfo.setVisibility( View.INVISIBLE );
                                naverConnect.setVisibility( View.VISIBLE );
                                naverInfo.setVisibility( View.INVISIBLE );
                                kakaoConnect.setVisibility( View.VISIBLE );
                                kakaoInfo.setVisibility( View.INVISIBLE );
                                facebookConnect.setVisibility( View.VISIBLE );
                                facebookInfo.setVisibility( View.INVISIBLE );
                                twitterConnect.setVisibility( View.VISIBLE );
                                twitterInfo.setVisibility( View.INVISIBLE );
                                googleConnect.setVisibility( View.VISIBLE );
                                googleInfo.setVisibility( View.INVISIBLE );

                                showSnsMappings( list );
                            }
                        } );
                    }
            }
        } );
    }

    /**
     * Asks the server to unlink the given provider code. On success the mapping list is
     * re-fetched, so the row goes back to its connect state, and event 36 is dispatched through
     * EventManager; this activity does not register for 36. Error -1016 shows an information popup
     * with the error_1016 text; any other error shows the server message as a short toast.
     */
    private void disconnectSns( final String sns ){
        ApiRequests.deleteSnsIdMappingList( AbstractMyInfoActivity.this, sns, new ApiCallbacks.BaseCallback(){
            @Override
            public void onError( final int errorCode, final String errorMsg ){
                if( errorCode == -1016 ){
                    PopupHelper.showPopup( AbstractMyInfoActivity.this, 69632, getString( R.string.inform ), getString( R.string.error_1016 ), null, getString( R.string.confirm ), null );
                } else {
                    Toast.makeText( getApplicationContext(), errorMsg, Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onComplete(){

                retryRegisterGuest();
                EventManager.getInstance().dispatcher( 36 );
            }
        } );
    }

    /**
     * Marks each linked provider: its connect label is hidden and its info row shows the account
     * nickname and the link time. The time uses the register_date format with year, month, day,
     * hour and minute as arguments, in that order. Items with an empty code are skipped, and so
     * are codes that match no provider; the time text is formatted before that check.
     */
    private void showSnsMappings( SnsMappingList list ){
        for( SnsAccount resultItem : list.getSnsIdMappingList() ){
            String displayName = resultItem.getSnsNick();
            int year = resultItem.getYear();
            int month = resultItem.getMonthValue();
            int day = resultItem.getDayOfMonth();
            int hour = resultItem.getHour();
            int minute = resultItem.getMinute();

            String timeText = String.format( getString( R.string.register_date ), year, month, day, hour, minute );

            if( resultItem.getSnsCode().equals( "" ) ){
                continue;
            } else if( resultItem.getSnsCode().equals( "neid" ) ){
                paycoConnect.setVisibility( View.INVISIBLE );
                paycoInfo.setVisibility( View.VISIBLE );
                paycoAccountText.setText( displayName );
                paycoTimeText.setText( timeText );
            } else if( resultItem.getSnsCode().equals( "naver" ) ){
                naverConnect.setVisibility( View.INVISIBLE );
                naverInfo.setVisibility( View.VISIBLE );
                naverAccountText.setText( displayName );
                naverTimeText.setText( timeText );
            } else if( resultItem.getSnsCode().equals( "kakao" ) ){
                kakaoConnect.setVisibility( View.INVISIBLE );
                kakaoInfo.setVisibility( View.VISIBLE );
                kakaoAccountText.setText( displayName );
                kakaoTimeText.setText( timeText );
            } else if( resultItem.getSnsCode().startsWith( "facebook" ) ){
                facebookConnect.setVisibility( View.INVISIBLE );
                facebookInfo.setVisibility( View.VISIBLE );
                facebookAccountText.setText( displayName );
                facebookTimeText.setText( timeText );
            } else if( resultItem.getSnsCode().equals( "twitter" ) ){
                twitterConnect.setVisibility( View.INVISIBLE );
                twitterInfo.setVisibility( View.VISIBLE );
                twitterAccountText.setText( displayName );
                twitterTimeText.setText( timeText );
            } else if( resultItem.getSnsCode().equals( "google" ) ){
                googleConnect.setVisibility( View.INVISIBLE );
                googleInfo.setVisibility( View.VISIBLE );
                googleAccountText.setText( displayName );
                googleTimeText.setText( timeText );
            }
        }
    }

    private void showSnsDisconnected( String username ){
        if( username.equals( "neid" ) ){
            paycoConnect.setVisibility( View.VISIBLE );
            paycoInfo.setVisibility( View.INVISIBLE );
        } else if( username.equals( "naver" ) ){
            naverConnect.setVisibility( View.VISIBLE );
            naverInfo.setVisibility( View.INVISIBLE );
        } else if( username.equals( "kakao" ) ){
            kakaoConnect.setVisibility( View.VISIBLE );
            kakaoInfo.setVisibility( View.INVISIBLE );
        } else if( username.startsWith( "facebook" ) ){
            facebookConnect.setVisibility( View.VISIBLE );
            facebookInfo.setVisibility( View.INVISIBLE );
        } else if( username.equals( "twitter" ) ){
            twitterConnect.setVisibility( View.VISIBLE );
            twitterInfo.setVisibility( View.INVISIBLE );
        } else if( username.equals( "google" ) ){
            googleConnect.setVisibility( View.VISIBLE );
            googleInfo.setVisibility( View.INVISIBLE );
        }
    }

    /**
     * Hook for linking a provider. onClick passes "payco", "naver", "kakao", "twitter", "google",
     * or "facebook@" followed by the configured app id. A new link appears in the rows only after
     * the mapping list is re-fetched, for example on resume or on events 24, 34, 2056 or 2148.
     */
    protected abstract void downloadAndShareInstagram( String type );

    /**
     * Hook run after a completed withdrawal, right after requestLogout. It receives the user
     * number that was read before the withdraw request was sent.
     */
    protected abstract void clearUserData( long userNo );

    /**
     * Sends the account withdrawal request with the session token and id; onActivityResult calls
     * it when request 20005 returns RESULT_OK. The user number is read before the request and kept
     * in a final local, so that same number reaches clearUserData after logout.
     */
    private void loginGuestDefault(){
        final long userNo = UserPreferences.getUserNo();

        ApiRequests.withdraw( this, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.BaseCallback(){
            @Override
            public void onError( final int errorCode, final String msg ){
                // Only error -1014 is shown to the user; any other error produces no message.
                if( errorCode == -1014 ){
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            String withdrawErrMsg = getString( R.string.error_1014 );
                            String highlightedErrMsg1 = getString( R.string.error_1014_highlight_1 );
                            String highlightedErrMsg2 = getString( R.string.error_1014_highlight_2 );

                            // Each highlight phrase is located in the full message and colored
                            // with the theme color. A phrase is colored only when indexOf returns
                            // a value above 0. A missing phrase (-1) is therefore skipped, and a
                            // phrase that starts at index 0 stays uncolored.
                            int start1 = withdrawErrMsg.indexOf( highlightedErrMsg1 );
                            int start2 = withdrawErrMsg.indexOf( highlightedErrMsg2 );

                            SpannableString spannableString = new SpannableString( withdrawErrMsg );
                            if( start1 > 0 ){
                                // The span runs from the phrase start to start plus length, with
                                // the end exclusive. Example: a 5-character phrase found at 12
                                // colors indexes 12 through 16, with 17 as the end.
                                spannableString.setSpan( new ForegroundColorSpan( getResources().getColor( R.color.color_main_theme ) ), start1, start1 + highlightedErrMsg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                            }

                            if( start2 > 0 ){
                                spannableString.setSpan( new ForegroundColorSpan( getResources().getColor( R.color.color_main_theme ) ), start2, start2 + highlightedErrMsg2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                            }

                            PopupHelper.showPopup( AbstractMyInfoActivity.this, 4096, null, spannableString, null, getString( R.string.confirm ), null );
                        }
                    } );
                }
            }

            @Override
            public void onComplete(){
                runOnUiThread( new Runnable(){
                    @Override
                    public void run(){
                        // Navigation waits until the user dismisses the completion popup. Then the
                        // session is logged out, local data is cleared through the subclass hook,
                        // and a home screen is started with FLAG_ACTIVITY_CLEAR_TOP, which
                        // finishes any activities above an existing instance of it in the task.
                        PopupHelper.showPopupConfirm( AbstractMyInfoActivity.this, getString( R.string.myhome_withdraw_done ), null, new DialogInterface.OnDismissListener(){
                            @Override
                            public void onDismiss( DialogInterface dialog ){
                                requestLogout();
                                clearUserData( userNo );

                                Intent intent;

                                // AppConfig.useSubHomeAsMain() picks the target home screen; the
                                // sub home is opened with title_content_type set to 0.
                                if( AppConfig.useSubHomeAsMain() ){
                                    intent = new Intent( AbstractMyInfoActivity.this, SubHomeActivity.class );
                                    Bundle data = new Bundle();
                                    data.putInt( "title_content_type", 0 );
                                    intent.putExtras( data );
                                } else {
                                    intent = new Intent( AbstractMyInfoActivity.this, MainHomeActivity.class );
                                }

                                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                                startActivity( intent );
                            }
                        } );
                    }
                } );
            }
        } );
    }

    private void addEventListeners(){
    }

    /**
     * Refreshes the identity and adult check rows from the model. Each label reads the check name
     * followed by the done or not_done string. A time in parentheses is added only when the check
     * is done and its stored time is above 0. Each check's button is hidden once it is done and
     * shown otherwise. Runs during view binding and, on the UI thread, after events 2056 and 2148.
     */
    private void removeEventListeners(){

        ComicoApplication app = ((ComicoApplication) getApplicationContext());
        ComicoModel model = app.getModel();
        Resources res = getResources();
        // The pattern gives year.month.day hour:minute in 24-hour time, with epoch milliseconds
        // formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy.MM.dd HH:mm" );

        boolean doneAuth = model.hasAuthDone();
        TextView authText = (TextView) findViewById( R.id.myhome_auth_text );
        if( authText != null ){
            authText.setText( String.format( "%s %s", res.getString( R.string.auth_self ), doneAuth ? res.getString( R.string.done ) : res.getString( R.string.not_done ) ) );
        }

        if( doneAuth ){
            long datetime = model.getAuthTime();

            // A stored time of 0 or less counts as not recorded, and the time view keeps whatever
            // text it already had.
            if( datetime > 0 ){
                TextView authTimeText = (TextView) findViewById( R.id.myhome_auth_time );
                if( authTimeText != null ){
                    authTimeText.setText( String.format( "(%s)", sdf.format( new Date( datetime ) ) ) );
                }
            }

            authButton.setVisibility(View.GONE);
        } else {
            authButton.setVisibility(View.VISIBLE);
        }

        boolean doneAdultAuth = model.hasAdultAuthDone();
        TextView adultAuthText = (TextView) findViewById( R.id.myhome_adult_auth_text );

        if( adultAuthText != null ){
            adultAuthText.setText( String.format( "%s %s", res.getString( R.string.adult_auth ), doneAdultAuth ? res.getString( R.string.done ) : res.getString( R.string.not_done ) ) );
        }

        if( doneAdultAuth ){
            long datetime = model.getAdultAuthTime();

            if( datetime > 0 ){
                TextView adultAuthTimeText = (TextView) findViewById( R.id.myhome_adult_auth_time );
                if( adultAuthTimeText != null ){
                    adultAuthTimeText.setText( String.format( "(%s)", sdf.format( new Date( datetime ) ) ) );
                }
            }

            adultAuthButton.setVisibility(View.GONE);
        } else {
            adultAuthButton.setVisibility(View.VISIBLE);
        }

    }

    private void initFacebookSdk(){
        personalInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Looks up a message for the code through UserSession and shows it in a confirm popup. Code 0
     * shows nothing, and so does a code with no message (null).
     */
    private void showSnsMappingError( int errorCode ){
        if( errorCode != 0 ){
            String errorMessage = UserSession.getSnsMappingErrorMessageByCode( this, errorCode );
            if (errorMessage != null) {
                PopupHelper.showPopupConfirm( this, errorMessage, null );
            }
        }
    }

    /**
     * Registers this activity with EventManager for the six codes that onEvent handles.
     * applyUserLocale removes the same six, so the two lists must change together. A null manager
     * instance skips registration.
     */
    private void initTwitterSdk(){
        EventManager instance = EventManager.getInstance();
        if( instance != null ){
            instance.addEventListener( 21, this );
            instance.addEventListener( 24, this );
            instance.addEventListener( 2148, this );
            instance.addEventListener( 2056, this );
            instance.addEventListener( 34, this );
            instance.addEventListener( 35, this );
        }
    }

    /**
     * Undoes the registrations made in initTwitterSdk; onDestroy calls it.
     */
    private void applyUserLocale(){
        EventManager instance = EventManager.getInstance();
        if( instance != null ){
            instance.removeEventListener( 21, this );
            instance.removeEventListener( 24, this );
            instance.removeEventListener( 2148, this );
            instance.removeEventListener( 2056, this );
            instance.removeEventListener( 34, this );
            instance.removeEventListener( 35, this );
        }
    }

    /**
     * Dispatches clicks by view id. Disconnect buttons pass server codes to disconnectSns, where
     * the payco row uses "neid". Connect labels pass type names to the subclass hook, where payco
     * is "payco"; the two sets of strings are separate. The adult button opens ToastWebActivity on
     * the adult page with request code 20006. The nickname button opens RegistrationActivity in
     * nickname-edit mode with the current token.
     */
    @Override
    public void onClick( View v ){
        switch( v.getId() ){
            case R.id.myhome_connected_payco_info_disconnect:
                disconnectSns( "neid" );
                break;
            case R.id.myhome_connected_naver_info_disconnect:
                disconnectSns( "naver" );
                break;
            case R.id.myhome_connected_kakao_info_disconnect:
                disconnectSns( "kakao" );
                break;
            case R.id.myhome_connected_facebook_info_disconnect:
                disconnectSns( "facebook" );
                break;
            case R.id.myhome_connected_twitter_info_disconnect:
                disconnectSns( "twitter" );
                break;
            case R.id.myhome_connected_google_info_disconnect:
                disconnectSns( "google" );
                break;
            case R.id.myhome_connect_payco:
                downloadAndShareInstagram( "payco" );
                break;
            case R.id.myhome_connect_naver:
                downloadAndShareInstagram( "naver" );
                break;
            case R.id.myhome_connect_kakao:
                downloadAndShareInstagram( "kakao" );
                break;
            case R.id.myhome_connect_facebook:
                downloadAndShareInstagram( "facebook@" + AppConfig.getFacebookAppId() );
                break;
            case R.id.myhome_connect_twitter:
                downloadAndShareInstagram( "twitter" );
                break;
            case R.id.myhome_connect_google:
                downloadAndShareInstagram( "google" );
                break;
            case R.id.myhome_auth_button:
                startCertification();
                break;
            case R.id.myhome_adult_auth_button:
                Intent adultAuthWebViewActivityIntent = new Intent( this, ToastWebActivity.class );
                adultAuthWebViewActivityIntent.putExtra( "toast_url", WebPageFragment.PageType.adult );
                startActivityForResult( adultAuthWebViewActivityIntent, 20006 );
                break;
            case R.id.myhome_nickname_change:
                Intent childIntent = new Intent( this, RegistrationActivity.class );
                Bundle btnData = new Bundle();
                btnData.putBoolean( "modify_nickname", true );
                btnData.putString( "token", UserSession.getToken() );
                childIntent.putExtras( btnData );
                startActivity( childIntent );
                break;
            case R.id.myhome_personal_info_usage_agree_withdraw:
                addEventListeners();
                break;
        }
    }

    /**
     * Handles the six registered codes after the base class has seen them, and posts all view work
     * through runOnUiThread. Code 24 logs and re-fetches the mapping list; 2056 and 2148 re-fetch
     * it and refresh the check rows; 34 re-fetches it; 35 shows or defers an error; 21 reloads the
     * nickname text from UserPreferences.
     */
    @Override
    public void onEvent( int code, EventManager.EventData value ){
        super.onEvent( code, value );

        switch( code ){
            case 24:
                AppLog.i( "USERINFO updated", code );

                runOnUiThread( new Runnable(){

                    @Override
                    public void run(){

                        loginWithStoredTokenDefault();
                    }
                } );

                break;

            case 2056:
            case 2148: {
                // retryRegisterGuest posts its own view updates, so it is called directly here,
                // while only the check-row refresh is posted.
                retryRegisterGuest();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeEventListeners();
                    }
                });
                break;
            }

            case 34: {
                retryRegisterGuest();
                break;
            }

            case 35: {
                // value.value is cast to int and used as the error code. While the activity is
                // paused, only the latest code is kept in pendingEvent for onResume, so if two
                // errors arrive during one pause only the second is shown. Otherwise the error is
                // shown right away.
                if( value != null ){
                    final int errorCode = (int) value.value;

                    if( isPaused() ){
                        pendingEvent = errorCode;
                    } else {
                        runOnUiThread( new Runnable(){
                            @Override
                            public void run(){
                                showSnsMappingError( errorCode );
                            }
                        } );
                    }
                }

                break;
            }

            case 21: {
                runOnUiThread( new Runnable(){
                    @Override
                    public void run(){
                        nicknameText.setText( UserPreferences.getNickname() );
                    }
                } );
                break;
            }
        }
    }

    /**
     * Turns a user change of either consent checkbox into one server request. It sets
     * pendingChange and locks both boxes first. The setChecked calls it then makes itself re-enter
     * this method and are ignored, so the request carries the final pair of states.
     */
    private class EventAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

            if(pendingChange == false) {

                pendingChange = true;

                eventAgreeCheckBox.setEnabled(false);
                nightAgreeCheckBox.setEnabled(false);

                // Turning off daytime events also turns off night events; turning on night events requires daytime events.
                switch(buttonView.getId())
                {
                    case R.id.myhome_event_receive_agree_button :
                        // Example: unchecking the daytime box while the night box is on calls
                        // setChecked(false) on the night box. That nested callback sees
                        // pendingChange already true and returns, so the request sends false for
                        // both.
                        if(!isChecked) nightAgreeCheckBox.setChecked(false);
                        break;
                    case R.id.myhome_event_receive_agree_night_button :
                        if(isChecked) eventAgreeCheckBox.setChecked(true);
                        break;
                }

                ApiRequests.setEventReceiveAgree(AbstractMyInfoActivity.this,  UserSession.getToken(), UserSession.getId(), eventAgreeCheckBox.isChecked(), nightAgreeCheckBox.isChecked(),
                        new ApiCallbacks.BaseCallback() {

                            @Override
                            public void onComplete() {

                                // Each status passed to the dialog is 1 or -1. It compares the new
                                // checkbox state with the model, which still holds the old values
                                // until onDismiss. New minus old gives 1 when turned on and -1
                                // when turned off. When unchanged (0), it becomes 1 if the stored
                                // value is on and -1 if off. Traced over all four cases, the
                                // result is 1 whenever the box is checked and -1 whenever it is
                                // not.
                                int eventReceiveChangeStatus = 1;
                                int nightEventReceiveChangeStatus = 1;

                                ComicoApplication app = (ComicoApplication) getApplicationContext();
                                ComicoModel model = app.getModel();

                                boolean eventReceiveStatus = model.pushReceivedAgree();
                                boolean nightEventReceiveStatus = model.pushNightReceivedAgree();

                                int eventReceive = eventAgreeCheckBox.isChecked() ? 1 : 0;
                                int nightEventReceive = nightAgreeCheckBox.isChecked() ? 1 : 0;

                                eventReceiveChangeStatus = eventReceive - (eventReceiveStatus ? 1 : 0);
                                nightEventReceiveChangeStatus = nightEventReceive - (nightEventReceiveStatus ? 1 : 0);

                                if(eventReceiveChangeStatus == 0) eventReceiveChangeStatus = eventReceiveStatus ? 1 : -1;
                                if(nightEventReceiveChangeStatus == 0) nightEventReceiveChangeStatus = nightEventReceiveStatus ? 1 : -1;

                                // This activity is the dialog's external dismiss listener, so
                                // closing the dialog runs onDismiss, which saves the states,
                                // re-enables the boxes and clears pendingChange.
                                EventReceiveConfirmDialog newFragment = new EventReceiveConfirmDialog();

                                Bundle bundle = new Bundle();
                                bundle.putInt("event_change_status", eventReceiveChangeStatus);
                                bundle.putInt("night_event_change_status", nightEventReceiveChangeStatus);
                                newFragment.setArguments(bundle);

                                newFragment.setExternalDismissListener(AbstractMyInfoActivity.this);
                                newFragment.show( getSupportFragmentManager(), EventReceiveConfirmDialog.FRAGMENT_TAG);

                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // On failure, the boxes are restored from the model's stored
                                // values on the UI thread. pendingChange is still true at that
                                // moment, so these setChecked calls do not start another request.
                                // Only after that are the boxes re-enabled and the flag cleared.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                                        if(model != null) {
                                            eventAgreeCheckBox.setChecked(model.pushReceivedAgree());
                                            nightAgreeCheckBox.setChecked(model.pushNightReceivedAgree());
                                        }
                                        eventAgreeCheckBox.setEnabled(true);
                                        nightAgreeCheckBox.setEnabled(true);
                                        pendingChange = false;
                                    }
                                });
                            }
                        });

            }

        }
    }

}
