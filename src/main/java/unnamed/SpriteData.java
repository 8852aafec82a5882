/*
 * Holds one parsed .act file, with each array in file order.
 */
package unnamed;

/**
 * What Gfx.loadSpriteData reads from a sprite's .act file.
 */
public final class SpriteData
{
  byte[] rawData;
  Rect[] rects;
  Frame[] frames;
  IntArrayHolder[] sequences;
}
