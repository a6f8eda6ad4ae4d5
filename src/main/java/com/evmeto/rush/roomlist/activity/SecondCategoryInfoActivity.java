/*
 * Hosts a ThirdTitleFragment for one category. There are two static launchers: one puts cid,
 * cateName and isVertical into the Intent, and the other adds cid3 as well. onCreate reads these
 * extras, sets the toolbar title from cateName with any HTML markup turned into plain text, and
 * adds the fragment only on the first creation.
 */
package com.evmeto.rush.roomlist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.evmeto.module.base.SoraActivity;
import com.evmeto.rush.roomlist.R;

import androidx.fragment.app.FragmentTransaction;

import roomlist4.ThirdTitleFragment;

public class SecondCategoryInfoActivity extends SoraActivity {
    @Override
    public String getPageTitle() {
        return "二级分类页";
    }

    public static void startSecondCategoryInfo(Context context, String cid, String cateName, boolean isVertical) {
        Intent intent = new Intent();
        intent.setClass(context, SecondCategoryInfoActivity.class);

        intent.putExtra("cid", cid);
        intent.putExtra("cateName", cateName);
        intent.putExtra("isVertical", isVertical);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application. setFlags replaces any flags the Intent already had.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_roomlist_activity_second_category_info);
        String cid = getIntent().getStringExtra("cid");
        String cateName = getIntent().getStringExtra("cateName");
        boolean isVertical = getIntent().getBooleanExtra("isVertical", false);
        // This is null when the page is opened through startSecondCategoryInfo, and null is then
        // passed on to the fragment.
        String cid3 = getIntent().getStringExtra("cid3");
        if (!TextUtils.isEmpty(cateName)) {
            // Html.fromHtml turns entities and tags into plain text, so "A &amp; B" becomes "A &
            // B". A null or empty name leaves the toolbar title unchanged.
            setToolbarTitle(Html.fromHtml(cateName.trim()).toString());
        }
        // After recreation the FragmentManager restores the fragment it already holds, so adding
        // it again would put two copies in root_layout.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // The first argument to newInstance is always 2 on this page.
            transaction.add(R.id.root_layout, ThirdTitleFragment.newInstance(2, cid, isVertical, cid3));
            transaction.commit();
        }
    }

    /**
     * Same as startSecondCategoryInfo, but it also passes cid3 on to the fragment.
     */
    public static void startSecondCategoryInfoWithCid3(Context context, String cid, String cateName, String cid3, boolean isVertical) {
        Intent intent = new Intent();
        intent.setClass(context, SecondCategoryInfoActivity.class);

        intent.putExtra("cid", cid);
        intent.putExtra("cateName", cateName);
        intent.putExtra("isVertical", isVertical);
        intent.putExtra("cid3", cid3);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
