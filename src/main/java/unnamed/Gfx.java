/*
 * Runs the game on its own thread. keyPressed only queues key codes, and run, every 50 ms, drains
 * the queue through handleKey, ages effects and repaints, so keys are handled on that thread.
 * handleKey routes a key to the top dialog, the menus or the map script. Scripts are lines handed
 * to runCommand, which reads numbers, hero stats and named variables through value and acts on
 * menus, dialogs, items, tasks and maps. The constructor fills Screen and loads the item, skill
 * and task tables before the thread starts. The rest are shared loaders for scripts, sprites and
 * images, plus text, drawing and number helpers.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: its canvas and thread, its data, the script commands and the drawing helpers.
 */
public final class Gfx extends Canvas implements Runnable
{
  /**
   * 0 is the splash, 1 the running game and 29 the pause screen.
   */
  static int state;
  /**
   * The state that key 6 on the pause screen returns to.
   */
  static int lastState;
  /**
   * tick counts passes of the run loop; tickCount counts paints and drives the splash animation.
   */
  static int tick;
  static int tickCount;
  /**
   * True only while loadMap builds the new map, before currentMap is replaced.
   */
  static boolean busy;
  /**
   * Set each tick from state 29, so status effect countdowns stop while the game is paused.
   */
  static boolean animationsPaused;
  static int freezeTicks;
  /**
   * Keys waiting for the game thread, as Integer codes.
   */
  static Vector queue = new Vector();
  /**
   * There is one hero, at index 0; run, stat and the item commands all use players[0].
   */
  static Scene[] players = new Scene[1];
  /**
   * What the hero wears, by slot (category - 4).
   */
  static Equipment[] equipped = new Equipment[10];
  static Vector inventory = new Vector();
  /**
   * The shop's goods.
   */
  static Vector tempItems = new Vector();
  /**
   * The hero's skill levels, and the skill names, by skill id.
   */
  static int[] levels;
  static String[] skillNames;
  static int activeSetId = -1;
  /**
   * Loaded from the pack on the first command 001 and kept; its first sequence gives
   * MenuView.pointer.
   */
  static Sprite menuSprite;
  /**
   * The running map.
   */
  static Scene currentMap;
  /**
   * On-screen effects: run updates them and drops expired ones, and paint draws them above menus
   * and below dialogs.
   */
  static Vector effects = new Vector();
  /**
   * Names and values are parallel, so the value of varNames[i] is varValues[i]; Gfx only appends
   * or replaces entries and never removes them.
   */
  private static Vector varNames = new Vector();
  private static Vector varValues = new Vector();
  /**
   * The variable that the next submitInput stores into, set by command 010.
   */
  private static String inputVar;
  /**
   * Opened on the first packed read and reused after that.
   */
  private static ResourcePack pack;
  /**
   * One lazily loaded icon sheet for each drawIcon kind, 0 to 2.
   */
  private static Image[] icons = new Image[3];
  private static Random random = new Random();
  /**
   * The order matches the cases in stat; index 11, level, is its default case.
   */
  private static final String[] STATS = { "hp", "mp", "maxHp", "maxMp", "hit", "crit", "evade", "block", "wisdom", "luck", "spirit", "level" };
  /**
   * Colours of the tag codes '0' to 'A'.
   */
  private static final int[] COLORS = { 0xffffff, 0xc0c0c0, 0xffff00, 0x40ff40, 0xff4040, 0xa0a0a0, 0x60ff60, 0x4080ff, 0xc060ff, 0xff8000, 0xffffff, 0xffffff, 0x80ff80, 0xffd700, 0xffffff, 0x40c0ff, 0xff80ff, 0x808080 };

  public Gfx() {
    super();
    this.setFullScreenMode(true);
    // Screen is filled before anything else, since text layout and drawing read it.
    Screen.width = this.getWidth();
    Screen.height = this.getHeight();
    Screen.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Screen.fontHeight = Screen.font.getHeight();
    Screen.lineHeight = Screen.fontHeight + 2;
    Screen.margin = 8;
    Screen.paddingX = 4;
    Screen.scrollGap = 20;
    Screen.softKeyOffset = Screen.fontHeight;
    Equipment.loadData("/item");
    Upgrade.dataTable = new DataTable("/skill");
    Task.dataTable = new DataTable("/task");
    // One level per column of the skill table, so a skill id is a column index; row 0 holds each
    // skill's name.
    levels = new int[Upgrade.dataTable.colCount];
    skillNames = new String[levels.length];
    for (int i = 0; i < levels.length; ++i) {
      skillNames[i] = Upgrade.dataTable.getString(0, i);
    }
    PayHelper.loadConfig();
    // The hero starts at level 1 with 60 of 100 HP and 20 of 50 MP; the other stats stay 0.
    final Scene hero = players[0] = new Scene();
    hero.level = 1;
    hero.hp = 60;
    hero.maxHp = 100;
    hero.mp = 20;
    hero.maxMp = 50;
    // Started last, so the loop never sees the tables or the hero unset.
    new Thread(this).start();
  }

