/*
 * Runnable the scheduler runs for repeating animations: it finishes node or cell animations, then
 * puts the animation back into AnimationManager's queue.
 */
package com.b.a.d.easing;

final class AnimationTask implements Runnable {
    final Animation animation;

    AnimationTask(Animation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        if(animation instanceof NodeAnimation) {
            ((NodeAnimation)animation).finishAnimation();
        }else if(animation instanceof CellAnimation) {
            ((CellAnimation)animation).finishAnimation();
        }

        AnimationManager.enqueue(animation);
    }
}
