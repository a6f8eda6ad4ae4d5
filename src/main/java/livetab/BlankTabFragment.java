/*
 * Empty tab fragment whose behaviour comes entirely from BaseFragment.
 */
package livetab;

import app.ui.BaseFragment;

public class BlankTabFragment extends BaseFragment {
}
