/*
 * Draws one dot per page of the bound ViewPager, evenly spaced and centred in the view, filling
 * the selected page's dot and outlining the rest. setViewPager registers this view as the pager's
 * page-change listener and reads the current page. onPageSelected then stores the new page and
 * redraws, while the scroll callbacks do nothing.
 */
package viewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a dot for every page of the bound pager, in a centred row, and fills the current one.
 */
public class CirclePageIndicator extends View implements PageIndicator,
        ViewPager.OnPageChangeListener {

    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pageStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageFill.setColor(Color.DKGRAY);
        pageStroke.setColor(Color.GRAY);
        pageStroke.setStyle(Paint.Style.STROKE);
        pageStroke.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // setOnPageChangeListener replaces any listener the pager already had.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = 3 * getResources().getDisplayMetrics().density;
        float step = 4 * radius;
        // The centres of count dots span (count − 1) × step, so x starts at half the leftover
        // width; at density 1 (radius 3, step 12), three dots in a 100 px view sit at 38, 50 and
        // 62.
        float x = (getWidth() - (count - 1) * step) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, radius, i == currentPage ? pageFill : pageStroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
