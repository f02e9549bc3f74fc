/*
 * Animator listener base that records whether the current run started and whether it was
 * cancelled. The final end callback calls onPreAnimationEnd before clearing the started flag, so a
 * subclass can tell a finished run from a cancelled one.
 */
package fr.castorflex.android.circularprogressbar;

import android.animation.Animator;
import android.support.annotation.CallSuper;

abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

    // started
    private boolean mStarted = false;
    // cancelled
    private boolean mCancelled = false;

    @Override
    @CallSuper
    public void onAnimationStart(Animator animator) {
        mCancelled = false;
        mStarted = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Runs before mStarted is cleared, so a hook calling isStartedAndNotCancelled() still sees
        // this run.
        onPreAnimationEnd(animator);
        mStarted = false;
    }

    @Override
    @CallSuper
    public void onAnimationCancel(Animator animator) {
        mCancelled = true; }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // Ignore
    }

    /**
     * If you override this method, consider checking animation state using {@link
     * #isStartedAndNotCancelled()}
     */
    protected void onPreAnimationEnd(Animator animator) {
        // Ignore
    }

    public boolean isStartedAndNotCancelled() {
        return mStarted && !mCancelled;
    }
}
