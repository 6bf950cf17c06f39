/*
 * Keeps one RibbonMesh, resizes it to the page on each draw, and renders it with xAmount as the
 * rotation and yAmount as the arc progress.
 */
package com.telbenex.launcher.theme.base.effect;

import com.engine.core.Engine;

public class RibbonPageEffect extends PageEffect {
    private RibbonMesh ribbon;

    public RibbonPageEffect(Engine host) {
        super(host);
        ribbon = new RibbonMesh(host);
    }

    @Override
    public void draw(int texture, int xOffset, int yOffset, float xAmount, float yAmount,
            float[] matrix) {
        ribbon.setSize(xOffset, yOffset);
        ribbon.drawRibbon(texture, xAmount, yAmount, matrix);
    }
}
