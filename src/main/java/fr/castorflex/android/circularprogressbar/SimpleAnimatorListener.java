package fr.castorflex.android.circularprogressbar;

import android.animation.Animator;
import android.support.annotation.CallSuper;

abstract class i implements Animator.AnimatorListener {

    // started
    private boolean a = false;
    // cancelled
    private boolean b = false;

    @Override
    @CallSuper
    public void onAnimationStart(Animator animator) {
        b = false;
        a = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        a(animator);
        a = false;
    }

    @Override
    @CallSuper
    public void onAnimationCancel(Animator animator) {
        b = true; }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // Ignore
    }

    /**
     * If you override this method, consider checking animation state using {@link
     * #a()}
     */
    protected void a(Animator animator) {
        // Ignore
    }

    public boolean a() {
        return a && !b;
    }
}
