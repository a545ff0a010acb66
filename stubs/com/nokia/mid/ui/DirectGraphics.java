/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: drawImage with
 * a manipulation (8192 flip horizontal, 16384 flip vertical, 90, 180 or 270 degrees rotation).
 * DirectUtils.getDirectGraphics gives the implementation, which draws on a MIDP 2.0 Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
  int FLIP_HORIZONTAL = 8192;

  void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
