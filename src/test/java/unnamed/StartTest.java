/*
 * Checks what Play.start leaves: state 1, the first map named 0, and one main menu. It also checks
 * that pausing the MIDlet switches to state 29 and pauses the map until the left soft key resumes
 * it. A second pause must keep the saved state as 1 instead of 29.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void leavesTheSplashForTheFirstMapAndItsMainMenu() throws Exception {
        Play.start();
        assertEquals(1, Gfx.state);
        assertEquals("0", Gfx.currentMap.scriptName);
        assertEquals(1, MenuView.menus.size());
        assertEquals("main", Play.page());
    }

    @Test
    public void pauseShowsThePauseScreenAndTheLeftSoftKeyResumes() throws Exception {
        Play.start();
        XMidlet.instance.pauseApp();
        assertEquals(29, Gfx.state);
        assertTrue(Gfx.currentMap.paused);
        XMidlet.instance.pauseApp();
        assertEquals("a second pause keeps the saved state", 1, Gfx.lastState);
        Play.key(Play.FIRE);
        assertEquals("other keys leave the pause screen up", 29, Gfx.state);
        Play.key(Play.SOFT_LEFT);
        assertEquals(1, Gfx.state);
        assertFalse(Gfx.currentMap.paused);
    }
}
