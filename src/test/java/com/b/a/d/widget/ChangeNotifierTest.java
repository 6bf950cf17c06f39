/*
 * Covers the listener plumbing. ChangeNotifier passes on rect changes that come from the
 * renderer's surface size, and listeners added or removed during a notice take effect from the
 * next notice. ListenerHolder fires its subscriber and tells its observers when the subscriber is
 * cleared. Each test appends to a shared log and checks the whole string.
 */
package com.b.a.d.widget;

import static org.junit.Assert.*;

import com.engine.core.Scenes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeNotifierTest {
    final StringBuilder log = new StringBuilder();

    class L extends ChangeListenerAdapter {
        public void onRectChanged(int x, int y, int w, int h) { log.append(x + "," + y + "," + w + "," + h + ";"); }
    }

    class O extends Observer {
        public void onChanged() { log.append("o"); }
    }

    /** A resize reaches each listener once, till removed. */
    @Test
    public void resizeReachesListenerOnce() {
        var engine = Scenes.start();
        var n = engine.getLayout();
        var g = engine.getRenderer();
        L l = new L();
        n.addListener(l);
        n.addListener(l);
        // Only one entry appears for two calls at the same size with the listener added twice. A
        // double-counted add would give two entries on the first call, so the duplicate add is
        // ignored and the repeat size sends nothing.
        g.onSurfaceChanged(null, 600, 1000);
        g.onSurfaceChanged(null, 600, 1000);
        assertEquals("600,1000,600,1000;", log.toString());
        n.removeListener(l);
        g.onSurfaceChanged(null, 480, 800);
        assertEquals("600,1000,600,1000;", log.toString());
    }

    /** Changes made while told apply from the next notice. */
    @Test
    public void listenersChangedWhileTold() {
        ChangeNotifier n = new ChangeNotifier(null);
        L y = new L();
        n.addListener(new L() {
            public void onRectChanged(int x, int a, int w, int h) {
                log.append("x;");
                // The listener removes itself and adds y mid-notice. The second listener still
                // hears this notice, y does not, and from the next notice on there are two entries
                // and no "x;".
                n.removeListener(this);
                n.addListener(y);
            }
        });
        n.addListener(new L());
        n.notifyRectChanged(1, 2, 3, 4);
        assertEquals("x;1,2,3,4;", log.toString());
        n.notifyRectChanged(5, 6, 7, 8);
        assertEquals("x;1,2,3,4;5,6,7,8;5,6,7,8;", log.toString());
    }

    /** Fire reaches the subscriber; clearing it tells every observer. */
    @Test
    public void fireAndClear() {
        ListenerHolder h = new ListenerHolder();
        h.setListener(new Subscriber() {
            public void onTriggered() { log.append("s"); }
        });
        // The subscriber is fired before any observer exists, so only "s" is logged here.
        h.fire();
        h.addObserver(new O());
        h.registerObserver(new O());
        // Both observers are told, whichever method added them. The fire after the clear logs
        // nothing.
        h.clearListener(null);
        h.fire();
        assertEquals("soo", log.toString());
    }
}
