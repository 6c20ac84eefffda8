/*
 * Runs the application's full-screen canvas as a state machine in which the int state decides
 * which screen object (splash, chapter list, grid or text reader) is animated, painted and given
 * key and touch input. showNotify starts a thread whose run re-queues itself through callSerially,
 * ticks at most once per frameInterval, plays the state's sound, animates the current screen and
 * repaints. Taps in the two bottom corner zones become the left (-6) and right (-7) soft key
 * codes, so touch devices reuse the key paths. The pressed flags set on key press pick the
 * highlighted button images until a release clears them.
 */
package app.story;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView extends Canvas implements Runnable, CommandListener 
{
	public PremKahaniya midlet;
	private Thread loopThread;
	/**
	 * showNotify and hideNotify set these two flags; run animates only while running is true and
	 * returns early while paused is true.
	 */
	private boolean running = false;
	boolean paused;
	private long lastFrameTime;
	/**
	 * Holds the time of the last tick that passed the frame throttle in run.
	 */
	private long lastTickTime;
	private long frameInterval;	
	boolean dragging = false;
	/**
	 * Needs both press and motion support; when false, every pointer handler returns at once and
	 * the list and grid also show the Select key.
	 */
	boolean pointerEnabled = false;	
	private Image selectNormalImage;
	private Image selectClickImage;
	private Image backNormalImage;
	private Image backClickImage;
	Image storySelImage;
	Image storyUnselImage;
    private int softKeyWidth;
    private int softKeyBarHeight ;
	/**
	 * Chooses the click or normal soft key image; keyPressed sets these and every key or pointer
	 * release clears them.
	 */
	private boolean selectPressed = false;
	private boolean backPressed = false;
	
	// Application states
	static final int STATE_LOGO = 0;
	static final int STATE_SOUND_QUESTION = 1;
	static final int STATE_SPLASH = 2;
	static final int STATE_STORY_LIST = 3;
	static final int STATE_LOADING = 4;
	static final int STATE_SAVING = 5;
	static final int STATE_ABOUT = 6;
	static final int STATE_ORIGINAL = 7;	
	static final int STATE_STORY_GRID = 8;
	static final int STATE_SETTINGS = 14;
	static final int STATE_READER = 15;
	/**
	 * Holds one of the STATE_ constants; any other value paints only the white background and
	 * routes no input.
	 */
	int state;
	int screenWidth, screenHeight;
	int heightDelta, topBarHeight, bottomMargin, topMargin, titleY;
	private SpriteSlot splashScreen;
	ChapterMenu listScreen;
	TextReader formScreen;
	GridMenu gridScreen;
	/**
	 * Position of the last press, compared on release so that the ORIGINAL state fires a soft key
	 * only when the pointer did not move.
	 */
	private int touchX;
	private int touchY;
	
	/**
	 * Resumes the loop; the thread is created only once and later calls just wake it.
	 */
	public final void showNotify() 
	{
        if (paused) 
        {
            paused = false;
        }
        running = true;
        if (loopThread == null) 
        {
        	loopThread = new Thread(this);
        	loopThread.start();
        }
        // Wakes run if it is blocked in wait(0) after running went false.
        synchronized (this) {notify();} // signal the loop
	}

    /**
     * With running false the next tick parks in wait(0) instead of animating; sound is stopped
     * here because run no longer touches it.
     */
    public final void hideNotify() 
    {
        paused = true;
        running = false;
        midlet.sound_stop();
    }

	public GameView(PremKahaniya midlet) 
	{
        setFullScreenMode(true);
        
		this.midlet = midlet;
		
		screenWidth = getWidth();
		screenHeight = getHeight();
		// The catalog receives the uncapped size, because the 480 cap below is applied after this.
		StoryCatalog.displayWidth = screenWidth;
		StoryCatalog.displayHeight = screenHeight;
		System.out.println("Width :"+screenWidth +" " +screenHeight );
		// Bars and the right soft key are laid out within at most 480 columns, while paint still
		// clears the full getWidth().
		if(screenWidth > 480)
		screenWidth = 480;
		// Offset from an 800-pixel reference height; a 640-pixel screen gives -160.
		heightDelta = screenHeight - 800 ;
		topBarHeight = 50;
		// y of an 18-pixel glyph line centred in the top bar
		titleY = (topBarHeight - 18) / 2;
		bottomMargin = 60;
		topMargin = 20; 

		softKeyWidth    = 80;
        softKeyBarHeight = 50;

		// 1000 / 25 = 40 ms, so at most 25 ticks per second.
		frameInterval = (1000)/25;
		lastTickTime  = System.currentTimeMillis();
		lastFrameTime = lastTickTime;
		
		// Determine if pointer (touch) events are supported
		pointerEnabled = hasPointerEvents() && hasPointerMotionEvents();
		
		// Initialize state
		state = STATE_LOGO;
		
		new RandomGen(this);

		splashScreen = new SpriteSlot(this);
		splashScreen.loadImages();
		listScreen = new ChapterMenu(this);
		formScreen = new TextReader(this);
		gridScreen = new GridMenu(this);		
   	 // Each image loads in its own try, so a missing resource leaves only that field null and the
   	 // later loads still run.
   	 try 
   	 {
    		if(selectNormalImage == null)    		
				selectNormalImage = Image.createImage("/btn_selction_nor.png");			    
    	}catch(Exception ex)
    	{
            ex.printStackTrace();
    	}
    	try
    	{
    		if(selectClickImage == null)
    		selectClickImage = Image.createImage("/btn_selction_click.png");
        }catch(Exception ex)
    	{
            ex.printStackTrace();
    	}
    	try 
    	{
    		if(backNormalImage == null)
    		backNormalImage = Image.createImage("/btn_back_nor.png");
            
    	}catch(Exception ex)
    	{
            ex.printStackTrace();
    	}
    	
    	try
    	{
    		if(backClickImage == null)
    		backClickImage = Image.createImage("/btn_back_click.png");
            
        }catch(Exception ex)
    	{
            ex.printStackTrace();
    	}
    	
    	
    	try 
    	{
    		if(storySelImage == null)
    		storySelImage = Image.createImage("/storylist_sel.png");
            
    	}catch(Exception ex)
    	{
            ex.printStackTrace();
    	}
    	
    	try 
    	{
    		if(storyUnselImage == null)
    		storyUnselImage = Image.createImage("/storylist_unsel.png");
            
    	}catch(Exception ex)
    	{
            ex.printStackTrace();
    	}
        
	}
	/**
	 * A null command is treated as a right soft key release, the same path the Back button uses.
	 */
	public final void commandAction(Command c,Displayable d)
	{		
		if(c == null)
		keyReleased(-7); // right soft key
	}
	/**
	 * Fills a pink bar across the capped width in the list, about, grid, settings and reader
	 * states; every other state, saving included, gets no bar.
	 */
	private void drawTopBar(Graphics g)
	{
		switch(state)
		{
        case STATE_STORY_LIST:
        case STATE_ABOUT:
        case STATE_STORY_GRID:
        case STATE_SETTINGS:
    	case STATE_READER:
		{            

            g.setColor(243, 18, 156);
			g.fillRect(0, 0, screenWidth, topBarHeight);
		}
		break;			
		case STATE_SAVING:
        
			return;
		}
	}
	/**
	 * Draws the bottom-left Select image and the bottom-right Back image, anchored to the right
	 * edge at screenWidth, with the pressed variant while its flag is set.
	 */
	private void drawSoftKeys(Graphics g, String sk1, String sk2)
	{		
		// Each key is wrapped separately because drawImage throws on a null image; a failed load
		// then skips only that button.
		try
		{
			if("Select".equals(sk1))
			{
	    		    if(selectPressed)
	    		    g.drawImage(selectClickImage,0, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.LEFT);
	    		    else
	    		    g.drawImage(selectNormalImage,0, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.LEFT);
			}
		}catch(Exception ex){}
		try
		{
			// sk2 is compared by reference, which matches here because the callers pass string
			// literals and Java interns them.
			if(sk2=="Back")
			{
	    		if(backPressed)
	    		g.drawImage(backClickImage,screenWidth, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.RIGHT);
	    		else
	    		g.drawImage(backNormalImage,screenWidth, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.RIGHT);
			}
		}catch(Exception ex){}
		try
		{
			if("Reset".equals(sk1))
			{
	    		if(selectPressed)
	    		g.drawImage(null,0, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.LEFT);
	    		else
	    		g.drawImage(null,0, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.LEFT);
			}
		}catch(Exception ex){}
		try
		{
			if(sk2=="Close")
			{
	    		if(backPressed)
	    		g.drawImage(backClickImage,screenWidth, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.RIGHT);
	    		else
	    		g.drawImage(backNormalImage,screenWidth, screenHeight - softKeyBarHeight, Graphics.TOP | Graphics.RIGHT);
			}
		}catch(Exception ex){}
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		// The clear uses getWidth() rather than the capped screenWidth, so columns past 480 are
		// also cleared.
		g.fillRect(0, 0, getWidth(), screenHeight);
		switch (state)
		{
		case STATE_LOGO:
		case STATE_SPLASH:
			splashScreen.draw(g);
			break;
		case STATE_SOUND_QUESTION:
		case STATE_LOADING:
			{
			    drawTopBar(g);	
			    drawSoftKeys(g, "Select", "Close"); 
			    formScreen.draw(g);        
			}
			break;
		case STATE_STORY_LIST:
			{
				drawTopBar(g);
				// On touch devices items are chosen by tapping, so only the Back key is drawn.
				if(!pointerEnabled)
    				drawSoftKeys(g, "Select", "Back"); // draw Lsk and Rsk			  				
				else
				    drawSoftKeys(g, null, "Back"); // draw Rsk only	
				listScreen.draw(g);					
			}	
			break;
		case STATE_SAVING:
		case STATE_ABOUT:
		case STATE_READER:
			{
			    drawTopBar(g);	
			    drawSoftKeys(g, null, "Back"); 
			    formScreen.draw(g);   
		 	}
			break;
		case STATE_STORY_GRID:				
			{			
				drawTopBar(g);
				if(!pointerEnabled)
    				drawSoftKeys(g, "Select", "Back"); // draw Lsk and Rsk			  				
				else
			 	   drawSoftKeys(g, null, "Back"); // draw Rsk only
			 	   gridScreen.drawGrid(g);					
			}	
			break;
		}		
	}
	/**
	 * The code is remapped first, so the codes passed in from pointerPressed are remapped too.
	 */
	public final void keyPressed(int c)
	{
		// remap the key code if a mapper is available
    	KeyMapper keyMapper = KeyMapper.getInstance(this);
        if (keyMapper != null)
        {
            c = keyMapper.mapKeyCode(c);
        }
		
		switch (c)
		{
		case -7: // SOFT_KEY_2 // right 
		    backPressed = true;
			break;
		
		case -6: // SOFT_KEY_1 // left 
		    selectPressed = true;
			break;			
	
		// Code -5 also lights the Select image, just like the left soft key.
		case -5:
		    selectPressed = true;
			break;				
		}
		
		// Only the story list acts on presses; the reader only logs them, and the other screens
		// act on release.
		switch(state)
		{
		  case STATE_STORY_LIST:	
		  	    listScreen.keyPressed(c);    
			  break;
		  case STATE_READER:
		  	    System.out.println("Dataform keyPressed  "+ c );
			  break;
		}		
		
	}
	/**
	 * Held keys in the reader set the scroll flags that formScreen reads: -2 scrolls down and -1
	 * scrolls up, and each clears the other so only one direction is active.
	 */
	public final void keyRepeated(int c)
	{
		switch(state)
		{
		  case STATE_STORY_LIST:	
		  	    listScreen.keyRepeated(c);         
			  break;
		  case STATE_READER:
		   	    System.out.println("Dataform keyPressed  "+ c );
			   switch(c)
	            {
	               case -2:
	            		formScreen.keyDownPressed = true;
	            		formScreen.keyUpPressed = false;
	            		break;
	            		
					case -1:
	            		formScreen.keyUpPressed = true;
	            		formScreen.keyDownPressed = false;
	            		break;
	             }   

			   break;
		  
		}		
		
	}	
	/**
	 * Every state's screen acts here, on release, after the same key remapping as keyPressed.
	 */
	public final void keyReleased(int c)
	{
		// remap the key code if a mapper is available
    	KeyMapper keyMapper = KeyMapper.getInstance(this);
        if (keyMapper != null)
        {
            c = keyMapper.mapKeyCode(c);
        }

        // The flags are cleared before dispatch, so the next paint shows the normal images
        // whichever key was released.
        selectPressed = false;
    	backPressed = false;
		switch(state)
		{
		  case STATE_SOUND_QUESTION:
		  case STATE_LOADING:
		  case STATE_SAVING:
		  case STATE_ABOUT:
		  case STATE_READER:
			  formScreen.onKey(c);         
			  break;	
		  case STATE_STORY_LIST:	
		  	    listScreen.onKey(c);         
			  break;
		  case STATE_STORY_GRID:
			  try
			  {
				gridScreen.onKey(c);
			  }
			  catch(IOException ex)
			  {
				ex.printStackTrace();
			  }
			  break;				  
		}
	}
	/**
	 * The bottom corners are 80 by 50 pixel soft key zones; a press there also lights the matching
	 * button image.
	 */
	public final void pointerPressed(int x, int y)
	{		        	
		if (!pointerEnabled) 
			return;
		dragging = false;
		touchX = x;
		touchY = y;
		
		if (!dragging && x>= 0 && x <=(softKeyWidth ) && y >= screenHeight - softKeyBarHeight && y <= screenHeight)
		{
            // The left zone acts as a key only in these states, while the right zone acts in every
            // state.
            if (state == STATE_LOADING || state == STATE_SOUND_QUESTION || state == STATE_ORIGINAL)
            		{
						keyPressed(-6);
					}  //left soft key area		   
		} 
		else if (!dragging && x >= screenWidth - softKeyWidth && x <= screenWidth  && y >= screenHeight - softKeyBarHeight && y <= screenHeight)
		{
			keyPressed(-7);  //right soft key area
		}    
	
		
		// The touch still reaches the current screen even when it landed on a soft key zone.
		switch(state)
		{
		    case STATE_LOGO:
		    case STATE_SPLASH:
			return;
	
			case STATE_SOUND_QUESTION:
			case STATE_LOADING:
			case STATE_SAVING:
			case STATE_ABOUT:
			case STATE_READER:
			  formScreen.onTouch(y);
			  break;			  

		    case STATE_STORY_LIST:
				listScreen.pointerPressed(x,y);	    			   		   		    			
			break;

		     case STATE_STORY_GRID:		
				gridScreen.onTouch(x,y);
				break;				
			}		
	}
		
	public final void pointerDragged(int x, int y)
	{      
		if (!pointerEnabled) 
			return;
		
		switch(state)
		{
		    case STATE_LOGO:
		    case STATE_SPLASH:
			return;

			case STATE_SOUND_QUESTION:
			case STATE_LOADING:
			case STATE_SAVING:
			case STATE_ABOUT:
			case STATE_READER:	
            	formScreen.onDrag(y);
            	break;		  		  

		    case STATE_STORY_LIST:
				listScreen.pointerDragged(x,y);	
			break;
			
		    case STATE_STORY_GRID:		
				gridScreen.onDrag(x,y);
				break;
		}
	}

	/**
	 * Mirrors pointerPressed, firing the soft key on release, and passes non-zone releases to the
	 * list or grid as item taps.
	 */
	public final void pointerReleased(int x, int y)
	{
		if (!pointerEnabled) 
			return;		
	
		boolean ret;
		
		if (!dragging && x>= 0 && x <=(softKeyWidth ) && y >= screenHeight - softKeyBarHeight && y <= screenHeight)
		{
            // In ORIGINAL the release must match the press exactly; for example, a press at
            // (10,780) and a release at (12,780) fire nothing.
            if ((state == STATE_ORIGINAL && touchX == x && touchY == y) || state == STATE_LOADING ||
              			state == STATE_SOUND_QUESTION)
            		{
						keyReleased(-6);
					}  //left soft key area		   
            // ret is true for any release inside the zone, even when no key fired, so the list and
            // grid don't also treat it as an item tap.
            ret = true;
		} 
		else if (!dragging && x >= screenWidth - softKeyWidth && x <= screenWidth  && y >= screenHeight - softKeyBarHeight && y <= screenHeight)
		{
				   if ((state == STATE_ORIGINAL && touchX == x && touchY == y) || state == STATE_LOADING ||
              			state == STATE_SOUND_QUESTION ||  
              			state == STATE_STORY_LIST ||  
              			state == STATE_SETTINGS ||  
              			state == STATE_STORY_GRID ||
              			state == STATE_SAVING ||  
                  		state == STATE_ABOUT ||
                  		state == STATE_READER
              			) 
                  		{  
							keyReleased(-7);  //right soft key area
					    }
				   ret = true;
		}    
		else
		{
			ret = false;
		}
		
		selectPressed = false;
    	backPressed = false;
		switch(state)
		{
		    case STATE_LOGO:
		    case STATE_SPLASH:
			    return;
		    case STATE_STORY_LIST:
		    	    if (!ret) 
					{
						listScreen.pointerReleased(x,y);
					}			
			    break;
  
		     case STATE_STORY_GRID:		
		    	  if (!ret) 
		    	  {
		    		  try
		    		  {
		    			  gridScreen.selectItem(x,y);
		    		  }
		    		  catch(IOException ex)
		    		  {
		    			  ex.printStackTrace();
		    		  }
		    	  }
				  break;					    
		}
	}

	/**
	 * The first call runs on the loop thread; each later call is queued by callSerially to run
	 * after pending repaints.
	 */
	public final void run()
	{		
		// The call is queued before any check, so the chain keeps itself scheduled through the
		// paused and throttled early returns.
		midlet.getDisplay().callSerially(this);		
		if(paused){
			return;
		}		
		lastFrameTime = System.currentTimeMillis();
		// For example, if the last tick was at 1000 ms and now is 1030 ms, 30 is less than 40 and
		// the tick is skipped.
		if (lastFrameTime - lastTickTime < frameInterval) 
			return; // FPS Control
		lastTickTime = lastFrameTime;
		
		if (running)
		{		
			midlet.sound_play(state);
			// STATE_SOUND_QUESTION is drawn by paint but is not animated here.
			switch (state)
			{
			case STATE_LOGO:
            case STATE_SPLASH:	
					splashScreen.onAnim();	
					break;		
				
			case STATE_STORY_LIST:	
				listScreen.onAnim();
				break;
				
			  case STATE_LOADING:	
			  case STATE_SAVING:
			  case STATE_ABOUT:
			  case STATE_READER:		    
			   formScreen.onAnim();
					break;	

			 case STATE_STORY_GRID:		
				gridScreen.onAnim();
				break;		
			}
			repaint();
			
			try
			{
				synchronized(this)
				{
					// The timed wait can end early when showNotify calls notify.
					wait(50);
				}
			}
			catch (Exception ex){}
			
			return;
		}
		else
		{
			// wait(0) blocks until showNotify calls notify.
			try {synchronized(this){wait(0);}}catch (Exception ex){}
		}
	
	}
}
