/*
 * Checks how Effect objects end: which types expire after one pass of their animation, which loop,
 * how setType reads a type set before it, and how status items add effects to a Scene and remove
 * them. Each test first calls Play.start, so it runs in the shared headless game with its main
 * menu open. Tests that change shared Gfx state undo it at the end.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EffectTest
{
    /**
     * Builds a detached effect with the given type and countdown, and calls setType(0) only after
     * the type is set. It then runs at most `updates` animation steps and stops early once the
     * effect has expired, so the result tells whether the effect ended within that budget.
     */
    private static boolean endsWithin(int type, int countdown, int updates) {
        Effect e = new Effect("/sji", 0);
        e.type = (byte) type;
        e.countdown = countdown;
        e.setType(0);
        for (int i = 0; i < updates && !e.expired; ++i)
            e.updateAnimation();
        return e.expired;
    }

    @Test
    public void theGameDropsAnEffectOnceItHasPlayedAndKeepsALoopingOne() throws Exception {
        Play.start();
        int before = Gfx.effects.size();
        Effect.spawn(1, 50, 50, 1);
        Effect.spawn(5, 60, 60, 1);
        // The effect added last is the one expected to loop. Fifteen settles, each waiting at
        // least two ticks, must drop only the other effect.
        Effect looping = (Effect) Gfx.effects.lastElement();
        assertEquals(before + 2, Gfx.effects.size());
        for (int i = 0; i < 15; ++i)
            Play.settle();
        assertEquals(before + 1, Gfx.effects.size());
        assertTrue(Gfx.effects.contains(looping));
        Gfx.effects.removeElement(looping);
    }

    @Test
    public void whichTypesEndAfterOnePassAndWhichLoop() throws Exception {
        Play.start();
        int[] ending = { 0, 1, -1, 5, 8 };
        for (int i = 0; i < ending.length; ++i)
            assertTrue("type " + ending[i], endsWithin(ending[i], 0, 20));
        int[] looping = { 2, 3, 4, 6, 7 };
        for (int i = 0; i < looping.length; ++i)
            assertFalse("type " + looping[i], endsWithin(looping[i], 0, 50));
        assertFalse("a countdown keeps types 0 and 1 going", endsWithin(1, 3, 50));
    }

    @Test
    public void setTypeReadsTheTypeSetBeforeIt() throws Exception {
        Play.start();
        Effect e = new Effect("/cz", 0);
        e.type = 5;
        // With type 5 set first, setType(1) is expected to give an upward velocity of -5 and
        // sequence 1. With no type set, no motion is given and the argument lands in action
        // instead.
        e.setType(1);
        assertEquals(-5, e.velocityY);
        assertEquals(1, e.currentSequence);
        Effect unset = new Effect("/cz", 0);
        unset.setType(2);
        assertEquals("type -1 sets no motion", 0, unset.velocityY);
        assertEquals(2, unset.action);
    }

    @Test
    public void aStatusItemAddsAnEffectThatACureOrItsTimeRemoves() throws Exception {
        Play.start();
        Scene saved = Gfx.players[0];
        Scene hero = Gfx.players[0] = new Scene();
        // Applying item 2 twice stacks two separate type-1 effects on the fresh hero instead of
        // merging them, and one item 3 then removes both.
        Equipment.applyItem(hero, new Equipment(2));
        Equipment.applyItem(hero, new Equipment(2));
        assertEquals(2, hero.effects.size());
        assertEquals(1, ((Effect) hero.effects.elementAt(0)).type);
        Equipment.applyItem(hero, new Equipment(3));
        assertEquals("the cure removes every effect of its type", 0, hero.effects.size());
        // An effect added with 2 as its second argument must be gone after two settles, each of
        // which waits for two game ticks.
        hero.addEffect(1, 2);
        Play.settle();
        Play.settle();
        assertEquals("the game drops it when its time is up", 0, hero.effects.size());
        Gfx.players[0] = saved;
    }
}
