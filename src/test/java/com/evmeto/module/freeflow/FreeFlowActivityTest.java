package com.evmeto.module.freeflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.freeflow.activity.FreeFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;

/**
 * The free-flow screen lists the king card; with the carrier service not reachable, it shows as not activated.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeFlowActivityTest {

    @Test
    public void theKingCardShowsNotActivated() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        imageapi.ImageLoader.init(AppConfig.application);
        com.evmeto.lib.dyrouter.api.DYRouter.init(AppConfig.application);
        com.evmeto.lib.dyrouter.api.DYRouter.getInstance() // as the "mine" page opens it
                .navigation(com.evmeto.module.base.provider.IModuleFreeFlowProvider.class).openFreeFlowPage(AppConfig.application);
        Intent started = shadowOf(AppConfig.application).getNextStartedActivity();
        FreeFlowActivity activity = Robolectric.buildActivity(FreeFlowActivity.class, started).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView desc = list.getChildAt(0).findViewById(R.id.tv_desc);
        assertEquals(activity.getString(R.string.wangka_has_order_txt), desc.getText().toString());
        assertEquals(false, activity.items.get(0).selected);
        assertEquals(activity.getString(R.string.free_flow_title), activity.titleText.getText().toString());
    }
}
