/*
 * Static logo animation. loadImages loads eleven logo frames once, and drawAnimation draws one
 * step per call, advancing a frame counter through fixed positions for the logo pieces. At step 45
 * it resets the counter, drops the images and calls Gfx.endSplash, so loadImages must run again
 * before any further drawAnimation call. drawMessage is a separate helper that draws a centred
 * message and two soft-key labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
{
	static Image[] images;
    private static int frame;
	
	public static void loadImages()
	{
		if (images == null)
        {
            images = new Image[11];
            for (int i = 0; i < images.length; i++)
            {
                images[i] = Gfx.loadImage("/logo/logo" + i + ".png");
            }
        }
 	}
	
    public static void drawAnimation(Graphics g, int count)
    {
 		// images[10] is the centred background, and every piece is placed relative to its top-left
 		// corner.
 		int x = (Screen.width - images[10].getWidth()) / 2;
		int y = (Screen.height - images[10].getHeight()) / 2;
		g.drawImage(images[10], x, y, 0);

		if(frame >= 0 && frame < 3)
		{
			g.drawImage(images[2], x + 13, y + 77, 0);
			g.drawImage(images[0], x + 13 + 50, y + 77 + 6, 0);
			g.drawImage(images[1], x + 13 + 50 + 53, y + 77 + 6, 0);
		}
		// Steps 3 and 4 move the three pieces down by 5 and then 10 pixels.
		if(frame == 3)
		{
			g.drawImage(images[2], x + 13, y + 77 + 5, 0);
			g.drawImage(images[0], x + 13 + 50, y + 77 + 6 + 5, 0);
			g.drawImage(images[1], x + 13 + 50 + 53, y + 77 + 6 + 5, 0);
		}
		if(frame == 4)
		{
			g.drawImage(images[2], x + 13, y + 77 + 10, 0);
			g.drawImage(images[0], x + 13 + 50, y + 77 + 6 + 10, 0);
			g.drawImage(images[1], x + 13 + 50 + 53, y + 77 + 6 + 10, 0);
		}
		
		// Steps 5 to 19 cycle the pieces through images 5 to 7, each slot one tick behind the
		// previous one. Step 20 matches no branch, so only the background is drawn.
		if(frame >= 5 && frame < 20)
		{
			g.drawImage(images[5 + ((Gfx.tickCount) % 3)], x + 10, y + 73, 0);
			g.drawImage(images[5 + ((Gfx.tickCount-1) % 3)], x + 10 + 53 - 1, y + 73, 0);
			g.drawImage(images[5 + ((Gfx.tickCount-2) % 3)], x + 10 + 53 - 1 + 52, y + 73, 0);
		}
		// Steps 21 to 24 swap the pieces in one slot at a time, lifting each by 10 and then 5
		// pixels. From step 25 the final arrangement is held until step 45.
		if(frame == 21)
		{
			g.drawImage(images[5 + ((Gfx.tickCount) % 3)], x + 10, y + 73, 0);
			g.drawImage(images[2], x + 13 + 50, y + 77 + 6 - 10, 0);
			g.drawImage(images[5 + ((Gfx.tickCount-2) % 3)], x + 10 + 53 - 1 + 52, y + 73, 0);
		}
		if(frame == 22)
		{
			g.drawImage(images[4], x + 13, y + 77 - 10, 0);
			g.drawImage(images[2], x + 13 + 50, y + 77 + 6 - 5, 0);
			g.drawImage(images[5 + ((Gfx.tickCount-2) % 3)], x + 10 + 53 - 1 + 52, y + 73, 0);
		}
		if(frame == 23)
		{
			g.drawImage(images[4], x + 13, y + 77, 0);
			g.drawImage(images[2], x + 13 + 50, y + 77 + 6, 0);
			g.drawImage(images[3], x + 13 + 50 + 53, y + 77 + 6 - 10, 0);
		}
		if(frame == 24)
		{
			g.drawImage(images[4], x + 13, y + 77, 0);
			g.drawImage(images[2], x + 13 + 50, y + 77 + 6, 0);
			g.drawImage(images[3], x + 13 + 50 + 53, y + 77 + 6 - 5, 0);
		}
		if(frame >= 25)
		{
			g.drawImage(images[4], x + 13, y + 77 + 10, 0);
			g.drawImage(images[2], x + 13 + 50, y + 77 + 6, 0);
			g.drawImage(images[3], x + 13 + 50 + 53, y + 77 + 6, 0);
		}
		
		frame++;
		if(frame == 45)
		{
			frame = 0;
			images = null;
			Gfx.endSplash();
		}
 	}

	
	public static void drawMessage(Graphics g, String text, String softKeyLeft, String softKeyRight, boolean bgBlack)
	{
	    if (bgBlack)
	    {
	        g.setColor(0);
	        g.fillRect(0, 0, Screen.width, Screen.height);
	    }

	    g.setColor(0xffffff);
	    if(text != null)
	    	g.drawString(text, (Screen.width - Screen.font.stringWidth(text)) / 2,  Screen.height / 2, 0);
	    // Soft-key labels sit 5 pixels from the sides and 27 pixels above the bottom edge.
	    g.drawString(softKeyLeft, 5, Screen.height - 22 - 5, 0);
	    g.drawString(softKeyRight, Screen.width - Screen.font.stringWidth(softKeyRight) - 5, Screen.height - 22 - 5, 0);
	}
}
