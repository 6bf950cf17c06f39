/*
 * Loads the desktop frame drawable into a texture once and keeps its id.
 */
package com.telbenex.launcher.theme.base.effect;

import android.graphics.Bitmap;

import com.engine.core.graphics.types.Texture;
import com.engine.core.util.BitmapUtils;
import com.telbenex.launcher.theme.base.R;

class FrameLoader extends Texture {
    final PageEffect owner;

    public FrameLoader(PageEffect effect) {
        super(0, true);
        owner = effect;
    }

    public void loadFrame() {
        // An id of 0 means nothing is uploaded yet, so the bitmap is loaded and uploaded only on
        // the first call.
        if (id == 0) {
            Bitmap desktopFrame =
                    BitmapUtils.loadResource(owner.host, R.drawable.desktop_frame);
            owner.host.getTextureManager().uploadBitmapToTexture(this, desktopFrame);
        }
    }
}
