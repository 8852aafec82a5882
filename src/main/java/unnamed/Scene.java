/*
 * Adds hero stats, status effects and a script to a sprite. trigger scans the script for the "#N"
 * header of an event and hands each line that follows to Gfx.runCommand with this scene, which
 * reads and writes the stats and uses owner for the menu commands.
 */
package unnamed;

import java.util.Vector;

/**
 * A sprite with a script: the hero, a map, and the page of every scripted menu.
 */
public final class Scene extends Sprite
{
  int hp;
  int mp;
  int maxHp;
  int maxMp;
  int hit;
  int crit;
  int evade;
  int block;
  int wisdom;
  int luck;
  int spirit;
  int level;
  /**
   * Status effects; each lasts its countdown in ticks unless an item removes it first.
   */
  Vector effects = new Vector();
  MenuView owner;
  String imageName;
  String scriptName;
  /**
   * The script's lines; a line "#N" starts the handler for event N.
   */
  String[] script;

  public final void addEffect(final int type, final int duration) {
    // Gfx.run lowers the countdown every unpaused tick and drops the effect at zero.
    final Effect effect = new Effect("/sji", 0);
    effect.type = (byte)type;
    effect.countdown = duration;
    this.effects.addElement(effect);
  }

  /**
   * Runs every command of handler n, up to the next handler.
   */
  public final void trigger(final int n) {
    if (this.script == null) {
      return;
    }
    final String head = "#" + n;
    boolean running = false;
    for (int i = 0; i < this.script.length; ++i) {
      final String line = this.script[i];
      // Any header ends the running handler, so "#1" stops the lines of "#0"; a header that
      // appears twice runs both blocks, and a missing one runs nothing.
      if (line.startsWith("#")) {
        running = line.equals(head);
      }
      else if (running) {
        Gfx.runCommand(line, 0, this);
      }
    }
  }
}
