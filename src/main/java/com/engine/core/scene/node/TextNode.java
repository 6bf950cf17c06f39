/*
 * Shows a string as a textured child sprite. Setters only change the text renderer or the text and
 * mark the node dirty; the next onUpdate turns the text into a bitmap, uploads it into the one
 * texture the sprite's material holds, and sizes the sprite to match. The alignment constants
 * place the sprite relative to the node origin, and layout also measures the text to set the
 * node's edges with padding. When no bitmap comes back, the sprite is hidden and the texture
 * released. releaseTexture marks the node dirty so the next update uploads the texture again.
 */
package com.engine.core.scene.node;

import android.graphics.Bitmap;

import com.engine.core.Engine;
import com.engine.core.graphics.types.Texture;
import com.b.a.d.text.TextRenderer;
import com.engine.core.util.SceneUtils;

public class TextNode extends MeshNode {
    
    public static final int ALIGN_START = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_END = 2;
    
    /**
     * These aliases share values with ALIGN_END and ALIGN_CENTER, so they choose the same switch
     * branches.
     */
    public static final int ALIGN_DEFAULT = ALIGN_END;
    public static final int ALIGN_MIDDLE = ALIGN_CENTER;
    
    /**
     * Set by every renderer setter, by setText and by releaseTexture, and cleared only in
     * updateTexture, so several changes before one update cost one upload.
     */
    private boolean textDirty = false;
    private String text = "";
    
    private TextRenderer textRenderer;
    /**
     * Child sprite that shows the texture; its size follows the uploaded texture and its position
     * follows the alignment.
     */
    private Sprite box;
    private Texture texture;
    
    private int horizontalAlign = ALIGN_START;
    private int verticalAlign = ALIGN_START;
    
    private float paddingLeft = 0;
    private float paddingRight = 0;
    private float paddingTop = 0;
    private float paddingBottom = 0;
    
    public TextNode(Engine context) {
        super(context);
        
        box = new Sprite(context, 0, 0);
        textRenderer = new TextRenderer();
        texture = new Texture(0, false);
        
        // The same Texture object stays in the material; later uploads refill it instead of
        // replacing it.
        box.getMaterial().setTexture(texture);
        
        addChild(box);
    }
    
    private void updateTexture() {
        if (textDirty) {
            textDirty = false;
            
            Bitmap bitmap = textRenderer.toBitmap(text);
            
            // Empty or unrenderable text hides the sprite rather than showing a stale texture.
            if (bitmap == null) {
                box.setVisible(false);
                getEngine().getTextureManager().releaseTexture(texture);
                
            } else {
                getEngine().getTextureManager().uploadBitmapToTexture(texture, bitmap);
                box.setWidth(texture.width);
                box.setHeight(texture.height);
                box.setVisible(true);
            }
            // Runs on both paths so the position uses the new sprite size; commitMesh and
            // updateBounds then apply the change.
            applyAlignment();
            commitMesh();
            updateBounds();
        }
    }
    
