/*
 * Keeps a static stack of menus and paints and drives three kinds of them: a centered text list
 * (mode 0), a scripted Scene page whose widgets are MenuItems (mode 1), and an icon grid of
 * Equipment (mode 2). addMenu pushes a view and makes it current; paintAll draws the current one
 * last, and dispatchKey and activate route input to it. Key handling moves cursor, offset and
 * selected, or turns keys into scene events through trigger. A shared animated pointer, aimed by
 * selectItem or by the grid, slides toward its target over successive paints. focusItem links a
 * page widget to its owner view, which then takes the page's keys while that page stays current.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuView
{
  /**
   * Selects paint and key behaviour: 0 text list, 1 scripted page, 2 icon grid; each constructor
   * with arguments sets one.
   */
  private int mode;
  /**
   * Menus in push order; addMenu and removeMenu make the last element current, and setCurrent can
   * point elsewhere.
   */
  static Vector menus;
  /**
   * Index into menus of the view that gets keys and is painted last.
   */
  static int currentIndex;
  /**
   * Position in menus recorded by addMenu; drawPointer draws only while it equals currentIndex.
   */
  private int menuIndex;
  /**
   * Scripted page for mode 1, on layer 12 with this view as owner; list and grid views leave it
   * null, which several methods test.
   */
  private Scene scene;
  /**
   * Title drawn one line above the list; st renders it when a title was given.
   */
  private ScrollText st;
  private String stext;
  /**
   * List entries, indexed by selected and by cursor + offset.
   */
  String[] items;
  /**
   * Origin and size in pixels; a non-positive x or y given at construction is replaced by a
   * centered value.
   */
  int x;
  int y;
  int w;
  int h;
  /**
   * Row of the selection within the visible window, from 0 to visibleRows - 1.
   */
  private int cursor;
  /**
   * Absolute selection: list row, or grid cell counted row by row across columns.
   */
  int selected;
  /**
   * Copy of the grid's selected, refreshed each time a filled grid cell is drawn.
   */
  static int lastSelected;
  /**
   * Skill id last read by an '&S' text; it keeps its old value when the widget under the pointer
   * or its layout is missing.
   */
  static int skillId;
  static int counter;
  /**
   * Margin the optional list frame adds on every side; setFrame sets it to 10.
   */
  private int pad;
  private int frameOffset;
  byte rows_per_item;
  /**
   * Height of one list row, taken from Screen.lineHeight.
   */
  byte itemH;
  /**
   * Rows shown at once; 0 given to the list constructor means all items, and paint clamps it to
   * the item count.
   */
  byte visibleRows;
  /**
   * Index of the first visible row; visible rows are drawn shifted up by offset rows.
   */
  private int offset;
  /**
   * Paint flags; the hide methods clear them and visible stays true in this class.
   */
  private boolean showText;
  boolean showSelection;
  private boolean showCursor;
  private boolean visible;
  /**
   * When true, paint draws a box around the list, grown by pad and by a title line when there is a
   * title.
   */
  boolean showFrame;
  /**
   * Equipment entries of the grid; cell index is row * columns + column.
   */
  private Vector list;
  /**
   * Grid shape: rowCount rows of columns cells, each imgW by imgH pixels.
   */
  private int rowCount;
  private int columns;
  private int imgW;
  private int imgH;
  /**
   * Widget whose owner view takes keys and the pointer in focused mode; shared by all views.
   */
  private static MenuItem focusedItem;
  /**
   * Frame indices into Gfx.menuSprite for the pointer animation; null turns the pointer off and
   * makes selectItem do nothing.
   */
  public static int[] pointer;
  /**
   * Pointer box relative to the menu origin, copied from a widget layout by selectItem or set to
   * half a cell by the grid.
   */
  private int pX;
  private int pY;
  private int pW;
  private int pH;
  /**
   * Pointer spot computed by the last drawPointer call, in screen pixels.
   */
  private static int pcX;
  private static int pcY;
  /**
   * Spot the pointer slides from, copied from pcX and pcY by resetScale.
   */
  private static int lastX;
  private static int lastY;
  /**
   * Remaining slide share: resetScale sets 50 and each pointer draw halves it.
   */
  private static int sc;
  /**
   * Widget index selectItem last aimed the pointer at; '&S' texts and removeMenu read it.
   */
  public int pendingIndex;
  /**
   * Widget index of the focused item on the current page, or -1 for none.
   */
  private static int focusedIndex;
  /**
   * Top index of menus when focus was last set; focused mode holds only while it equals
   * currentIndex.
   */
  private static int lastIndex;
  
  /**
   * Both start at -1 rather than the default 0, so nothing counts as focused before focusItem
   * runs.
   */
  static
  {
    MenuView.focusedIndex = -1;
    MenuView.lastIndex = -1;
    MenuView.menus = new Vector();
  }
  
  /**
   * Bare view with every display flag on except the frame; mode stays 0 and items null, so paint
   * draws nothing until setItems.
   */
  public MenuView()
  {
    super();
    this.showText = true;
    this.showSelection = true;
    this.showCursor = true;
    this.visible = true;
    this.showFrame = false;
  }
  
  /**
   * Builds a scripted page: centers when x or y is not positive, loads sprites from imageName,
   * then loads and starts the script and switches to mode 1.
   */
  public MenuView(final String scriptName, final String imageName, final int x, final int y)
  {
    super();
    this.showText = true;
    this.showSelection = true;
    this.showCursor = true;
    this.visible = true;
    this.showFrame = false;
    this.x = x;
    this.y = y;
    // w and h are still 0 here, so a non-positive x becomes Screen.width / 2, such as 120 on a
    // 240-pixel screen.
    this.centerIfUnset(x, y);
    String script = scriptName;
    this.scene = new Scene();
    this.scene.owner = this;
    this.scene.layer = 12;
    // a missing script name falls back to the image name
    if (script == null || script.equals("") || script.equals("-")) {
      script = imageName;
    }
    this.initFromImg(imageName);
    this.showScript(script);
    this.mode = 1;
  }
  
  /**
   * Grid view over list showing three rows; x and y are taken as 0 because this constructor does
   * not center.
   */
  public MenuView(final int rowCount, final int columns, final Vector list, final int imgW, final int imgH)
  {
    super();
    this.showText = true;
    this.showSelection = true;
    this.showCursor = true;
    this.visible = true;
    this.showFrame = false;
    this.list = list;
    this.rowCount = rowCount;
    this.columns = columns;
    this.imgW = imgW;
    this.imgH = imgH;
    this.visibleRows = 3;
    this.mode = 2;
  }
  
  /**
   * List view: w fits the widest item plus paddingX on both sides, or the title if wider, and h
   * fits the rows shown; max is the row limit.
   */
  public MenuView(final int x, final int y, final String stext, final String[] items, final int max)
  {
    super();
    this.showText = true;
    this.showSelection = true;
    this.showCursor = true;
    this.visible = true;
    this.showFrame = false;
    this.x = x;
    this.y = y;
    this.stext = stext;
    if (this.stext != null) {
      this.st = new ScrollText(this.stext);
    }
    if (items != null) {
      Gfx.stringWidth(items[0]);
    }
    this.itemH = (byte)Screen.lineHeight;
    this.items = items;
    this.visibleRows = (byte)max;
    // Example: items 80 and 100 pixels wide with paddingX 4 give w 108.
    for (int i = 0; i < this.items.length; ++i) {
      if (Gfx.stringWidth(this.items[i]) + (Screen.paddingX << 1) > this.w) {
        this.w = Gfx.stringWidth(this.items[i]) + (Screen.paddingX << 1);
      }
    }
    if (stext != null && Gfx.stringWidth(stext) > this.w) {
      this.w = Gfx.stringWidth(stext);
    }
    int length;
    // Example: with 5 items, max 3 and itemH 20, h is 60. With max 0, visibleRows becomes 5 and h
    // is 100.
    if ((length = this.visibleRows) == 0) {
      length = items.length;
    }
    if (length < items.length) {
      this.h = length * this.itemH;
    }
    else {
      this.h = items.length * this.itemH;
    }
    if (this.visibleRows == 0) {
      this.visibleRows = (byte)length;
    }
    this.offset = 0;
    // Runs after w and h are known, so the whole box is centered: w 108 on a 240-pixel screen
    // gives x 66.
    this.centerIfUnset(x, y);
    this.mode = 0;
  }
  
  /**
   * Loads the .png and .act sprite pair named by imageName from the resource root, creating the
   * Scene first when there is none.
   */
  private void initFromImg(final String imageName)
  {
    if (this.scene == null)
    {
      this.scene = new Scene();
      this.scene.owner = this;
      this.scene.layer = 12;
    }
    this.scene.loadSprites("/" + imageName + ".png", "/" + imageName + ".act", 0);
    this.scene.imageName = imageName;
  }
  
  /**
   * Loads /script/<name>.ms into the scene and calls trigger(0) to start it; later key events
   * reach the same script through trigger.
   */
  public final void showScript(final String name)
  {
    if (this.scene == null)
    {
      this.scene = new Scene();
      this.scene.owner = this;
      this.scene.layer = 12;
    }
    this.scene.scriptName = name;
    this.scene.script = Gfx.loadScript("/script/" + name + ".ms");
    this.scene.trigger(0);
  }
  
  /**
   * Screen corner of the selected grid cell, shifted up by scrolled rows. Example: columns 4, imgW
   * and imgH 30, origin (10, 20), selected 9, offset 1 gives column 1 and row 2, so (40, 50).
   */
  private Point cellPosition() {
    final int px = this.selected % this.columns * this.imgW + this.x;
    final int py = this.selected / this.columns * this.imgH - this.offset * this.imgH + this.y;
    return new Point(px, py);
  }
  
  /**
   * Draws the pointer near (n, n2) only for the current menu and only while pointer frames are
   * set; the sprite is loaded on first use.
   */
  private void drawPointer(final Graphics graphics, final int n, final int n2) {
    if (MenuView.pointer != null && this.menuIndex == MenuView.currentIndex) {
      if (Gfx.menuSprite == null) {
        Gfx.menuSprite = new Sprite("/gameMenu.png", "/gameMenu.act", 1);
      }
      if (Gfx.menuSprite != null) {
        // Target lies four fifths across and three quarters down the pointer box: pW 40 and pH 20
        // give n + 32 and n2 + 15. A list view keeps pW and pH at 0, so its pointer lands on (n,
        // n2).
        MenuView.pcX = n + this.pW - this.pW / 5;
        MenuView.pcY = n2 + this.pH - this.pH / 4;
        // slide the pointer from its last position towards the target
        final int e = Gfx.percent(MenuView.pcX - MenuView.lastX, MenuView.sc);
        final int e2 = Gfx.percent(MenuView.pcY - MenuView.lastY, MenuView.sc);
        // sc runs 50, 25, 12, 6, 3, 1 over successive draws and then stays 0 until resetScale.
        if (MenuView.sc > 0) {
          MenuView.sc /= 2;
        }
        // Frame is picked by Gfx.tick, cycling through the pointer array.
        Gfx.menuSprite.drawFrame(graphics, MenuView.pcX - e, MenuView.pcY - e2, MenuView.pointer[Gfx.tick % MenuView.pointer.length], Gfx.menuSprite.image, 0);
      }
    }
  }
  
  /**
   * Only a non-positive coordinate changes, to the value that centers a box of the current w and
   * h.
   */
  private void centerIfUnset(final int x, final int y) {
    if (x <= 0) {
      this.x = (Screen.width - this.w) / 2;
    }
    if (y <= 0) {
      this.y = (Screen.height - this.h) / 2;
    }
  }
  
  /**
   * Keeps cursor, offset and selected as they were.
   */
  public final void setItems(final String[] items) {
    if (items != null) {
      Gfx.stringWidth(items[0]);
    }
    this.items = items;
  }
  
  public final void hideCursor(final boolean b) {
    this.showCursor = false;
  }
  
  public final void hideText(final boolean b) {
    this.showText = false;
  }
  
  public final void hideSelection(final boolean b) {
    this.showSelection = false;
  }
  
  /**
   * Turns on the list frame with a 10-pixel margin.
   */
  public final void setFrame(final int n, final int n2) {
    this.showFrame = true;
    this.pad = 10;
    this.frameOffset = 0;
  }
  
  /**
   * Returns the first widget of kind 10 on the current page frame, or null when there is none.
   */
  public final MenuItem getScriptItem(final int n) {
    for (int i = 0; i < this.scene.frames[this.scene.currentFrame].widgets.size(); ++i) {
      final MenuItem menuItem;
      if ((menuItem = (MenuItem)this.scene.frames[this.scene.currentFrame].widgets.elementAt(i)).kind == 10) {
        return menuItem;
      }
    }
    return null;
  }
  
  /**
   * Widget count of the current page frame, 0 when the frame has no widget vector.
   */
  public final int getScriptItemCount() {
    if (this.scene.frames[this.scene.currentFrame].widgets != null) {
      return this.scene.frames[this.scene.currentFrame].widgets.size();
    }
    return 0;
  }
  
  /**
   * Aims the pointer at widget n: kinds 6 and 10 hand focus to the widget's owner instead;
   * otherwise the widget's layout box becomes the pointer box and n is kept as pendingIndex.
   */
  public final void selectItem(final int n) {
    if (MenuView.pointer == null) {
      return;
    }
    if (Gfx.outOfRange(n, this.scene.frames[this.scene.currentFrame].widgets)) {
      return;
    }
    final MenuItem menuItem = (MenuItem)this.scene.frames[this.scene.currentFrame].widgets.elementAt(n);
    if (menuItem.kind == 6 || menuItem.kind == 10) {
      this.focusItem(n);
      return;
    }
    if (menuItem != null && menuItem.layout != null) {
      // Starts a fresh slide from where the pointer was last aimed.
      resetScale();
      this.pX = menuItem.layout.x;
      this.pY = menuItem.layout.y;
      this.pW = menuItem.layout.width;
      this.pH = menuItem.layout.height;
      this.pendingIndex = n;
    }
  }
  
  /**
   * With -1 it leaves focused mode and clears the old owner's selection; any other valid index
   * focuses that widget and calls trigger(0) on its owner's scene.
   */
  public final void focusItem(final int n) {
    // Binds focus to the menu now on top, so pushing another menu suspends focused mode and making
    // this one current again resumes it.
    MenuView.lastIndex = MenuView.menus.size() - 1;
    if (n == -1) {
      if (MenuView.focusedItem != null) {
        MenuView.focusedItem.owner.showSelection = false;
        // With 0 the loop in scrollTo does not run, so this only zeroes cursor, offset and
        // selected, which also suits an owner without items.
        MenuView.focusedItem.owner.scrollTo(0);
        MenuView.focusedIndex = n;
      }
    }
    else {
      if (Gfx.outOfRange(n, this.scene.frames[this.scene.currentFrame].widgets)) {
        return;
      }
      MenuView.focusedIndex = n;
      MenuView.focusedItem = (MenuItem)this.scene.frames[this.scene.currentFrame].widgets.elementAt(n);
      MenuView.focusedItem.owner.showSelection = true;
      MenuView.focusedItem.owner.scene.trigger(0);
    }
  }
  
  /**
   * Draws this view according to mode; a hidden view draws nothing.
   */
  public final void paint(final Graphics graphics) {
    if (!this.visible) {
      return;
    }
    switch (this.mode)
    {
      case 0:
      {
        if (this.items == null) {
          return;
        }
        // Example: visibleRows 5 with three items becomes 3.
        if (this.visibleRows > this.items.length) {
          this.visibleRows = (byte)this.items.length;
        }
        // The frame grows by pad on each side, plus one line height at the top when a title must
        // fit.
        if (this.showFrame) {
          if (this.stext != null) {
            Gfx.drawBox(graphics, this.x - this.pad, this.y - this.pad - Screen.lineHeight, this.w + (this.pad << 1), this.h + (this.pad << 1) + Screen.lineHeight);
          }
          else {
            Gfx.drawBox(graphics, this.x - this.pad, this.y - this.pad, this.w + (this.pad << 1), this.h + (this.pad << 1));
          }
        }
        // Row i is drawn at y + itemH * (i - offset), its text centered across w and near the
        // middle of the row.
        for (int i = this.offset; i < this.offset + this.visibleRows; ++i) {
          final int n = (this.w - Gfx.stringWidth(this.items[i])) / 2;
          // The highlight box is drawn before the text so the text stays on top.
          if (this.showCursor && i == this.selected && this.showSelection) {
            Gfx.drawBox(graphics, this.x, this.y + this.itemH * i - this.offset * this.itemH, this.w, this.itemH);
          }
          if (this.showText) {
            Gfx.drawText(graphics, this.items[i], this.x + n, this.y + this.itemH * i + (this.itemH - Screen.fontHeight) / 2 + 2 - this.offset * this.itemH, 11184519);
          }
        }
        // The selected row is drawn again in the highlight colour at window row cursor, with the
        // pointer at the right end of its text, itemH / 5 above the row bottom: 16 pixels down for
        // itemH 20.
        if (this.showSelection) {
          final int n2 = (this.w - Gfx.stringWidth(this.items[this.cursor + this.offset])) / 2;
          Gfx.drawText(graphics, this.items[this.cursor + this.offset], this.x + n2, this.y + this.cursor * this.itemH + (this.itemH - Screen.fontHeight) / 2 + 2, 4911103);
          this.drawPointer(graphics, this.x + n2 + Gfx.stringWidth(this.items[this.cursor + this.offset]), this.y + this.cursor * this.itemH + this.itemH - this.itemH / 5);
        }
        // The title sits one line above the box, centered over w, and uses the ScrollText form
        // when it exists.
        if (this.stext != null) {
          if (this.st != null) {
            this.st.draw(graphics, this.x + (this.w - this.st.maxWidth) / 2, this.y - Screen.lineHeight);
            return;
          }
          Gfx.drawTitle(graphics, this.stext, this.x + (this.w - Gfx.stringWidth(this.stext)) / 2, this.y - Screen.lineHeight, 0);
          return;
        }
        break;
      }
      case 1:
      {
        // Draws the page frame and widgets at the menu origin and calls updateAnimation once per
        // paint.
        if (this.scene != null) {
          if (this.scene.frames != null) {
            this.scene.drawCurrentFrame(graphics, this.x, this.y);
          }
          this.scene.drawWidgets(graphics, this.x, this.y, this.scene);
          this.scene.updateAnimation();
          // In focused mode the page draws no pointer; the grid branch draws it on its selected
          // cell.
          if (!isFocusedMode()) {
            this.drawPointer(graphics, this.x + this.pX, this.y + this.pY);
          }
          return;
        }
        break;
      }
      case 2:
      {
        if (this.list != null) {
          graphics.setColor(8485755);
          // Cells are visited row by row from the first visible row; index advances for empty
          // cells too, so it stays row * columns + col.
          int index = this.offset * this.columns;
          for (int row = this.offset; row < this.offset + this.visibleRows; ++row) {
            for (int col = 0; col < this.columns; ++col) {
              final int cx = col * this.imgW + this.x;
              final int cy = row * this.imgH - this.offset * this.imgH + this.y;
              // Cells past the end of list stay blank.
              if (!Gfx.outOfRange(index, this.list)) {
                final Equipment item = (Equipment)this.list.elementAt(index);
                MenuView.lastSelected = this.selected;
                // Each filled cell passes the item's grade to drawIcon and draws its count over
                // the cell.
                Gfx.drawIcon(graphics, 0, item.grade, cx, cy);
                final StringBuffer buffer = new StringBuffer();
                buffer.append(item.count);
                Gfx.drawLabel(graphics, buffer.toString(), cx, cy, 0);
              }
              ++index;
            }
          }
          // The pointer box is half a cell, so 30-pixel cells put the pointer 12 pixels right and
          // down from the cell corner.
          if (isFocusedMode()) {
            graphics.setColor(16711680);
            this.pW = this.imgW / 2;
            this.pH = this.imgH / 2;
            this.drawPointer(graphics, this.cellPosition().x, this.cellPosition().y);
          }
          return;
        }
        break;
      }
      default:
        break;
    }
  }
  
  /**
   * Returns the list to its first row, then steps down n times with the same wrap as the down key;
   * negative n does nothing. Example: five items, three visible: n 3 gives offset 1, cursor 2,
   * selected 3, and n 7 wraps to selected 2.
   */
  public final void scrollTo(final int n) {
    if (n < 0) {
      return;
    }
    this.cursor = 0;
    this.offset = 0;
    this.selected = 0;
    for (int i = 0; i < n; ++i) {
      this.scrollSelect(this.items.length - this.visibleRows);
    }
  }
  
  /**
   * Draws every other menu in stack order, then the current one last so it appears on top; an
   * out-of-range currentIndex leaves it out.
   */
  public static void paintAll(final Graphics graphics) {
    if (MenuView.menus.size() > 0) {
      for (int i = 0; i < MenuView.menus.size(); ++i) {
        if (i != MenuView.currentIndex) {
          ((MenuView)MenuView.menus.elementAt(i)).paint(graphics);
        }
      }
      if (MenuView.currentIndex >= 0 && MenuView.currentIndex < MenuView.menus.size()) {
        ((MenuView)MenuView.menus.elementAt(MenuView.currentIndex)).paint(graphics);
      }
    }
  }
  
  /**
   * Returns the menu at currentIndex, or null when the stack is empty.
   */
  public static MenuView current() {
    MenuView menuView = null;
    if (MenuView.menus.size() > 0) {
      menuView = (MenuView)MenuView.menus.elementAt(MenuView.currentIndex);
    }
    return menuView;
  }
  
  // texts starting with '&' are commands: H help, A/B item, M task, S skill
  public static void setItemText(final int index, String text, int px, int py, final boolean enabled, final int ref, final int detail) {
    // Sets the label of widget index on the current menu's page, with detail choosing a short or
    // long form for '&' codes. '&H' alone needs no menu: it opens a help Dialog read from one of
    // two files, chosen by PayHelper.isDevice.
    if (text.length() >= 2 && text.charAt(0) == '&' && text.charAt(1) == 'H') {
      String help;
      if (!PayHelper.isDevice("E680") && !PayHelper.isDevice("E6") && !PayHelper.isDevice("N97")) {
        help = Gfx.readText("/help.ms");
      }
      else {
        help = Gfx.readText("/help1.ms");
      }
      Dialog.push(new Dialog("\u5e2e\u52a9", help, 160));
      return;
    }
    final MenuView menuView;
    // Only a current menu with a loaded script has widgets to label; otherwise nothing changes.
    if (MenuView.menus.size() > 0 && (menuView = (MenuView)MenuView.menus.elementAt(MenuView.currentIndex)).scene != null && menuView.scene.script != null) {
      if (Gfx.outOfRange(index, menuView.scene.frames[menuView.scene.currentFrame].widgets)) {
        return;
      }
      final MenuItem menuItem = (MenuItem)menuView.scene.frames[menuView.scene.currentFrame].widgets.elementAt(index);
      // name keeps the raw text, codes included, while text holds what is shown.
      menuItem.name = text;
      menuItem.enabled = enabled;
      // A disabled widget keeps its previous rendered text.
      if (!enabled) {
        return;
      }
      if (text.charAt(0) == '&') {
        switch (text.charAt(1)) {
          case 'A':
          {
            // A ref outside the inventory disables the widget and keeps its old text.
            if (Gfx.outOfRange(ref, Gfx.inventory)) {
              menuItem.enabled = false;
              return;
            }
            text = ((Equipment)Gfx.inventory.elementAt(ref)).describe(1);
            break;
          }
          case 'B':
          {
            if (Gfx.outOfRange(ref, Gfx.tempItems)) {
              menuItem.enabled = false;
              return;
            }
            final Equipment item = (Equipment)Gfx.tempItems.elementAt(ref);
            // detail 0 gives the name, with the attack value and a suffix when attack is positive;
            // any other detail gives the full description.
            if (detail == 0) {
              text = item.name;
              if (item.attack > 0) {
                text = new StringBuffer().append(text).append(item.attack).append("\u7ea7").toString();
              }
              break;
            }
            text = item.describe(0);
            break;
          }
          case 'M':
          {
            if (Gfx.outOfRange(ref, Task.list)) {
              return;
            }
            // Each Task.list entry is an int array with the task id first; detail 1 opens the task
            // description in a Dialog and leaves the label unchanged.
            final int[] ids = (int[])Task.list.elementAt(ref);
            final Task task = new Task(ids[0]);
            if (detail == 1) {
              final String description = Task.describe(task.id);
              Dialog.push(new Dialog(task.title, description, 160));
              return;
            }
            text = task.summary();
            break;
          }
          case 'S':
          {
            // The skill id is parsed from the name of the widget at pendingIndex.
            if (Gfx.outOfRange(menuView.pendingIndex, menuView.scene.frames[menuView.scene.currentFrame].widgets)) {
              return;
            }
            final MenuItem picked;
            if ((picked = (MenuItem)menuView.scene.frames[menuView.scene.currentFrame].widgets.elementAt(menuView.pendingIndex)) != null && picked.layout != null) {
              MenuView.skillId = Gfx.parseInt(picked.name);
            }
            final Upgrade skill = new Upgrade(MenuView.skillId);
            // detail 0 labels with the title, plus cost and a suffix when the first player's level
            // is below the cost; other values open the skill description Dialog.
            if (detail == 0) {
              if (Gfx.players[0].level < skill.cost) {
                text = new StringBuffer().append(skill.title).append(skill.cost).append("\u7ea7\u4f7f\u7528").toString();
                break;
              }
              text = skill.title;
              break;
            }
            Dialog.push(new Dialog(skill.title, Upgrade.describeUpgrade(MenuView.skillId), 160));
            return;
          }
          default:
            break;
        }
        // Wrap width defaults to Gfx.percent(Screen.width, 70); when px and py are both -1 the
        // widget's layout width less paddingX is used.
        int width = Gfx.percent(Screen.width, 70);
        if (px == -1 && py == -1) {
          width = menuItem.layout.width - Screen.paddingX;
        }
        menuItem.text = new ScrollText(text, width);
      }
      else {
        menuItem.text = new ScrollText(text, Gfx.percent(Screen.width, 70));
      }
      // When neither px nor py is -1 the layout is resized to the wrapped text and placed;
      // otherwise the text scrolls inside the existing layout box.
      if (px != -1 && py != -1) {
        menuItem.layout.width = (short)menuItem.text.maxWidth;
        menuItem.layout.height = (short)menuItem.text.totalHeight;
        // Beside a focused owner's selected cell the box is placed from that cell, shifted by half
        // the screen and lifted by its own height; with px and py both 0 it is centered on pX and
        // put 5 pixels above pY.
        if (MenuView.focusedItem != null && MenuView.focusedItem.owner != null && MenuView.focusedItem.owner.showSelection) {
          px = MenuView.focusedItem.owner.cellPosition().x - Screen.width / 2;
          py = MenuView.focusedItem.owner.cellPosition().y - Screen.height / 2 - menuItem.layout.height;
        }
        else if (px == 0 && py == 0) {
          px = menuView.pX - menuItem.layout.width / 2;
          py = menuView.pY - menuItem.layout.height - 5;
        }
        menuItem.layout.x = (short)px;
        menuItem.layout.y = (short)py;
        return;
      }
      menuItem.text.enableScroll(true, menuItem.layout.width, menuItem.layout.height);
    }
  }
  
  /**
   * Passes the current menu's scene to XMidlet.screen.sceneSelected, or in focused mode the
   * focused widget owner's scene; menus without a script do nothing.
   */
  public static void activate() {
    final MenuView menuView;
    if (MenuView.menus.size() > 0 && (menuView = (MenuView)MenuView.menus.elementAt(MenuView.currentIndex)).scene != null && menuView.scene.script != null) {
      if (isFocusedMode()) {
        final MenuItem menuItem;
        if ((menuItem = (MenuItem)menuView.scene.frames[menuView.scene.currentFrame].widgets.elementAt(MenuView.focusedIndex)).owner != null && menuItem.owner.scene != null) {
          XMidlet.screen.sceneSelected(menuItem.owner.scene);
        }
        return;
      }
      XMidlet.screen.sceneSelected(menuView.scene);
    }
  }
  
  /**
   * Pushes a menu, makes it current and stores its position in menuIndex.
   */
  public static void addMenu(final MenuView p) {
    MenuView.menus.addElement(p);
    MenuView.currentIndex = MenuView.menus.size() - 1;
    p.menuIndex = MenuView.currentIndex;
  }
  
  /**
   * Out-of-range indices are ignored.
   */
  public static void setCurrent(final int n) {
    if (n >= 0 && n < MenuView.menus.size()) {
      MenuView.currentIndex = n;
    }
  }
  
  /**
   * Empties the stack and drops focus; unlike removeMenu(-1) it leaves Gfx.tempItems alone.
   */
  public static void clearMenus() {
    MenuView.menus.removeAllElements();
    MenuView.focusedItem = null;
    MenuView.focusedIndex = -1;
  }
  
  /**
   * Removes menu n, or all menus for -1; the new current menu is the top one, not the one below n.
   * Any other out-of-range n removes nothing.
   */
  public static void removeMenu(final int n) {
    if (n == -1) {
      MenuView.menus.removeAllElements();
      MenuView.focusedItem = null;
    }
    else if (n >= 0 && n < MenuView.menus.size()) {
      MenuView.menus.removeElementAt(n);
      if ((MenuView.currentIndex = MenuView.menus.size() - 1) >= 0) {
        final MenuView menuView = (MenuView)MenuView.menus.elementAt(MenuView.currentIndex);
        // Pointer frames are dropped when the new top's pendingIndex is outside its page or the
        // page is empty. A list or grid menu has no page and keeps them.
        if (menuView.scene != null && menuView.scene.frames != null && (Gfx.outOfRange(menuView.pendingIndex, menuView.scene.frames[menuView.scene.currentFrame].widgets) ? 0 : menuView.scene.frames[menuView.scene.currentFrame].widgets.size()) == 0) {
          MenuView.pointer = null;
        }
      }
    }
    // Once the stack is empty, focus is cleared and the temporary item list emptied.
    if (MenuView.menus.size() == 0) {
      MenuView.focusedIndex = -1;
      Gfx.tempItems.removeAllElements();
    }
  }
  
  /**
   * Steps the list selection down one row: the cursor moves to the last visible row, then the
   * window scrolls, and passing max wraps to the first item. Example: five items, three visible,
   * max 2: selected runs 1, 2, 3, 4, 0.
   */
  private void scrollSelect(final int max) {
    ++this.cursor;
    if (this.cursor > this.visibleRows - 1) {
      this.cursor = this.visibleRows - 1;
      ++this.offset;
      if (this.offset > max) {
        this.cursor = 0;
        this.offset = 0;
      }
    }
    this.selected = this.cursor + this.offset;
  }
  
  /**
   * Starts a new pointer slide at sc 50 from where the pointer was last aimed.
   */
  private static void resetScale() {
    MenuView.sc = 50;
    MenuView.lastX = MenuView.pcX;
    MenuView.lastY = MenuView.pcY;
  }
  
  /**
   * Directions are 0 up, 1 down, 2 left, 3 right. selected stays within 0 to columns * rowCount -
   * 1, and offset stays within 0 to rowCount - visibleRows.
   */
  public final void moveGrid(final int n)
  {
    // Each move restarts the pointer slide.
    resetScale();
    switch (n)
    {
      // Up moves cursor and offset a row up; selected moves a row only when one exists above.
      case 0:
        --this.cursor;
        if (this.cursor < 0) {
          this.cursor = 0;
          if (this.offset > 0) {
            --this.offset;
          }
        }
        if (this.selected - this.columns >= 0) {
          this.selected -= this.columns;
          return;
        }
        break;
      // Down scrolls until the last row is shown; selected moves a row only when one exists below.
      case 1:
        ++this.cursor;
        if (this.cursor > this.visibleRows - 1) {
          this.cursor = this.visibleRows - 1;
          if (this.offset < this.rowCount - this.visibleRows) {
            ++this.offset;
          }
        }
        if (this.selected + this.columns < this.columns * this.rowCount) {
          this.selected += this.columns;
          return;
        }
        break;
      // Left changes row only from the first column, and selected steps back one cell: with 4
      // columns, 8 becomes 7 on the row above.
      case 2:
        if (this.selected % this.columns == 0) {
          --this.cursor;
          if (this.cursor < 0) {
            this.cursor = 0;
            if (this.offset > 0) {
              --this.offset;
            }
          }
        }
        if (this.selected > 0) {
          --this.selected;
          return;
        }
        break;
      // Right changes row only from the last column: with 4 columns, 3 becomes 4 and the cursor
      // moves down.
      case 3:
        if ((this.selected + 1) % this.columns == 0) {
          ++this.cursor;
          if (this.cursor > this.visibleRows - 1) {
            this.cursor = this.visibleRows - 1;
            if (this.offset < this.rowCount - this.visibleRows) {
              ++this.offset;
            }
          }
        }
        if (this.selected < this.columns * this.rowCount - 1) {
          ++this.selected;
        }
        break;
      default:
        break;
    }
  }
  
  /**
   * Turns a key into a scene event: 1 or 50 to 1, 2 or 56 to 2, 3 or 52 to 3, 4 or 54 to 4, 5, 6
   * or 53 to 5, 7 to 7, 48 to 10. Returns false only for 7; a missing scene or an unmapped key
   * returns true.
   */
  private boolean handleScriptKey(final int n) {
    if (this.scene == null) {
      return true;
    }
    resetScale();
    // 48, 50, 52, 53, 54 and 56 equal the MIDP Canvas KEY_NUM0, KEY_NUM2, KEY_NUM4, KEY_NUM5,
    // KEY_NUM6 and KEY_NUM8 codes.
    switch (n) {
      case 1:
      case 50:
        this.scene.trigger(1);
        break;
      case 2:
      case 56:
        this.scene.trigger(2);
        break;
      case 3:
      case 52:
        this.scene.trigger(3);
        break;
      case 4:
      case 54:
        this.scene.trigger(4);
        break;
      case 5:
      case 6:
      case 53:
        this.scene.trigger(5);
        break;
      case 7:
        this.scene.trigger(7);
        return false;
      case 48:
        this.scene.trigger(10);
        break;
      default:
        break;
    }
    return true;
  }
  
  /**
   * True while an item is focused and the menu on top at focus time is current.
   */
  private static boolean isFocusedMode() {
    if (MenuView.focusedIndex != -1 && MenuView.lastIndex == MenuView.currentIndex) {
      return true;
    }
    return false;
  }
  
  /**
   * Handles one key and returns false for key 7 or when a focused owner took the key, true
   * otherwise; keys are ignored while Gfx.busy.
   */
  public final boolean handleKey(final int n) {
    if (Gfx.busy) {
      return true;
    }
    resetScale();
    switch (this.mode) {
      case 0:
        // A list view with a scripted scene passes keys to the script, focused or not; a view
        // without one uses the list keys below.
        if (!isFocusedMode()) {
          if (this.scene != null && this.scene.script != null) {
            return this.handleScriptKey(n);
          }
        }
        else if (this.scene != null && this.scene.script != null) {
          return this.handleScriptKey(n);
        }
        switch (n) {
          case 1:
          case 3:
          case 50:
          case 52: {
            // From the first item up wraps to the end: five items, three visible, selected 0
            // becomes offset 2, cursor 2, selected 4.
            final int max = this.items.length - this.visibleRows;
            --this.cursor;
            if (this.cursor < 0) {
              this.cursor = 0;
              --this.offset;
              // wrap around to the last item
              if (this.offset < 0) {
                this.cursor = this.visibleRows - 1;
                this.offset = max;
              }
            }
            this.selected = this.cursor + this.offset;
            return true;
          }
          case 2:
          case 4:
          case 54:
          case 56:
            this.scrollSelect(this.items.length - this.visibleRows);
            return true;
          case 5:
          case 6:
          case 53:
            // Reports the absolute index, not the window row.
            XMidlet.screen.menuSelected(this, this.selected);
            return true;
          case 7:
            return false;
          default:
            return true;
        }
      case 1:
        if (this.scene != null && this.scene.script != null) {
          final MenuItem menuItem;
          // In focused mode keys go to the focused widget's owner view and this page returns
          // false.
          if (isFocusedMode() && (menuItem = (MenuItem)this.scene.frames[this.scene.currentFrame].widgets.elementAt(MenuView.focusedIndex)).owner != null) {
            menuItem.owner.handleKey(n);
            return false;
          }
          return this.handleScriptKey(n);
        }
        break;
      case 2:
        if (this.list != null) {
          // A grid has no scene unless showScript made one, so its keys are ignored here; moveGrid
          // moves the grid.
          return this.handleScriptKey(n);
        }
        break;
      default:
        break;
    }
    return true;
  }
  
  /**
   * Sends a key to the current menu and drops the result; the stack must not be empty, since
   * Vector.elementAt throws on an invalid index.
   */
  public static void dispatchKey(final int n) {
    ((MenuView)MenuView.menus.elementAt(MenuView.currentIndex)).handleKey(n);
  }
}
