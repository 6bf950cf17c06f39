package com.telbenex.launcher.theme.base.effect;

import com.engine.core.Engine;

public abstract class PageEffect {
    protected Engine host;

    private FrameLoader frameLoader = new FrameLoader(this);

    public PageEffect(Engine host) {
        this.host = host;
    }

    /** Returns the frame overlay texture id, uploading the bitmap on first use. */
    public int getTexture() {
        frameLoader.loadFrame();
        return frameLoader.id;
    }

    /**
     * Subclasses draw the page with the given texture; the matrix is copied by the meshes before
     * they modify it, so callers may reuse it.
     */
    public abstract void draw(int texture, int xOffset, int yOffset, float xAmount, float yAmount,
            float[] matrix);
}
