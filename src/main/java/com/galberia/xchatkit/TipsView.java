/*
 * Draws every shape queued in TipsActivity.drawQueue on each onDraw, fully opaque, with each
 * shape's own stroke width and colour. Every y coordinate is reduced by the top of the window's
 * visible display frame, so the stored points are shifted up by that offset before drawing.
 */
package com.galberia.xchatkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

class TipsView extends View {
  public TipsView(Context context) {
    super(context);
  }

  @Override protected void onDraw(Canvas canvas) {
    try {
      super.onDraw(canvas); // Draws background
      Rect rect=new Rect();
      getWindowVisibleDisplayFrame(rect);

      for (int i = 0; i< TipsActivity.drawQueue.size(); i++) {
        TipsShape tip= (TipsShape)TipsActivity.drawQueue.toArray()[i];
        Paint p=new Paint();
        p.setARGB(255, tip.red, tip.green, tip.blue);
        p.setStrokeWidth(tip.strokeWidth);

        if (tip.shape == 1) { // circle
          p.setStyle(Paint.Style.STROKE);
          // The two points are opposite ends of a diameter: start (0,0) and end (60,80) give
          // distance 100, radius 50 and centre (30, 40 - rect.top).
          Double radius = Math.sqrt(Math.pow(tip.start.x-tip.end.x, 2) + Math.pow(tip.start.y-tip.end.y, 2))/2;
          canvas.drawCircle((tip.start.x+tip.end.x)/2, (tip.start.y - rect.top + tip.end.y - rect.top)/2, radius.floatValue(), p);
        } else if (tip.shape == 2) { // rectangle
          p.setStyle(Paint.Style.STROKE);
          int w = Math.abs(tip.start.x - tip.end.x);
          int h = Math.abs(tip.start.y - tip.end.y);
          // x and y pick the top-left corner from the two points; for example, start (100,50) and
          // end (40,120) give x 40, y 50, w 60 and h 70.
          int x = (tip.end.x >tip.start.x && tip.end.y >tip.start.y) ? tip.start.x :
              ((tip.end.x < tip.start.x && tip.end.y > tip.start.y) ? tip.end.x :
                  ((tip.end.x >tip.start.x && tip.end.y < tip.start.y) ? tip.start.x : tip.end.x));
          int y = (tip.end.x >tip.start.x && tip.end.y >tip.start.y) ? tip.start.y :
              ((tip.end.x < tip.start.x && tip.end.y > tip.start.y) ? tip.start.y :
                  ((tip.end.x >tip.start.x && tip.end.y < tip.start.y) ? tip.end.y : tip.end.y));
          Rect r = new Rect(x, y - rect.top, x + w, y + h - rect.top);
          canvas.drawRect(r, p);
        } else {
          // Any shape code other than 1 or 2 is drawn as a straight line.
          canvas.drawLine(tip.start.x, tip.start.y - rect.top, tip.end.x, tip.end.y - rect.top, p);
        }
      }
    }catch (Exception e) {
        e.printStackTrace();
        Logger.logError("TipsView",e.toString());
    }
  }
}
