/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: drawImage with
 * a manipulation (a horizontal or vertical flip, or a rotation by 90, 180 or 270 degrees).
 * DirectUtils.getDirectGraphics gives the implementation, which draws on a MIDP 2.0 Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
  int FLIP_HORIZONTAL = 8192;
  int FLIP_VERTICAL = 16384;
  int ROTATE_90 = 90;
  int ROTATE_180 = 180;
  int ROTATE_270 = 270;

  void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
