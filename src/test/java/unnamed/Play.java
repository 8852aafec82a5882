/*
 * Lets every test boot the MIDlet once per JVM in MicroEmulator's headless host and then reach the
 * game only through its static fields, key presses and reflection. A key press is handed to the
 * screen, and the caller then waits until the game thread has drained its queue and painted twice.
 * The readers go from the top of the menu stack to its scene and widgets, and flatten dialog and
 * scroll text into one '|'-joined string for whole-text comparisons.
 */
package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator's headless host, in this JVM, and drives it by keys.
 */
final class Play
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, BACK = -7;

    /** Starts the MIDlet unless it runs, waits for the first map, and leaves only the main menu open. */
    static void start() throws InterruptedException {
        // Only the first call in the JVM boots the MIDlet. Later calls reuse the running game, so
        // all tests share its static state.
        if (XMidlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--appclassloader", "system", "unnamed.XMidlet" });
        }
        // Waits up to 400 × 25 ms = 10 s for state 1 and a loaded map, and goes on regardless if
        // that time runs out.
        for (int i = 0; i < 400 && (Gfx.state != 1 || Gfx.currentMap == null); ++i)
            Thread.sleep(25);
        settle();
        // Up to eight BACKs close dialogs and menus left open by an earlier test. FIRE on the map
        // then opens the main menu.
        for (int i = 0; i < 8 && (Dialog.stack.size() > 0 || MenuView.menus.size() > 0); ++i)
            key(BACK);
        key(FIRE);
    }

    /** Presses a key as the phone does and waits until the game thread has taken it and painted. */
    static void key(int code) throws InterruptedException {
        XMidlet.screen.keyPressed(code);
        settle();
    }

    static void keys(int code, int times) throws InterruptedException {
        for (int i = 0; i < times; ++i)
            key(code);
    }

    /**
     * Waits up to 2 s for the input queue to drain, then up to 2 s more for the tick count to rise
     * by two. That way the key has been handled and a frame has been drawn after it.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 200 && Gfx.queue.size() > 0; ++i)
            Thread.sleep(10);
        int painted = Gfx.tickCount;
        for (int i = 0; i < 200 && Gfx.tickCount < painted + 2; ++i)
            Thread.sleep(10);
    }

    static MenuView top() {
        return MenuView.current();
    }

    /** The script name of the top menu's page. */
    static String page() {
        return sceneOf(top()).scriptName;
    }

    static Scene sceneOf(MenuView menu) {
        return (Scene) field(menu, "scene");
    }

    static java.util.Vector widgets(MenuView menu) {
        Scene s = sceneOf(menu);
        return s.frames[s.currentFrame].widgets;
    }

    static Dialog dialog() {
        // Returns null when no dialog is open.
        return Dialog.stack.size() == 0 ? null : (Dialog) Dialog.stack.lastElement();
    }

    static Object field(Object target, String name) {
        return field(target.getClass(), target, name);
    }

    static Object staticField(Class type, String name) {
        return field(type, null, name);
    }

    /**
     * getDeclaredField finds only fields declared on exactly this class, not inherited ones. Any
     * failure becomes an AssertionError, so the test fails at the read.
     */
    private static Object field(Class type, Object target, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text lines a dialog shows. */
    static String text(Dialog d) {
        return join((String[]) field(d, "lines"));
    }

    static String text(ScrollText t) {
        return join(t.lines);
    }

    /**
     * Each line is followed by '|', so the lines "a" and "b" give "a|b|".
     */
    private static String join(String[] lines) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; ++i)
            sb.append(lines[i]).append('|');
        return sb.toString();
    }
}
