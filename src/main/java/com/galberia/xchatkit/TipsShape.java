/*
 * One annotation drawn by TipsView: two points, a stroke width, a shape code and an RGB colour.
 */
package com.galberia.xchatkit;

import android.graphics.Point;

class TipsShape {
  public Point start;
  public Point end;
  public int strokeWidth;
  /**
   * 1 draws a circle, 2 a rectangle, and anything else a line.
   */
  public int shape;
  public int red;
  public int green;
  public int blue;
  public TipsShape(int x1, int y1, int x2, int y2, int width, int type, int r, int g, int b) {
    start = new Point(x1, y1);
    end = new Point(x2, y2);
    strokeWidth = width;
    shape = type;
    red = r;
    green = g;
    blue = b;
  }
}
