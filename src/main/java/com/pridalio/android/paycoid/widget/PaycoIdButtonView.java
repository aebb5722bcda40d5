/*
 * Wraps a single Button inflated from the button layout, lets XML set its text through a styleable
 * attribute, and forwards clicks to one optional ButtonClickListener. Construction runs initView,
 * which inflates the layout, wires the click handler and then calls applyStyle, so the button
 * field is assigned before any attribute is applied.
 */
package com.pridalio.android.paycoid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.logging.Logger;

public class PaycoIdButtonView extends RelativeLayout {
    private static final String logTag = PaycoIdButtonView.class.getSimpleName();
    private ButtonClickListener clickListener;

    /**
     * Button
     */
    private Button button;

    public PaycoIdButtonView(Context context) {
        super(context);
        initView(null);
    }

    public PaycoIdButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public PaycoIdButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {
        View idButtonView = inflate(getContext(), ResourceIds.Layout2.com_pridalio_android_paycoid_button_view, this);
        button = (Button) idButtonView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_btn);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set later still gets taps.
                if (clickListener != null) {
                    clickListener.onClicked();
                }
            }
        });

        applyStyle(attrs);
    }

    private void applyStyle(AttributeSet attrs) {
        // The one-argument constructor passes null, so buttons created in code keep the layout's
        // default text until setText is called.
        if (attrs != null) {
            TypedArray typedArray;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.com_pridalio_android_paycoid_button_view_style);
                int attrCount = typedArray.getIndexCount();

                // Only attributes actually present in the XML are visited; getIndex maps each
                // position to its styleable index, which is then compared with the text attribute.
                for (int i = 0; i < attrCount; ++i) {
                    int attr = typedArray.getIndex(i);

                    if (attr == ResourceIds.Styleable.com_pridalio_android_paycoid_button_view_style_text) {
                        String text = typedArray.getString(attr);
                        button.setText(text);
                    }
                }

                typedArray.recycle();
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage(), e);
            }
        }
    }

    public void setButtonClickListener(ButtonClickListener clickTarget) {
        clickListener = clickTarget;
    }

    public void setText(String text) {
        button.setText(text);
    }

    public interface ButtonClickListener {
        void onClicked();
    }
}
