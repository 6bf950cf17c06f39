/*
 * Keeps one static, process-wide list of running animations and steps them all on each updateAll
 * call. While updateAll iterates, the updating flag diverts enqueue and removeFromQueue into
 * pending lists that are applied after the loop, so the list is not changed during the walk.
 * startAnimation builds the animation type that matches the target, then schedules a repeat task,
 * runs it once when duration is 0, or queues it. The cancel and release paths take an animation
 * out of the queue and its repeat task off the scheduler.
 */
package com.b.a.d.easing;

import com.engine.core.Engine;
import com.engine.core.scene.node.Node;
import com.engine.core.scene.node.tilegrid.Cell;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class AnimationManager {
    private static Object lock = new Object();
    /**
     * Raw Vector of Animation objects; enqueue does not check membership, so the same animation
     * can appear more than once.
     */
    private static Vector animations = new Vector();
    /**
     * True only while updateAll walks the list; enqueue and removeFromQueue read it.
     */
    private static boolean updating = false;
    private static ArrayList pendingAdd = new ArrayList();
    private static ArrayList pendingRemove = new ArrayList();
    /**
     * Drops queued and pending entries without completing them or touching repeat tasks or
     * targets.
     */
    public static void clearAll() {
        animations.clear();
        pendingAdd.clear();
        pendingRemove.clear();
    }

    /**
     * Requests a redraw only on a direct add; deferred entries get theirs when updateAll replays
     * them through this method after updating is false.
     */
    public static void enqueue(Animation anim) {
        if(updating) {
            pendingAdd.add(anim);
        }else {
            animations.addElement(anim);
            if(Engine.getInstance() != null) {
                Engine.getInstance().getRenderer().requestRedraw();
            }

        }
    }

    /**
     * Unlike cancelAnimation it does not call complete; it also clears the target's animation
     * reference and detaches the animation's target.
     */
    public static void releaseAnimation(Animatable target) {
        if(target != null) {
            Animation animation = target.getAnimation();
            if(animation != null) {
                removeFromQueue(animation);
                // The repeat task leaves the scheduler and is cleared, so no later run queues this
                // animation again.
                if(animation.getRepeatTask() != null) {
                    cancelRepeat(animation);
                    animation.setRepeatTask(null);
                }
                target.setAnimation(null);

                animation.getTarget().detach();

            }
        }
    }

    public static void startAnimation(Animatable target, int duration, AnimationConfig config) {
        if(target == null) {
            return;
        }
        // Writes the default into the caller's config, so the config keeps quadOut for any later
        // use too.
        if(config.getInterpolator() == null) {
            config.setInterpolator(Easing.quadOut);
        }
        Animation animation = null;
        // Types are tested in this order; a target that is a Node gets a NodeAnimation even if it
        // is also another type.
        if(target instanceof Node) {
            animation = new NodeAnimation( (Node) target, duration, config);
        }else
        if(target instanceof AnimatableSprite) {
            animation = new SpriteAnimation( (AnimatableSprite) target, duration, config);
        }else
        if(target instanceof Cell) {
            animation = new CellAnimation((Cell)target, duration, config);
        }
        // A repeating animation is not queued now: the task, posted with config.repeatCount as its
        // delay, later finishes the previous run and enqueues it. With no engine instance the task
        // is created but never posted.
        if(config.hasRepeat) {
            AnimationTask task = new AnimationTask(animation);
            animation.setRepeatTask(task);
            if(Engine.getInstance() != null) {
                Engine.getInstance().getScheduler().postDelayedTracked(task, config.repeatCount);
            }
        }else {
            // A zero duration applies the animation with one update call, and it never enters the
            // list.
            if(duration == 0) {
                animation.update();
            }else {
                enqueue(animation);
            }

        }
    }
    public static void updateAll() {
        updating = true;
        if(animations.size() > 0) {
            Enumeration enumeration = animations.elements();
            while(enumeration.hasMoreElements()) {
                Animation animation  = (Animation) enumeration.nextElement();
                if(animation != null) {
                    // Skips entries removed earlier in this same pass; they stay in the list until
                    // pendingRemove is applied below.
                    if(!animation.removed) {
                        animation.update();
                    }
                }
            }
            if(Engine.getInstance() != null) {
                Engine.getInstance().getRenderer().requestRedraw();
            }
        }
        updating = false;
        // Apply the changes that were deferred while iterating.
        while(pendingAdd.isEmpty() == false) {
            enqueue((Animation) pendingAdd.remove(0));
        }
        // Adds are replayed before removes, so an animation added and then removed in one pass is
        // added and taken out again here.
        while(pendingRemove.isEmpty() == false) {
            removeFromQueue((Animation) pendingRemove.remove(0));
        }
    }

    /**
     * During updateAll the removal is deferred, and the removed flag makes the loop skip the
     * animation for the rest of the pass.
     */
    public static void removeFromQueue(Animation anim) {
        if(updating) {
            anim.removed = true;
            pendingRemove.add(anim);
        }else {
            animations.removeElement(anim);
        }
    }
    public static void cancelAnimation(Animatable target) {
        if(target != null) {
            Animation animation = target.getAnimation();
            if(animation != null) {
                // Completion comes before removal; the target's animation reference is left in
                // place, unlike in releaseAnimation.
                animation.complete();
                removeFromQueue(animation);
                // A scheduled repeat would queue it again.
                cancelRepeat(animation);
            }
        }
    }

    /**
     * Takes the animation's scheduled repeat, if any, off the scheduler.
     */
    private static void cancelRepeat(Animation animation) {
        if(animation.getRepeatTask() != null && Engine.getInstance() != null) {
            Engine.getInstance().getScheduler().removeTrackedCallbacks(animation.getRepeatTask());
        }
    }
    /**
     * Calls complete on each queued entry without removing any from the list.
     */
    public static void completeAll() {
        if(animations.size() > 0) {
            Enumeration enumeration = animations.elements();
            while(enumeration.hasMoreElements()) {
                Animation animation  = (Animation) enumeration.nextElement();
                completeAnimation(animation);
            }
            if(Engine.getInstance() != null) {
                Engine.getInstance().getRenderer().requestRedraw();
            }
        }
    }

    public static void resetAnimation(Animation animation) {
        if(animation != null) {
            animation.reset();
        }
    }
    /**
     * Acts only when the animation's status equals 1, then resets it and puts it in the queue
     * again.
     */
    public static void restartAnimation(Animatable target) {
        if(target != null) {
            Animation animation = target.getAnimation();
            if(animation != null && animation.status == 1) {
                animation.reset();
                enqueue(animation);
            }
        }
    }

    /**
     * Resets each queued entry but leaves it in the list and leaves its repeat task as it is.
     */
    public static void resetAll() {
        if(animations.size() > 0) {
            Enumeration enumeration = animations.elements();
            while(enumeration.hasMoreElements()) {
                Animation animation  = (Animation) enumeration.nextElement();
                resetAnimation(animation);
            }
            if(Engine.getInstance() != null) {
                Engine.getInstance().getRenderer().requestRedraw();
            }
        }
    }
    private static void completeAnimation(Animation animation) {
        if(animation != null) {
            animation.complete();
        }
    }
}