  public final void run() {
    // The loop ends once XMidlet.instance is null; each pass is one tick of about 50 ms plus the
    // work it does.
    while (XMidlet.instance != null) {
      ++tick;
      // Keys are handled here, in arrival order, so their effects land before this tick's repaint.
      while (queue.size() > 0) {
        final int k = ((Integer)queue.elementAt(0)).intValue();
        queue.removeElementAt(0);
        handleKey(k);
      }
      // Set after the keys, so a key that pauses or resumes takes effect in the same tick.
      animationsPaused = state == 29;
      // Walking backwards keeps a removal from skipping an element, since only entries already
      // visited shift down.
      for (int i = effects.size() - 1; i >= 0; --i) {
        final Effect effect = (Effect)effects.elementAt(i);
        effect.updateAnimation();
        if (effect.expired) {
          effects.removeElementAt(i);
        }
      }
      final Vector status = players[0].effects;
      // The hero's status effects count down once per unpaused tick; an effect with countdown 3 is
      // gone on the third tick.
      for (int i = status.size() - 1; !animationsPaused && i >= 0; --i) {
        if (--((Effect)status.elementAt(i)).countdown <= 0) {
          status.removeElementAt(i);
        }
      }
      // serviceRepaints waits for the pending paint, so the frame is drawn before the thread
      // sleeps.
      this.repaint();
      this.serviceRepaints();
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
      }
    }
  }

  protected final void keyPressed(final int k) {
    // MIDP gives negative codes to keys such as soft keys; they are stored as positive numbers, so
    // handleKey only sees non-negative codes.
    queue.addElement(new Integer(k < 0 ? -k : k));
  }

  /**
   * A dialog takes keys first, then the current menu, then the map's script.
   */
  static void handleKey(final int k) {
    // On the pause screen only 6 (resume) and 7 (exit) do anything; in state 0 every key is
    // ignored.
    if (state == 29) {
      if (k == 6) {
        state = lastState;
        if (currentMap != null) {
          currentMap.paused = false;
        }
      }
      else if (k == 7) {
        XMidlet.exitApp();
      }
    }
    else if (state != 0) {
      if (Dialog.stack.size() > 0) {
        final Dialog d = (Dialog)Dialog.stack.lastElement();
        // An input dialog takes key codes 48 to 57, the characters '0' to '9', into its text; any
        // other key goes to Dialog.handleKey.
        if (d.inputText != null && k >= 48 && k <= 57) {
          d.inputText += (char)k;
        }
        else {
          Dialog.handleKey(k);
        }
      }
      else if (MenuView.menus.size() > 0) {
        MenuView.dispatchKey(k);
      }
      else if (currentMap != null) {
        // Map events: keys 6 and 53 ('5') both raise event 5, 48 ('0') raises event 10, and any
        // other code raises the event of the same number.
        currentMap.trigger(k == 6 || k == 53 ? 5 : k == 48 ? 10 : k);
      }
    }
  }

  protected final void paint(final Graphics g) {
    ++tickCount;
    g.setFont(Screen.font);
    // The clip is reset first, so the clear below covers the whole screen even when the last frame
    // left a clip.
    flush(g);
    g.setColor(0);
    g.fillRect(0, 0, Screen.width, Screen.height);
    if (state == 0) {
      SplashScreen.loadImages();
      SplashScreen.drawAnimation(g, tickCount);
    }
    else if (state == 29) {
      SplashScreen.drawMessage(g, "\u6682\u505c", "\u7ee7\u7eed", "\u9000\u51fa", false);
    }
    else {
      // Layers are drawn bottom to top: the map frame and its widgets, menus, effects, dialogs,
      // and last the text being typed with a '_' cursor.
      if (currentMap != null && currentMap.frames != null) {
        currentMap.drawCurrentFrame(g, 0, 0);
        currentMap.drawWidgets(g, 0, 0, currentMap);
      }
      MenuView.paintAll(g);
      for (int i = 0; i < effects.size(); ++i) {
        final Effect effect = (Effect)effects.elementAt(i);
        effect.drawCurrentFrame(g, effect.x, effect.y);
      }
      Dialog.renderAll(g);
      if (Dialog.stack.size() > 0 && ((Dialog)Dialog.stack.lastElement()).inputText != null) {
        drawTitle(g, ((Dialog)Dialog.stack.lastElement()).inputText + "_", Screen.width / 2 - 20, Screen.height / 2, 0xffffff);
      }
    }
  }

  static void endSplash() {
    state = 1;
    // An unset variable d reads 0, so the first map is "/0.ms".
    loadMap("/" + getVar("d") + ".ms");
  }

  /**
   * Runs the cmd of the widget that the scene's menu selects.
   */
  public final void sceneSelected(final Scene scene) {
    // The selected index is checked against the current frame's widget list before that widget's
    // cmd runs in mode 0 on this scene.
    if (scene.frames != null && !outOfRange(scene.owner.pendingIndex, scene.frames[scene.currentFrame].widgets)) {
      runCommand(((MenuItem)scene.frames[scene.currentFrame].widgets.elementAt(scene.owner.pendingIndex)).cmd, 0, scene);
    }
  }

  /**
   * The choice of a list with no script, the task list: focus returns to the page and the task's
   * description opens.
   */
  public final void menuSelected(final MenuView menu, final int index) {
    // Focus is dropped before the dialog opens; an index outside the task list only does that.
    // Each Task.list entry is an int[] whose first value is the task id.
    MenuView.current().focusItem(-1);
    if (!outOfRange(index, Task.list)) {
      final Task task = new Task(((int[])Task.list.elementAt(index))[0]);
      Dialog.push(new Dialog(task.title, Task.describe(task.id), 160));
    }
  }

  static void submitInput(final String text) {
    // Text that is no number stores 0; the top dialog is then popped.
    setVar(inputVar, parseValue(text));
    Dialog.stack.removeElementAt(Dialog.stack.size() - 1);
  }

  static void pauseForPayment() {
    XMidlet.instance.pauseApp();
  }

  static void addEffect(final Effect effect) {
    effects.addElement(effect);
  }

  // ---- scripts and variables

  /**
   * A script is UTF-8 text, one command a line: "#N" starts the handler of event N, any other line
   * is a three-digit code followed by its arguments, separated by ','. Returns null when there is
   * no such file.
   */
  static String[] loadScript(final String path) {
    final String text = readText(path);
    if (text == null) {
      return null;
    }
    final String[] lines = split(text, '\n');
    for (int i = 0; i < lines.length; ++i) {
      // Trimming lets "#N" headers compare exactly and keeps stray spaces out of the three-digit
      // code.
      lines[i] = lines[i].trim();
    }
    return lines;
  }

  /**
   * Makes the script at path, and its sprite of the same name if there is one, the running map,
   * closes every menu and runs the map's event 0. A path with no script changes nothing.
   */
  static void loadMap(final String path) {
    final String[] script = loadScript(path);
    if (script == null) {
      return;
    }
    busy = true;
    final Scene map = new Scene();
    // Drops the leading '/' and the 3-character ".ms": "/0.ms" becomes "0", whose sprite is read
    // from "/0.png" and "/0.act".
    map.scriptName = path.substring(1, path.length() - 3);
    map.loadSprites("/" + map.scriptName + ".png", "/" + map.scriptName + ".act", 0);
    map.script = script;
    MenuView.removeMenu(-1);
    currentMap = map;
    busy = false;
    // Event 0 runs only after currentMap points at the new map, so its commands see that map.
    map.trigger(0);
  }

  static int getVar(final String name) {
    final int i = conditionIndex(name);
    // A name that was never set reads 0, the same as one set to 0.
    return i < 0 ? 0 : ((Integer)varValues.elementAt(i)).intValue();
  }

  static void setVar(final String name, final int value) {
    final int i = conditionIndex(name);
    // A new name is appended to both vectors together, which keeps their indexes in step.
    if (i < 0) {
      varNames.addElement(name);
      varValues.addElement(new Integer(value));
    }
    else {
      varValues.setElementAt(new Integer(value), i);
    }
  }

  /**
   * The index of a variable that has been set, or -1 for any other name.
   */
  static int conditionIndex(final String name) {
    // Vector.indexOf compares with equals, so names match by content.
    return varNames.indexOf(name);
  }

  static boolean checkCondition(final String key, final Scene scene) {
    // Mode 1 makes runCommand return the value of the first argument: "000 gs" is true when
    // variable gs is not 0, and "000 hp" when the hero's HP is not 0.
    return runCommand(key, 1, scene) != 0;
  }

  /**
   * Adds add to the hero's stat of that name and returns the new value, or 9898998 when the name
   * is no stat.
   */
  private static int stat(final String name, final int add) {
    // Passing 0 reads a stat without changing it; value and command 021 rely on this.
    final Scene h = players[0];
    for (int i = 0; i < STATS.length; ++i) {
      if (STATS[i].equals(name)) {
        switch (i) {
          case 0: return h.hp += add;
          case 1: return h.mp += add;
          case 2: return h.maxHp += add;
          case 3: return h.maxMp += add;
          case 4: return h.hit += add;
          case 5: return h.crit += add;
          case 6: return h.evade += add;
          case 7: return h.block += add;
          case 8: return h.wisdom += add;
          case 9: return h.luck += add;
          case 10: return h.spirit += add;
          default: return h.level += add;
        }
      }
    }
    return 9898998;
  }

  /**
   * A number, a stat of the hero, "sel" (the selection of the script's own grid or list), "pick"
   * (the widget its page last selected) or a variable.
   */
  private static int value(final String s, final Scene scene) {
    // Order matters: a number wins over a stat, and a stat over a variable, so a variable named
    // "hp" can never be read here.
    int v = parseInt(s);
    if (v == 9898998) {
      v = stat(s, 0);
    }
    if (v == 9898998) {
      // Only "sel" and "pick" touch scene.owner, so they need a scene that belongs to a menu.
      v = s.equals("sel") ? scene.owner.selected : s.equals("pick") ? scene.owner.pendingIndex : getVar(s);
    }
    return v;
  }

  /**
   * Mode 1 only gives the value of the first argument; mode 0 runs the command, on the menu whose
   * script runs it. Code 000 gives the value in either mode.
   */
  static int runCommand(final String line, final int mode, final Scene scene) {
    if (line == null || line.length() < 3) {
      return 0;
    }
    // Example: "010 typed,t,m" gives code 10 and a = {"typed", "t", "m"}.
    final int code = parseInt(line.substring(0, 3));
    final String[] a = split(line.substring(3).trim(), ',');
    // Mode 1 and code 000 return before any command runs, and value only reads stats, so a
    // condition changes no state.
    if (mode == 1 || code == 0) {
      return value(a[0], scene);
    }
    // owner is null when there is no scene; commands 002 to 006 need a scene owned by a menu.
    final MenuView owner = scene == null ? null : scene.owner;
    int v = 0;
    // v is what the command returns: the count for 003, the index for 004, 013 and 014, the new
    // value for 021, and 0 otherwise.
    switch (code) {
      case 1: // open a scripted menu: script,image,x,y
        if (menuSprite == null) {
          menuSprite = new Sprite("/gameMenu.png", "/gameMenu.act", 1);
        }
        MenuView.pointer = menuSprite.sequences[0].values;
        MenuView.addMenu(new MenuView(a[0], a[1], value(a[2], scene), value(a[3], scene)));
        break;
      case 2: // close this menu
        MenuView.removeMenu(MenuView.menus.indexOf(owner));
        break;
      case 3: // select the widget step places on, of the first count: step,count
        v = value(a[1], scene);
        // Adding count before the modulo keeps a step of -1 from going negative: with 3 widgets,
        // pendingIndex 0 and step -1 give (0 - 1 + 3) % 3 = 2, and pendingIndex 2 with step 1
        // gives 0.
        owner.selectItem((owner.pendingIndex + value(a[0], scene) + v) % v);
        break;
      case 4: // focus a widget's own menu, or -1 to leave it; a menu not built yet can't take focus
        v = value(a[0], scene);
        // Index -1 and indexes past the list go straight to focusItem; only an existing widget
        // whose owner is still null is refused.
        if (v < 0 || outOfRange(v, scene.frames[scene.currentFrame].widgets) || ((MenuItem)scene.frames[scene.currentFrame].widgets.elementAt(v)).owner != null) {
          owner.focusItem(v);
        }
        break;
      case 5: // move a grid: 0 up, 1 down, 2 left, 3 right
        owner.moveGrid(value(a[0], scene));
        break;
      case 6:
        owner.scrollTo(value(a[0], scene));
        break;
      case 7: // index,text,x,y,enabled,ref,detail
        MenuView.setItemText(value(a[0], scene), a[1], value(a[2], scene), value(a[3], scene), value(a[4], scene) != 0, value(a[5], scene), value(a[6], scene));
        break;
      case 8:
        MenuView.activate();
        break;
      case 9: // title,message
        Dialog.push(new Dialog(a[0], a[1], 160));
        break;
      case 10: { // variable,title,message
        inputVar = a[0];
        final Dialog d = new Dialog(a[1], a[2], 160);
        d.inputText = "";
        Dialog.push(d);
        break;
      }
      case 11: // type,x,y,lv
        Effect.spawn(value(a[0], scene), value(a[1], scene), value(a[2], scene), value(a[3], scene));
        break;
      case 12: // id,count
        Equipment.addItems(value(a[0], scene), value(a[1], scene));
        break;
      case 13: // use or wear the inventory item at an index
        v = value(a[0], scene);
        if (!outOfRange(v, inventory)) {
          // The item acts on the hero before it is removed from the bag at the same index.
          Equipment.applyItem(players[0], (Equipment)inventory.elementAt(v));
          Equipment.consumeAt(v);
        }
        break;
      case 14: // buy the shop's item at an index: index,title,message when the bag is full
        v = value(a[0], scene);
        // A full bag only shows the dialog; otherwise the shop item's id makes a new item in the
        // bag.
        if (Equipment.isInventoryFull()) {
          Dialog.push(new Dialog(a[1], a[2], 160));
        }
        else if (!outOfRange(v, tempItems)) {
          Equipment.createAndAdd(((Equipment)tempItems.elementAt(v)).id);
        }
        break;
      case 15: // the shop's goods: id,id,...
        // The list is replaced, not added to: "015 3,7" leaves exactly items 3 and 7 on sale.
        tempItems.removeAllElements();
        for (int i = 0; i < a.length; ++i) {
          tempItems.addElement(new Equipment(value(a[i], scene)));
        }
        break;
      case 16: // raise the selected skill
        // MenuView.skillId picks the skill, so it must be a column of the skill table.
        ++levels[MenuView.skillId];
        break;
      case 17: // take a task
        // Each taken task is stored as a one-entry int[] holding its id.
        Task.list.addElement(new int[] { value(a[0], scene) });
        break;
      case 18:
        PayHelper.startPayment();
        break;
      case 19:
        new InputForm().show(a[0]);
        break;
      case 20:
        loadMap("/" + a[0] + ".ms");
        break;
      case 21: { // set a stat or a variable: name,value
        v = value(a[1], scene);
        // Stats can only be added to, so a stat is set by adding the difference: with HP 60, "021
        // hp,80" adds 20. A name that is no stat becomes a variable.
        final int old = stat(a[0], 0);
        if (old == 9898998) {
          setVar(a[0], v);
        }
        else {
          stat(a[0], v - old);
        }
        break;
      }
      case 22:
        XMidlet.exitApp();
        break;
      default:
        break;
    }
    return v;
  }

  // ---- reading

  static byte[] readBytes(final String path) {
    try {
      // For a missing resource getResourceAsStream returns null, so the read throws and, like any
      // other failure, gives null.
      final InputStream in = Gfx.class.getResourceAsStream(path);
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final byte[] buffer = new byte[1024];
      // read returns -1 at the end of the stream, which ends the loop.
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      in.close();
      return out.toByteArray();
    }
    catch (Exception e) {
      return null;
    }
  }

  static byte[] readFile(final String path) {
    return readBytes(path);
  }

  static String readText(final String path) {
    // When readBytes gives null the String constructor throws, so a missing file also comes back
    // as null; loadScript depends on this.
    final byte[] data = readBytes(path);
    try {
      return new String(data, "UTF-8").trim();
    }
    catch (Exception e) {
      return null;
    }
  }

  static Image loadImage(final String path) {
    try {
      // createImage throws for a missing or unreadable image, and that becomes null.
      return Image.createImage(path);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Id 0 reads the file itself; any other id reads it from the resource pack.
   */
  static Image loadImage(final String path, final int id) {
    if (id == 0) {
      return loadImage(path);
    }
    final byte[] data = readPacked(path);
    return data == null ? null : Image.createImage(data, 0, data.length);
  }

  private static byte[] readPacked(final String path) {
    // The pack is opened on the first packed read and kept for all later ones.
    if (pack == null) {
      pack = new ResourcePack("/res.pak");
    }
    return pack.getResource(path);
  }

  /**
   * A sprite's .act file is UTF-8 text, one entry a line:
   * <pre>
   * r x,y,width,height               a rect of the image
   * f rect,dx,dy,transform;...       a frame: each part draws a rect at dx,dy with a transform 0..7
   * w kind;x;y;width;height;name;cmd;data
   *                                  a widget (MenuItem) on the last frame; fields may be empty
   * s frame,frame,...                a sequence of frame indexes
   * </pre>
   * Any other line is skipped. Id 0 reads the file itself; any other id reads it from the resource
   * pack. Returns null when there is no such file.
   */
  static SpriteData loadSpriteData(final String path, final int id) {
    final SpriteData sd = new SpriteData();
    sd.rawData = id == 0 ? readBytes(path) : readPacked(path);
    if (sd.rawData == null) {
      return null;
    }
    final Vector rects = new Vector();
    final Vector frames = new Vector();
    final Vector sequences = new Vector();
    String[] lines;
    try {
      lines = split(new String(sd.rawData, "UTF-8"), '\n');
    }
    catch (Exception e) {
      return null;
    }
    for (int i = 0; i < lines.length; ++i) {
      final String line = lines[i].trim();
      // Lines shorter than two characters, blank ones included, are skipped.
      if (line.length() < 2) {
        continue;
      }
      // The kind letter and the character after it are dropped: "r 0,0,16,16" gives the rect (0,
      // 0, 16, 16).
      final String rest = line.substring(2);
      final char kind = line.charAt(0);
      if (kind == 'r') {
        final int[] v = parseInts(split(rest, ','));
        rects.addElement(new Rect(v[0], v[1], v[2], v[3]));
      }
      else if (kind == 'f') {
        final String[] parts = split(rest, ';');
        final Frame frame = new Frame();
        frame.parts = new int[parts.length][];
        for (int p = 0; p < parts.length; ++p) {
          // Example: "f 0,0,0,0;1,8,0,2" gives two parts, each an int[4] of rect, dx, dy and
          // transform.
          frame.parts[p] = parseInts(split(parts[p], ','));
        }
        frames.addElement(frame);
      }
      else if (kind == 'w') {
        // A widget joins the frame read last, so a 'w' line belongs after its 'f' line; an empty
        // numeric field parses to 9898998, the not-a-number mark.
        final String[] f = split(rest, ';');
        final MenuItem item = new MenuItem();
        item.kind = parseInt(f[0]);
        item.layout = new Rect(parseInt(f[1]), parseInt(f[2]), parseInt(f[3]), parseInt(f[4]));
        item.name = f[5];
        item.cmd = f[6];
        item.data = f[7];
        ((Frame)frames.lastElement()).widgets.addElement(item);
      }
      else if (kind == 's') {
        final IntArrayHolder sequence = new IntArrayHolder();
        sequence.values = parseInts(split(rest, ','));
        sequences.addElement(sequence);
      }
    }
    // Entries keep the file's order, so rect indexes in 'f' lines and frame indexes in 's' lines
    // count the entries of their own kind from 0.
    sd.rects = new Rect[rects.size()];
    rects.copyInto(sd.rects);
    sd.frames = new Frame[frames.size()];
    frames.copyInto(sd.frames);
    sd.sequences = new IntArrayHolder[sequences.size()];
    sequences.copyInto(sd.sequences);
    return sd;
  }

  private static int[] parseInts(final String[] s) {
    final int[] v = new int[s.length];
    for (int i = 0; i < s.length; ++i) {
      // A field that is no number becomes 9898998.
      v[i] = parseInt(s[i]);
    }
    return v;
  }

  // ---- text

  static int stringWidth(final String s) {
    return Screen.font.stringWidth(s);
  }

  static int textWidth(final String s) {
    return stringWidth(s);
  }

  static int charWidth(final char c) {
    return Screen.font.charWidth(c);
  }

  static void drawChar(final Graphics g, final char c, final int x, final int y, final int anchor) {
    g.drawChar(c, x, y, anchor);
  }

  static void drawString(final Graphics g, final String s, final int x, final int y, final int anchor) {
    g.drawString(s, x, y, anchor);
  }

  /**
   * Colour 0 keeps the colour already set.
   */
  static void drawText(final Graphics g, final String s, final int x, final int y, final int color) {
    // Black, 0, can't be picked here, because 0 means keep the current colour. MIDP treats anchor
    // 0 as TOP|LEFT.
    if (color != 0) {
      g.setColor(color);
    }
    g.drawString(s, x, y, 0);
  }

  /**
   * Style n draws in the colour of tag code '0' + n.
   */
  static void drawStyledString(final Graphics g, final String s, final int x, final int y, final int style) {
    // Style 2 gives tag code '2' and COLORS[2], 0xffff00.
    drawText(g, s, x, y, colorOf((char)('0' + style)));
  }

  /**
   * Text with a dark shadow, yellow unless a colour is given.
   */
  static void drawTitle(final Graphics g, final String s, final int x, final int y, final int color) {
    // The black shadow is drawn first, one pixel down and right, so the text lies over it.
    g.setColor(0);
    g.drawString(s, x + 1, y + 1, 0);
    drawText(g, s, x, y, color == 0 ? 0xffff00 : color);
  }

  static void drawLabel(final Graphics g, final String s, final int x, final int y, final int color) {
    // White is the default here; a non-zero colour passes through unchanged.
    drawTitle(g, s, x, y, color == 0 ? 0xffffff : color);
  }

  /**
   * Ends a clipped drawing: the whole screen may be drawn on again.
   */
  static void flush(final Graphics g) {
    g.setClip(0, 0, Screen.width, Screen.height);
  }

  private static int colorOf(final char code) {
    // Codes run from '0' to 'A', 18 entries including ':' to '@'; any other character draws white.
    final int i = code - '0';
    return i >= 0 && i < COLORS.length ? COLORS[i] : 0xffffff;
  }

  /**
   * One colour for each character that stays after the tags and the '|' breaks are taken out: a
   * tag is '{', a code character, its text and '}'.
   */
  static int[] parseColors(final String text, final int defaultColor) {
    if (text == null) {
      return new int[0];
    }
    // The array is sized for the whole text, so entries past the last kept character stay 0.
    final int[] colors = new int[text.length()];
    int n = 0;
    int color = defaultColor;
    for (int i = 0; i < text.length(); ++i) {
      final char c = text.charAt(i);
      // Example with default white and "{2ab}|c": a and b get COLORS[2], '|' gets no entry, and c
      // is white again, giving three entries followed by zeros.
      if (c == '{' && i + 1 < text.length()) {
        color = colorOf(text.charAt(++i));
      }
      else if (c == '}') {
        color = defaultColor;
      }
      else if (c != '|') {
        colors[n++] = color;
      }
    }
    return colors;
  }

  static String stripColorTags(final String text) {
    if (text == null) {
      return "";
    }
    final StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); ++i) {
      final char c = text.charAt(i);
      if (c == '{') {
        // Skips the code character after '{'; '|' breaks are kept for wrapLines, so "{2ab}|c"
        // gives "ab|c".
        ++i;
      }
      else if (c != '}') {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Breaks the text at each separator, and wherever a line grows wider than width.
   */
  static String[] wrapLines(final String text, final int width, final char separator) {
    final String[] parts = split(text, separator);
    final Vector lines = new Vector();
    for (int p = 0; p < parts.length; ++p) {
      final String part = parts[p];
      int start = 0;
      int w = 0;
      for (int i = 0; i < part.length(); ++i) {
        final int cw = charWidth(part.charAt(i));
        // The i > start test keeps at least one character on every line, even one wider than
        // width. Example with 4-pixel characters and width 10: "abcd" gives "ab" and "cd".
        if (w + cw > width && i > start) {
          lines.addElement(part.substring(start, i));
          start = i;
          w = 0;
        }
        w += cw;
      }
      // Each separated part gives at least one line, so "a||b" keeps an empty line between a and
      // b.
      lines.addElement(part.substring(start));
    }
    final String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  static String[] split(final String s, final char c) {
    if (s == null) {
      return null;
    }
    final Vector v = new Vector();
    int start = 0;
    // There is always one more piece than separators: "a,,b" gives {"a", "", "b"}, and "" gives
    // {""}.
    for (int i; (i = s.indexOf(c, start)) >= 0; start = i + 1) {
      v.addElement(s.substring(start, i));
    }
    v.addElement(s.substring(start));
    final String[] result = new String[v.size()];
    v.copyInto(result);
    return result;
  }

  /**
   * Deals the fields out record by record: the first field to each given row, then the next
   * record.
   */
  static void splitColumns(final String text, final String[] row0, final String[] row1, final String[] row2, final String[] row3, final char separator) {
    final String[] fields = split(text, separator);
    final String[][] rows = { row0, row1, row2, row3 };
    int k = 0;
    // row0 sets the record count and must not be null; a null row takes no field. Example:
    // "a;b;c;d" with row0 and row1 of length 2 gives row0 = {a, c} and row1 = {b, d}. Extra fields
    // are ignored, and missing ones leave entries as they were.
    for (int r = 0; r < row0.length; ++r) {
      for (int t = 0; t < rows.length; ++t) {
        if (rows[t] != null && k < fields.length) {
          rows[t][r] = fields[k++];
        }
      }
    }
  }

  // ---- drawing

  static void drawBox(final Graphics g, final int x, final int y, final int w, final int h) {
    g.setColor(0x102040);
    g.fillRect(x, y, w, h);
    g.setColor(0x6080c0);
    // drawRect covers width + 1 pixels, so w - 1 keeps the border inside the filled area.
    g.drawRect(x, y, w - 1, h - 1);
  }

  static void drawPanel(final Graphics g, final int x, final int y, final int w, final int h) {
    g.setColor(0);
    g.fillRect(x, y, w, h);
    g.setColor(0xc0a040);
    g.drawRect(x, y, w - 1, h - 1);
  }

  /**
   * Kind 0 item icons by grade, kind 1 skills, kind 2 badges: 16 by 16 cells of /iconN.png.
   */
  static void drawIcon(final Graphics g, final int kind, final int id, final int x, final int y) {
    if (icons[kind] == null) {
      // A missing sheet stays null and is tried again on the next call; nothing is drawn until
      // then.
      icons[kind] = loadImage("/icon" + kind + ".png");
    }
    if (icons[kind] != null && id >= 0) {
      // Icons sit in one row, and the id wraps at the number of cells: a 64-pixel sheet has 4
      // cells, so id 5 draws the cell at x = 16.
      drawRegion(g, icons[kind], id % (icons[kind].getWidth() / 16) * 16, 0, 16, 16, x, y, 0, true);
    }
  }

  /**
   * With clamp set, a region reaching past the image is cut to it.
   */
  static void drawRegion(final Graphics g, final Image img, final int sx, final int sy, int w, int h, final int x, final int y, final int transform, final boolean clamp) {
    if (clamp) {
      // Example: sx 8 and w 16 on a 20-pixel image leave w 12. A region starting past the image
      // gets w <= 0 and isn't drawn, since Graphics.drawRegion rejects regions outside the image.
      w = min(w, img.getWidth() - sx);
      h = min(h, img.getHeight() - sy);
    }
    if (w > 0 && h > 0) {
      g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  static void drawRegionClipped(final Graphics g, final Image img, final int sx, final int sy, final int w, final int h, final int x, final int y, final int transform, final Rect clip) {
    if (clip != null) {
      // setClip replaces any clip already set; flush afterwards frees the whole screen again, so
      // later drawing isn't clipped.
      g.setClip(clip.x, clip.y, clip.width, clip.height);
    }
    drawRegion(g, img, sx, sy, w, h, x, y, transform, true);
    flush(g);
  }

  static boolean isUnrotated(final int transform) {
    // MIDP transforms 0 to 3 (none, mirror-rotate-180, mirror, rotate-180) keep width and height;
    // 4 to 7 turn the region by 90 degrees and swap them.
    return transform < 4;
  }

  static boolean intersects(final int x, final int y, final int w, final int h, final int x2, final int y2, final int w2, final int h2) {
    // The test is strict, so boxes that only touch don't count: a 10-wide box at x 0 and one at x
    // 10 give false.
    return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
  }

  // ---- numbers

  static int min(final int a, final int b) {
    return a < b ? a : b;
  }

  static int max(final int a, final int b) {
    return a > b ? a : b;
  }

  static int percent(final int v, final int p) {
    // Multiplies first, then truncates: percent(7, 50) = 3.
    return v * p / 100;
  }

  static int scale(final int v, final int p) {
    return percent(v, p);
  }

  /**
   * lo &lt;= result &lt; hi.
   */
  static int randomInt(final int lo, final int hi) {
    // Random.nextInt needs a positive bound, so hi must exceed lo; randomInt(1, 4) gives 1, 2 or
    // 3.
    return lo + random.nextInt(hi - lo);
  }

  /**
   * 9898998 when s is no number.
   */
  static int parseInt(final String s) {
    try {
      // Surrounding spaces are allowed; null, empty or any other bad text ends in the catch.
      return Integer.parseInt(s.trim());
    }
    catch (Exception e) {
      return 9898998;
    }
  }

  /**
   * A typed value: 0 when it is no number.
   */
  static int parseValue(final String s) {
    final int v = parseInt(s);
    return v == 9898998 ? 0 : v;
  }

  static boolean outOfRange(final int i, final Vector v) {
    // A null collection counts as out of range, so a false result means the element can be read.
    return v == null || i < 0 || i >= v.size();
  }

  static boolean outOfRange(final int i, final Object[] a) {
    return a == null || i < 0 || i >= a.length;
  }

  static boolean outOfRange(final int i, final int[] a) {
    return a == null || i < 0 || i >= a.length;
  }
}
