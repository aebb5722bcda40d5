/*
 * Draws a thumbnail image and paints up to three inflated overlay layouts on top of it: status
 * badges such as free, sale and gift, a content-type icon and an optional best icon. The layers
 * are never attached to the view tree. inflateOverlays creates them in every constructor,
 * onMeasure and onLayout size them to the padded content area, and onDraw paints them straight
 * onto the canvas. Each updateOverlay variant sets which badges are visible from the item data and
 * the flags set by the useStatus setters. No layer is drawn until one of those variants has run.
 * Subclasses draw between the layers through drawBackground and drawForeground.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.TitleVO;

/**
 * 컨텐츠 썸네일 이미지를 표현하는 이미지뷰 클래스<br>
 * 컨텐츠 정보를 표현하는 각종 아이콘(무료 배지 등)을 오버레이로 그리는 커스텀 이미지뷰<br>
 * 
 */
public class NewComicoImageView extends ImageView implements OverlayListener {

    private final String tag = NewComicoImageView.class.getSimpleName ();

    /**
     * Detached layouts drawn in the order under, over, extra. under holds the content-type and
     * best icons, over holds the four mutually exclusive price badges, and extra holds the gift
     * badge.
     */
    private ViewGroup underLayer;
    private ViewGroup overLayer;
    private ViewGroup extraLayer;

    /**
     * Copied from getMeasuredWidth and getMeasuredHeight at the start of every onMeasure so
     * subclasses can read them after calling super.onMeasure.
     */
    protected int measuredWidth, measuredHeight;

    /**
     * Master switch checked both by updateOverlay, which then changes nothing, and by onDraw,
     * which then skips all three layers.
     */
    private boolean overlayEnabled = true;
    private boolean conditionalFreeEnabled;
    private boolean allFreeEnabled;
    private boolean packageEnabled;
    private boolean contentTypeEnabled;
    /**
     * Drawable resource for the best icon; 0 or any non-positive value hides it on the next
     * updateOverlay.
     */
    private int bestIconRes = 0;
    private boolean giftEnabled;

    /**
     * Stays false until an updateOverlay call passes its guard, so a freshly built view shows only
     * the image and the subclass hooks.
     */
    private boolean overlayReady = false;

    /**
     * Pixel amount by which the over layer is shifted up and left when drawn, read from a
     * dimension resource in inflateOverlays.
     */
    private int overlayOffset = 0;

    /**
     * Every constructor inflates the layers right after super, so onMeasure, onLayout and onDraw
     * can use them without null checks.
     */
    public NewComicoImageView (Context context) {
        super ( context );

        inflateOverlays ();
    }

    public NewComicoImageView (Context context, AttributeSet attrs) {
        super ( context, attrs );

        inflateOverlays ();
    }

    public NewComicoImageView (Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );

        inflateOverlays ();
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.OverlayListener#updateOverlay(com.pridalio.comico.data.TitleVO)
     */
    @Override
    public void updateOverlay (TitleVO vo) {
        // Nothing changes when overlays are off or vo is null, and overlayReady keeps its last
        // value.
        if ( overlayEnabled && underLayer != null && overLayer != null && extraLayer != null && vo != null ) {
            View v;

            v = overLayer.findViewById ( R.id.content_status_wait_to_free );
            View total = overLayer.findViewById ( R.id.content_status_total_free );
            View period = overLayer.findViewById ( R.id.content_status_period_free );
            View sale = overLayer.findViewById ( R.id.content_status_on_sale_event );
            // The price badges are exclusive and checked in priority order: wait-for-free, then
            // total free, then period free, then package sale. Example: isWaitForFree true with
            // conditionalFreeEnabled false, plus isPerfectFree true with allFreeEnabled true,
            // shows only the total-free badge. When nothing matches, all four are hidden.
            if ( vo.isWaitForFree && conditionalFreeEnabled ) {
                v.setVisibility ( View.VISIBLE );
                total.setVisibility ( View.GONE );
                period.setVisibility ( View.GONE );
                sale.setVisibility ( View.GONE );
            } else if ( vo.isPerfectFree && allFreeEnabled ) {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.VISIBLE );
                period.setVisibility ( View.GONE );
                sale.setVisibility ( View.GONE );
            } else if ( vo.isPeriodFreeNow && conditionalFreeEnabled ) {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.GONE );
                period.setVisibility ( View.VISIBLE );
                sale.setVisibility ( View.GONE );
            } else if ( vo.isInPackage && packageEnabled ) {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.GONE );
                period.setVisibility ( View.GONE );
                sale.setVisibility ( View.VISIBLE );
                
