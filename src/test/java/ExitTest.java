import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the game loop for good, so it runs in a JVM of its own. */
public class ExitTest extends GameTest {

	@Test
	public void exitReleasesTheMusicAndDestroysTheMidlet()
	{
		press(LEFT, FIRE);
		assertNull(game.sound.player);
		waitFor(() -> MIDletBridge.getMIDletContext(GameMIDlet.instance) == null);
	}
}
