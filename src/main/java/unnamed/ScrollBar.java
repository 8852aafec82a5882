/*
 * Geometry of a vertical scroll bar. Worked: height 100 with range 9 gives a 10-pixel thumb, and
 * range 99 gives the 4-pixel minimum.
 */
package unnamed;

/**
 * A vertical scroll bar: a line of the given height and a thumb that moves over range steps.
 */
public final class ScrollBar
{
  int x;
  int y;
  int height;
  int range;
  int thumbSize;

  public ScrollBar(final int x, final int y, final int height, final int range) {
    super();
    this.x = x;
    this.y = y;
    this.height = height;
    this.range = range;
    // The thumb shrinks as the range grows, but stays at least 4 pixels long.
    this.thumbSize = Gfx.max(4, height / (range + 1));
  }
}
