/*
 * Draws badge icon n from the kind 2 icon sheet at x, y, through Gfx.drawIcon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Badge pictures, such as the titles that category 12 items grant.
 */
public final class Badge
{
  public static void draw(final Graphics g, final int n, final int x, final int y) {
    Gfx.drawIcon(g, 2, n, x, y);
  }
}
