/*
 * Tests WidgetManager, the engine's task queue. An enqueued Task runs on a later frame once its
 * delay has counted down. Its mode picks the GL pass, the main looper or a named worker thread.
 * Posted runnables run on the next frame, and the tracked, main and thread variants add delays and
 * removal by reference. idle advances Robolectric's main looper, and drain waits for the worker
 * thread by posting a latch to it. Every test checks the order of runs through the shared log
 * string.
 */
package com.b.a.d.widget;

import static com.b.a.d.widget.ListenerHolder.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.engine.core.Engine;
import com.engine.core.Scenes;
import com.engine.core.task.Task;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest {
    final StringBuilder log = new StringBuilder();
    final Engine engine = Scenes.start();
    final WidgetManager wm = engine.getTaskQueue();

    class T extends Task {
        final String n;
        /**
         * delay and mode are fields inherited from Task.
         */
        T(String n, int d, int m) { this.n = n; delay = d; mode = m; }
        public void run() { log.append(n); }
    }

    Runnable r(String n) { return () -> log.append(n); }

    void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    void is(String s) { assertEquals(s, log.toString()); }

    void frame(String s) { Scenes.frame(engine); is(s); }

    void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Posts the latch to the worker and waits up to five seconds, so work posted there earlier
        // is expected to have run.
        wm.postOnThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Runs on the third pass, then leaves the queue. */
    @Test
    public void delayThreeRunsOnThirdPass() {
        wm.enqueue(new T("a", 3, MODE_IMMEDIATE));
        frame("");
        frame("");
        // Delay 3 runs on the third frame; the fourth adds nothing, so the task left the queue
        // after running.
        frame("a");
        frame("a");
    }

    @Test
    public void mainAndThreadModes() throws Exception {
        String[] thread = new String[1];
        wm.enqueue(new T("m", 1, MODE_MAIN));
        wm.enqueue(new T("t", 1, MODE_THREAD) {
            public void run() { thread[0] = Thread.currentThread().getName(); }
        });
        frame("");
        drain();
        // The worker thread is the one named "WidgetManager Database Operating".
        assertEquals("WidgetManager Database Operating", thread[0]);
        // The frame handed the main-mode task to the looper; idling runs "m" once, and a further
        // frame and idle do not repeat it.
        idle(0);
        frame("m");
        idle(0);
        frame("m");
    }

    /** Cancel outside a pass is at once. */
    @Test
    public void changesInPassApplyAtEnd() {
        T b = new T("b", 2, MODE_IMMEDIATE), c = new T("c", 1, MODE_IMMEDIATE);
        wm.enqueue(new T("a", 1, MODE_IMMEDIATE) {
            public void run() {
                super.run();
                // Only on its first run, and while the pass is still going, it re-queues itself
                // with delay 1 and cancels b.
                if (log.length() == 1) { delay = 1; wm.enqueue(this); wm.cancelTask(b); }
            }
        });
        wm.enqueue(b);
        wm.enqueue(c);
        // c is cancelled outside a pass, so it never runs.
        wm.cancelTask(c);
        frame("a");
        // b was still counted down in that pass (2 → 1), so its cancel applied only at the end. b
        // never runs.
        assertEquals(1, b.delay);
        frame("aa");
        frame("aa");
    }

    /** Posts on an idle engine ask the view for a frame; tracked: removed before and after it is queued; a re-post waits a pass. */
    @Test
    public void postedAndTracked() {
        Scenes.frame(engine);
        assertFalse(Scenes.continuous(engine));
        // Clears the request left by setup so the next check sees only the request made by the
        // post.
        Scenes.takeFrameRequest(engine);
        wm.postRunnable(r("p"));
        // A null post is accepted and adds nothing to the log.
        wm.postRunnable(null);
        assertTrue(Scenes.takeFrameRequest(engine));
        is("");
        frame("p");
        Runnable e = r("e"), l = r("l");
        wm.postDelayedTracked(r("d"), 100);
        wm.postDelayedTracked(e, 100);
        wm.postDelayedTracked(l, 200);
        wm.removeTrackedCallbacks(e);
        idle(99);
        frame("p");
        // At 200 ms both d and l are due and move into the queue, but they run only on a frame, so
        // the log is unchanged.
        idle(101);
        is("p");
        // l is removed after it was queued, so only d runs on the next frame.
        wm.removeTrackedCallbacks(l);
        frame("pd");
        wm.postRunnable(new Runnable() {
            // Re-posts itself from inside run; the re-post waits for the next pass instead of
            // running again in this one.
            public void run() { if (log.append('r').length() < 5) wm.postRunnable(this); }
        });
        frame("pdr");
        frame("pdrr");
    }

    @Test
    public void delayedAndRemoved() throws Exception {
        Runnable b = r("b"), y = r("y");
        wm.postToMainDelayed(r("a"), 100);
        wm.postToMainDelayed(b, 100);
        wm.removeMainCallbacks(b);
        idle(99);
        is("");
        idle(1);
        is("a");
        wm.postDelayedOnThread(r("c"), 100);
        wm.postDelayedOnThread(y, 100);
        wm.removeThreadCallbacks(y);
        // idle moves the clock past the 100 ms delay; drain then waits for the worker, so c has
        // run while the removed y has not.
        idle(100);
        drain();
        is("ac");
    }
}
