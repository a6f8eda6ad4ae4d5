/*
 * Shows a full-screen, swipeable preview of pictures given as URL strings. startPicPreview puts
 * the URL array and a starting index into the Intent, and onCreate reads them back. onCreate then
 * hands the list to a ConvenientBanner that builds one PicViewHolder per page, and moves the
 * banner to the chosen index. Tapping the content container or pressing back finishes the
 * activity. Every entry and exit passes 0, 0 to overridePendingTransition, so no window animation
 * plays.
 */
package com.evmeto.rush.roomlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmeto.module.base.SoraActivity;
import com.evmeto.rush.roomlist.R;
import com.evmeto.sdk.rush.ad.transforms.ConvenientBanner;

import java.util.Arrays;

import holder.HolderCreator;
import roomlist3.PicViewHolder;

public class PicPreviewActivity extends SoraActivity implements View.OnClickListener {

    /**
     * Key for the String[] of picture URLs, which onCreate reads back with getStringArrayExtra.
     */
    public static final String PIC_URL_EXTRA = "pic_url";

    public static final String SELECTED_INDEX_EXTRA = "selected_index";

    /**
     * selectedIndex is stored without a range check; it is only used later in
     * banner.setCurrentItem.
     */
    public static void startPicPreview(Activity activity, String[] dataList, int selectedIndex) {
        Intent intent = new Intent(activity, PicPreviewActivity.class);

        intent.putExtra(PIC_URL_EXTRA, dataList);
        intent.putExtra(SELECTED_INDEX_EXTRA, selectedIndex);

        activity.startActivity(intent);

        // Called right after startActivity so the opening transition of the preview is suppressed.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The preview has no toolbar to set up, so both toolbar hooks are left empty.
     */
    @Override
    public void bindToolbarViews() {

    }

    @Override
    public void initToolbar(int barType) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0, 0);
    }

    /**
     * Closes the preview with no exit animation, the same as the tap handler set up in onCreate.
     */
    @Override
    public void onClick(View v) {
        finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_list_pic_preview);

        // The URL array extra is required: Arrays.asList below throws a NullPointerException if it
        // is absent.
        String[] dataList = getIntent().getStringArrayExtra(PIC_URL_EXTRA);

        // Defaults to 0, the first picture, when the extra is missing.
        int selectedIndex = getIntent().getIntExtra(SELECTED_INDEX_EXTRA, 0);

        ConvenientBanner banner = findViewById(R.id.banner);
        banner.centerIndicator();
        // Two indicator drawables are given, the unselected shape first and the selected shape
        // second.
        banner.setPointIndicators(new int[]{R.drawable.shape_banner_indicator_circle_unselected
                , R.drawable.shape_banner_indicator_circle_selected});
        // The creator returns a new PicViewHolder on each call, bound to this activity as its
        // context.
        banner.setData(new HolderCreator<PicViewHolder>() {
            @Override
            public PicViewHolder createHolder() {
                return new PicViewHolder(PicPreviewActivity.this);
            }
        }, Arrays.asList(dataList)).setTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Runs after setData so that the index refers to a page that already exists.
        banner.setCurrentItem(selectedIndex);
        banner.setIndicatorVisible(true);

        // A tap anywhere on the container closes the preview without animation.
        findViewById(R.id.content_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                overridePendingTransition(0, 0);
            }
        });
    }
}
