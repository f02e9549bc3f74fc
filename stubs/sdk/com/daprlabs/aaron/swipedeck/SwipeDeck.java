// Stand-in for the SwipeDeck card-stack library (com.daprlabs.aaron.swipedeck): a FrameLayout that
// shows the adapter's cards from the current position as a stack. The top card follows a
// horizontal drag; let go past a quarter of the width (or swipeTopCardLeft/Right) it flies off,
// the callback gets its adapter position and the next card comes up. While dragged, the card's
// left or right image view (setLeftImage/setRightImage) fades in.
package com.daprlabs.aaron.swipedeck;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Every adapter change, and the end of each swipe, rebuilds the whole stack. At most three cards
 * are fetched from the adapter, deepest first, so the current card is added last and drawn on top.
 * Only the top card gets the drag listener. The swiping flag drops touches and further swipe calls
 * until the fly-off animation ends. Then the position moves past the swiped card and the stack is
 * rebuilt before the callback is told. An invalidated data set sends the deck back to the first
 * card.
 */
public class SwipeDeck extends FrameLayout {

    private static final int STACK_SIZE = 3;

    private Adapter adapter;
    private SwipeDeckCallback callback;
    private int position;
    private int leftImageId;
    private int rightImageId;
    private View topCard;
    private float downX;
    private boolean swiping;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }

        @Override
        public void onInvalidated() {
            position = 0;
            showCards();
        }
    };

    public SwipeDeck(Context context) {
        super(context);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDeck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        position = 0;
        adapter.registerDataSetObserver(observer);
        showCards();
    }

    public void setCallback(SwipeDeckCallback callback) {
        this.callback = callback;
    }

    public void setLeftImage(int imageResId) {
        leftImageId = imageResId;
    }

    public void setRightImage(int imageResId) {
        rightImageId = imageResId;
    }

    public void swipeTopCardLeft(int duration) {
        swipeTopCard(false, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipeTopCard(true, duration);
    }

    /** Lays out the cards from position on, the current one on top. */
    private void showCards() {
        removeAllViews();
        topCard = null;
        swiping = false;
        if (adapter == null) {
            return;
        }
        int last = Math.min(adapter.getCount(), position + STACK_SIZE) - 1;
        for (int p = last; p >= position; p--) {
            View card = adapter.getView(p, null, this);
            setHint(card, leftImageId, 0f);
            setHint(card, rightImageId, 0f);
            addView(card);
            if (p == position) {
                topCard = card;
                card.setOnTouchListener(dragListener);
            }
        }
    }

    private void swipeTopCard(final boolean right, int duration) {
        if (topCard == null || swiping) {
            return;
        }
        swiping = true;
        final int swiped = position;
        setHint(topCard, right ? rightImageId : leftImageId, 1f);
        float distance = getWidth() + topCard.getWidth();
        topCard.animate()
                .translationX(right ? distance : -distance)
                .rotation(right ? 15f : -15f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        position = swiped + 1;
                        showCards();
                        if (callback != null) {
                            if (right) {
                                callback.cardSwipedRight(swiped);
                            } else {
                                callback.cardSwipedLeft(swiped);
                            }
                        }
                    }
                });
    }

    private void setHint(View card, int id, float alpha) {
        if (id != 0) {
            View hint = card.findViewById(id);
            if (hint != null) {
                hint.setAlpha(alpha);
            }
        }
    }

    private final OnTouchListener dragListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View card, MotionEvent event) {
            if (swiping) {
                return true;
            }
            float dx = event.getRawX() - downX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    card.setTranslationX(dx);
                    card.setRotation(dx / Math.max(1, getWidth()) * 15f);
                    float alpha = Math.min(1f, Math.abs(dx) / Math.max(1, getWidth() / 4f));
                    setHint(card, rightImageId, dx > 0 ? alpha : 0f);
                    setHint(card, leftImageId, dx < 0 ? alpha : 0f);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(dx) > getWidth() / 4f) {
                        swipeTopCard(dx > 0, 200);
                    } else {
                        card.animate().translationX(0).rotation(0).setDuration(200).setListener(null);
                        setHint(card, leftImageId, 0f);
                        setHint(card, rightImageId, 0f);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    card.setTranslationX(0);
                    card.setRotation(0);
                    setHint(card, leftImageId, 0f);
                    setHint(card, rightImageId, 0f);
                    return true;
                default:
                    return false;
            }
        }
    };

    public interface SwipeDeckCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);
    }
}
