/*
 * Plain data filled by Gfx.loadSpriteData: parts come from an 'f' line, and widgets from the 'w'
 * lines that follow it.
 */
package unnamed;

import java.util.Vector;

/**
 * One frame of a sprite: its parts (rect, dx, dy, transform), two boxes, and the widgets
 * (MenuItem) drawn on it when the frame is a menu page.
 */
public final class Frame
{
  int[][] parts;
  Rect bounds = new Rect();
  Rect altBounds = new Rect();
  Vector widgets = new Vector();
}
