/*
 * Choosing the seventh main menu entry must switch Gfx.state to 29 and show the billing panel. The
 * stub panel answers unpaid to any command and shows the game screen again. The left soft key then
 * resumes state 1 with the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import billing.sdk.core.ui.view.PayPanel;

public class PayTest
{
    @Test
    public void activationShowsThePanelWhichAnswersUnpaidAndReturnsToTheGame() throws Exception {
        Play.start();
        Play.keys(Play.DOWN, 6);
        Play.key(Play.FIRE);
        assertEquals(29, Gfx.state);
        assertTrue(PayHelper.paying);
        PayPanel panel = (PayPanel) XMidlet.display.getCurrent();
        assertEquals("the item, its description and the service phone", 3, panel.size());
        panel.commandAction(new Command("x", Command.OK, 0), panel);
        Play.settle();
        assertFalse(PayHelper.paying);
        assertFalse(PayHelper.isPaid());
        assertSame(XMidlet.screen, XMidlet.display.getCurrent());
        Play.key(Play.SOFT_LEFT);
        assertEquals(1, Gfx.state);
        assertEquals("main", Play.page());
    }
}
