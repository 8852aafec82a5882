package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void leavesTheSplashForTheFirstMap() throws Exception {
        Play.start();
        assertEquals(1, Gfx.state);
        assertEquals("0", Gfx.spriteData.scriptName);
        System.out.println("menus=" + MenuView.menus.size() + " inv=" + Gfx.inventory.size() + " eff=" + Gfx.effects.size());
        assertEquals(1, MenuView.menus.size());
    }
}
