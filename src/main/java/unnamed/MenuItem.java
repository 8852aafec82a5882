/*
 * Holds one widget of a scripted menu page: its label and rendered text, enabled flag, layout box,
 * optional sprite and owning MenuView. MenuView writes name, enabled, text and layout from
 * setItemText, and reads kind, owner and layout to decide focus and pointer placement.
 */
package unnamed;

public final class MenuItem
{
  ScrollText text;
  boolean enabled;
  String cmd;
  String name;
  int kind;
  Rect layout;
  String data;
  Sprite image;
  MenuView owner;
  String[] labels;
  String[] values;
  int[] ids;
  private boolean acquired;
  String[] extras;
  int hit;
  int rowOffset;
  int colOffset;
  int ntries;
  String[] params;
  String[] indexTokens;
  String[] barParams;
  int[] indexMap;
  int style;
  int sequence;
  int mirror;
  int scrollOffset;
  
  public MenuItem() {
    super();
    this.enabled = true;
    this.cmd = "";
    this.name = "";
    this.data = "";
    this.hit = 2;
    this.rowOffset = 0;
    this.colOffset = 0;
    this.layout = new Rect();
  }
  
  public final int getValue(final Scene scene) {
    return resolveValue(this.name, scene);
  }
  
  /**
   * Gives 0 when either argument is null; otherwise the string, prefixed with "000", is run as a
   * command against the scene.
   */
  public static int resolveValue(final String s, final Scene scene) {
    if (s == null || scene == null) {
      return 0;
    }
    return Gfx.runCommand("000" + s, 1, scene);
  }
  
  /**
   * Returns true on the first call only; nothing in this class clears the flag again.
   */
  public final boolean tryAcquire() {
    if (!this.acquired) {
      this.acquired = true;
      return true;
    }
    return false;
  }
  
  /**
   * Loads once; later calls with another name keep the first sprite.
   */
  public final void loadImage(final String s) {
    if (this.image == null) {
      this.image = new Sprite("/" + s + ".png", "/" + s + ".act", 0);
    }
  }
}
