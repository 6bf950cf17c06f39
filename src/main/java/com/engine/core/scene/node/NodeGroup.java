package com.engine.core.scene.node;

import com.engine.core.Engine;

/**
 * A node that only holds other nodes.
 */
public class NodeGroup extends Node {
    /**
     * Its bounds stay zero unless set, so hit tests only return its children.
     */
    public NodeGroup(Engine engine) {
        super(engine);
    }
}
