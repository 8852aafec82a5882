/*
 * Covers the skill and task pages of the main menu and the text Upgrade builds for a skill. The
 * page tests start the game and open each page by its position in the main menu. They restore what
 * they changed on the shared hero, skill levels and task list.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SkillTaskTest
{
    @Test
    public void skillsPageNamesSkillsShowsTheirNeedAndRaisesALevel() throws Exception {
        Play.start();
        Scene hero = Gfx.players[0];
        int level = hero.level;
        hero.level = 1;
        // At level 1, below skill 1's required level 3, the popup adds the level needed. At level
        // 3 only the name remains.
        Play.keys(Play.DOWN, 3);
        Play.key(Play.FIRE);
        assertEquals("skill", Play.page());
        Play.key(Play.DOWN);
        assertEquals("widget 8 takes the skill from the selected widget", 1, MenuView.skillId);
        MenuItem popup = (MenuItem) Play.widgets(Play.top()).elementAt(3);
        assertEquals("冰冻术3级使用|", Play.text(popup.text));
        int before = Gfx.levels[1];
        // RIGHT on the selected skill raises its entry in Gfx.levels by one. The detail dialog
        // then shows LV followed by the new level.
        Play.key(Play.RIGHT);
        assertEquals(before + 1, Gfx.levels[1]);
        Play.key(Play.FIRE);
        assertEquals("冰冻术", Play.field(Play.dialog(), "title"));
        assertTrue(Play.text(Play.dialog()).startsWith("LV" + (before + 1) + "|"));
        Play.key(Play.BACK);
        hero.level = 3;
        // UP then DOWN reselects the skill, so the popup text is rebuilt for level 3.
        Play.key(Play.UP);
        Play.key(Play.DOWN);
        assertEquals("at the skill's level only the name shows", "冰冻术|", Play.text(popup.text));
        hero.level = level;
        Play.key(Play.BACK);
        assertEquals("main", Play.page());
    }

    @Test
    public void describeUpgradeListsLevelDurationAndGrownStats() {
        int saved = Gfx.levels[0];
        // At level 4, skill 0's text opens with the level, then the description, required level,
        // duration and damage expected at that level. The saved level is put back before
        // asserting.
        Gfx.levels[0] = 4;
        String fire = Upgrade.describeUpgrade(0);
        Gfx.levels[0] = saved;
        assertTrue(fire.startsWith("{3LV4}|向前方发射火球|需要等级1|持续时间3|伤害22|"));
        String ice = Upgrade.describeUpgrade(1);
        assertEquals("column 3 only when column 1 is 0", -1, ice.indexOf("持续时间"));
        assertTrue(ice.indexOf("|范围31|消耗11|") > 0);
    }

    @Test
    public void tasksPageListsTakenTasksAndOpensTheirDescription() throws Exception {
        Play.start();
        // The static task list is emptied so the page starts with no entries. RIGHT must then take
        // the herb task, and the list is emptied again at the end for later tests.
        Task.list.removeAllElements();
        Play.keys(Play.DOWN, 4);
        Play.key(Play.FIRE);
        assertEquals("task", Play.page());
        Play.key(Play.FIRE);
        assertEquals("with no task there is no list to enter", 0, MenuData.getTaskNames().length);
        assertEquals("task", Play.page());
        Play.key(Play.RIGHT);
        assertArrayEquals(new String[] { "寻找草药" }, MenuData.getTaskNames());
        Play.key(Play.FIRE);
        MenuItem popup = (MenuItem) Play.widgets(Play.top()).elementAt(1);
        assertEquals("采集三株草药|", Play.text(popup.text));
        Play.key(Play.FIRE);
        assertEquals("寻找草药", Play.field(Play.dialog(), "title"));
        assertTrue(Play.text(Play.dialog()).indexOf("奖励100") > 0);
        Play.key(Play.BACK);
        Play.key(Play.BACK);
        assertEquals("main", Play.page());
        Task.list.removeAllElements();
    }
}
