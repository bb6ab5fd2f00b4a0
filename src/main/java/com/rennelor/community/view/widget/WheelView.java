/*
 * Position is currentItem plus scrollOffset pixels, and every movement passes through doScroll,
 * which clamps or wraps and re-centres on the nearest item. Drags call doScroll directly; flings
 * start the Scroller and post animationStep, which feeds each frame's change to doScroll. When
 * motion ends, justify animates the leftover offset to zero and finishScrolling tells listeners,
 * who hear one start and one finish per gesture.
 */
package com.rennelor.community.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the adapter's items around the current one (which sits between two lines in the
 * middle). A drag or fling turns the wheel; when it stops it settles on the nearest item. With
 * setCyclic(true) the last item is followed by the first one again.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 250;

    private WheelAdapter adapter;
    /**
     * Kept within 0..count-1 by doScroll, setCurrentItem and setAdapter.
     */
    private int currentItem;
    private boolean cyclic;
    /** Pixels the wheel is turned past currentItem, between -itemHeight/2 and itemHeight/2. */
    private int scrollOffset;
    /**
     * 2.2 times the text size: 18 sp at scaled density 2 is 36 px text and 79 px rows.
     */
    private final int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Scroller Y at the previous frame; the difference to the current Y is the step passed to
     * doScroll.
     */
    private int lastScrollerY;
    /**
     * Marks the settle animation, so its end calls finishScrolling instead of justify again.
     */
    private boolean justifying;
    /**
     * Set by the first drag or fling of a gesture and cleared in finishScrolling.
     */
    private boolean scrollingPerformed;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, textSize / 12));
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch halts a running fling or settle where it is.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is previous minus current, so dragging up gives a positive delta and
                // brings later items up.
                doScroll(Math.round(distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                justifying = false;
                lastScrollerY = 0;
                // Velocity is negated to match doScroll's sign; the near-unbounded range leaves
                // stopping at the ends to doScroll.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                post(animationStep);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter adapter (e.g. fewer days in the month) keeps the current item in its range.
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Cyclic wheels wrap: with 12 items, -1 becomes 11 and 13 becomes 1; non-cyclic wheels
            // ignore out-of-range indexes.
            index = ((index % count) + count) % count;
        }
        // Stops a fling so it cannot carry the wheel off the chosen item; no listener is told.
        stopAnimation();
        currentItem = index;
        scrollOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Turns the wheel by delta pixels (positive brings the following items up). */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Absolute position in pixels, held in a long so a long fling cannot overflow an int.
        long position = (long) currentItem * itemHeight + scrollOffset + delta;
        if (!cyclic) {
            long max = (long) (count - 1) * itemHeight;
            if (position < 0 || position > max) {
                position = Math.max(0, Math.min(position, max));
                // Cutting the fling at an end lets animationStep move straight on to settling.
                scroller.forceFinished(true);
            }
        }
        // Rounding keeps scrollOffset within half a row: with itemHeight 80, item 3, offset 30 and
        // delta 20, position 290 rounds to item 4 with offset -30.
        long item = Math.round((double) position / itemHeight);
        scrollOffset = (int) (position - item * itemHeight);
        // The folded modulo also maps negatives: item -1 with 12 items becomes 11.
        currentItem = (int) (((item % count) + count) % count);
        invalidate();
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Settles on the nearest item, then ends the scroll. */
    private void justify() {
        if (scrollOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // Scrolling by -scrollOffset ends at offset 0: an offset of 30 animates a 30 px turn back.
        scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
        post(animationStep);
    }

    private void finishScrolling() {
        justifying = false;
        scrollOffset = 0;
        invalidate();
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void stopAnimation() {
        // Removing the pending step as well keeps it from running once more and starting a settle.
        removeCallbacks(animationStep);
        scroller.forceFinished(true);
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            // Another frame while moving; when a settle ends, finish; when a fling ends, or
            // doScroll force-finished it at an end, settle.
            if (running && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a parent such as a scroll view from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A fling is handled and settles through animationStep; a release after a plain drag or
        // tap, or a cancel, settles here.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the longest label plus two digit widths, at least 2 chars: 4-char labels take 6
        // widths of "0".
        int length = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
        int width = (int) textPaint.measureText("0") * (length + 2) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Half of ascent plus descent, subtracted from y, centres the text on y instead of putting
        // its baseline there.
        float textMiddle = (textPaint.ascent() + textPaint.descent()) / 2f;
        // half is 3, one row past the five visible rows on each side, so rows scrolling in are
        // already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollOffset;
            // Fades with distance: alpha falls from 255 at the centre to 51 at 3.5 rows or beyond.
            float distance = Math.min(Math.abs(y - centerY) / (itemHeight * (half + 0.5f)), 1f);
            // Row 0 is the current item, so it stays dark even while it is scrolled off the
            // centre.
            textPaint.setColor(i == 0 ? 0xFF222222 : 0xFF888888);
            textPaint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            canvas.drawText(text, centerX, y - textMiddle, textPaint);
        }
    }
}
