package com.solvito.newer.tiku;

/**
 * Base of the news-flash (快讯) fragments; same loading/empty/content states and visibility
 * callbacks as BaseFragment.
 */
public class KuaiXunBaseFragment extends BaseFragment {
}
