/*
 * Shows one fragment at a time inside a container. The constructor adds every fragment to the
 * container hidden, each in its own transaction, then selects index 0. selectIndex shows the
 * chosen fragment and hides the rest, committing one transaction per fragment, and records the
 * index for getCurrentFragment.
 */
package app.tabs;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.fragment.FragmentManagerCompat;
import app.fragment.FragmentTransactionHelper;

public class FragmentSwitcher {

    public FragmentManagerCompat fragmentManager;

    public ArrayList<Fragment> fragments;

    public int containerId;

    public int currentIndex;


    /**
     * currentIndex starts at 0, so with an empty list getCurrentFragment throws.
     */
    public FragmentSwitcher(FragmentManagerCompat fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        attachAll();
    }

    private void attachAll() {
        for(Fragment fragment : fragments){
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        selectIndex(0);
    }

    /**
     * An index outside the list hides every fragment but is still stored, after which
     * getCurrentFragment throws IndexOutOfBoundsException.
     */
    public void selectIndex (int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransactionHelper fragmentTransactionHelper = fragmentManager.beginTransaction();

            Fragment fragment = fragments.get(i);
            if (i == index) {
                fragmentTransactionHelper.show(fragment);
            } else {
                fragmentTransactionHelper.hide(fragment);
            }

            fragmentTransactionHelper.commit();
        }
        this.currentIndex = index;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }


}
