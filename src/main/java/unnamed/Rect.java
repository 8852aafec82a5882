/*
 * A plain rectangle. The int constructor casts each value to short, so values outside -32768 to
 * 32767 wrap.
 */
package unnamed;

/**
 * A rectangle stored in shorts: a sprite part, a frame box or a widget's area.
 */
public final class Rect
{
  short x;
  short y;
  short width;
  short height;

  public Rect() {
    super();
  }

  public Rect(final int x, final int y, final int width, final int height) {
    super();
    this.x = (short)x;
    this.y = (short)y;
    this.width = (short)width;
    this.height = (short)height;
  }
}
