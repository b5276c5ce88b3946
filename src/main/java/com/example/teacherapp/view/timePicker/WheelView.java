package com.example.teacherapp.view.timePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：竖直滚动的一列项目，中间一项为当前项。
 * Items come from a WheelAdapter. The wheel can be dragged or flung and always comes to rest
 * with one item in the middle band; a cyclic wheel wraps around from the last item to the first.
 * The current item is reported to OnWheelChangedListeners as it changes, and the start and end
 * of each scroll to OnWheelScrollListeners.
 */
public class WheelView extends View {

    /** Items drawn at once; odd, so that one sits in the middle. */
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 18;
    /** Item height as a multiple of the text size. */
    private static final float ITEM_HEIGHT_RATIO = 2.0f;
    private static final int PADDING_DP = 8;
    /** Duration of the move that brings the nearest item to the middle. */
    private static final int JUSTIFY_DURATION = 300;

    private static final int CENTER_COLOR = 0xFF333333;
    private static final int ITEMS_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;

    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final int padding;

    /** How far the items are moved from their resting place, in pixels; down is positive. */
    private float scrollingOffset;
    private boolean isScrollingPerformed;
    /** True while the scroller is bringing the nearest item to the middle, after a drag or fling. */
    private boolean isJustifying;
    /** True from a fling until the scroller has finished it. */
    private boolean isFlinging;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(CENTER_COLOR);
        itemsPaint.setTextSize(textSize);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        itemHeight = (int) (textSize * ITEM_HEIGHT_RATIO);
        padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter list keeps the last item current, without a change notice.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /**
     * Sets the text drawn to the right of the middle item, for example "年".
     */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Puts the item at index in the middle. Outside the list, a cyclic wheel wraps the index
     * around and any other wheel takes the nearest end.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(normalize(index));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int normalize(int index) {
        int count = adapter.getItemsCount();
        if (isCyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        if (adapter != null && adapter.getMaximumLength() > 0) {
            textWidth = (int) Math.ceil(adapter.getMaximumLength() * centerPaint.measureText("0"));
        }
        int labelWidth = label == null ? 0 : (int) Math.ceil(centerPaint.measureText(label)) + padding / 2;
        int width = textWidth + labelWidth + 2 * padding + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        // The middle item and its label are centred together.
        String currentText = adapter.getItem(currentItem);
        float currentWidth = currentText == null ? 0 : centerPaint.measureText(currentText);
        float labelWidth = label == null ? 0 : centerPaint.measureText(label) + padding / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / 2f;
        centerPaint.setTextAlign(Paint.Align.CENTER);
        itemsPaint.setTextAlign(Paint.Align.CENTER);

        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            if (distance < 0.5f) {
                canvas.drawText(text, centerX, itemCenter + baselineShift, centerPaint);
            } else {
                // Items fade out towards the top and bottom edges.
                float fade = Math.max(0f, 1f - distance / (half + 0.5f));
                itemsPaint.setColor(ITEMS_COLOR);
                itemsPaint.setAlpha((int) (255 * fade));
                canvas.drawText(text, centerX, itemCenter + baselineShift, itemsPaint);
            }
        }
        if (label != null) {
            centerPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, centerX + currentWidth / 2f + padding / 2f, centerY + baselineShift, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                isJustifying = false;
                isFlinging = false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            doScroll(-distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            isJustifying = false;
            isFlinging = true;
            lastScrollY = 0;
            int count = adapter.getItemsCount();
            int maxY = isCyclic ? Integer.MAX_VALUE / 2 : currentItem * itemHeight;
            int minY = isCyclic ? -Integer.MAX_VALUE / 2 : -(count - 1 - currentItem) * itemHeight;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
            invalidate();
            return true;
        }
    };

    /**
     * Moves the items by delta pixels, changing the current item once they have moved a whole
     * item height. A wheel that is not cyclic stops at its first and last items.
     */
    private void doScroll(float delta) {
        scrollingOffset += delta;
        int count = adapter.getItemsCount();
        int steps = (int) (scrollingOffset / itemHeight);
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        float offset = scrollingOffset;
        changeCurrentItem(pos);
        scrollingOffset = offset - steps * itemHeight;
        if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
                || (currentItem == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            postInvalidate();
        } else if (isScrollingPerformed && (isJustifying || isFlinging)) {
            if (isJustifying) {
                finishScrolling();
            } else {
                isFlinging = false;
                justify();
            }
        }
    }

    /** Scrolls to whichever item is nearest to the middle. */
    private void justify() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int target;
        if (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
            target = Math.round(itemHeight - scrollingOffset);
        } else if (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
            target = Math.round(-itemHeight - scrollingOffset);
        } else {
            target = Math.round(-scrollingOffset);
        }
        lastScrollY = 0;
        if (target != 0) {
            startScrolling();
            isJustifying = true;
            scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
            invalidate();
        } else if (isScrollingPerformed) {
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // What is left is under a pixel, from rounding the last move.
        scrollingOffset = 0;
        isScrollingPerformed = false;
        isJustifying = false;
        isFlinging = false;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
        invalidate();
    }

}
