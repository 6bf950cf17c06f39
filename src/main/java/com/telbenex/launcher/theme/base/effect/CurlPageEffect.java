/*
 * Draws a page through a CurlMesh held in a NodeGroup, sizing the fold band in density-scaled
 * units. Each draw maps the vertical amount to shrink and page opacity, and the horizontal amount
 * to the curl.
 */
package com.telbenex.launcher.theme.base.effect;

import com.b.a.render.Screen;
import com.engine.core.Engine;
import com.engine.core.scene.node.NodeGroup;

public class CurlPageEffect extends PageEffect {
    private CurlMesh mesh;
    private NodeGroup spriteBatch;

    float pageWidth = 182.0f * Screen.density;
    /**
     * foldWidth / pageWidth = 30 / 182 ≈ 0.165 is the share of the frame texture that CurlMesh
     * gives to each border band.
     */
    float foldWidth = 30.0f * Screen.density;

    public CurlPageEffect(Engine host) {
        super(host);
        if (mesh == null) {
            spriteBatch = new NodeGroup(host);
            int width = Screen.width;
            int height = Screen.height;
            float unit = Screen.density;
            // Swapping here makes width the shorter screen side.
            if (width >= height) {
                int temp = width;
                width = height;
                height = temp;
            }
            int hCellCount = (int) (width / (50.0f * unit));
            int vCellCount = (int) (height / (8.0f * unit));
            mesh = new CurlMesh(this, 10, 50);
            spriteBatch.addChild(mesh);
        }
    }

    @Override
    public void draw(int texture, int xOffset, int yOffset, float xAmount, float yAmount,
            float[] matrix) {
        // yAmount 1 gives a scale of 0.85 and page alpha 255, and yAmount 0 gives full size and an
        // invisible page, while the overlay still draws at full opacity.
        float scale = 1.0f - 0.15f * yAmount;
        mesh.setAlpha(255.0f * yAmount);
        mesh.getScale().set(scale, scale, 1.0f);
        mesh.setSize(xOffset, yOffset);
        mesh.drawCurl(texture, xAmount, matrix);
    }
}
