/*
 * Serves a given list of fragments to a pager by position. The list is kept by reference, so its
 * size at each getCount call is the page count.
 */
package calendar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages a fixed list of fragments. */
public class FragmentListAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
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
