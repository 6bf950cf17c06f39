package com.engine.core.scene.node;

import android.opengl.Matrix;

import com.b.a.d.easing.AnimatableSprite;
import com.b.a.d.easing.Animation;
import com.b.a.d.gesture.GestureHandler;
import com.engine.core.Engine;
import com.engine.core.graphics.types.Vector3;

import java.util.ArrayList;

/**
 * A node of the scene: a transform relative to its parent (position, rotation in degrees and
 * scale), alpha from 0 to 255, children, bounds that make its hit quad, and an optional gesture
 * handler.
 */
public class Node implements AnimatableSprite {
    private final Engine engine;
    private Node parent;
    private final ArrayList<Node> children = new ArrayList<Node>();
    
    private final Vector3 position = new Vector3();
    private final Vector3 rotation = new Vector3();
    private final Vector3 scale = new Vector3(1, 1, 1);
    protected float alpha = 255;
    
    /**
     * Set by invalidate and cleared once a frame has drawn the node. A frame that draws a changed
     * node keeps rendering continuous.
     */
    public boolean changed = true;
    /**
     * When set, a change to this node asks the renderer for a full redraw.
     */
    public boolean fullRedraw = false;
    private boolean visible = true;
    private boolean animating = false;
    
    private GestureHandler gestureHandler;
    private Animation animation;
    
    protected float left;
    protected float right;
    protected float bottom;
    protected float top;
    
    /**
     * The hit quad in the node's own space: bottom right, bottom left, top right and top left.
     */
    protected final float[] hitCorner1 = { 0, 0, 0, 1 };
    protected final float[] hitCorner2 = { 0, 0, 0, 1 };
    protected final float[] hitCorner3 = { 0, 0, 0, 1 };
    protected final float[] hitCorner4 = { 0, 0, 0, 1 };
    
    public Node(Engine engine) {
        this.engine = engine;
    }
    
    public Engine getEngine() {
        return engine;
    }
    
    /**
     * One frame of this node: onUpdate, then, if visible, onDraw and the children. A changed or
     * animating node reports itself to the renderer.
     */
    public void draw() {
        onUpdate();
        // An animating node counts as changed every frame, which keeps frames coming.
        changed |= animating;
        // The renderer reads changed here, so the flag is merged before this call and cleared only
        // after it.
        engine.getRenderer().markDirty(this);
        changed = false;
        // A hidden node still runs onUpdate and reports changes. Only drawing stops, for its
        // children too.
        if (visible) {
            onDraw();
            // size is read on every pass, so a child added while drawing is drawn in this frame.
            for (int i = 0; i < children.size(); i++) {
                children.get(i).draw();
            }
        }
    }
    
    public void onUpdate() {
    }
    
    public void onDraw() {
    }
    
    public void invalidate() {
        changed = true;
        engine.getRenderer().requestRedraw();
    }
    
    public void addChild(Node child) {
        // A node has one parent. Adding it again, even to the same parent, moves it to the end,
        // where it is drawn last and hit first.
        child.removeFromParent();
        child.parent = this;
        children.add(child);
        invalidate();
    }
    
    public void removeFromParent() {
        if (parent != null) {
            parent.children.remove(this);
            // The parent is invalidated because the subtree it draws has changed.
            parent.invalidate();
            parent = null;
        }
    }
    
    public Node getParent() {
        return parent;
    }
    
    public ArrayList<Node> getChildren() {
        return children;
    }
    
    public boolean isInScene() {
        Node root = this;
        // Walks up to the root. Only a tree hung under the engine's scene counts as in the scene.
        while (root.parent != null) {
            root = root.parent;
        }
        return root == engine.getScene();
    }
    
    @Override
    public Vector3 getPosition() {
        return position;
    }
    
    @Override
    public Vector3 getRotation() {
        return rotation;
    }
    
    @Override
    public Vector3 getScale() {
        return scale;
    }
    
    @Override
    public float getAlpha() {
        return alpha;
    }
    
    @Override
    public void setOpacity(float alpha) {
        this.alpha = alpha;
        invalidate();
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }
    
    public boolean isAnimating() {
        return animating;
    }
    
    /**
     * An animating node keeps frames coming until this is set back to false.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        // Clearing the flag asks for no redraw. Later frames just stop counting the node as
        // changed.
        if (animating) {
            invalidate();
        }
    }
    
    public GestureHandler getGestureHandler() {
        return gestureHandler;
    }
    
    public void setGestureHandler(GestureHandler gestureHandler) {
        this.gestureHandler = gestureHandler;
    }
    
    @Override
    public Animation getAnimation() {
        return animation;
    }
    
    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }
    
    /**
     * Called when an animation has moved the node or lets it go.
     */
    @Override
    public void detach() {
        invalidate();
    }
    
