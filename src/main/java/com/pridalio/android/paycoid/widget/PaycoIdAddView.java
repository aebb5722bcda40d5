/*
 * A RelativeLayout that inflates the add-id layout into itself, keeps its label, and forwards taps
 * on the wrapping row to one optional AddClickListener. setLangType fills the label with a string
 * looked up for the chosen language, so it needs initView to have run. The attribute-taking
 * constructors skip initView in edit mode, and addLabel then stays null.
 */
package com.pridalio.android.paycoid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.util.LocaleUtils;

public class PaycoIdAddView extends RelativeLayout {
    private static final String logTag = PaycoIdAddView.class.getSimpleName();
    private TextView addLabel;
    private AddClickListener addClickListener;

    public PaycoIdAddView(Context context) {
        super(context);
        // This constructor inflates without checking isInEditMode, unlike the attribute-taking
        // ones.
        initView(null);
    }

    public PaycoIdAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public PaycoIdAddView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {
        View addIdView = inflate(getContext(), ResourceIds.Layout2.com_pridalio_android_paycoid_add_id_view, this);
        LinearLayout addWrap = (LinearLayout) addIdView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_add_id_wrap);
        addLabel = (TextView) addIdView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_add_id_txt);
        addWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still receives
                // taps; with none set the tap is ignored.
                if (addClickListener != null) {
                    addClickListener.onClicked();
                }
            }
        });
    }

    public void setLangType(LangType langType) {
        addLabel.setText(LocaleUtils.getStringLocaleLang(getContext(), langType, ResourceIds.String.com_pridalio_android_paycoid_simple_login_other_id));
    }

    /**
     * 클릭 리스너를 설정한다.
     * @param clickListener add click listener
     */
    public void setAddClickListener(AddClickListener clickListener) {
        addClickListener = clickListener;
    }

    /**
     * Add 버튼 클릭 리스너
     */
    public interface AddClickListener {
        void onClicked();
    }
}
