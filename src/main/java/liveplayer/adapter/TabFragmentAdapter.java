/*
 * Pages through a caller-supplied list of fragments and optional titles.
 */
package liveplayer.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabFragmentAdapter extends FragmentPagerAdapter
{

    public List<Fragment> fragments;
    public String[] titles;

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // setTitles must be called before the pager asks for a title; positions past the end of
        // the array get no title.
        return position < titles.length ? titles[position] : null;
    }

    public void setTitles(String[] titles)
    {
        this.titles = titles;
    }

    public String[] getTitles()
    {
        return titles;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Marks every page as changed, so notifyDataSetChanged rebuilds all pages after the
        // fragment list is swapped.
        return POSITION_NONE;
    }
}