    /**
     * Sets the bounds and the hit quad from them. The quad lies in the node's plane, so near and
     * far are not kept.
     */
    public void setBounds(float left, float bottom, float near, float right, float top, float far) {
        // Near and far are ignored, and the corners take z 0.
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        setCorner(hitCorner1, right, bottom);
        setCorner(hitCorner2, left, bottom);
        setCorner(hitCorner3, right, top);
        setCorner(hitCorner4, left, top);
    }
    
    private static void setCorner(float[] corner, float x, float y) {
        corner[0] = x;
        corner[1] = y;
        corner[2] = 0;
        // w 1 lets multiplyMV apply the world matrix's translation.
        corner[3] = 1;
    }
    
    /**
     * These edge setters leave the hit quad as it was. setBounds rebuilds it.
     */
    public void setLeft(float left) {
        this.left = left;
    }
    
    public void setRight(float right) {
        this.right = right;
    }
    
    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
    
    public void setTop(float top) {
        this.top = top;
    }
    
    public float getBottom() {
        return bottom;
    }
    
    /**
     * The parent's matrix times this node's translation, rotation (z, y, then x) and scale.
     */
    public float[] getWorldMatrix() {
        // A new array is made per call and per ancestor. A point is scaled first, then rotated
        // about x, y and z, then translated.
        float[] local = new float[16];
        Matrix.setIdentityM(local, 0);
        Matrix.translateM(local, 0, position.x, position.y, position.z);
        Matrix.rotateM(local, 0, rotation.z, 0, 0, 1);
        Matrix.rotateM(local, 0, rotation.y, 0, 1, 0);
        Matrix.rotateM(local, 0, rotation.x, 1, 0, 0);
        Matrix.scaleM(local, 0, scale.x, scale.y, scale.z);
        if (parent == null) {
            return local;
        }
        float[] world = new float[16];
        // The parent is on the left, so the node's own transform applies before its parent's.
        Matrix.multiplyMM(world, 0, parent.getWorldMatrix(), 0, local, 0);
        return world;
    }
    
    /**
     * Whether the scene point lies in the hit quad under the node's world transform.
     */
    protected boolean containsPoint(float x, float y) {
        float[] world = getWorldMatrix();
        float[] corners = new float[16];
        Matrix.multiplyMV(corners, 0, world, 0, hitCorner1, 0);
        Matrix.multiplyMV(corners, 4, world, 0, hitCorner2, 0);
        Matrix.multiplyMV(corners, 8, world, 0, hitCorner3, 0);
        Matrix.multiplyMV(corners, 12, world, 0, hitCorner4, 0);
        // The triangles (bottom right, bottom left, top right) and (bottom left, top left, top
        // right) share the diagonal from bottom left to top right. Only x and y of the mapped
        // corners are used.
        return inTriangle(corners, 0, 4, 8, x, y) || inTriangle(corners, 4, 12, 8, x, y);
    }
    
    private static boolean inTriangle(float[] p, int a, int b, int c, float x, float y) {
        float area = side(p, a, b, p[c], p[c + 1]);
        // A zero-area triangle never hits. A node whose bounds were never set, or that is scaled
        // to 0 on an axis, cannot be hit.
        if (area == 0) {
            return false;
        }
        float sideAB = side(p, a, b, x, y);
        float sideBC = side(p, b, c, x, y);
        float sideCA = side(p, c, a, x, y);
        // The sign of area follows the winding, which a mirroring transform flips. Points on an
        // edge count as inside.
        if (area > 0) {
            return sideAB >= 0 && sideBC >= 0 && sideCA >= 0;
        }
        return sideAB <= 0 && sideBC <= 0 && sideCA <= 0;
    }
    
    private static float side(float[] p, int a, int b, float x, float y) {
        // Cross product of a to b with a to the point, positive when the point lies left of the
        // edge. a (0, 0), b (1, 0) and point (0, 1) give 1.
        return (p[b] - p[a]) * (y - p[a + 1]) - (p[b + 1] - p[a + 1]) * (x - p[a]);
    }
    
    /**
     * The topmost node under the point in this subtree: children from last to first, then this
     * node. Hidden nodes are passed over unless includeHidden is set.
     */
    public Node hitTest(float x, float y, boolean includeHidden) {
        // A hidden node hides its whole subtree from hit tests.
        if (!visible && !includeHidden) {
            return null;
        }
        // Later children are drawn on top, so they are tested first.
        for (int i = children.size() - 1; i >= 0; i--) {
            Node hit = children.get(i).hitTest(x, y, includeHidden);
            if (hit != null) {
                return hit;
            }
        }
        return containsPoint(x, y) ? this : null;
    }
}
