package viewPagerIndicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is on screen.
 */
public interface PageIndicator {

    /**
     * Binds the indicator to the pager, whose page changes it follows from then on.
     */
    void setViewPager(ViewPager view);
}
