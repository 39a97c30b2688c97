/*
 * Shows a promotion card built from parsed push JSON, clicks it, and checks that the card is gone,
 * the click is logged under EventLogger's tag and the Play web page opens with home_push as the
 * referrer source.
 */
package com.smartcross.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmartCrossTest {
    private static final String JSON = "{\"smart_cross_id\":7,\"title\":\"Promo\",\"description\":\"Try it\","
            + "\"pkg_name\":\"com.example.promo\"}";

    @Test
    public void cardClickTracksOpensStoreAndRemovesCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // A null message returns before inflating anything, so the root stays empty.
        SmartCrossHelper.show(activity, null, root);
        assertEquals(0, root.getChildCount());

        SmartCrossHelper.show(activity, new Gson().fromJson(JSON, PushMsgContentSmartCrossList.class), root);
        assertEquals("Promo", ((TextView) root.findViewById(R.id.smart_cross_title)).getText().toString());
        // The card is the root's only child after the second show.
        root.getChildAt(0).performClick();

        assertEquals(0, root.getChildCount());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventLogger");
        // The last entry is the one the click wrote: event name, source label and params joined
        // with '|'.
        assertEquals("smart_cross_click|home_push||{push_id=7, pkg=com.example.promo}", logs.get(logs.size() - 1).msg);
        // No store app resolves under Robolectric, so the web page opens; home_push is the source
        // the card's click handler passes.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo&referrer=utm_source%3Dhome_push",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
