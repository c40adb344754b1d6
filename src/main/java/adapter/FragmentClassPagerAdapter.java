/*
 * Pages through a list of Fragment classes. Each page is created by reflection through the class's
 * no-argument constructor, and the class's simple name becomes the page title. The list
 * constructor keeps the caller's list, while the varargs constructor copies the classes into a new
 * ArrayList.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentClassPagerAdapter extends FragmentPagerAdapter {
    List<Class<? extends Fragment>> fragmentClasses;

    public FragmentClassPagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
    }

    public FragmentClassPagerAdapter(FragmentManager fm, Class<? extends Fragment>... fragmentClasses) {
        super(fm);
        this.fragmentClasses = new ArrayList<>();
        this.fragmentClasses.addAll(Arrays.asList(fragmentClasses));
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentClasses.get(position).getSimpleName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // The class needs an accessible no-argument constructor; if creation fails, the stack
            // trace is printed and null is returned.
            return fragmentClasses.get(position).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
