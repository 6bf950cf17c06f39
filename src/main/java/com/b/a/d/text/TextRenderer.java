/*
 * Turns a string into a Bitmap: public fields and setters hold the styling, measure computes width
 * and height from them, and toBitmap passes those results to the static renderBitmap, which draws
 * the background and the text. Every createPaint call resets and reuses one static TextPaint
 * shared by all instances, so overlapping calls would change each other's paint. The Dp setters
 * multiply by Screen.density and truncate to int, while the plain setters take pixels as given.
 */
package com.b.a.d.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.b.a.render.Screen;

public class TextRenderer {
    /**
     * Cap on measured width in pixels, 0 for no cap; in multiline mode it is also the wrap width
     * when fixedWidth is 0.
     */
    public int maxWidth;
    /**
     * 0 means measured; when both fixed sizes are non-zero, measure uses them and does no
     * measuring.
     */
    public int fixedWidth = 0;
    public int fixedHeight = 0;
    /**
     * Added to the bitmap size in renderBitmap, while background and text are drawn from the
     * top-left, so padding adds space on the right and bottom.
     */
    public int paddingX;
    public int paddingY;
    /**
     * Pixel shifts added to the text's draw position only; the background does not move.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Stored as an int, so setTextSize truncates fractions, e.g. 12.7 becomes 12.
     */
    public int textSize = 12;
    public int textColor = 0xFFFFFFFF;

    public boolean centered = false;
    public boolean verticallyCentered = true;
    public boolean bold = false;

    /**
     * A background is drawn only when this is true; setCornerRadius turns it on.
     */
    public boolean roundedBackground = false;
    public float cornerRadius = 0;
    public int backgroundColor = 0xA8111111;
    public Typeface typeface;
    /**
     * Null keeps the reset paint's default style.
     */
    public Paint.Style style;
    /**
     * Outputs of measure, which toBitmap reads.
     */
    public int height;
    public int width;
    public boolean multiline = false;

    /**
     * Created on first use and reset on every use; renderBitmap may leave its alignment at CENTER,
     * and the next reset undoes that.
     */
    private static TextPaint sharedPaint;
    public TextRenderer() {

    }
    /**
     * Style and bold are applied after obtainSharedPaint, whose reset would otherwise clear them.
     */
    private TextPaint createPaint() {
        TextPaint result = obtainSharedPaint(textSize,textColor,typeface);
        if(style != null) {
            result.setStyle(style);
        }
        result.setFakeBoldText(bold);
        return result;
    }
    private static TextPaint obtainSharedPaint(float textSize, int textColor, Typeface typeface) {
        if(sharedPaint == null){
            sharedPaint = new TextPaint();
        }
        // Reset clears whatever the previous caller set, alignment and style included.
        sharedPaint.reset();
        sharedPaint.setColor(textColor);
        // A null typeface keeps the default typeface after the reset.
        if(typeface != null){
            sharedPaint.setTypeface(typeface);
        }
        sharedPaint.setTextSize(textSize);
        sharedPaint.setAntiAlias(true);
        sharedPaint.setTextAlign(Paint.Align.LEFT);


        return sharedPaint;
    }
    public void setTextSize(float textSize) {
        this.textSize = (int) textSize;
    }

    public void setFixedWidth(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }


    /**
     * Single line: width is the text's measured advance plus 2 and height comes from
     * measureLineHeight; an advance of 57.4 gives width 59. Outside the fixed-size branch, a
     * non-zero maxWidth then caps width in both modes.
     */
    public void measure(String text) {
        TextPaint paint = createPaint();
        // With both fixed sizes set, nothing is measured and maxWidth is not applied.
        if (fixedWidth != 0 && fixedHeight != 0) {
            width = fixedWidth;
            height= fixedHeight;
        }else {
            if(multiline) {
                // Wrap width: fixedWidth if set, else maxWidth if set, else the single-line width
                // plus 2.
                int maxWidth = fixedWidth == 0 ? (this.maxWidth == 0 ? ((int) (paint.measureText(text, 0, text.length()) + 2)) : this.maxWidth) : fixedWidth;
                width = maxWidth;
                Layout.Alignment alignment = centered ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;

                // Spacing multiplier 1 and extra 0 keep the font's own line spacing; the layout is
                // used only for its height.
                StaticLayout layout = new StaticLayout(text, paint, maxWidth, alignment, 1, 0, false);

                height = fixedHeight == 0 ? layout.getHeight() : fixedHeight;
            }else {
                width = fixedWidth == 0 ? (int) (paint.measureText(text, 0, text.length()) + 2) : fixedWidth;
                height = fixedHeight == 0 ? measureLineHeight(paint) : fixedHeight;
            }
            if (maxWidth != 0) {
                width = width > maxWidth ? maxWidth : width;
            }
        }

    }
    /**
     * Height from top to descent, rounded up, plus 2 pixels; top -14.2 and descent 3.6 give
     * ceil(17.8) + 2 = 20.
     */
    public static int measureLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int)Math.ceil((metrics.descent - metrics.top))+2;
    }


    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * Returns null when measure yields a zero width or height. In multiline mode it passes height
     * 0 so renderBitmap lays out and sizes the text itself, and it passes maxWidth as the width
     * when that is set.
     */
    public Bitmap toBitmap(String text) {
        // This is the shared TextPaint; measure resets and styles it again the same way, so it is
        // still set up for drawing.
        TextPaint paint = createPaint();
        measure(text);
        if(width != 0 && height != 0){
            return renderBitmap(text, multiline ? (maxWidth == 0 ? width : maxWidth):  width , multiline ? 0 : height, paddingX, paddingY, paint, centered, verticallyCentered, offsetX, offsetY, roundedBackground, backgroundColor,cornerRadius);
        }
        return null;
    }
    /**
     * The bitmap is width + paddingX by height + paddingY in ARGB_8888.
     */
    public static Bitmap renderBitmap(String text, int width, int height, int paddingX, int paddingY, TextPaint paint, boolean centered, boolean verticallyCentered, int offsetX, int offsetY, boolean roundedBackground, int backgroundColor, float cornerRadius) {
        // Null text is drawn as a single space so measuring and drawing still work.
        if(text == null) {
            text = " ";
        }
        StaticLayout layout = null;

        // A height of zero selects a wrapped multi-line layout.
        boolean multiline = height == 0;

        if(multiline) {
            Layout.Alignment alignment = centered ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
            // The layout wraps at width + paddingX, the full bitmap width, and its height becomes
            // the bitmap height before padding.
            layout = new StaticLayout(text, paint, width + paddingX, alignment,1, 0, false);
            height = layout.getHeight();
        }

        Bitmap result = Bitmap.createBitmap(width + paddingX, height + paddingY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        int textareaWidth = width;
        // The background covers width by height only, not the padding; with rounded corners the
        // room for text narrows by two radii, so width 120 and radius 8 leave 104.
        if (roundedBackground) {
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(backgroundColor);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, p);
            textareaWidth = (int) ((float) width - 2 * cornerRadius);
        }

        float length = paint.measureText(text, 0, text.length());
        // Single-line text wider than the room is cut to the longest prefix that still fits with
        // "..." appended; if not even one character plus "..." fits, the text becomes empty.
        if (!multiline && length > textareaWidth) {
            int n = text.length();
            String fitText = "";
            for (int i = 0; i < n; ++i) {
                String tmpText = text.substring(0, i + 1) + "...";
                length = paint.measureText(tmpText, 0, tmpText.length());
                if (length <= textareaWidth) {
                    fitText = tmpText;
                } else {
                    break;
                }
            }
            text = fitText;
        }
        if (multiline) {
            // Multiline height equals the layout height here, so the centring term is 0 and only
            // offsetY moves the text.
            canvas.translate(0, verticallyCentered ? ((float) (height - layout.getHeight()) / 2f) + offsetY : offsetY);
            layout.draw(canvas);
        } else {

            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textHeight = metrics.bottom - metrics.top;
            // Centred baseline: height minus half the spare space minus the font's bottom, minus
            // 1; height 20, top -14 and bottom 4 give 20 - 1 - 4 - 1 = 14. Without centring the
            // baseline sits at the full text height.
            float y = verticallyCentered ? (float) height - (((float) height - textHeight) / 2f) - metrics.bottom - 1f : textHeight;

            if (centered) {
                // Switches the shared paint to CENTER so x marks the middle of width, using
                // integer division; the next createPaint resets it.
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, (width / 2) + offsetX, y + offsetY, paint);
            } else {
                canvas.drawText(text, offsetX, y + offsetY, paint);
            }

        }
        return result;
    }

    /**
     * Takes dp, stores pixels, and turns on the rounded background even when dp is 0.
     */
    public void setCornerRadius(float dp){
        roundedBackground = true;
        cornerRadius = dp * Screen.density;
    }
    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setVerticallyCentered(boolean verticallyCentered) {
        this.verticallyCentered = verticallyCentered;
    }

    public void setPaddingX(int paddingX) {
        this.paddingX = paddingX;
    }
    public void setMultiline(boolean multiline){
        this.multiline = multiline;
    }

    /**
     * Dp values are scaled by Screen.density and truncated; 5 dp at density 2.75 gives 13 pixels.
     */
    public void setPaddingXDp(int paddingXDp) {
        this.paddingX = (int)(paddingXDp * Screen.density);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }


    public void setPaddingY(int paddingY) {
        this.paddingY = paddingY;
    }
    public void setPaddingYDp(int paddingYDp) {
        this.paddingY = (int)(paddingYDp * Screen.density);
    }

    public void setOffsetXDp(int offsetXDp) {
        this.offsetX = (int)(offsetXDp * Screen.density);
    }
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetYDp(int offsetYDp) {
        this.offsetY = (int)(offsetYDp * Screen.density);
    }
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
    public void setMaxWidthDp(int maxWidthDp) {
        this.maxWidth = (int)(maxWidthDp * Screen.density);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Scaled and truncated like the other Dp setters, so the stored size is whole pixels.
     */
    public void setTextSizeDp(int textSize) {
        this.textSize = (int)(textSize * Screen.density);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