                // The percentage label is optional in the layout, so only this lookup is
                // null-checked. The discount rate is formatted through the n_percent string
                // resource.
                final TextView saleText = (TextView) sale.findViewById(R.id.content_status_on_sale_event_text);
                if ( saleText != null ) {
                    saleText.setText ( getResources ().getString ( R.string.n_percent, vo.discountRate ) );
                }
            } else {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.GONE );
                period.setVisibility ( View.GONE );
                sale.setVisibility ( View.GONE );
            }

            // The gift badge is decided independently of the price badges and needs both the item
            // flag and giftEnabled.
            v = extraLayer.findViewById ( R.id.content_status_gift );
            if ( vo.isInGift && giftEnabled ) {
                v.setVisibility ( View.VISIBLE );
            } else {
                v.setVisibility ( View.GONE );
            }

            final ImageView contentType = (ImageView) underLayer.findViewById ( R.id.content_status_content_type );
            // No negative check on the code here, unlike the other two variants.
            if ( contentTypeEnabled ) {
                contentType.setVisibility ( View.VISIBLE );
                // Codes 0 to 4 select one of five icons. Any other code leaves whatever image the
                // view already had while still making it visible.
                switch ( vo.contentType ) {
                    case 0:
                        contentType.setImageResource ( R.drawable.icon_webt );
                        break;
                    case 1:
                        contentType.setImageResource ( R.drawable.icon_vol );
                        break;
                    case 2:
                        contentType.setImageResource ( R.drawable.icon_gen );
                        break;
                    case 3:
                        contentType.setImageResource ( R.drawable.icon_ani );
                        break;
                    case 4:
                        contentType.setImageResource ( R.drawable.icon_mov );
                        break;
                    default:
                        break;
                }
            } else {
                contentType.setVisibility ( View.GONE );
            }

            // Only the best icon is null-checked, so a layout without it simply skips this step.
            final ImageView best = (ImageView) underLayer.findViewById ( R.id.content_status_best );
            if ( best != null ) {
                if ( bestIconRes > 0 ) {
                    best.setVisibility ( View.VISIBLE );
                    best.setImageResource ( bestIconRes );
                } else {
                    best.setVisibility ( View.GONE );
                }
            }

            overlayReady = true;
            // Changing visibility to or from GONE changes each layer's own layout. The layers are
            // not attached children, so a new measure and layout pass is what resizes them, and a
            // redraw is what shows them when the view's own size stays the same.
            requestLayout ();
            invalidate ();
        }
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.OverlayListener#updateOverlay(com.pridalio.comico.data.Article)
     */
    @Override
    public void updateOverlay (Article article) {
        // Same decision rules as the TitleVO variant, driven by the Article badge fields instead.
        if ( overlayEnabled && underLayer != null && overLayer != null && extraLayer != null && article != null ) {
            View vWaitToFree = overLayer.findViewById ( R.id.content_status_wait_to_free );
            View vAllFree = overLayer.findViewById ( R.id.content_status_total_free );
            View vPeriodFree = overLayer.findViewById ( R.id.content_status_period_free );
            View vOnSaleEvent = overLayer.findViewById ( R.id.content_status_on_sale_event );
            // Priority order is wait-for-free, total free, period free, then package sale, and at
            // most one badge is visible.
            if ( article.badgeWaitForFree && conditionalFreeEnabled ) {
                vWaitToFree.setVisibility ( View.VISIBLE );
                vAllFree.setVisibility ( View.GONE );
                vPeriodFree.setVisibility ( View.GONE );
                vOnSaleEvent.setVisibility ( View.GONE );
            } else if ( article.badgePerfectFree && allFreeEnabled ) {
                vWaitToFree.setVisibility ( View.GONE );
                vAllFree.setVisibility ( View.VISIBLE );
                vPeriodFree.setVisibility ( View.GONE );
                vOnSaleEvent.setVisibility ( View.GONE );
            } else if ( article.badgePeriodFreeNow && conditionalFreeEnabled ) {
                vWaitToFree.setVisibility ( View.GONE );
                vAllFree.setVisibility ( View.GONE );
                vPeriodFree.setVisibility ( View.VISIBLE );
                vOnSaleEvent.setVisibility ( View.GONE );
            } else if ( article.badgeInPackage && packageEnabled ) {
                vWaitToFree.setVisibility ( View.GONE );
                vAllFree.setVisibility ( View.GONE );
                vPeriodFree.setVisibility ( View.GONE );
                vOnSaleEvent.setVisibility ( View.VISIBLE );

                final TextView saleText = (TextView) vOnSaleEvent.findViewById ( R.id.content_status_on_sale_event_text );
                if ( saleText != null ) {
                    saleText.setText ( getResources ().getString ( R.string.n_percent, article.discountRate ) );
                }
            } else {
                vWaitToFree.setVisibility ( View.GONE );
                vAllFree.setVisibility ( View.GONE );
                vPeriodFree.setVisibility ( View.GONE );
                vOnSaleEvent.setVisibility ( View.GONE );
            }

            final View vGift = extraLayer.findViewById ( R.id.content_status_gift );
            if ( article.badgeInGift && giftEnabled ) {
                vGift.setVisibility ( View.VISIBLE );
            } else {
                vGift.setVisibility ( View.GONE );
            }

            final ImageView contentType = (ImageView) underLayer.findViewById ( R.id.content_status_content_type );
            // A negative contentType hides the icon, so callers can pass a negative code to mean
            // no type.
            if ( contentTypeEnabled && article.contentType >= 0 ) {
                contentType.setVisibility ( View.VISIBLE );
                switch ( article.contentType ) {
                    case 0:
                        contentType.setImageResource ( R.drawable.icon_webt );
                        break;
                    case 1:
                        contentType.setImageResource ( R.drawable.icon_vol );
                        break;
                    case 2:
                        contentType.setImageResource ( R.drawable.icon_gen );
                        break;
                    case 3:
                        contentType.setImageResource ( R.drawable.icon_ani );
                        break;
                    case 4:
                        contentType.setImageResource ( R.drawable.icon_mov );
                        break;
                    default:
                        break;
                }
            } else {
                contentType.setVisibility ( View.GONE );
            }

            final ImageView best = (ImageView) underLayer.findViewById ( R.id.content_status_best );
            if ( best != null ) {
                if ( bestIconRes > 0 ) {
                    best.setVisibility ( View.VISIBLE );
                    best.setImageResource ( bestIconRes );
                } else {
                    best.setVisibility ( View.GONE );
                }
            }

            // Setting the flag enables drawing in onDraw; the layout request and invalidate resize
            // and redraw the layers as in the TitleVO variant.
            overlayReady = true;
            requestLayout ();
            invalidate ();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own size first, and the layers are sized from that result.
        super.onMeasure ( widthMeasureSpec, heightMeasureSpec );

        this.measuredWidth = getMeasuredWidth ();
        this.measuredHeight = getMeasuredHeight ();
        
        // Each layer is measured EXACTLY to the content area inside the padding. Example: a
        // 120x160 view with 4px padding on every side gives 112x152 layers. Without this pass the
        // detached layers would keep zero size and show nothing.
        underLayer.measure ( MeasureSpec.makeMeasureSpec( measuredWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY ),
				MeasureSpec.makeMeasureSpec( measuredHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY ) );
        overLayer.measure ( MeasureSpec.makeMeasureSpec( measuredWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY ), 
        		MeasureSpec.makeMeasureSpec( measuredHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY ) );
        extraLayer.measure ( MeasureSpec.makeMeasureSpec( measuredWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY ), 
        		MeasureSpec.makeMeasureSpec( measuredHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY ) );
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        // Layers are laid out at 0,0 in their own coordinates because onDraw applies the padding
        // offset through canvas.translate.
        super.onLayout ( changed, left, top, right, bottom );

        // Uses the same content size as onMeasure: right minus left minus horizontal padding, by
        // bottom minus top minus vertical padding.
        underLayer.layout ( 0, 0, right - left - getPaddingLeft () - getPaddingRight (), bottom - top - getPaddingTop () - getPaddingBottom () );
        overLayer.layout ( 0, 0, right - left - getPaddingLeft () - getPaddingRight (), bottom - top - getPaddingTop () - getPaddingBottom () );
        extraLayer.layout ( 0, 0, right - left - getPaddingLeft () - getPaddingRight (), bottom - top - getPaddingTop () - getPaddingBottom () );
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw (Canvas canvas) {
        // Drawing order is thumbnail image, drawBackground, under layer, drawForeground, over
        // layer, extra layer. Later steps paint on top of earlier ones.
        super.onDraw ( canvas );

        drawBackground ( canvas );

        // save and restore keep the padding translation from leaking into drawForeground.
        if ( overlayEnabled && overlayReady ) {
            canvas.save ();
            canvas.translate ( getPaddingLeft (), getPaddingTop () );
            underLayer.draw ( canvas );
            canvas.restore ();
        }

        drawForeground ( canvas );

        if ( overlayEnabled && overlayReady ) {
            canvas.save ();
            // The over layer is shifted by overlayOffset toward the top-left. Example: 4px padding
            // with a 2px offset puts its origin at 2,2, so its badges can sit partly in the
            // padding.
            canvas.translate ( getPaddingLeft () - overlayOffset, getPaddingTop () - overlayOffset );
            overLayer.draw ( canvas );
            canvas.restore ();
            canvas.save ();
            // The extra layer is not shifted by overlayOffset and lines up with the under layer.
            canvas.translate ( getPaddingLeft (), getPaddingTop () );
            extraLayer.draw ( canvas );
            canvas.restore ();
        }
    }

    /**
     * 컨텐츠 정보 없이 설정된 오버레이 사용 여부만으로 오버레이를 갱신
     */
    public void updateOverlay (int contentType, int discountRate) {
        // Unlike the data-driven variants, only the enable flags decide which badges appear. There
        // is no item argument to null-check.
        if ( overlayEnabled && underLayer != null && overLayer != null && extraLayer != null ) {
            View v;

            v = overLayer.findViewById ( R.id.content_status_wait_to_free );
            View total = overLayer.findViewById ( R.id.content_status_total_free );
            View period = overLayer.findViewById ( R.id.content_status_period_free );
            View sale = overLayer.findViewById ( R.id.content_status_on_sale_event );
            // Priority here is total free, then conditional free, then package. In this variant
            // conditionalFreeEnabled shows the period badge, and the wait-to-free badge is always
            // hidden.
            if ( allFreeEnabled ) {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.VISIBLE );
                period.setVisibility ( View.GONE );
                sale.setVisibility ( View.GONE );
            } else if (conditionalFreeEnabled) {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.GONE );
                period.setVisibility ( View.VISIBLE );
                sale.setVisibility ( View.GONE );
            } else if (packageEnabled) {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.GONE );
                period.setVisibility ( View.GONE );
                sale.setVisibility ( View.VISIBLE );

                final TextView saleText = (TextView) sale.findViewById(R.id.content_status_on_sale_event_text);
                if ( saleText != null ) {
                    saleText.setText ( getResources ().getString ( R.string.n_percent, discountRate ) );
                }
            } else {
                v.setVisibility ( View.GONE );
                total.setVisibility ( View.GONE );
                period.setVisibility ( View.GONE );
                sale.setVisibility ( View.GONE );
            }

            v = extraLayer.findViewById ( R.id.content_status_gift );
            // The gift badge follows giftEnabled alone.
            if ( giftEnabled ) {
                v.setVisibility ( View.VISIBLE );
            } else {
                v.setVisibility ( View.GONE );
            }

            final ImageView iv = (ImageView) underLayer.findViewById ( R.id.content_status_content_type );
            // A negative contentType hides the icon; codes 0 to 4 pick the icon as in the other
            // variants.
            if ( contentTypeEnabled && contentType >= 0 ) {
                iv.setVisibility ( View.VISIBLE );
                switch ( contentType ) {
                    case 0:
                        iv.setImageResource ( R.drawable.icon_webt );
                        break;
                    case 1:
                        iv.setImageResource ( R.drawable.icon_vol );
                        break;
                    case 2:
                        iv.setImageResource ( R.drawable.icon_gen );
                        break;
                    case 3:
                        iv.setImageResource ( R.drawable.icon_ani );
                        break;
                    case 4:
                        iv.setImageResource ( R.drawable.icon_mov );
                        break;
                    default:
                        break;
                }
            } else {
                iv.setVisibility ( View.GONE );
            }

            final ImageView best = (ImageView) underLayer.findViewById ( R.id.content_status_best );
            if ( best != null ) {
                if ( bestIconRes > 0 ) {
                    best.setVisibility ( View.VISIBLE );
                    best.setImageResource ( bestIconRes );
                } else {
                    best.setVisibility ( View.GONE );
                }
            }

            overlayReady = true;
            requestLayout ();
            invalidate ();
        }
    }

    /**
     * 확장 영역 : 썸네일을 그린 후, 하단 오버레이를 그리기 전에 호출<br>
     * 필요한 경우 상속하여 썸네일 배경을 구현<br>
     * 
     * @param canvas
     */
    protected void drawBackground (Canvas canvas) {}

    /**
     * 확장 영역 : 하단 오버레이를 그린 후, 상단 오버레이를 그리기 전에 호출<br>
     * 필요한 경우 상속하여 썸네일 보더를 구현<br>
     * 
     * @param canvas
     */
    protected void drawForeground (Canvas canvas) {}

    /**
     * 오버레이 영역 사용
     * 
     * @param on
     */
    public void useStatusOverlay (boolean on) {
        // Like every useStatus setter, this only stores a flag. The badges change on the next
        // updateOverlay call, and for this flag onDraw also checks it directly.
        this.overlayEnabled = on;
    }

    /**
     * 조건무료 오버레이 영역 사용
     * 
     * @param on
     */
    public void useStatusConditionalFree (boolean on) {
        this.conditionalFreeEnabled = on;
    }

    /**
     * 전권무료 오버레이 영역 사용
     * 
     * @param on
     */
    public void useStatusAllFree (boolean on) {
        this.allFreeEnabled = on;
    }

    /**
     * 패키지 오버레이 영역 사용
     * 
     * @param on
     */
    public void useStatusPackage (boolean on) {
        this.packageEnabled = on;
    }

    /**
     * 컨텐츠 타입 오버레이 영역 사용
     * 
     * @param on
     */
    public void useStatusContentType (boolean on) {
        this.contentTypeEnabled = on;
    }

    /**
     * 베스트 오버레이 영역 사용
     * 
     * @param resId
     *            : 리소스 ID를 없애는 경우 0
     */
    public void useStatusBest (int resId) {
        // Read on every updateOverlay; a positive resource id shows the best icon with that image.
        this.bestIconRes = resId;
    }

    /**
     * 선물 오버레이 영역 사용
     * 
     * @param on
     */
    public void useStatusGift (boolean on) {
        this.giftEnabled = on;
    }

    /**
     * 조건무료, 전권무료, 패키지 오버레이 영역 모두 사용
     */
    public void useAllStatus () {
        // Turns on only the three price badge groups; gift, content type and best keep their own
        // settings.
        this.conditionalFreeEnabled = true;
        this.allFreeEnabled = true;
        this.packageEnabled = true;
    }

    /**
     * 조건무료/전권무료/패키지 오버레이 영역 일괄적으로 Enabled
     * 
     * @param enabled
     */
    public void useAllStatus (boolean enabled) {
        // Same three flags as the no-argument form, but it can also switch them all off.
        this.conditionalFreeEnabled = enabled;
        this.allFreeEnabled = enabled;
        this.packageEnabled = enabled;
    }

    /**
     * 선물 뱃지의 padding 설정
     * 
     * @param left
     * @param bottom
     */
    public void setGiftIconPadding (int left, int bottom) {
        // Mutates the gift badge's FrameLayout margins in place. The new margins take effect on
        // the next measure and layout of the layers, such as the one every updateOverlay requests.
        // The cast requires the gift badge's parent in the extra layout to be a FrameLayout.
        if ( extraLayer != null ) {
            final View vGift = extraLayer.findViewById ( R.id.content_status_gift );
            if ( vGift != null ) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vGift.getLayoutParams ();
                params.leftMargin = left;
                params.bottomMargin = bottom;
            }
        }
    }

    /**
     * 오버레이 뷰를 생성하여 내부에 배치<br>
     * 
     */
    private void inflateOverlays () {
        // Inflates the three layers with no parent, so they stay detached.
        final LayoutInflater layoutInflater = (LayoutInflater) getContext ().getSystemService ( Context.LAYOUT_INFLATER_SERVICE );

        // Explicit WRAP_CONTENT params give the detached root layout params; its size still comes
        // from the EXACTLY specs passed in onMeasure.
        underLayer = (ViewGroup) layoutInflater.inflate ( R.layout.thumbnail_content_status_overlay_under, null, false );
        underLayer.setLayoutParams ( new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        overLayer = (ViewGroup) layoutInflater.inflate ( R.layout.thumbnail_content_status_overlay_over, null, false );
        overLayer.setLayoutParams ( new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        extraLayer = (ViewGroup) layoutInflater.inflate ( R.layout.thumbnail_content_status_overlay_extra, null, false );
        extraLayer.setLayoutParams ( new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        // The offset is read once here and is not updated afterwards.
        overlayOffset = getResources ().getDimensionPixelSize ( R.dimen.comico_block_vertical_padding_half );
    }

}
