/*
 * MVP view contract that refreshes a page, adds fragments and sets a title resource.
 */
package page;

import androidx.fragment.app.Fragment;

import mvp.MvpView;

public interface FragmentView extends MvpView {

    void refreshPage();

    void addFragment(Fragment Fragment);

    void setTitle(int resId);
}
