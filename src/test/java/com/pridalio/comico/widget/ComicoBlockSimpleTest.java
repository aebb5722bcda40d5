package com.pridalio.comico.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import com.pridalio.comico.R;
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.TitleVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A block closed (doCleanUp, as a screen releases its views) right after its first page is built, before the layout pass it posted then has run. */
@RunWith(RobolectricTestRunner.class)
public class ComicoBlockSimpleTest {

    @Test
    public void blockClosedBeforeItsPostedLayoutPassRuns() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        ComicoBlockSimple block = new ComicoBlockSimple(screen);
        screen.setContentView(block);
        block.setData(new ArrayList<>(Arrays.asList(new TitleVO(), new TitleVO(), new TitleVO())));
        block.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); // builds the first page
        block.doCleanUp();
        shadowOf(Looper.getMainLooper()).idle(); // the posted layout pass
    }

    @Test
    public void bestCommentListShowsAllRowsAfterAShorterList() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        ComicoBlockList block = new ComicoBlockList(screen);
        screen.setContentView(block);
        JSONObject comment = new JSONObject("{\"title\":\"Office Cats\",\"comment\":{\"text\":\"Great\",\"nickName\":\"reader\"}}");
        block.setData(new ArrayList<>(Arrays.asList(new BestCommentVO(comment))));
        shadowOf(Looper.getMainLooper()).idle();
        block.setData(new ArrayList<>(Arrays.asList(new BestCommentVO(comment), new BestCommentVO(comment), new BestCommentVO(comment))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, block.findViewById(R.id.comico_block_list_item_container_3).getVisibility());
    }
}
