/*
 * Robolectric tests of AnimationManager driving nodes and grid cells frame by frame. The main
 * looper clock is advanced by hand before each rendered frame, so each animation's progress is
 * exact. A shared log records hooks and actions as letters: s for the start action, S onStart, u
 * and p with their values, F onFinish, e for the end action and R onReset. The tests also check
 * when the engine stops asking for continuous frames.
 */
package com.b.a.d.easing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.engine.core.Engine;
import com.engine.core.Scenes;
import com.engine.core.scene.node.Node;
import com.engine.core.scene.node.tilegrid.Cell;
import com.engine.core.scene.node.tilegrid.TileGrid;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    /**
     * Hook and action letters accumulate here in call order, so each test can assert the whole
     * sequence at once.
     */
    private final StringBuilder log = new StringBuilder();
    private Engine engine;
    private Node node;

    @Before
    public void setUp() {
        engine = Scenes.start();
        node = new Node(engine);
        engine.getScene().addChild(node);
    }

    /** To x 100, alpha 55, logging its hooks and actions. */
    private AnimationConfig config() {
        // Each hook appends its letter, and u and p also append the float they receive.
        AnimationConfig c = new AnimationConfig() {
            public void onStart() { log.append("S"); }
            public void onUpdate(float v) { log.append("u" + v); }
            public void onProgress(float p) { log.append("p" + p); }
            public void onFinish() { log.append("F"); }
            public void onReset() { log.append("R"); }
        };
        c.setStartAction(() -> log.append("s"));
        c.setEndAction(() -> log.append("e"));
        c.setTranslationX(100);
        c.setAlpha(55);
        return c;
    }

    /**
     * Moves the looper clock forward by ms, which lets scheduled work run, then renders one frame.
     */
    private void frameAfter(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        Scenes.frame(engine);
    }

    private float x() {
        return node.getPosition().x;
    }

    /** A node moves and fades over frames (quadOut by default), then leaves the queue. */
    @Test
    public void nodeAnimatesOverFrames() {
        AnimationManager.startAnimation(node, 1000, config());
        // The first frame starts the animation at progress 0 and logs s, S, u0.0 and p0.0.
        frameAfter(0);
        frameAfter(500);
        // quadOut at half time gives 1 - 0.5 x 0.5 = 0.75, so x is 75 and alpha is 255 - 200 x
        // 0.75 = 105.
        assertEquals(75, x(), 1e-4f);
        assertEquals(105, node.getAlpha(), 1e-4f);
        frameAfter(500);
        assertEquals(100, x(), 0);
        assertEquals(55, node.getAlpha(), 0);
        // The last frame logs no u for progress 1; it only finishes with F and e.
        assertEquals("sSu0.0p0.0u0.75p0.5Fe", log.toString());
        frameAfter(0);
        // One more frame after the end leaves nothing animating, so rendering stops being
        // continuous.
        assertFalse(Scenes.continuous(engine));
    }

    /** Duration 0 applies at once; cancel applies the end state, a given interpolator is kept. */
    @Test
    public void zeroDurationAndCancelApplyTheEnd() {
        // With no duration the end values apply at once inside the call, with no u or p.
        AnimationManager.startAnimation(node, 0, config());
        assertEquals(100, x(), 0);
        assertEquals(55, node.getAlpha(), 0);
        assertEquals("sSFe", log.toString());

        node.getPosition().x = 0;
        log.setLength(0);
        AnimationConfig c = config();
        c.setInterpolator(Easing.linear);
        AnimationManager.startAnimation(node, 1000, c);
        frameAfter(0);
        frameAfter(500);
        // With linear easing, half time gives exactly half of 100.
        assertEquals(50, x(), 0);
        AnimationManager.cancelAnimation(node);
        assertEquals(100, x(), 0);
        // cancelAnimation moves the node to the end state at once, and the animation stays
        // attached with status 1.
        assertEquals(1, node.getAnimation().status);
        frameAfter(500);
        // The frame after the cancel adds nothing to the log, so the single F and e come from the
        // cancel.
        assertEquals("sSu0.0p0.0u0.5p0.5Fe", log.toString());
    }

    /** A repeat waits on the scheduler, replays from the start values, and release ends it. */
    @Test
    public void repeatRunsUntilReleased() {
        AnimationConfig c = config();
        c.setRepeatCount(0);
        Scenes.frame(engine);
        AnimationManager.startAnimation(node, 100, c);
        // The frame right after the start logs nothing, so the first run only begins once the
        // repeat comes due.
        Scenes.frame(engine);
        assertEquals("", log.toString());
        // The repeat comes due on an idle engine and asks the view for a frame.
        assertFalse(Scenes.continuous(engine));
        // Clears any pending frame request, so the assertion after idling sees only the request
        // the repeat makes.
        Scenes.takeFrameRequest(engine);
        shadowOf(getMainLooper()).idle();
        assertTrue(Scenes.takeFrameRequest(engine));
        frameAfter(0);
        frameAfter(0);
        frameAfter(100);
        assertEquals(100, x(), 0);
        frameAfter(0);
        // The replay resets x and alpha to their start values, 0 and 255.
        assertEquals(0, x(), 0);
        assertEquals(255, node.getAlpha(), 0);
        frameAfter(0);
        frameAfter(100);
        Scenes.frame(engine);
        // Between runs the engine goes idle even though the animation is still attached.
        assertFalse(Scenes.continuous(engine));
        AnimationManager.releaseAnimation(node);
        assertNull(node.getAnimation());
        // Releasing detaches the animation and makes rendering continuous again.
        assertTrue(Scenes.continuous(engine));
        frameAfter(0);
        assertEquals(100, x(), 0);
        // Each of the two runs logs R, then s, S, u0.0, p0.0, F and e.
        assertEquals("RsSu0.0p0.0FeRsSu0.0p0.0Fe", log.toString());
    }

    /** Cancel ends a repeating animation: its scheduled repeat never runs. */
    @Test
    public void cancelStopsTheRepeat() {
        AnimationConfig c = config();
        c.setRepeatCount(50);
        AnimationManager.startAnimation(node, 100, c);
        // The cancel comes before any frame, so only F and e are logged and x is already 100.
        AnimationManager.cancelAnimation(node);
        assertEquals(100, x(), 0);
        frameAfter(100);
        // Frames past the first run's end bring no repeat, and x stays at 100.
        frameAfter(0);
        assertEquals(100, x(), 0);
        assertEquals("Fe", log.toString());
    }

    /** Restart is ignored while running and replays a finished one; resetAll restarts. */
    @Test
    public void restartReplaysOnlyFinished() {
        AnimationManager.startAnimation(node, 100, config());
        frameAfter(0);
        frameAfter(50);
        // The animation is still running, so this restart has no effect and the run ends at 100.
        AnimationManager.restartAnimation(node);
        frameAfter(50);
        assertEquals(100, x(), 0);
        // After the finish, restart replays from x 0 and logs R before the start letters.
        AnimationManager.restartAnimation(node);
        frameAfter(0);
        assertEquals(0, x(), 0);
        frameAfter(50);
        assertEquals(75, x(), 1e-4f);
        // resetAll sends the running animation back to the start, and the next frame logs R, s, S,
        // u0.0 and p0.0 again.
        AnimationManager.resetAll();
        frameAfter(0);
        assertEquals(0, x(), 0);
        assertEquals("sSu0.0p0.0u0.75p0.5FeRsSu0.0p0.0u0.75p0.5RsSu0.0p0.0", log.toString());
    }

    /** An animation that ends or starts during updateAll changes the queue after the pass. */
    @Test
    public void queueChangesDuringUpdateAreDeferred() {
        Node b = new Node(engine);
        Node c = new Node(engine);
        AnimationConfig first = new AnimationConfig();
        first.setTranslationX(100);
        // The end action starts c's animation during the update pass; only c's config logs hooks,
        // so the log shows when that start takes effect.
        first.setEndAction(() -> AnimationManager.startAnimation(c, 100, config()));
        AnimationConfig second = new AnimationConfig();
        second.setTranslationX(100);
        AnimationManager.startAnimation(node, 100, first);
        AnimationManager.startAnimation(b, 1000, second);
        frameAfter(0);
        frameAfter(100);
        // b is at progress 0.1, and quadOut gives 1 - 0.9 x 0.9 = 0.19 of 100.
        assertEquals(19, b.getPosition().x, 1e-4f);
        // c's animation was queued during the pass, so it has not started yet.
        assertEquals("", log.toString());
        frameAfter(0);
        assertEquals("sSu0.0p0.0", log.toString());
    }

    /** A cell animation moves the cell's vertices in the grid's mesh, pivot through its origin. */
    @Test
    public void cellAnimationMovesVertices() {
        TileGrid grid = new TileGrid(engine, 1, 16, 64);
        engine.getScene().addChild(grid);
        Cell cell = grid.getCell(0);
        cell.setWidth(20);
        AnimationConfig c = new AnimationConfig();
        c.setTranslationX(50);
        c.setScaleX(2);
        c.setPivotX(5);
        AnimationManager.startAnimation(cell, 100, c);
        frameAfter(0);
        // Vertex 0's x is 10 at progress 0, before any translation or scale.
        assertEquals(10, grid.getVertices().getBuffer().get(0), 0);
        frameAfter(50);
        // At 50 of 100 ms quadOut progress is 0.75, so translation and scale are three quarters of
        // the way to 50 and 2.
        assertEquals(60.25f, grid.getVertices().getBuffer().get(0), 1e-4f);
        frameAfter(50);
        assertEquals(80, grid.getVertices().getBuffer().get(0), 0);
    }
}
