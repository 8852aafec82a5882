/*
 * Animated sprite effects. spawn builds one or more Effect instances from an image base name, sets
 * position, mode, type and starting sequence, and hands each one to Gfx.addEffect. setType resets
 * playback and picks initial velocities from the type field, so callers set type before calling
 * it. clampFrame runs once playback passes the end of the sequence; depending on type it loops,
 * rewinds or marks the effect expired.
 */
package unnamed;

public final class Effect extends Sprite
{
	/**
	 * The default -1 matches no velocity case in setType and falls to the default case in
	 * clampFrame.
	 */
	byte type = -1;
	int action;
	private int mode;
	int x, y;
	int frameHeight = 5, frameWidth = 20, velocityX, velocityY;
	int timer, phase, level, countdown;
	boolean visible;
	private String imageBase;
	private int life;
	boolean expired;
	boolean active;
	int speedY, speedX, extra, dirX, dirY;

	/**
	 * Each instance loads its own .png and .act pair named from imgBase.
	 */
	public Effect(String imgBase, int t)
	{
		imageBase = imgBase;
		
		loadSprites(imageBase + ".png", imageBase + ".act", 0);
	}

	public final void setType(int nType)
	{
		originX = 1;
		expired = false;
		active = true;
		frameIndex = 0;

		// action keeps the requested value, including -1, before it is replaced below.
		action = nType;
		if(nType == -1)
		{
			if (mode == 3)
				nType = 0;
			else
				nType = 1;
		}
		selectSequence(nType);
		// Velocity depends on the type field, not on the sequence number passed in.
		switch (type)
		{
			case 0:
			case 1:
				velocityX = Gfx.randomInt(7, 14);
		        velocityY = Gfx.randomInt(9, 15);
		        break;

			case 2:
		        velocityX = 5;
		        velocityY = 5;
		        // Each axis direction is chosen by its own random draw above 50.
		        if (Gfx.randomInt(0, 100) > 50)
		             dirX = -1;
		        else
		             dirX = 1;
		        if (Gfx.randomInt(0, 100) > 50)
		             dirY = -1;
		        else
		             dirY = 1;
		        break;
		    case 5:
		        velocityY = -5;
		        break;
		    case 6:
		        speedY = Gfx.randomInt(-4, 4);
		        speedX = Gfx.randomInt(-4, 4);
		        break;
		}
	}

	public final void clampFrame()
	{
	   if(this.frameIndex >= this.sequenceLength)
	   {
	       // Types 2, 3, 4, 6 and 7 loop forever without touching life, and type 9 replays from
	       // three frames before the end. Types 0 and 1 loop while countdown is positive. All
	       // other types reach the life check.
	       switch (type)
	       {
	           case 6:
	        	   frameIndex = 0;
	               return;
	           case 7:
	               frameIndex = 0;
	             return;
	           case 9:
	               frameIndex = sequenceLength - 3;
	               break;

	           case 0:
                case 1:
	               frameIndex = 0;
	               if(this.countdown > 0)
	               {
	                   return;
	               }
	               break;
	           case 8:
	               frameIndex = 0;
	               break;
	           case 2:
	           case 3:
	           case 4:
	               frameIndex = 0;
	               return;
	           default:
	               frameIndex = sequenceLength;
	               break;
	       }
	       // life is changed only here and only downward from a positive value, so it stays 0 and
	       // any case reaching this check expires on its first completed pass.
	       if(this.life > 0)
				this.life -= 1;

			if(this.life <= 0)
				 this.expired = true;
	   }
	}
	
	
	/**
	 * Unknown eType values create nothing. Cases 1 to 3 set type 5, so setType gives velocityY -5.
	 * Case 5 sets type 2 for a random diagonal drift at speed 5.
	 */
	public static void spawn(int eType, int x1, int y1, int lv)
	{
		Effect eff = null;
		switch (eType)
		{
			case 0:
				// Five effects are scattered within 20 pixels of the point; their type stays -1,
				// so no velocity is set.
				for(int i = 0; i < 5; i++)
				{
					eff = new Effect("/sji", 0);
					eff.x = x1 + Gfx.randomInt(-20, 20);
					eff.y = y1 + Gfx.randomInt(-20, 20);
					eff.mode = 0;
					eff.setType(0);
					eff.originY = 1;
					Gfx.addEffect(eff);
				}
				break;
			case 1:
				eff = new Effect("/cz", 0);
				eff.x = x1;
				eff.y = y1;
				eff.type = 5;
				eff.setType(1);
				eff.originY = 1;
				Gfx.addEffect(eff);
				break;
			case 2:
				eff = new Effect("/cz", 0);
				eff.x = x1;
				eff.y = y1 - 20;
				eff.type = 5;
				eff.setType(2);
				eff.originY = 1;
				Gfx.addEffect(eff);
				break;
			case 3:
				eff = new Effect("/cz", 0);
				eff.x = x1;
				eff.y = y1 - 50;
				eff.type = 5;
				eff.setType(0);
				eff.originY = 1;
				Gfx.addEffect(eff);
				break;
			case 4:
				eff = new Effect("/sji", 0);
				eff.x = x1;
				eff.y = y1;
				eff.setType(16);
				eff.originY = 1;
				Gfx.addEffect(eff);
				
				break;
			case 5:
				eff = new Effect("/lizi", 0);
				eff.x = x1;
				eff.y = y1;
				eff.type = 2;
				eff.setType(0);
				Gfx.addEffect(eff);
				break;
			case 6:
				eff = new Effect("/sji", 0);
				eff.x = x1;
				eff.y = y1;
				eff.mode = 0;
				// mode 0 makes -1 resolve to sequence 1.
				eff.setType(-1);
				Gfx.addEffect(eff);
				break;
			case 7:
				eff = new Effect("/sji", 0);
				eff.x = x1;
				eff.y = y1;
				eff.mode = 0;
				eff.setType(0);
				eff.originY = 1;
				Gfx.addEffect(eff);
				break;
			case 8:
				eff = new Effect("/lizi", 0);
				eff.x = x1;
				eff.y = y1 - 5;
				eff.setType(3);
				eff.originY = 1;
				Gfx.addEffect(eff);
				break;
			case 9:
				eff = new Effect("/lizi", 0);
				eff.x = x1;
				eff.y = y1;
				eff.originY = 1;
				eff.setType(1);
				Gfx.addEffect(eff);
				break;
		}

	}
}
