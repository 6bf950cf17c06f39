package com.engine.core.util;

import android.view.MotionEvent;

import com.b.a.render.Screen;
import com.engine.core.Engine;
import com.engine.core.graphics.types.Geometry;
import com.engine.core.scene.node.MeshNode;

public class SceneUtils {
    /**
     * Maps a touch to scene units: origin at the screen centre, y up, one unit a pixel at z = 0.
     */
    public static float[] getTouchPoint(MotionEvent event) {
        // On a 1080 x 1920 screen, touch (540, 960) maps to (0, 0), and (0, 0) maps to (-540,
        // 960).
        return new float[] { event.getX() - Screen.width / 2f, Screen.height / 2f - event.getY() };
    }
    
    /**
     * Adds the quad a, b, c, d to the node's mesh as the triangles a, b, c and a, c, d.
     */
    public static void addQuad(MeshNode node, int a, int b, int c, int d) {
        Geometry mesh = node.getMesh();
        // Both triangles keep the winding of a, b, c, d, so pass the corners in the order that
        // should face front.
        mesh.addTriangle(a, b, c);
        mesh.addTriangle(a, c, d);
    }
    
    public static String getString(Engine engine, int resourceId) {
        return engine.getContext().getString(resourceId);
    }
}
