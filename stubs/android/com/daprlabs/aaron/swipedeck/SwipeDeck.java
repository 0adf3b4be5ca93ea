/*
 * Stand-in for the SwipeDeck library (not served): a small working card stack with the members
 * that the app calls.
 */
package com.daprlabs.aaron.swipedeck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's top card over the next one. A swipe moves the top card off, then reports
 * its item id to the callback; a drag past a third of the width swipes it, when SWIPE_ENABLED
 * and the callback's isDragEnabled allow.
 */
public class SwipeDeck extends FrameLayout {

    private static final int DRAG_RETURN_DURATION = 200;

    public boolean SWIPE_ENABLED = true;
    private Adapter adapter;
    private SwipeDeckCallback callback;
    private int top;
    private View topCard;
    private float downX;

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        top = 0;
        render();
    }

    public void setCallback(SwipeDeckCallback callback) {
        this.callback = callback;
    }

    /**
     * The top card's item id, or -1 when the deck is empty.
     */
    public long getTopCardItemId() {
        return top < adapter.getCount() ? adapter.getItemId(top) : -1;
    }

    public void swipeTopCardLeft(int duration) {
        swipe(-1, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipe(1, duration);
    }

    private void render() {
        removeAllViews();
        topCard = null;
        for (int i = Math.min(top + 1, adapter.getCount() - 1); i >= top; i--) {
            topCard = adapter.getView(i, null, this);
            addView(topCard);
        }
    }

    private void swipe(final int direction, int duration) {
        if (topCard == null) {
            return;
        }
        View card = topCard;
        topCard = null;
        card.animate().translationX(direction * (getWidth() + card.getWidth())).setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        long itemId = adapter.getItemId(top++);
                        render();
                        if (callback != null) {
                            if (direction < 0) {
                                callback.cardSwipedLeft(itemId);
                            } else {
                                callback.cardSwipedRight(itemId);
                            }
                        }
                    }
                });
    }

    private boolean canDrag() {
        return topCard != null && SWIPE_ENABLED && (callback == null || callback.isDragEnabled(getTopCardItemId()));
    }

    /**
     * A move past the touch slop takes the gesture from the card's own views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag()
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = topCard.getTranslationX();
                if (Math.abs(dx) > getWidth() / 3f) {
                    swipe(dx < 0 ? -1 : 1, DRAG_RETURN_DURATION);
                } else {
                    topCard.animate().translationX(0).setDuration(DRAG_RETURN_DURATION);
                }
                return true;
            default:
                return false;
        }
    }

    public interface SwipeDeckCallback {
        void cardSwipedLeft(long itemId);

        void cardSwipedRight(long itemId);

        boolean isDragEnabled(long itemId);
    }
}
