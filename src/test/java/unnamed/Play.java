package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator's headless host, in this JVM, and drives it by keys.
 */
final class Play
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, BACK = -7;

    /** Starts the MIDlet unless it runs, and waits until the splash has given way to the map. */
    static void start() throws InterruptedException {
        if (XMidlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--appclassloader", "system", "unnamed.XMidlet" });
        }
        for (int i = 0; i < 400 && (Gfx.state != 1 || Gfx.spriteData == null); ++i)
            Thread.sleep(25);
        settle();
    }

    /** Presses a key as the phone does and waits until the game thread has taken it and painted. */
    static void key(int code) throws InterruptedException {
        XMidlet.screen.keyPressed(code);
        settle();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 200 && Gfx.queue.size() > 0; ++i)
            Thread.sleep(10);
        int tick = Gfx.tickCount;
        for (int i = 0; i < 200 && Gfx.tickCount < tick + 2; ++i)
            Thread.sleep(10);
    }
}
