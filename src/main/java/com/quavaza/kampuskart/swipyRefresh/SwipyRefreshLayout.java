package com.quavaza.kampuskart.swipyRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.quavaza.kampuskart.R;

/**
 * Wraps one scrolling child, a ListView here. A pull down while the child shows its first row asks
 * for a refresh from the TOP, a pull up while it shows its last row one from the BOTTOM, as far as
 * the direction attribute allows. While refreshing it shows a progress dot in the first colour of
 * its scheme at the end that was pulled.
 */
public class SwipyRefreshLayout extends ViewGroup {

    /**
     * How far a pull must go, in dp, before releasing it asks for a refresh.
     */
    private static final int TRIGGER_DISTANCE_DP = 64;

    private final SwipyRefreshLayoutDirection mDirection;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    /**
     * TOP or BOTTOM while a pull is under way, null otherwise.
     */
    private SwipyRefreshLayoutDirection mPullDirection;
    private SwipyRefreshLayoutDirection mRefreshDirection = SwipyRefreshLayoutDirection.TOP;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
        // 2 is used when the layout sets no direction attribute.
        mDirection = SwipyRefreshLayoutDirection.getFromInt(
                a.getInt(R.styleable.SwipyRefreshLayout_direction, 2));
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, 64 dp is 96 px at density 1.5 and 128 px at density 2.
        mTriggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first id is used. At least one is required, since an empty call throws
        // ArrayIndexOutOfBoundsException.
        mProgressPaint.setColor(getResources().getColor(colorResIds[0]));
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        // While true, touches are neither intercepted nor handled, so the list scrolls normally
        // and no new pull starts until the owner sets this back to false.
        mRefreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // The single child fills the layout exactly; any further children are neither measured
            // nor laid out.
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // Coordinates are relative to this view, so the child spans r - l by b - t from the
            // top-left corner.
            getChildAt(0).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || getChildCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Distances are measured from where the finger went down.
            mDownY = ev.getY();
            mPullDirection = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Worked out again on every move. Interception starts as soon as this is non-null, and
            // the rest of the gesture then comes to onTouchEvent.
            mPullDirection = pullDirection(ev.getY() - mDownY);
        }
        return mPullDirection != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || getChildCount() == 0) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullDirection = null;
            // Taking the down keeps the gesture coming here when the child did not take it.
            return true;
        }
        float distance = ev.getY() - mDownY;
        // Once found, the direction stays fixed for the rest of the gesture.
        if (mPullDirection == null) {
            mPullDirection = pullDirection(distance);
        }
        // For example, at density 2 the finger must travel more than 128 px between down and up.
        if (action == MotionEvent.ACTION_UP && mPullDirection != null
                && Math.abs(distance) > mTriggerDistance) {
            // Kept after the gesture so that dispatchDraw puts the dot at the pulled end until
            // refreshing ends.
            mRefreshDirection = mPullDirection;
            setRefreshing(true);
            if (mListener != null) {
                mListener.onRefresh(mRefreshDirection);
            }
        }
        // Cleared so that the next gesture's interception starts from nothing.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPullDirection = null;
        }
        return true;
    }

    /**
     * The end that a vertical move of this many pixels pulls, or null when the move is too short,
     * the child can still scroll that way, or the direction attribute does not allow it.
     */
    private SwipyRefreshLayoutDirection pullDirection(float distance) {
        // Both callers return early when there is no child, so this is never null here.
        View child = getChildAt(0);
        // canScrollVertically(-1) is false once the child shows its first row and cannot scroll
        // further up.
        if (distance > mTouchSlop && mDirection != SwipyRefreshLayoutDirection.BOTTOM
                && !child.canScrollVertically(-1)) {
            return SwipyRefreshLayoutDirection.TOP;
        }
        if (distance < -mTouchSlop && mDirection != SwipyRefreshLayoutDirection.TOP
                && !child.canScrollVertically(1)) {
            return SwipyRefreshLayoutDirection.BOTTOM;
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the dot sits over the list.
        super.dispatchDraw(canvas);
        if (mRefreshing) {
            // Radius 12 dp, with the centre two radii from the pulled edge. For example, at
            // density 2 the radius is 24 px and the centre is 48 px from the top or the bottom.
            float radius = 12 * getResources().getDisplayMetrics().density;
            float y = mRefreshDirection == SwipyRefreshLayoutDirection.TOP
                    ? 2 * radius : getHeight() - 2 * radius;
            canvas.drawCircle(getWidth() / 2f, y, radius, mProgressPaint);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
