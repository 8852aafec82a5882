/*
 * Modal text boxes on a static stack: renderAll paints only the top box and handleKey sends keys
 * only to it. Each box wraps its message with ScrollText once, then every paint clamps the scroll
 * position and draws the visible rows, the soft-key labels and, when the text overflows, a scroll
 * bar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Dialog {

	/**
	 * The last element is the box that is shown and given keys.
	 */
	static Vector stack = new Vector();
	private boolean drawBackground = true;
	private int scrollIndex;
	private int x;
	private int y;
	private int width;
	private int height;
	private int maxWidth;
	private int maxHeight;
	byte kind;
	private String[] lines;
	private int[][] lineColors;
	private String title;
	private boolean animating;
	private int animSteps = 4;
	private ScrollBar scrollBar;
	String inputText;
	String okLabel;
	String backLabel;

	/**
	 * Builds a 160-pixel-wide box centred on screen, with its height from Gfx.scale(160, 120) and
	 * no animation.
	 */
	public Dialog(String title, String message, int id) {
		this.okLabel = "\u786e\u5b9a";
		this.backLabel = "\u8fd4\u56de";
		int h = Gfx.scale(160, 120);
		this.setup(title, message, (Screen.width - 160) / 2,
				(Screen.height - h) / 2, 160, h, 0);
	}

	public Dialog(String title, String message, int x, int y, int width,
			int height, int animate) {
		this.okLabel = "\u786e\u5b9a";
		this.backLabel = "\u8fd4\u56de";
		this.setup(title, message, x, y, width, height, animate);
	}

	/**
	 * An x or y of -1 centres the box on that axis, and an animate of 1 makes the first paints
	 * grow the box.
	 */
	private void setup(String title, String message, int x, int y, int width,
			int height, int animate) {
		this.title = title;
		this.maxWidth = width;
		this.maxHeight = height;
		if (animate == 1) {
			this.animating = true;
		}
		final ScrollText st = new ScrollText(message, width
				- (Screen.margin << 1));
		this.lines = st.lines;
		this.lineColors = st.colors;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		if (this.x == -1) {
			this.x = (Screen.width - width) / 2;
		}
		if (this.y == -1) {
			this.y = (Screen.height - height) / 2;
		}
	}

	public static void push(final Dialog d) {
		stack.addElement(d);
	}

	/**
	 * Without inputText, only key 7 makes onKey return false, which pops the box. With inputText,
	 * keys still scroll. Key 6 submits non-empty text while Gfx.queue is empty and keeps the box,
	 * key 7 pops it, and other keys return.
	 */
	public static void handleKey(final int k) {
		if (stack.size() > 0) {
			final Dialog d = (Dialog) stack.elementAt(stack.size() - 1);
			if (d.inputText == null) {
				if (d.onKey(k)) {
					return;
				}
			} else {
				d.onKey(k);
				switch (k) {
				case 6: {
					if (d.inputText.length() > 0 && Gfx.queue.size() == 0) {
						Gfx.submitInput(d.inputText);
						return;
					}
					return;
				}
				case 7: {
					break;
				}
				default: {
					return;
				}
				}
			}
			stack.removeElementAt(stack.size() - 1);
		}
	}

	public static void renderAll(final Graphics g) {
		if (stack.size() > 0) {
			final Dialog d = (Dialog) stack.elementAt(stack.size() - 1);
			d.paint(g);
		}
	}

	public final void paint(final Graphics g) {
		// Starting from animSteps 4, the box is drawn at 1/4 size, then 1/3, then full size on the
		// third paint, and it is recentred each time.
		if (this.animating) {
			this.width = this.maxWidth / this.animSteps;
			this.height = this.maxHeight / this.animSteps;
			--this.animSteps;
			if (this.animSteps <= 1) {
				this.animSteps = 1;
				this.width = this.maxWidth;
				this.height = this.maxHeight;
				this.animating = false;
			}
			this.x = (Screen.width - this.width) / 2;
			this.y = (Screen.height - this.height) / 2;
		}
		int visibleRows = 0;
		int textY;
		int textX;
		if (this.title != null) {
			textX = this.x + Screen.margin / 2;
			textY = this.y + Screen.lineHeight;
		} else {
			textX = this.x + Screen.margin / 2;
			textY = this.y;
		}
		if (this.drawBackground) {
			Gfx.drawBox(g, this.x, this.y, this.width, this.height);
		}
		g.setClip(this.x + 3, this.y, this.width - 6, this.height);
		if (this.title != null) {
			g.setColor(2730751);
			Gfx.drawText(g, this.title, this.x
					+ (this.width - Gfx.textWidth(this.title)) / 2, this.y + 2,
					0);
		}
		// Finds the smallest row count that reaches the height less three line heights. For
		// example, height 120 and lineHeight 16 leave 72 pixels, which gives 5 rows.
		while (visibleRows * Screen.lineHeight < this.height - Screen.lineHeight
				* 3) {
			++visibleRows;
		}
		// The upper clamp runs first, so with fewer lines than rows the negative limit is then
		// raised to 0.
		if (this.scrollIndex >= this.lines.length - visibleRows) {
			this.scrollIndex = this.lines.length - visibleRows;
		}
		if (this.scrollIndex <= 0) {
			this.scrollIndex = 0;
		}
		for (int i = this.scrollIndex; i < this.scrollIndex + visibleRows; ++i) {
			if (i < this.lines.length) {
				g.setColor(0);
				if (i < this.lines.length) {
					int x = 0;
					for (int j = 0; j < this.lines[i].length(); ++j) {
						final char ch = this.lines[i].charAt(j);
						if (this.lineColors != null) {
							g.setColor(this.lineColors[i][j]);
						}
						// Row i is drawn (i - scrollIndex) lines below textY, and lineColors, when
						// present, colours each character.
						Gfx.drawChar(g, ch, textX + x, textY + i
								* Screen.lineHeight - this.scrollIndex
								* Screen.lineHeight, 0);
						x += Gfx.charWidth(ch);
					}
				}
			}
		}

		Gfx.flush(g);
		g.setColor(2730751);
		if (Screen.swapSoftKeys) {
			if (this.okLabel != null) {
				Gfx.drawText(g, this.backLabel, this.x + 2, this.y
						+ this.height - Screen.softKeyOffset - 3, 0);
			}
			if (this.backLabel != null) {
				Gfx.drawText(g, this.okLabel, this.x + this.width
						- Gfx.textWidth(this.okLabel) - 2, this.y
						+ this.height - Screen.softKeyOffset - 3, 0);
			}
		} else {
			if (this.okLabel != null) {
				Gfx.drawText(g, this.okLabel, this.x + 2, this.y + this.height
						- Screen.softKeyOffset - 3, 0);
			}
			if (this.backLabel != null) {
				Gfx.drawText(g, this.backLabel, this.x + this.width
						- Gfx.textWidth(this.backLabel) - 2, this.y
						+ this.height - Screen.softKeyOffset - 3, 0);
			}
		}
		// The bar is built once, after the animation, at that paint's position. Its range is the
		// number of lines beyond the visible rows, which is positive here. The thumb offset is
		// scrollIndex as a percentage of the range (3 of 6 gives 50), passed to Gfx.scale.
		if (!this.animating && this.lines.length > visibleRows) {
			if (this.scrollBar == null) {
				this.scrollBar = new ScrollBar(this.x + this.width - 5,
						this.y + 16, visibleRows * Screen.lineHeight,
						this.lines.length - visibleRows);
			}
			if (this.scrollBar != null) {
				final ScrollBar sb = this.scrollBar;
				g.setColor(544140);
				g.drawLine(sb.x, sb.y, sb.x, sb.y + sb.height);
				int y = this.scrollIndex * 100 / sb.range;
				y = Gfx.scale(sb.height - sb.thumbSize, y);
				g.setColor(2730751);
				g.drawLine(sb.x, sb.y + y, sb.x, sb.y + y + sb.thumbSize);
			}
		}
	}

	/**
	 * Scrolls without bounds and leaves the clamping to paint. Only key 7 returns false.
	 */
	public final boolean onKey(final int k) {
		switch (k) {
		case 1:
		case 50: {
			--this.scrollIndex;
			break;
		}
		case 2:
		case 56: {
			++this.scrollIndex;
			break;
		}
		case 7: {
			return false;
		}
		}
		return true;
	}
}
