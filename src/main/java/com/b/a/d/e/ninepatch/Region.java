package com.b.a.d.e.ninepatch;

/**
 * Plain data holder. Its package-private fields are read directly by NinePatchMesh, and its values
 * are in texture pixels.
 */
public class Region {
   float u1;
   float v1;

   float u2;
   float v2;

   float textureWidth;
   float textureHeight;
   public Region(float u1, float v1, float u2, float v2, float textureWidth, float textureHeight) {
      this.u1 = u1;
      this.v1 = v1;
      this.u2 = u2;
      this.v2 = v2;
      this.textureWidth = textureWidth;
      this.textureHeight = textureHeight;
   }
}
