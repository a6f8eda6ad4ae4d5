/*
 * Hosts two tabbed pages for one second-level category: a room list and a "near" room list, both
 * built from this fragment's own arguments. newInstance stores the category id, the vertical flag
 * and the tab title. lazyLoad reads them back, builds both child fragments and attaches them to
 * the ViewPager and TabLayout. The near page can move the pager back to the first tab through a
 * callback.
 */
package com.evmeto.rush.roomlist.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.LiveRecSecondCombineAdapter;
import com.evmeto.rush.roomlist.presenter.LiveRecSecondCombinePresenter;
import com.evmeto.rush.roomlist.view.ILiveRecSecondCombineView;

import java.util.ArrayList;
import java.util.List;

public class LiveRecSecondCombineFragment extends MvpFragment implements ILiveRecSecondCombineView {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LiveRecSecondCombineAdapter pagerAdapter;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The argument keys "cid2", "isVertical" and "tabTitle" must match the ones lazyLoad reads.
     */
    public static LiveRecSecondCombineFragment newInstance(String cateId, String cate2isVertical, String tabTitle) {
        Bundle args = new Bundle();
        args.putString("cid2", cateId);
        args.putString("isVertical", cate2isVertical);
        args.putString("tabTitle", tabTitle);
        LiveRecSecondCombineFragment fragment = new LiveRecSecondCombineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_roomlist_fragment_live_rec_second_combine, null);
        return view;
    }

    @NonNull
    public LiveRecSecondCombinePresenter newPresenter() {
        return new LiveRecSecondCombinePresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
    }

    /**
     * Pages are built on the first lazy load, not in onViewCreated. getArguments() is assumed
     * non-null because newInstance always sets it. Both children get the page code "page_live";
     * the near page gets fromTag 1.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        String cateId = getArguments().getString("cid2");
        String isVertical = getArguments().getString("isVertical");
        List<SoraFragment> fragments = new ArrayList<>();
        fragments.add(LiveRecSecondFragment.newInstance(cateId, isVertical, "page_live", getArguments().getString("tabTitle")));
        LiveRecSecondNearFragment nearFragment = LiveRecSecondNearFragment.newInstance(1, cateId, isVertical,
                "page_live", getArguments().getString("tabTitle"));
        // When the near page reports that it has items, the pager switches to tab 0. The guard
        // skips this if the pager or its adapter is not in place yet.
        nearFragment.setPageCallback(new LiveRecSecondNearFragment.OnNearPageCallback() {
            @Override
            public void onNearPageSelected() {
                if (viewPager != null && pagerAdapter != null)
                    viewPager.setCurrentItem(0);
            }
        });
        fragments.add(nearFragment);
        // Uses the child fragment manager so both pages belong to this fragment.
        // setupWithViewPager then builds one tab for each page the adapter supplies.
        pagerAdapter = new LiveRecSecondCombineAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
