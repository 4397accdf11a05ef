/*
 * A FrameLayout that lets the user drag its content child to the right and dismiss it. A
 * half-transparent black backgroundView, added first, slides and fades along with the content; the
 * content is whichever other child was added last. onInterceptTouchEvent watches for a rightward
 * drag whose vertical movement stays under half its horizontal movement, and takes over the
 * gesture. onTouchEvent then moves the content and, on release, either animates it off to the
 * right and calls SwipeCallback.onDismiss or animates it back. Dragging is off until
 * setEnableSwipe(true), and the animating flag blocks new gestures while an animation runs.
 */
package com.welvovik;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WelvoVik extends FrameLayout {
    private View contentView;
    private View backgroundView;
    private int touchSlop;
    private int minVelocity;
    private int maxVelocity;
    private long animationDuration;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Holds touchSlop with the sign of the drag at the moment the swipe was recognised;
     * updateTranslation subtracts it so that the content does not jump by the slop distance.
     */
    private int swipeSlop;
    private VelocityTracker velocityTracker;
    /**
     * Starts at 1 so that updateBackground's divisions are defined before the first layout;
     * onLayout replaces it with the content's width.
     */
    private int contentWidth = 1;
    private boolean animating = false;
    /**
     * Off by default; only onInterceptTouchEvent reads it.
     */
    private boolean swipeEnabled = false;

    private SwipeCallback callback;

    public WelvoVik(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WelvoVik(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void animateBack() {
        // The update listener keeps the background in step on each frame, and animating stays true
        // until the end so that no new swipe is intercepted in the meantime.
        contentView.animate()
                .translationX(0)
                .alpha(1.0f)
                .setDuration(animationDuration)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateBackground(contentView.getTranslationX());
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }
                });
    }

    private void init(Context context) {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        // Sixteen times the system's minimum fling speed, so only a clearly fast flick dismisses
        // without crossing half the width.
        minVelocity = viewConfiguration.getScaledMinimumFlingVelocity() * 16;
        maxVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        animationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        backgroundView = new View(context);
        backgroundView.setBackgroundColor(0x80000000);
        backgroundView.setVisibility(GONE);
        // Added in the constructor, before any inflated child, so it sits at index 0 and is drawn
        // beneath the content; onViewAdded skips it when choosing contentView.
        addView(backgroundView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void notifyDismissed() {
        // The content is left hidden at full translation and zero alpha, and nothing in this class
        // restores it.
        backgroundView.setVisibility(GONE);
        contentView.setVisibility(GONE);
        if(callback != null) {
            callback.onDismiss();
        }
    }


    private void animateDismiss(final boolean right) {
        // Only a rightward dismissal animates; when right is false the method returns and the
        // content keeps its current offset.
        if (!right) {
            return;
        }
        // Moves the content one full width to the right while fading it out; notifyDismissed runs
        // only after the animation ends.
        contentView.animate()
                .translationX(right ? contentWidth : -contentWidth)
                .alpha(0)
                .setDuration(animationDuration)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateBackground(contentView.getTranslationX());
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        notifyDismissed();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }
                });
    }

    private void updateBackground(float translation) {
        // Example with contentWidth 1000 and translation 250: the background moves to -750, so its
        // right edge meets the content's left edge at 250, and its alpha is 1 - 250/1000 = 0.75.
        // At 1000 it is fully transparent, and at 0 it is hidden.
        backgroundView.setVisibility(translation == 0 ? GONE : VISIBLE);
        backgroundView.setTranslationX(translation > 0 ? translation - contentWidth : contentWidth + translation);
        backgroundView.setAlpha(Math.max(0, Math.min(1, 1 - Math.abs(translation) / contentWidth)));
    }

    private void updateTranslation(final float deltaX) {
        // Subtracting swipeSlop makes the offset start near zero when the swipe is recognised; for
        // example, touchSlop 16 and deltaX 40 give 24. The clamp at 0 keeps the content from ever
        // moving left.
        contentView.setTranslationX(Math.max(0, deltaX - swipeSlop));
        updateBackground(contentView.getTranslationX());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!swipeEnabled) {
            return false;
        }
        if (animating) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                // A gesture that never became a swipe left its tracker behind; it goes back first.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Returning false lets the down event reach the children, so taps keep working
                // until a swipe is recognised.
                return false;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(event);
                final float deltaX = event.getRawX() - downX;
                final float deltaY = event.getRawY() - downY;
                // Leftward movement is never intercepted, so a left drag stays with the children.
                if (deltaX < 0) {
                    return false;
                }
                // A swipe needs more than touchSlop horizontally and a vertical move under half
                // the horizontal one; deltaX 40 with deltaY 15 qualifies, while deltaY 25 does
                // not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipeSlop = deltaX > 0 ? touchSlop : -touchSlop;
                    // Asks the ancestors not to intercept, so that a scrolling container above
                    // cannot take the gesture once the swipe has begun.
                    contentView.getParent().requestDisallowInterceptTouchEvent(true);
                    // Cancel the child's own touch handling once a horizontal swipe starts.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    contentView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    updateTranslation(deltaX);
                    // Returning true takes over the gesture: the framework sends the children
                    // ACTION_CANCEL and delivers later events to onTouchEvent.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Requires a content child; the width recorded here is the distance used for the dismiss
        // threshold and for background fading.
        contentWidth = contentView.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                // The intercept already obtained a tracker for this down; it goes back first.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // When this view returns false for a down it received itself, it gets no more
                // events from that gesture; so the rest of this method runs for gestures taken
                // over through onInterceptTouchEvent.
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                final float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                final float velocityX = velocityTracker.getXVelocity();
                final float absVelocityX = Math.abs(velocityX);
                final float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissR = false;
                // The distance rule is checked first: the drag must pass half the width, so a
                // width of 1080 needs deltaX over 540 (integer division). Otherwise the fling rule
                // applies: horizontal speed in pixels per second must lie within [minVelocity,
                // maxVelocity] and exceed vertical speed.
                if (Math.abs(deltaX) > contentWidth / 2 && swiping) {
                    dismiss = true;
                    dismissR = deltaX > 0;
                } else if (minVelocity <= absVelocityX && absVelocityX <= maxVelocity
                        && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
                    // True only when velocity and displacement share a sign, so a flick back
                    // toward the start does not dismiss.
                    dismiss = velocityX < 0 == deltaX < 0;
                    dismissR = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    animateDismiss(dismissR);
                } else if (swiping) {
                    animateBack();
                }
                // The tracker and gesture state are reset on every up that had a tracker, whatever
                // the outcome.
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                // A cancelled gesture always animates back, even when no swipe had started.
                animateBack();
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(event);
                final float deltaX = event.getRawX() - downX;
                final float deltaY = event.getRawY() - downY;
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipeSlop = deltaX > 0 ? touchSlop : -touchSlop;
                    contentView.getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    contentView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    updateTranslation(deltaX);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // backgroundView also passes through here when init adds it. Every other child replaces
        // contentView, so with several children the last one added is the one that is swiped.
        if (child != backgroundView) {
            contentView = child;
        }
    }

    public void setEnableSwipe(boolean enable){
        this.swipeEnabled = enable;
    }

    public void setSwipeCallBack(SwipeCallback callback) {
        this.callback = callback;
    }

    public interface SwipeCallback{
        void onDismiss();
    }


}
