/*
 * MIDlet entry point that keeps itself and a Gfx canvas in statics, shows the canvas on the first
 * start, and holds the game in state 29 while paused.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class XMidlet extends MIDlet {

	//游戏实例
	public static XMidlet instance;
	//屏幕对象
	public static Display display;
	public static Gfx screen;

	/*
	 * 创建游戏实例
	 */
	public XMidlet() {
		instance = this;
		screen = new Gfx();
	}

	/*
	 * 游戏开始
	 */
	public void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			display.setCurrent(screen);
		}
	}

	/*
	 * 游戏暂停
	 */
	public void pauseApp() {
		// The state check keeps lastState from being overwritten with 29 on repeated pauses.
		if (screen != null && Gfx.state != 29) {
			Gfx.lastState = Gfx.state;
			Gfx.state = 29;
			if (Gfx.currentMap != null)
				Gfx.currentMap.pause();
		}
	}

	/*
	 * 游戏销毁
	 */
	public void destroyApp(boolean unconditional) {
	}

	/*
	 * 退出游戏
	 */
	public static void exitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

}
