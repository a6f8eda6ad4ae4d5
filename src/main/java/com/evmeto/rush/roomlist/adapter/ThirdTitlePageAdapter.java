/*
 * Builds one room-list fragment per ThirdTitleBean for a view pager, choosing the fragment kind
 * from the page position and the title name. Each fragment receives the fragment type, the title's
 * id and the recommend flag encoded as "1" or "0". Third-level pages also receive the category
 * key. The page titled 附近 forwards its selection callback to whatever OnNearClickListener is set
 * at that time.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.evmeto.rush.roomlist.fragment.LiveRecSecondNearFragment;
import com.evmeto.rush.roomlist.fragment.SecondLevelRoomListFragment;
import com.evmeto.rush.roomlist.fragment.ThirdLevelRoomListFragment;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;

import java.util.List;

public class ThirdTitlePageAdapter extends FragmentStatePagerAdapter {

    private List<ThirdTitleBean> titles;
    private boolean withRecommend;
    private String cateKey;
    private OnNearClickListener nearClickListener;
    private int fragmentType;

    public ThirdTitlePageAdapter(String cateKey, FragmentManager fm, List<ThirdTitleBean> titles, boolean withRecommend) {
        // Callers that omit the fragment type get type 0.
        this(0, cateKey, fm, titles, withRecommend);
    }

    public ThirdTitlePageAdapter(int fragmentType, String cateKey, FragmentManager fm, List<ThirdTitleBean> titles, boolean withRecommend) {
        super(fm);
        this.cateKey = cateKey;
        this.fragmentType = fragmentType;
        this.titles = titles;
        this.withRecommend = withRecommend;
    }


    @Override
    public Fragment getItem(int position) {
        // Position 0 always becomes the second-level list, whatever its title, using only the
        // title's id.
        if (position == 0) {
            return SecondLevelRoomListFragment.newInstance(fragmentType, titles.get(position).id, withRecommend?"1":"0");
        } else {
            if (TextUtils.equals(titles.get(position).name, "附近")) {
                LiveRecSecondNearFragment fragment = LiveRecSecondNearFragment.newInstance(fragmentType, titles.get(position).id, withRecommend ? "1" : "0", "", titles.get(position).name);
                fragment.setPageCallback(new LiveRecSecondNearFragment.OnNearPageCallback() {
                    @Override
                    public void onNearPageSelected() {
                        // The listener field is read when the callback fires, so a listener set
                        // after the fragment was created is still reached.
                        if (null != nearClickListener) {
                            nearClickListener.onNearClick();
                        }
                    }
                });
                return fragment;
            } else {
                return ThirdLevelRoomListFragment.newInstance(fragmentType, cateKey, titles.get(position).id, withRecommend ? "1" : "0");
            }
        }
    }

    @Override
    public int getCount() {
        // A null title list yields no pages rather than an error.
        return null == titles ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null == titles ? "" : titles.get(position).name;
    }

    public void setTitles(List<ThirdTitleBean> titles) {
        this.titles = titles;
        // Notifying after the titles are replaced lets the pager rebuild its page count and titles
        // from the new list.
        notifyDataSetChanged();
    }

    public List<ThirdTitleBean> getTitles() {
        return titles;
    }

    public boolean hasTitles() {
        return null != titles && !titles.isEmpty();
    }

    public void setNearClickListener(OnNearClickListener nearClickListener) {
        this.nearClickListener = nearClickListener;
    }

    public interface OnNearClickListener {
        void onNearClick();
    }

}
