package com.quavaza.kampuskart.kisiBilgileri;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over ready-made page views. The fragment keeps one static instance and hands it to
 * each new ViewPager, so a page may still hang in the previous pager when it is shown again.
 */
public class TopPagerAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<View>();

    /**
     * position must lie between 0 and the current size, or ArrayList.add throws.
     */
    public void addView(View view, int position) {
        views.add(position, view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view has only one parent, and adding it while it is still in the old pager throws
        // IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Views still in the list keep their index; any other view gets POSITION_NONE and is
        // dropped on notifyDataSetChanged.
        int position = views.indexOf(object);
        return position == -1 ? POSITION_NONE : position;
    }
}
