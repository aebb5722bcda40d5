/*
 * A title bar with left, center and right areas built from the title-menu layout; taps on each
 * area go to one optional TitleClickListener as a TitleArea value. During initView the bar takes
 * its background from AuthConfig's UI color when that is not blank. applyStyle then reads the XML
 * attributes that show the left, right and center icons and the center title. After construction,
 * the setters change icons, title, visibility and clickability using views looked up in initView,
 * so they need that method to have run.
 */
package com.pridalio.android.paycoid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.util.StringUtils;

public class TitleMenuView extends RelativeLayout {
    private static final String logTag = TitleMenuView.class.getSimpleName();
    private ImageView leftIconView;
    private RelativeLayout leftButtonLayout;
    private ImageView rightIconView;
    private RelativeLayout rightIconLayout;
    private TextView centerTitleView;
    private ImageView centerIconView;
    private RelativeLayout titleBarLayout;

    private TitleClickListener titleClickListener;

    public TitleMenuView(Context context) {
        super(context);
        initView(null);
    }

    public TitleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public TitleMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {
        View titleMenuView = inflate(getContext(), ResourceIds.Layout2.com_pridalio_android_paycoid_title_menu_view, this);

        leftIconView = (ImageView) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_main_left_icon);
        leftButtonLayout = (RelativeLayout) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_titlebar_left_button_layout);
        rightIconView = (ImageView) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_main_right_icon);
        rightIconLayout = (RelativeLayout) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_main_right_icon_layout);
        centerTitleView = (TextView) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_main_center_title);
        centerIconView = (ImageView) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_main_center_icon);

        //Title Bar
        LinearLayout centerLayout = (LinearLayout) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_main_center_layout);
        titleBarLayout = (RelativeLayout) titleMenuView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_titlebar_layout);

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else, which is not caught here; a blank color
        // leaves the layout's own background.
        if (StringUtils.isNotBlank(AuthConfig.getUiColor())) {
            titleBarLayout.setBackgroundColor(Color.parseColor(AuthConfig.getUiColor()));
        }

        leftButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClicked(TitleArea.LEFT);
                }
            }
        });

        // The center tap target is this layout, not the title or icon views themselves.
        centerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClicked(TitleArea.CENTER);
                }
            }
        });

        rightIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClicked(TitleArea.RIGHT);
                }
            }
        });

        // Run last so every field it touches has already been assigned.
        applyStyle(attrs);
    }

    private void applyStyle(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.com_pridalio_android_paycoid_title_menu_view_style);
                int attrCount = typedArray.getIndexCount();

                for (int i = 0; i < attrCount; ++i) {
                    int attr = typedArray.getIndex(i);

                    // Each branch also switches its views to VISIBLE, so declaring the attribute
                    // in XML is enough to show that area.
                    if (attr == ResourceIds.Styleable.com_pridalio_android_paycoid_title_menu_view_style_left_menu_icon) {
                        // getResourceId falls back to 0 when the value is not a resource, and
                        // setBackgroundResource(0) then removes the background.
                        int resId = typedArray.getResourceId(attr, 0);
                        leftButtonLayout.setVisibility(View.VISIBLE);
                        leftIconView.setVisibility(View.VISIBLE);
                        leftIconView.setBackgroundResource(resId);
                    } else if (attr == ResourceIds.Styleable.com_pridalio_android_paycoid_title_menu_view_style_right_menu_icon) {
                        int resId = typedArray.getResourceId(attr, 0);
                        rightIconLayout.setVisibility(View.VISIBLE);
                        rightIconView.setVisibility(View.VISIBLE);
                        rightIconView.setBackgroundResource(resId);
                    } else if (attr == ResourceIds.Styleable.com_pridalio_android_paycoid_title_menu_view_style_center_title) {
                        String title = typedArray.getString(attr);
                        centerTitleView.setVisibility(View.VISIBLE);
                        centerTitleView.setText(title);
                    } else if (attr == ResourceIds.Styleable.com_pridalio_android_paycoid_title_menu_view_style_center_icon) {
                        int resId = typedArray.getResourceId(attr, 0);
                        centerIconView.setVisibility(View.VISIBLE);
                        centerIconView.setBackgroundResource(resId);
                    }
                }

                // Exceptions while reading attributes are logged and swallowed, so a bad attribute
                // can leave the bar partly styled.
                typedArray.recycle();
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage(), e);
            }
        }
    }

    public void setTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setLeftIcon(int resId) {
        // leftIconView is null on an instance built with attributes in edit mode, where initView
        // never runs; this check makes the call a no-op there.
        if (leftIconView != null) {
            leftIconView.setBackgroundResource(resId);
            leftIconView.setVisibility(View.VISIBLE);
            leftButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void invisibleRightIconButton() {
        // GONE frees the area's space; visibleRightIconButton restores only the layout, not the
        // icon view's own visibility.
        rightIconLayout.setVisibility(View.GONE);
    }

    public void visibleRightIconButton() {
        rightIconLayout.setVisibility(View.VISIBLE);
    }

    public void blockEventRightButton() {
        // Taps on the right area stop reaching the listener, and no method in this class makes it
        // clickable again.
        rightIconLayout.setClickable(false);
    }

    public void setRightIcon(int resId) {
        if (rightIconView != null) {
            // An XML right icon is set as the background, while this sets the foreground image, so
            // both can show at once.
            rightIconView.setImageResource(resId);
            rightIconLayout.setVisibility(View.VISIBLE);
            rightIconView.setVisibility(View.VISIBLE);
        }
    }

    public void invisibleCenterTitle() {
        centerTitleView.setVisibility(View.GONE);
    }

    public void setCenterTitle(String title) {
        // A null title is ignored rather than clearing the text; use invisibleCenterTitle to hide
        // it.
        if (centerTitleView != null && title != null) {
            centerTitleView.setText(title);
            centerTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setCenterIcon(int resId) {
        if (centerIconView != null) {
            centerIconView.setBackgroundResource(resId);
            centerIconView.setVisibility(View.VISIBLE);
        }
    }

    public void setBackgroundColor(String color) {
        // This String overload colors the inner title bar layout, while the inherited
        // setBackgroundColor(int) still colors the outer view; unlike initView, there is no blank
        // check, so the string must parse, e.g. "#FF0000".
        titleBarLayout.setBackgroundColor(Color.parseColor(color));
    }

    public interface TitleClickListener {
        /**
         * One listener receives all three areas and must switch on the TitleArea.
         */
        void onTitleClicked(TitleArea title);
    }

    public enum TitleArea {
        LEFT,
        RIGHT,
        CENTER
    }
}
