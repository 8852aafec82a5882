/*
 * Plays through dialogs with the Play helper: the help text chosen by device name, help scrolling
 * and key routing among stacked dialogs, the numeric input dialog, and the debug form that stores
 * a variable and reloads the map. The tests share static state, so some reset dialogs, variables
 * or the device name at the end.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class DialogTest
{
    @Test
    public void helpFollowsTheDevice() throws Exception {
        Play.start();
        PayHelper.deviceName = "N97";
        // Item text "&H" at index 0 opens the help dialog, whose text starts differently for
        // device "N97" and for "N9".
        MenuView.setItemText(0, "&H", 0, 0, true, 0, 0);
        assertTrue(Play.text(Play.dialog()).startsWith("游戏帮助|在地图上按中间键"));
        PayHelper.deviceName = "N9";
        MenuView.setItemText(0, "&H", 0, 0, true, 0, 0);
        assertTrue(Play.text(Play.dialog()).startsWith("游戏帮助|在地图上按确定键"));
        // Resetting the device name and the dialog stack keeps this test's state out of the
        // others.
        PayHelper.deviceName = "";
        Dialog.stack.removeAllElements();
    }

    @Test
    public void helpDialogScrollsAndOnlyTheTopDialogTakesKeys() throws Exception {
        Play.start();
        // Five steps down and then fire open the help dialog; forty more steps take it to its last
        // scroll position.
        Play.keys(Play.DOWN, 5);
        Play.key(Play.FIRE);
        Dialog help = Play.dialog();
        Play.keys(Play.DOWN, 40);
        int end = ((Integer) Play.field(help, "scrollIndex")).intValue();
        assertTrue(end > 0);
        assertNotNull("a long text gets a scroll bar", Play.field(help, "scrollBar"));
        Play.key(Play.UP);
        assertEquals("it stops at the end", end - 1, ((Integer) Play.field(help, "scrollIndex")).intValue());
        Dialog.push(new Dialog("t", "m", 160));
        // With a second dialog on top, DOWN leaves the help dialog's scroll index where it was,
        // and the first BACK closes the top dialog.
        Play.key(Play.DOWN);
        assertEquals(end - 1, ((Integer) Play.field(help, "scrollIndex")).intValue());
        Play.key(Play.BACK);
        assertSame(help, Play.dialog());
        Play.key(Play.BACK);
        assertNull(Play.dialog());
    }

    @Test
    public void inputDialogRefusesEmptyTextAndStoresATypedNumber() throws Exception {
        Play.start();
        // Command 010 opens an input dialog that stores into variable "typed".
        Gfx.runCommand("010 typed,t,m", 0, Gfx.players[0]);
        Play.key(Play.SOFT_LEFT);
        assertNotNull("an empty submit keeps it open", Play.dialog());
        Play.key('4');
        Play.key('2');
        assertEquals("42", Play.dialog().inputText);
        // With a key waiting in Gfx.queue, Dialog.handleKey(6) must not submit; the queue is
        // emptied before the real submit.
        Gfx.queue.addElement(new Integer(1));
        Dialog.handleKey(6);
        Gfx.queue.removeAllElements();
        assertEquals("no submit while keys wait", 0, Gfx.getVar("typed"));
        Play.key(Play.SOFT_LEFT);
        assertNull(Play.dialog());
        assertEquals(42, Gfx.getVar("typed"));
        Gfx.runCommand("010 typed,t,m", 0, Gfx.players[0]);
        Play.key(Play.BACK);
        assertNull(Play.dialog());
    }

    @Test
    public void debugFormStoresOnOkAndReloadsTheMapEitherWay() throws Exception {
        Play.start();
        // '0' reaches the map as event 10, and a Form is expected to show after settling.
        Play.key('0');
        Play.settle();
        assertTrue(XMidlet.display.getCurrent() instanceof javax.microedition.lcdui.Form);
        InputForm form = new InputForm();
        assertEquals("0", ((TextField) Play.staticField(InputForm.class, "mapField")).getString());
        assertEquals("gs", ((TextField) Play.staticField(InputForm.class, "nameField")).getString());
        ((TextField) Play.staticField(InputForm.class, "valueField")).setString("7");
        Scene map = Gfx.currentMap;
        // OK stores the value field into variable gs and loads the map again, giving a new Scene.
        form.commandAction((Command) Play.staticField(InputForm.class, "okCommand"), null);
        assertEquals(7, Gfx.getVar("gs"));
        assertNotSame(map, Gfx.currentMap);
        Play.settle();
        assertSame(XMidlet.screen, XMidlet.display.getCurrent());
        form.show("t");
        ((TextField) Play.staticField(InputForm.class, "valueField")).setString("9");
        map = Gfx.currentMap;
        // Back leaves gs at 7 but still reloads the map.
        form.commandAction((Command) Play.staticField(InputForm.class, "backCommand"), null);
        assertEquals(7, Gfx.getVar("gs"));
        assertNotSame(map, Gfx.currentMap);
        Gfx.setVar("gs", 0);
        map = Gfx.currentMap;
        // "/9.ms" has no file, so loadMap leaves currentMap alone.
        Gfx.loadMap("/9.ms");
        assertSame("a map with no file changes nothing", map, Gfx.currentMap);
        Play.settle();
    }
}