    /**
     * Moves only the sprite, not the node edges. Example: sprite width 100, left padding 4 and
     * ALIGN_CENTER gives x 54; right padding 4 and ALIGN_END gives -54. Values outside the
     * constants leave the position unchanged.
     */
    private void applyAlignment() {
        switch (horizontalAlign) {
            case ALIGN_START:
                box.getPosition().x = 0;
                break;
            
            case ALIGN_CENTER:
                box.getPosition().x = box.getWidth() / 2 + paddingLeft;
                break;
            
            case ALIGN_END:
                box.getPosition().x = -box.getWidth() / 2 - paddingRight;
                break;
            
            default:
                break;
        }
        
        switch (verticalAlign) {
            case ALIGN_START:
                box.getPosition().y = 0;
                break;
            
            case ALIGN_CENTER:
                box.getPosition().y = -box.getHeight() / 2 - paddingTop;
                break;
            
            case ALIGN_END:
                box.getPosition().y = box.getHeight() / 2 + paddingBottom;
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Applies at once to the sprite position; no texture rebuild is needed.
     */
    public void setVerticalAlign(int alignment) {
        verticalAlign = alignment;
        applyAlignment();
    }
    
    @Override
    public void onUpdate() {
        updateTexture();
    }
    
    /**
     * The order is left, bottom, right, top; layout then recomputes the edges with the new
     * padding.
     */
    public void setPadding(float left, float bottom, float right, float top) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
        layout();
    }
    
    /**
     * Marking dirty first makes the next onUpdate draw and upload the text again even though it is
     * unchanged; the release is skipped while the texture id is 0.
     */
    public void releaseTexture() {
        textDirty = true;
        if (texture.id != 0) {
            getEngine().getTextureManager().releaseTexture(texture);
        }
    }
    
    /**
     * Measures the text and sets both the sprite position and the node edges. Example:
     * ALIGN_START, width 80, left padding 5, right padding 3 gives left -45 and right 43, centered
     * on the origin.
     */
    public void layout() {
        textRenderer.measure(text);
        
        switch (horizontalAlign) {
            case ALIGN_START:
                box.getPosition().x = 0;
                setLeft(-textRenderer.width / 2 - paddingLeft);
                setRight(textRenderer.width / 2 + paddingRight);
                break;
            
            // The node spans from 0 to the text width plus both paddings, e.g. 80 + 5 + 3 = 88.
            case ALIGN_CENTER:
                box.getPosition().x = box.getWidth() / 2 + paddingLeft;
                setLeft(0);
                setRight(textRenderer.width + paddingLeft + paddingRight);
                break;
            
            case ALIGN_END:
                box.getPosition().x = -box.getWidth() / 2 - paddingRight;
                setLeft(-textRenderer.width - paddingLeft - paddingRight);
                setRight(0);
                break;
            
            default:
                break;
        }
        
        switch (verticalAlign) {
            case ALIGN_START:
                box.getPosition().y = 0;
                setBottom(-textRenderer.height / 2 - paddingBottom);
                setTop(textRenderer.height / 2 + paddingTop);
                break;
            
            case ALIGN_CENTER:
                box.getPosition().y = -box.getHeight() / 2 - paddingTop;
                setBottom(-textRenderer.height - paddingTop - paddingBottom);
                setTop(0);
                break;
            
            case ALIGN_END:
                box.getPosition().y = box.getHeight() / 2 + paddingBottom;
                setBottom(0);
                setTop(textRenderer.height + paddingBottom + paddingTop);
                break;
            
            default:
                break;
        }
    }
    
    public String getText() {
        return text;
    }
    
    /**
     * Sets the horizontal alignment, one of the ALIGN_ constants.
     */
    public void setHorizontalAlign(int alignment) {
        horizontalAlign = alignment;
        applyAlignment();
    }
    
    /**
     * Resolves a string resource through SceneUtils and goes through setText, so a null result
     * becomes empty text.
     */
    public void setTextRes(int id) {
        String text = SceneUtils.getString(getEngine(), id);
        setText(text);
    }
    
    /**
     * Like the setters below, this only changes the renderer; the bitmap is rebuilt on the next
     * onUpdate.
     */
    public void setTextSizeDp(int textSizeDp) {
        textRenderer.setTextSizeDp(textSizeDp);
        textDirty = true;
    }
    
    public void setTextColor(int textColor) {
        textRenderer.setTextColor(textColor);
        textDirty = true;
    }
    
    public void setMaxWidth(int maxWidth) {
        textRenderer.setMaxWidth(maxWidth);
        textDirty = true;
    }
    
    public void setMaxWidthDp(int maxWidthDp) {
        textRenderer.setMaxWidthDp(maxWidthDp);
        textDirty = true;
    }
    
    public void setMultiline(boolean multiline) {
        textRenderer.setMultiline(multiline);
        textDirty = true;
    }
    
    public void setBold(boolean bold) {
        textRenderer.setBold(bold);
        textDirty = true;
    }
    
    public void setText(String text) {
        // Compares references, so an equal but distinct string still marks the node dirty; null is
        // stored as the empty string.
        if (this.text != text) {
            this.text = ((text == null) ? "" : text);
            textDirty = true;
            invalidate();
        }
    }
    
}
