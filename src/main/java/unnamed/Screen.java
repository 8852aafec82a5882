/*
 * Shared static metrics: all text widths and line spacing go through font and lineHeight, so they
 * must be set before anything draws.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Screen size and text metrics, set once by Gfx from its canvas.
 */
public final class Screen
{
  static int width;
  static int height;
  static Font font;
  static int fontHeight;
  static int lineHeight;
  static int margin;
  static int paddingX;
  static int scrollGap;
  static int softKeyOffset;
  static boolean swapSoftKeys;
}
