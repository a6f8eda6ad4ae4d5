package com.evmeto.liveplayer.fragment;

import com.evmeto.module.base.SoraFragment;

/**
 * <p>
 * [Tab: Rank] Fragment
 * </p>
 */
public class RankTabFragment extends SoraFragment {

}
