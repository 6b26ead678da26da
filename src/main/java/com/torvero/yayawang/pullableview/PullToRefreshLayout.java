/*
 * Lays out children 0, 1 and 2 as header, content and footer, and moves all three together as a
 * finger drags. dispatchTouchEvent turns each move into pullDownY or pullUpY and picks the state
 * from that distance. On up or cancel, release either starts a refresh or load through the
 * listener or springs back. The caller must end a refresh or load with refreshFinish, which shows
 * the result and returns everything to rest after BACK_DELAY. move applies the sum of both
 * distances as one translation.
 */
package com.torvero.yayawang.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvero.yayawang.R;

/**
 * 下拉刷新、上拉加载的布局：子控件依次是刷新头、内容（Pullable）、加载尾。
 * 内容可拉时随手指移动，松开时超过头（尾）的高度就刷新（加载），否则弹回。
 */
public class PullToRefreshLayout extends ViewGroup {
    private static final int INIT = 0;            // 初始
    private static final int RELEASE_TO_REFRESH = 1; // 松开刷新
    private static final int REFRESHING = 2;      // 正在刷新
    private static final int RELEASE_TO_LOAD = 3; // 松开加载
    private static final int LOADING = 4;         // 正在加载
    private static final int DONE = 5;            // 刷新或加载完毕
    /**
     * Example: a finger move of 40 px becomes a 20 px pull.
     */
    private static final float RATIO = 2;         // 手指移动与内容移动之比（阻力）
    /**
     * Milliseconds, since it is passed to postDelayed.
     */
    private static final long BACK_DELAY = 500;   // 显示结果后多久回到原位

    /**
     * Holds one of the constants above. DONE is set only by refreshFinish, and it stops a new pull
     * from starting at rest until the delayed reset.
     */
    private int state = INIT;
    private OnRefreshListener listener;
    private float lastY;
    private float pullDownY; // 下拉的距离（>=0）
    private float pullUpY;   // 上拉的距离（<=0）
    private View head, content, foot;
    private TextView stateTv, loadStateTv;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout depends on this exact child order. The content child must implement Pullable,
        // because dispatchTouchEvent casts it.
        head = getChildAt(0);
        content = getChildAt(1);
        foot = getChildAt(2);
        // The header and footer must contain these ids; setState writes to both views on INIT.
        stateTv = (TextView) head.findViewById(R.id.state_tv);
        loadStateTv = (TextView) foot.findViewById(R.id.loadstate_tv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs, and onLayout places the footer by
        // the content's measured height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 头在内容上方、尾在内容下方，平时都在界外；拉动时三者一起平移
        int w = r - l;
        int ch = content.getMeasuredHeight();
        // The header spans from minus its height to 0, so it sits above the top edge until a
        // downward translation shows it.
        head.layout(0, -head.getMeasuredHeight(), w, 0);
        content.layout(0, 0, w, ch);
        // Example: with content 800 high and footer 100, the footer spans 800 to 900, just below
        // the content.
        foot.layout(0, ch, w, ch + foot.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is the reference point for deltas. Each MOVE replaces it, so dy is the
                // change since the previous event.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: the finger goes from y 100 to 140, so dy = 40 / 2 = 20.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                Pullable pullable = (Pullable) content;
                // An active pull down always continues. A new one starts only at rest (pullUpY 0),
                // on a downward move, when the content says it can pull down, and while no load or
                // result is showing.
                if (pullDownY > 0 || (pullUpY == 0 && state != LOADING && state != DONE && pullable.canPullDown() && dy > 0)) {
                    // Clamped at 0, so pushing back past the start stops at rest instead of going
                    // negative; a later move may then begin a pull up.
                    pullDownY = Math.max(0, pullDownY + dy);
                    if (state == INIT || state == RELEASE_TO_REFRESH) {
                        // Only INIT and RELEASE_TO_REFRESH follow the distance, so the text stays
                        // put during a refresh. Example: header 120 high, pullDownY 130 gives
                        // RELEASE_TO_REFRESH.
                        setState(pullDownY >= head.getHeight() ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (state != REFRESHING && state != DONE && pullable.canPullUp() && dy < 0)) {
                    // The mirror of the pull down: values stay at or below 0, and their magnitude
                    // is the upward distance, checked against the footer height.
                    pullUpY = Math.min(0, pullUpY + dy);
                    if (state == INIT || state == RELEASE_TO_LOAD) {
                        setState(-pullUpY >= foot.getHeight() ? RELEASE_TO_LOAD : INIT);
                    }
                }
                // While anything is pulled, all three views move, and the event reaches the
                // children as ACTION_CANCEL.
                if (pullDownY > 0 || pullUpY < 0) {
                    move();
                    // 拉动时内容本身不滚动
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the gesture. A release during a refresh or load keeps the
                // header or footer shown.
                release();
                break;
        }
        // The event, possibly changed to a cancel, always goes on to the children. Returning true
        // keeps the rest of the gesture coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** 松手：够远就刷新（加载），否则弹回 */
    private void release() {
        // The listener is called only on the move from RELEASE_TO_* to the running state. With no
        // listener, the state still changes.
        if (state == RELEASE_TO_REFRESH) {
            setState(REFRESHING);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            setState(LOADING);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        }
        // 正在刷新（加载）时停在头（尾）刚好露出的位置
        pullDownY = state == REFRESHING ? head.getHeight() : 0;
        // When no threshold was crossed, both distances become 0 and move springs the views back.
        // Example: REFRESHING with a header 120 high stays at 120.
        pullUpY = state == LOADING ? -foot.getHeight() : 0;
        move();
    }

    /**
     * 结束刷新或加载
     *
     * @param refreshResult 0 成功，1 失败
     */
    public void refreshFinish(int refreshResult) {
        // Only an active refresh or load can end. In any other state the call does nothing. Any
        // value other than 0 shows as failure.
        if (state == REFRESHING) {
            stateTv.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        } else if (state == LOADING) {
            loadStateTv.setText(refreshResult == 0 ? "加载成功" : "加载失败");
        } else {
            return;
        }
        // Assigned directly rather than through setState, which has no DONE case, so the result
        // text stays visible during the delay.
        state = DONE;
        // After BACK_DELAY the texts return to INIT and all three views slide back to 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(INIT);
                pullDownY = 0;
                pullUpY = 0;
                move();
            }
        }, BACK_DELAY);
    }

    /**
     * INIT resets both texts. Other states change only their own view, and DONE changes nothing.
     */
    private void setState(int to) {
        state = to;
        switch (to) {
            case INIT:
                stateTv.setText("下拉刷新");
                loadStateTv.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                stateTv.setText("释放立即刷新");
                break;
            case REFRESHING:
                stateTv.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateTv.setText("释放立即加载");
                break;
            case LOADING:
                loadStateTv.setText("正在加载...");
                break;
        }
    }

    private void move() {
        // Example: pullDownY 60 and pullUpY 0 shift all three views 60 px down.
        float y = pullDownY + pullUpY;
        head.setTranslationY(y);
        content.setTranslationY(y);
        foot.setTranslationY(y);
    }

    public interface OnRefreshListener {
        /** 刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 加载更多 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
