/*
 * Handles one gesture from down to up. ACTION_DOWN finds the row under the finger and, if the
 * callbacks allow it, records the start point and a VelocityTracker. ACTION_MOVE turns into a
 * swipe once horizontal travel passes the slop and is more than twice the vertical; the row then
 * follows and fades. ACTION_UP either slides the row out or snaps it back. A non-null tracker
 * marks a gesture in progress, and reset clears it after every up or cancel. Pausing only works if
 * the listener from makeScrollListener is installed on the same list.
 */
package wellevan.com.mx.test.utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for a ListView: a row dragged or flung sideways far enough slides out and its
 * position goes to DismissCallbacks.onDismiss. Swiping is paused while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    /**
     * Set while the list is being dragged by touch; it blocks new downs and moves, but not an up
     * of a gesture already under way.
     */
    private boolean mPaused;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private View mDownView;
    /**
     * Captured at down and handed to slideOut, so onDismiss gets the position the gesture started
     * on.
     */
    private int mDownPosition;
    private VelocityTracker mVelocityTracker;

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        mSlop = configuration.getScaledTouchSlop();
        // Compared on ACTION_UP against velocities from computeCurrentVelocity(1000), in pixels
        // per second. The minimum is the system value times 16, so speed alone dismisses only a
        // fast flick.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /**
     * Pauses swiping while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only SCROLL_STATE_TOUCH_SCROLL pauses; a fling or idle state clears the flag
                // again.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mPaused) {
                    return false;
                }
                mDownView = findChild(event);
                if (mDownView != null) {
                    mDownPosition = mListView.getPositionForView(mDownView);
                    // A refused row leaves the tracker null, so the move and up cases ignore the
                    // rest of this gesture.
                    if (mCallbacks.canDismiss(mDownPosition)) {
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                    } else {
                        mDownView = null;
                    }
                }
                // Returns false so the list still receives the down and can scroll or click
                // normally until a swipe starts.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null || mPaused) {
                    return false;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // Example: with slop 8 px, dx 30 and dy 10, 10 < 15 and the swipe starts. With dy
                // 20 it does not start, and the list keeps the gesture.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    // From here on, the list's parents may not intercept the gesture.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // the list gets a cancel, so that the swiped row is not also clicked or pressed
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Alpha falls linearly to 0 at half the list width: on a 400 px list, a 100 px
                    // drag gives 1 - 2·100/400 = 0.5.
                    mDownView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / mListView.getWidth()));
                    // Consumes the move so the list does not scroll while the row follows the
                    // finger.
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (mVelocityTracker == null) {
                    return false;
                }
                float upDeltaX = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                // Direction comes from total travel, and a fling counts only if its velocity
                // points the same way. A short drag right ended by a quick flick left therefore
                // snaps back.
                boolean dismissRight = upDeltaX > 0;
                boolean dismiss = false;
                // Example: on a 400 px list, letting go more than 200 px from the start dismisses
                // whatever the speed.
                if (mSwiping && Math.abs(upDeltaX) > mListView.getWidth() / 2) {
                    dismiss = true;
                } else if (mSwiping && mMinFlingVelocity <= Math.abs(velocityX) && Math.abs(velocityX) <= mMaxFlingVelocity
                        && absVelocityY < Math.abs(velocityX) && (velocityX > 0) == dismissRight) {
                    dismiss = true;
                }
                if (dismiss) {
                    slideOut(mDownView, mDownPosition, dismissRight);
                } else if (mSwiping) {
                    // setListener(null) drops any end listener a previous slideOut left on this
                    // view's animator before the row animates back to rest.
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                // Runs while slideOut's animation is still going; slideOut holds its own copies of
                // the row and position, so clearing the fields here is harmless.
                reset();
                return false;

            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker == null) {
                    return false;
                }
                if (mDownView != null && mSwiping) {
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                reset();
                return false;

            default:
                return false;
        }
    }

    /**
     * Turns screen coordinates into list coordinates and hit-tests the visible children. It
     * returns null over a divider or empty space, and then no tracker is started.
     */
    private View findChild(MotionEvent event) {
        Rect rect = new Rect();
        int[] listViewCoords = new int[2];
        mListView.getLocationOnScreen(listViewCoords);
        int x = (int) event.getRawX() - listViewCoords[0];
        int y = (int) event.getRawY() - listViewCoords[1];
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void slideOut(final View row, final int position, boolean right) {
        row.animate().translationX(right ? mListView.getWidth() : -mListView.getWidth()).alpha(0)
                .setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.animate().setListener(null);
                        // onDismiss always receives a one-element array holding the position
                        // captured at down.
                        mCallbacks.onDismiss(mListView, new int[]{position});
                        // the row's view is recycled for another item: put it back in place
                        row.setTranslationX(0);
                        row.setAlpha(1);
                    }
                });
    }

    /**
     * After this, moves and ups are no-ops until the next accepted down obtains a new tracker.
     */
    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}
