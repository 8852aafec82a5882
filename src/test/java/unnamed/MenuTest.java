/*
 * Checks the menu stack, the command and variable interpreter in Gfx, the .act sprite loader and
 * widget drawing. Each test starts from what Play.start leaves: one main menu on MenuView.menus.
 * Keys or Gfx.runCommand calls then change that state, and tests that alter the shared hero put
 * its value back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest
{
    @Test
    public void mainMenuMovesOpensStatusAndCloses() throws Exception {
        Play.start();
        MenuView main = Play.top();
        assertEquals(0, main.pendingIndex);
        // Trace: 0, down to 1, up to 0, up wraps to 7, down wraps back to 0. Entry 0's page is
        // status.
        Play.key(Play.DOWN);
        assertEquals(1, main.pendingIndex);
        Play.key(Play.UP);
        Play.key(Play.UP);
        assertEquals("up from the first entry wraps to the last", 7, main.pendingIndex);
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        assertEquals(2, MenuView.menus.size());
        assertEquals("status", Play.page());
        Play.key(Play.BACK);
        assertSame(main, Play.top());
        Play.key(Play.BACK);
        assertEquals(0, MenuView.menus.size());
        Play.key(Play.FIRE);
        assertEquals("the map opens the menu again", "main", Play.page());
    }

    @Test
    public void valuesOfNumbersStatsVariablesAndUnknownNames() throws Exception {
        Play.start();
        Scene hero = Gfx.players[0];
        // In mode 1 a command only yields a value: a plain number gives itself, a stat name gives
        // the hero's stat, and an unknown name gives 0 and is not a condition.
        assertEquals(42, Gfx.runCommand("00042", 1, hero));
        assertEquals(hero.maxHp, Gfx.runCommand("000maxHp", 1, hero));
        assertEquals(0, Gfx.runCommand("000nosuchname", 1, hero));
        assertEquals(-1, Gfx.conditionIndex("nosuchname"));
        assertFalse(Gfx.checkCondition("000nosuchname", hero));
        // Command 021 in mode 0 registers a variable. Once set, its condition checks true only
        // while its value is nonzero.
        Gfx.runCommand("021 hidden,3", 0, hero);
        assertEquals(3, Gfx.getVar("hidden"));
        assertTrue(Gfx.conditionIndex("hidden") >= 0);
        assertTrue(Gfx.checkCondition("000hidden", hero));
        Gfx.setVar("hidden", 0);
        assertFalse(Gfx.checkCondition("000hidden", hero));
        int level = hero.level;
        // A stat name sets the stat and registers no variable. The level is put back because the
        // hero is shared with later tests.
        Gfx.runCommand("021 level,7", 0, hero);
        assertEquals("a stat name sets the stat, not a variable", 7, hero.level);
        assertEquals(-1, Gfx.conditionIndex("level"));
        hero.level = level;
        assertEquals("a mode 1 call only gives the value", 0, Gfx.runCommand("021 unset,4", 1, hero));
        assertEquals(-1, Gfx.conditionIndex("unset"));
    }

    @Test
    public void actLoaderReadsRectsFramesWidgetsAndSequences() throws Exception {
        Play.start();
        // status.act with id 0 gives three rects and frame 0's widgets, with their kind, data,
        // layout, name and empty cmd. An absent file gives null instead of throwing.
        SpriteData sd = Gfx.loadSpriteData("/sprite/status.act", 0);
        assertEquals(3, sd.rects.length);
        assertEquals(200, sd.rects[0].height);
        assertEquals(-100, sd.frames[0].parts[0][2]);
        MenuItem box = (MenuItem) sd.frames[0].widgets.elementAt(0);
        assertEquals(1, box.kind);
        assertEquals("102030", box.data);
        assertEquals(160, box.layout.width);
        MenuItem level = (MenuItem) sd.frames[0].widgets.elementAt(3);
        assertEquals("level", level.name);
        assertEquals("", level.cmd);
        assertArrayEquals(new int[] { 0 }, sd.sequences[0].values);
        assertNull(Gfx.loadSpriteData("/sprite/none.act", 0));
        assertEquals("id 1 reads the resource pack", 2, Gfx.loadSpriteData("/sprite/gameMenu.act", 1).frames.length);
    }

    @Test
    public void focusAndRemovalLeaveTheMenusUsable() throws Exception {
        Play.start();
        MenuView main = Play.top();
        // Focus 99 lies past the page, so after handleKey(2) pendingIndex must be 1 and not 99.
        Gfx.runCommand("004 99", 0, Play.sceneOf(main));
        main.handleKey(2);
        assertEquals("a focus past the page focuses nothing", 1, main.pendingIndex);
        Play.key(Play.FIRE);
        Play.key(Play.FIRE);
        // clearMenus empties the stack. Two 001 commands then open the main and inv pages from the
        // current map, and BACK from inv must return to main.
        MenuView.clearMenus();
        Gfx.runCommand("001 main,main,0,0", 0, Gfx.currentMap);
        Gfx.runCommand("001 inv,inv,0,0", 0, Gfx.currentMap);
        Play.settle();
        Play.key(Play.BACK);
        assertEquals("cleared menus take their focus along", "main", Play.page());
        // Stack after these calls: main at 0, a one-entry list menu at 1, status at 2. Removing 2
        // leaves the list menu on top with a null scene, and removing 1 leaves main.
        MenuView.addMenu(new MenuView(0, 0, null, new String[] { "a" }, 0));
        Gfx.runCommand("001 status,status,0,0", 0, Gfx.currentMap);
        MenuView.removeMenu(2);
        assertNull("a list menu has no scene", Play.field(Play.top(), "scene"));
        MenuView.removeMenu(1);
    }

    @Test
    public void aWidgetNamedByASetVariableIsHiddenAndABarWithNoMaximumIsDrawn() throws Exception {
        Play.start();
        Scene page = new Scene();
        page.loadSprites("/status.png", "/status.act", 0);
        // A screen-sized off-screen image gives drawWidgets a Graphics. Only the side effect on
        // widget text is checked.
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(Screen.width, Screen.height);
        MenuItem tip = null;
        for (int i = 0; i < page.frames[0].widgets.size(); ++i)
            if ("gs".equals(((MenuItem) page.frames[0].widgets.elementAt(i)).name))
                tip = (MenuItem) page.frames[0].widgets.elementAt(i);
        // A nonzero gs hides the widget named gs, so its text is never built. maxMp is zeroed for
        // this one draw to show that a bar with no maximum still draws, and is restored at once.
        Gfx.setVar("gs", 5);
        int maxMp = Gfx.players[0].maxMp;
        Gfx.players[0].maxMp = 0;
        page.drawWidgets(img.getGraphics(), 88, 110, page);
        Gfx.players[0].maxMp = maxMp;
        assertNull("hidden widgets are not drawn", tip.text);
        Gfx.setVar("gs", 0);
        page.drawWidgets(img.getGraphics(), 88, 110, page);
        assertNotNull(tip.text);
    }
}
