/*
 * Plain mutable pair of x and y coordinates, as returned by MenuView.cellPosition.
 */
package unnamed;

public final class Point
{
  int x;
  int y;
  
  public Point() {
    super();
  }
  
  public Point(final int x, final int y) {
    super();
    this.x = x;
    this.y = y;
  }
}
