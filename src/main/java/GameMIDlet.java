/*
 * MIDlet entry point that keeps its own instance in a static field and, on start, shows the single
 * shared screen object.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet{

	protected static GameMIDlet instance ;
	
	protected static MenuScreen screen = null ;

	
	
	public GameMIDlet() 
	{
		// The static instance is what showScreen passes to Display and what GameScreen.run uses to
		// call notifyDestroyed.
		instance = this ;
	}
	
	protected final void pauseApp() 
	{
	}
	
	
	protected final void startApp() throws MIDletStateChangeException 
	{
		showScreen();	
	}

	protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
	}

		
	private static final void showScreen()
	{
		screen = GameScreen.getCurrentGame();
		Display.getDisplay(instance).setCurrent(screen);
	}

	


}
