/*
 * Plain holder for a name and three integers: left, width and height.
 */
package unnamed;

public final class Layout
{
  String name;
  int left;
  int width;
  int height;
}
