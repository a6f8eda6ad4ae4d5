/*
 * Shows a letter-grouped country list loaded from CountryDatabase and returns the tapped country's
 * name and mobile prefix to the caller as an activity result. initCountryList uses the bound
 * views, so it runs in onCreate right after setContentView. A SlideBar lets the user jump to a
 * letter group while a floating TextView shows the touched letter.
 */
package com.evmeto.module.user.country;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.user.R;
import com.evmeto.module.user.R2;
import com.evmeto.module.user.bean.CountryBean;
import com.evmeto.module.user.view.SlideBar;

import app.country.CountryDatabase;
import app.country.CountryListAdapter;

import java.util.List;

public class CountryChooseActivity extends SoraActivity {

    @BindView(R2.id.listview)
    public ExpandableListView mListView;
    @BindView(R2.id.slideBar)
    public SlideBar mSlideBar;
    @BindView(R2.id.float_letter)
    public TextView float_letter;
    public List<String> groupNames;
    public List<List<CountryBean>> countryGroups;
    public CountryListAdapter adapter;

    @Override
    public void onContentViewSet() {
        super.onContentViewSet();
        ButterKnife.bind(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);
        initCountryList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * groupNames and countryGroups are parallel lists: group i is named groupNames.get(i) and
     * holds countryGroups.get(i). The adapter is built from these same lists, so list positions
     * index them directly.
     */
    public void initCountryList() {
        mListView.setGroupIndicator(null);
        CountryDatabase database = new CountryDatabase(this);
        groupNames = database.queryLetters();
        countryGroups = database.queryCountries(groupNames);
        adapter = new CountryListAdapter(groupNames, countryGroups, this);
        mListView.setAdapter(adapter);
        // Every group is expanded so all countries show at once.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        // Returning true consumes group-header clicks, which keeps groups from collapsing.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;

            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
               Intent intent = new Intent();
                // groupPosition and childPosition index countryGroups directly because the adapter
                // was built from it.
                CountryBean bean = countryGroups.get(groupPosition).get(childPosition);
                // The caller reads the result extras "country" and "mobile_area_code".
                intent.putExtra("country", bean.country);
                intent.putExtra("mobile_area_code", bean.mobile_prefix);
                setResult(RESULT_OK,intent);
                finish();
                return false;
            }
        });

        mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {

            @Override
            public void onTouchLetterChanged(boolean isClick, String letter) {
                float_letter.setText(letter);
                // The letter stays visible while the bar is touched and is hidden 100 ms after the
                // touch ends.
                if (isClick) {
                    float_letter.setVisibility(View.VISIBLE);
                } else {
                    //延迟隐藏字母提示
                    float_letter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            float_letter.setVisibility(View.GONE);
                        }
                    }, 100);
                }
                // The letter is mapped to a group position through groupNames, the same list the
                // adapter uses for headers.
                mListView.setSelectedGroup(groupNames.indexOf(letter));
            }
        });
    }
}
