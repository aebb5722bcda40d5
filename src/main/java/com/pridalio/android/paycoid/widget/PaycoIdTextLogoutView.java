/*
 * Shows an id string beside a delete button, inflated from the logout-id layout, and reports taps
 * on that button to one optional LogoutClickListener set through setCheckClickListener. setIdText
 * writes into the text view found during initView, so it depends on initView having run; the
 * attribute-taking constructors skip it in edit mode.
 */
package com.pridalio.android.paycoid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycoid.ResourceIds;

public class PaycoIdTextLogoutView extends RelativeLayout {
    private static final String logTag = PaycoIdTextLogoutView.class.getSimpleName();
    /**
     * Null until setCheckClickListener is called; until then, taps are ignored.
     */
    private LogoutClickListener checkClickListener;

    private RelativeLayout deleteButton;
    private TextView idTextView;

    public PaycoIdTextLogoutView(Context context) {
        super(context);
        initView(null);
    }

    public PaycoIdTextLogoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public PaycoIdTextLogoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs){
        View logoutView = inflate(getContext(), ResourceIds.Layout2.com_pridalio_android_paycoid_logout_id_view, this);

        idTextView = (TextView) logoutView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_logout_id_txt);
        deleteButton = (RelativeLayout) logoutView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_logout_id_delete_btn);
        RelativeLayout addWrap = (RelativeLayout) logoutView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_logout_id_wrap);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the delete button is wired, so taps on the id text are not forwarded.
                if (checkClickListener != null) {
                    checkClickListener.onClicked();
                }
            }
        });
    }
    public void setCheckClickListener(LogoutClickListener clickTarget) {
        // Replaces any earlier listener; passing null stops forwarding.
        checkClickListener = clickTarget;
    }

    public void setIdText(String id) {
        idTextView.setText(id);
    }

    public interface LogoutClickListener {
        void onClicked();
    }
}
