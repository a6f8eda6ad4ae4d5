package roomlist2;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evmeto.rush.roomlist.model.ThirdTitleBean;

import java.util.List;

import roomlist4.CategoryRoomFragment;
import roomlist4.LiveRecTabFragment;
import roomlist4.SingleCategoryRoomFragment;

/**
 * Pages of a third-level category screen: page 0 lists the whole second-level category, the nearby
 * page lists nearby rooms, and every other page lists one third-level category.
 */
public class ThirdTitlePagerAdapter extends FragmentStatePagerAdapter {

    public interface PageSwitchListener extends LiveRecTabFragment.PageSwitchListener {
    }

    public List<ThirdTitleBean> titles;
    public boolean vertical;
    public String cate2;
    public int fromTag;
    public PageSwitchListener pageListener;

    public ThirdTitlePagerAdapter(int fromTag, String cate2, FragmentManager fm, List<ThirdTitleBean> titles, boolean vertical) {
        super(fm);
        this.fromTag = fromTag;
        this.cate2 = cate2;
        this.titles = titles;
        this.vertical = vertical;
    }

    @Override
    public Fragment getItem(int position) {
        ThirdTitleBean title = titles.get(position);
        if (position == 0) {
            return SingleCategoryRoomFragment.newInstance(fromTag, title.id, vertical ? "1" : "0");
        }
        if (TextUtils.equals(title.name, ThirdTitleBean.CATE_NEAR_TITLE)) {
            LiveRecTabFragment fragment = LiveRecTabFragment.newInstance(fromTag, title.id, vertical ? "1" : "0", "", title.name);
            fragment.setPageListener(new LiveRecTabFragment.PageSwitchListener() {
                @Override
                public void onPageSwitch() {
                    if (pageListener != null) {
                        pageListener.onPageSwitch();
                    }
                }
            });
            return fragment;
        }
        return CategoryRoomFragment.newInstance(fromTag, cate2, title.id, vertical ? "1" : "0");
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? "" : titles.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setTitles(List<ThirdTitleBean> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public List<ThirdTitleBean> getTitles() {
        return titles;
    }

    public void setPageListener(PageSwitchListener pageListener) {
        this.pageListener = pageListener;
    }
}
