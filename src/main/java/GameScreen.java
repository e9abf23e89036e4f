/*
 * Full-screen canvas that runs its own loop thread: update, repaint and serviceRepaints, then a
 * wait until 100 ms have passed since the frame began. The loop ends once stopRunning clears the
 * static flag, and the MIDlet is then destroyed. Key events are turned into small codes (1 to 7, 0
 * for unknown) and kept in static fields; subclasses react through update, render and
 * onKeyPressed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable
	{private static boolean running ;
	
	protected static int frameDelay ;
	
	public static int pressedKey , releasedKey, heldKey ;
	
	public final int width;
	public final int height;

	Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public GameScreen() 
	{			
		super(false);
		this.setFullScreenMode(true);
		width=getWidth();
		height=getHeight();
		// running is static, so it is shared by every instance; it is set before the thread starts
		// so the loop does not exit at once.
		running = true;

		Thread t = new Thread(this);
		t.start();
	}
		
	public final void run() 
	{	
		frameDelay = 100; //ms
		
		long currentTime = 0;
		while(running)
		{
			currentTime=System.currentTimeMillis();
			
			update();
			repaint();
			// serviceRepaints blocks until paint has finished, so a frame's render completes
			// before the next update.
			serviceRepaints();
						
			//busy-wait until the frame time is up
			while( (System.currentTimeMillis()-currentTime) < (frameDelay)){}	
		}
		
		GameMIDlet.instance.notifyDestroyed();
	}
	
	protected static void stopRunning()
	{
		running = false;
	}

	public void update()
	{}

	protected void render(Graphics g){}
	protected void onKeyPressed(){}

	public final void paint(Graphics g) 
	{
		render(g);		
	}	
	
	public final void keyPressed(int keyCode) 
	{
		if(keyCode != 0)
		{
			pressedKey = mapKey(keyCode);
			heldKey = pressedKey;
			
			onKeyPressed();
		}
	}
	
	public final void keyReleased(int keyCode) 
	{
		if(keyCode != 0)
		{
			releasedKey = mapKey(keyCode);
			
			// heldKey is cleared only when the released key matches it, so releasing an older key
			// while a newer one is held keeps the newer one.
			if(heldKey == releasedKey)
			{
				heldKey = 0;
			}
		}
	}

	private final int mapKey(int keyCode)
	{
		switch ( keyCode )
		{
		
		case Canvas.KEY_NUM2:
			return 1;
		case Canvas.KEY_NUM4:
			return 3;
		case Canvas.KEY_NUM5:
			return 5;
		case Canvas.KEY_NUM6:
			return 4;
		case Canvas.KEY_NUM8:
			return 2;
		// These two raw codes have no game action fallback below; they map to 6 and 7 directly.
		case -6:
			return 6;
		case -7:
			return 7;
		default:
			break;	
		}
		
		//The keycodes were not standard, calculate the keypresses using the 'game action'
		
		switch ( this.getGameAction (keyCode) )
		{
		case GameScreen.UP:
			return 1;
		case GameScreen.LEFT:
			return 3;
		case GameScreen.FIRE:
			return 5;
		case GameScreen.RIGHT:
			return 4;
		case GameScreen.DOWN:
			return 2;
		default:
			return 0;
		}
		
	}

	/**
	 * Creates the MenuScreen lazily on first call and then keeps returning that same object, which
	 * GameMIDlet and Renderer both depend on.
	 */
	public static final MenuScreen getCurrentGame()
	{
		if( GameMIDlet.screen == null )
		{
			GameMIDlet.screen = new MenuScreen();
		}
		
		return GameMIDlet.screen;
	}

	public final void hideNotify()
	{
		GameScreen.getCurrentGame().pause();
	}

	public final void showNotify()
	{
	}

	
}
