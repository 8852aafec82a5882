/*
 * Multi-line coloured text that can scroll upward inside a clip. parse strips colour tags, wraps
 * the lines, assigns one colour per visible character and measures maxWidth and totalHeight. draw
 * renders each character; once enableScroll has switched scrolling on, draw also advances the
 * scroll offset on each call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
	   String [] lines;
	   int[][] colors;

	   int maxWidth;
	   int totalHeight;
	   
	   private boolean scrolling = false;
	   private int scrollSpeed = 2;
	   private int scrollY;
	   private int scrollTicks;
	   private int defaultColor = 0xffffff;
	   private int clipWidth, clipHeight;
	   
	   public ScrollText(String text, int widthLimit)
	   {
	   	parse(text, widthLimit, defaultColor);
	   }
	   
	   public ScrollText(String text)
	   {
	   	parse(text, 0x270f, defaultColor);
	   }
	
	   private void parse(String text, int widthLimit, int defColor)
	   {
			// Backslashes become '|', the line separator passed to wrapLines.
			if (text != null && text.indexOf('\\') != -1)
		      text = text.replace('\\', '|');
	      
			int[] tmpColors = Gfx.parseColors(text, defColor);
			lines = Gfx.wrapLines(Gfx.stripColorTags(text), widthLimit, '|');
			colors = new int[lines.length][];
			
			// Colours are handed out in order across all lines, so parseColors must return at
			// least one entry per character in the wrapped lines.
			int cIndex = 0;
			int emptyLines = 0;
			boolean trailing = true;
			
			for(int i = 0; i < lines.length; i++)
			{
			    colors[i] = new int[lines[i].length()];
			    for (int j = 0; j < lines[i].length(); j++)
			    {
			        colors[i][j] = tmpColors[cIndex];
			        
			        cIndex++;
			    }
			    if(maxWidth < Gfx.stringWidth(lines[i]))
			    	maxWidth = Gfx.stringWidth(lines[i]);
			    
			    // count the empty lines at the end of the text
			    if(lines[lines.length - 1 - i].length() == 0 && trailing)
			    	emptyLines++;
			    else
			    	trailing = false;

			    totalHeight += Screen.lineHeight;
			}
			totalHeight -= Screen.lineHeight * emptyLines;
			if(totalHeight <= 0)
				totalHeight = Screen.lineHeight;
			
			scrollY = 0;
			scrollTicks = 0;
		}
	   
	   public final void draw(Graphics g, int x, int y)
	   {
			if(scrolling)
				g.setClip(x, y, clipWidth + (Screen.paddingX << 1), clipHeight);
			
	       for(int i = 0; i < lines.length; i++)
	       {
	           if(i < lines.length)
	           {
	           	int w = 0;
	               for (int j = 0; j < lines[i].length(); j++)
	               {
	                   char frontChar = lines[i].charAt(j);
	                   if (colors != null)
	                       g.setColor(colors[i][j]);
	                   Gfx.drawChar(g, frontChar, x + w, y + i * Screen.lineHeight + scrollY, 0);
	                   w += Gfx.charWidth(frontChar);
	               }
	           }
	       } 
				
			if(scrolling)
			{
				scrollTicks++;
				
				// Scrolling starts after ten draws, then moves up scrollSpeed pixels per draw. It
				// restarts from the top once the text has moved above the clip by totalHeight plus
				// scrollGap.
				if(scrollTicks > 10)
				{
					scrollY -= scrollSpeed;
					if(scrollY < -(totalHeight + Screen.scrollGap))
					{
						scrollY = 0;
						scrollTicks = 0;
					}
				}				
				
				// Restores the full-screen clip for later drawing.
				g.setClip(0, 0, Screen.width, Screen.height);
			}
	   }
	
	   public final void enableScroll(boolean value, int cw, int ch)
	   {
			boolean overflow = false;
			if(lines != null)
			{
				int nonEmptyLines = 0;
				for(int i = 0; i < lines.length; i++)
				{
					if(lines[i].length() > 0)
						nonEmptyLines++;
				}
				// Example with lineHeight 16 and four non-empty lines: a clip height of 64 scrolls
				// and 65 does not. Once scrolling is on, nothing here switches it off.
				overflow = ch <= nonEmptyLines * Screen.lineHeight;
			}
			if(overflow)
			{
				scrolling = true;
				clipWidth = cw;
				clipHeight = ch;
			}
		}
}
