package com.b.a.d.easing;

import com.engine.core.scene.node.Node;

/**
 * The sprite animation of a scene node.
 */
public class NodeAnimation extends SpriteAnimation {
    /**
     * The node goes to SpriteAnimation, so the node must be an AnimatableSprite. Position, scale,
     * rotation and alpha are animated.
     */
    public NodeAnimation(Node node, int duration, AnimationConfig config) {
        super(node, duration, config);
    }
}
