import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once per test JVM in MicroEmulator's Headless, as the host does, and drives it
 * with the device's key codes.
 */
public abstract class GameTest {

	static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5;
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static MenuScreen game;

	@BeforeClass
	public static void startMidlet()
	{
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet" });
		waitFor(() -> GameMIDlet.screen != null);
		game = GameMIDlet.screen;
		waitFor(() -> game.state == 2);
	}

	/** As the game does after a round: the music is released, then the main menu. */
	@Before
	public void backToMainMenu()
	{
		if (game.sound != null)
		{
			game.sound.release();
		}
		game.soundOn = true;
		game.setState(2);
	}

	/** Entry 0 of the main menu, through the loading screen. */
	static PuzzleBoard newGame()
	{
		press(FIRE);
		waitFor(() -> game.state == 3);
		return MenuScreen.gameView;
	}

	static Sprite piece(PuzzleBoard board, int frame)
	{
		for (Sprite piece : board.pieces)
		{
			if (piece.frame == frame)
			{
				return piece;
			}
		}
		throw new AssertionError("no piece " + frame);
	}

	/** Selects each piece in turn and presses fire on it. */
	static void fireOn(PuzzleBoard board, int... frames)
	{
		for (int frame : frames)
		{
			board.currentPiece = piece(board, frame);
			press(FIRE);
		}
	}

	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	static void press(int... keys)
	{
		for (int key : keys)
		{
			game.keyPressed(key);
			game.keyReleased(key);
		}
	}
}
