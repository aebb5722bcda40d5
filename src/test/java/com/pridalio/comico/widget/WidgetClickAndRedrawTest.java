package com.pridalio.comico.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.TitleVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Widgets given new data: a footer icon's click, a rolling text field's line and a thumbnail's badges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real drawing, for the rolling line's pixels; one mode for the class, as the stand-ins' ports allow one sandbox
public class WidgetClickAndRedrawTest {

    /** A footer icon given a link and then data without one still opens the first link when tapped. */
    @Test
    public void footerIconKeepsItsLinkAfterDataWithoutOne() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        ComicoFooterImageView icon = new ComicoFooterImageView(screen);
        icon.setData(new LinkVO(new JSONObject("{\"viewYn\":\"Y\",\"linkUrl\":\"https://blog.example.com/comico\"}")));
        LinkVO noLink = new LinkVO(new JSONObject("{\"viewYn\":\"Y\"}"));
        noLink.linkUrl = null;
        icon.setData(noLink);
        icon.performClick();
        assertEquals("https://blog.example.com/comico", String.valueOf(shadowOf(screen).getNextStartedActivity().getData()));
    }

    /** A rolling text field given one line shows that line. */
    @Test
    public void rollingLineIsDrawn() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        FrameLayout frame = new FrameLayout(screen);
        RollingEditText field = new RollingEditText(screen);
        frame.addView(field); // drawn by a parent, as on screen, which skips the onDraw of a view group that will not draw
        frame.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        frame.layout(0, 0, 600, 120);
        Bitmap empty = Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(empty)); // the field's own box, with no line yet
        field.setRollingText(new ArrayList<>(Arrays.asList("Search titles")));
        Bitmap shown = Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        int drawn = 0;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 600; x++) {
                if (shown.getPixel(x, y) != empty.getPixel(x, y)) {
                    drawn++;
                }
            }
        }
        assertTrue("pixels of the line: " + drawn, drawn > 50);
    }

    /** A thumbnail already on screen whose badge changes is redrawn, though its size stays the same. */
    @Test
    public void thumbnailIsRedrawnWhenItsBadgeChanges() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        NewComicoImageView thumbnail = new NewComicoImageView(screen);
        thumbnail.useStatusConditionalFree(true);
        screen.setContentView(thumbnail, new FrameLayout.LayoutParams(300, 300));
        thumbnail.updateOverlay(new TitleVO());
        ShadowLooper.idleMainLooper();
        shadowOf(thumbnail).clearWasInvalidated();
        TitleVO waitForFree = new TitleVO();
        waitForFree.isWaitForFree = true;
        thumbnail.updateOverlay(waitForFree);
        ShadowLooper.idleMainLooper();
        assertTrue("thumbnail marked for a redraw", shadowOf(thumbnail).wasInvalidated());
    }
}
