/*
 * Stand-in for support-v4's SwipeRefreshLayout: the served 19.1.0 lacks setProgressViewOffset, which
 * MainActivity calls. It has the members MainActivity calls and the pull-down gesture, and draws no
 * spinner. It is compiled with the app, so this class, not the jar's, is the one compiled against and
 * loaded (the app's classes come first on the class path).
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The spinner is not drawn, so its colours and offset are not kept. */
    public void setColorScheme(int... colorResIds) {
    }

    /**
     * Empty here; the library moves the spinner.
     */
    public void setProgressViewOffset(boolean scale, int start, int end) {
    }

    private boolean pulled(MotionEvent ev) {
        return isEnabled() && !refreshing && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(ev);
    }

    /** A pull down that ends while enabled and not refreshing sets refreshing and calls onRefresh. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled(ev)) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return isEnabled();
    }
}
