/*
 * Shows an id string with a delete button and reports which of the two was tapped through one
 * IdClickListener, passing ClickTarget.ID or ClickTarget.DELETE. After construction, callers can
 * hide the delete button or make either part unclickable. These methods act on views found in
 * initView, so they need an instance built with the one-argument constructor or outside edit mode.
 */
package com.pridalio.android.paycoid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycoid.ResourceIds;

public class PaycoIdTextView extends RelativeLayout {
    private static final String logTag = PaycoIdTextView.class.getSimpleName();
    private IdClickListener idClickListener;

    private RelativeLayout deleteButton;
    private TextView idTextView;

    public PaycoIdTextView(Context context) {
        super(context);
        initView(null);
    }

    public PaycoIdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public PaycoIdTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs){
        View idView = inflate(getContext(), ResourceIds.Layout2.com_pridalio_android_paycoid_id_view, this);

        idTextView = (TextView) idView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_id_txt);
        deleteButton = (RelativeLayout) idView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_id_delete_btn);

        // Both handlers share the same listener field and differ only in the ClickTarget they
        // pass, so a single listener must switch on the target.
        idTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idClickListener != null) {
                    idClickListener.onClicked(ClickTarget.ID);
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idClickListener != null) {
                    idClickListener.onClicked(ClickTarget.DELETE);
                }
            }
        });
    }
    public void setIdClickListener(IdClickListener clickTarget) {
        idClickListener = clickTarget;
    }

    public void setIdText(String id) {
        idTextView.setText(id);
    }

    public void invisibleDeleteButton() {
        // GONE also removes the button from layout, so it no longer takes space rather than just
        // being hidden.
        deleteButton.setVisibility(View.GONE);
    }

    public void blockIdEvent() {
        // setClickable(false) stops the view from handling taps, but a later setOnClickListener
        // call on it makes it clickable again.
        idTextView.setClickable(false);
    }

    public void blockDeleteEvent() {
        deleteButton.setClickable(false);
    }

    public interface IdClickListener {
        void onClicked(ClickTarget target);
    }

    public enum ClickTarget {
        ID,
        DELETE
    }
}
