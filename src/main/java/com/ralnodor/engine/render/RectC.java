/*
 * RectC is a RectF that is set and built from a position plus width and height instead of right
 * and bottom edges. Each setter and constructor converts by adding the width to left and the
 * height to top.
 */
package com.ralnodor.engine.render;

import android.graphics.RectF;

public class RectC
    extends RectF {

  public RectC() {

  }

  @Override
  public void set(float left, float top, float width, float height) {
    super.set(left, top, left + width, top + height);
  }

  public void set(RectC r) {
    super.set(r.left, r.top, r.left + r.width(),  r.top + r.height());

  }

  public boolean isEqualTo(RectC rect)
  {
    // Exact float comparison of position and size, so values that differ only by rounding count as
    // unequal.
    if (this.left == rect.left && this.top == rect.top && this.height () == rect.height () && this.width () == rect.width ())
      return true;
    return false;
  }

  public void setHeight(float val) {

    
    // Keeps top fixed and moves the bottom edge.
    this.bottom = this.top + val;
  }

  public RectC(RectC rect) {
    this.left = rect.left;
    this.top = rect.top;
    this.right = rect.left + rect.width();
    this.bottom = rect.top + rect.height();
  }

  public RectC(float left, float top, float width, float height) {
    this.left = left;
    this.top = top;

    this.right = left + width;
    this.bottom = top + height;
  }
}
