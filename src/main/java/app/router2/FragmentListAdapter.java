package app.router2;

import androidx.fragment.app.Fragment;

import java.util.List;

import n1.g_2;
import n1.k_2;

public class FragmentListAdapter extends k_2 {

    public List<Fragment> fragments;

    public FragmentListAdapter(g_2 manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
