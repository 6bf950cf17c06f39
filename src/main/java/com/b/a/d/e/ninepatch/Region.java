package com.b.a.d.e.ninepatch;

/**
 * Plain data holder. Its package-private fields are read directly by NinePatchMesh, and its values
 * are in texture pixels: the inner edges of the left, right, top and bottom borders.
 */
public class Region {
   float left;
   float right;

   float top;
   float bottom;

   float textureWidth;
   float textureHeight;
   public Region(float left, float right, float top, float bottom, float textureWidth, float textureHeight) {
      this.left = left;
      this.right = right;
      this.top = top;
      this.bottom = bottom;
      this.textureWidth = textureWidth;
      this.textureHeight = textureHeight;
   }
}
