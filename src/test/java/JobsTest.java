/*
 * Drives the shared running game through each job by key codes and checks the result on the state
 * number, the menu options, the board's pieces and the music player. Each test starts on the main
 * menu, state 2, with sound on, because GameTest resets to it before every test. Loading, the logo
 * and scrolling take time, so those steps poll with waitFor instead of asserting at once.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

/** One test for each job in JOBS.md but exit, which ExitTest runs in a JVM of its own. */
public class JobsTest extends GameTest {

	@Test
	public void startShowsTheLogoForASecondOrUntilAKey()
	{
		assertSame(game, Display.getDisplay(GameMIDlet.instance).getCurrent());
		// Entering state 1 shows the logo; the state must pass to 2 by itself no sooner than 1000
		// ms after it was set.
		game.setState(1);
		long shown = System.currentTimeMillis();
		assertEquals(1, game.state);
		waitFor(() -> game.state == 2);
		assertTrue(System.currentTimeMillis() - shown >= 1000);
		// A key during the logo must go to the menu at once, without the wait.
		game.setState(1);
		press(DOWN);
		assertEquals(2, game.state);
	}

	@Test
	public void mainMenuCyclesItsFourEntriesWithWrapAround()
	{
		// The menu music is already playing when the menu is shown.
		assertArrayEquals(new int[] { 0, 2, 4, 5 }, game.menuOptions);
		assertEquals(Player.STARTED, game.sound.player.getState());
		// Three lefts from entry 0 wrap through entries 3 and 2 to entry 1, option 2, whose screen
		// is state 8.
		press(LEFT, LEFT, LEFT, FIRE);
		assertEquals(8, game.state);
		backToMainMenu();
		// Four rights wrap all the way round to entry 0, and the left soft key selects it as fire
		// does, entering loading state 4.
		press(RIGHT, RIGHT, RIGHT, RIGHT, LEFT_SOFT);
		assertEquals(4, game.state);
		waitFor(() -> game.state == 3);
	}

	@Test
	public void newGameLoadsTheBoardAndSongOne()
	{
		// Kept so the test can show that the song for the board is a new player.
		Player menuSong = game.sound.player;
		press(FIRE);
		assertEquals(4, game.state);
		waitFor(() -> game.state == 3);
		PuzzleBoard board = MenuScreen.gameView;
		assertEquals(19, board.pieces.length);
		for (int i = 0; i < board.pieces.length; i++)
		{
			Sprite piece = board.pieces[i];
			// slotPositions holds a triple per piece: frame, centre x, centre y. The centre is the
			// top-left corner plus half the frame size, where column 3 is the width and column 4
			// the height; a width of 40 adds 20.
			assertEquals(GameAssets.slotPositions[i * 3], piece.frame);
			assertEquals(GameAssets.slotPositions[i * 3 + 1], piece.x + (GameAssets.spriteFrames[piece.frame][3] >> 1));
			assertEquals(GameAssets.slotPositions[i * 3 + 2], piece.y + (GameAssets.spriteFrames[piece.frame][4] >> 1));
			assertFalse(piece.attached);
		}
		assertSame(board.pieces[0], board.currentPiece);
		assertNotSame(menuSong, game.sound.player);
		assertEquals(Player.STARTED, game.sound.player.getState());
	}

	@Test
	public void keysFollowThePieceLinks()
	{
		PuzzleBoard board = newGame();
		// Up from the first piece moves to frame 9; each key follows that piece's link.
		press(UP);
		assertEquals(9, board.currentPiece.frame);
		press(DOWN);
		assertEquals(11, board.currentPiece.frame);
		// The cursor sits at the centre of the current piece.
		assertEquals(board.currentPiece.x + (board.currentPiece.width >> 1), board.cursorX);
		assertEquals(board.currentPiece.y + (board.currentPiece.height >> 1), board.cursorY);
		press(RIGHT);
		assertEquals(13, board.currentPiece.frame);
		press(LEFT);
		assertEquals(11, board.currentPiece.frame);
	}

	@Test
	public void fireOnALoosePiecePutsItOnInPlaceOfItsGroupsPiece()
	{
		PuzzleBoard board = newGame();
		Sprite first = board.currentPiece;
		// Fire places the piece at the board offset plus offsets[9] and holds it in slot 0. The
		// cursor then moves on to frame 5, and placing that piece takes the first one off, because
		// slot 0 holds one piece.
		press(FIRE);
		assertTrue(first.attached);
		assertEquals(board.offsetX + GameAssets.offsets[9][0], first.x);
		assertEquals(board.offsetY + GameAssets.offsets[9][1], first.y);
		assertSame(first, board.heldPieces[0]);
		Sprite second = board.currentPiece;
		assertEquals(5, second.frame);
		press(FIRE);
		assertTrue(second.attached);
		assertFalse(first.attached);
		assertSame(second, board.heldPieces[0]);
	}

	@Test
	public void fireOnAPlacedPieceTakesItOff()
	{
		PuzzleBoard board = newGame();
		Sprite first = board.currentPiece;
		// The loose position is saved to show that taking a piece off puts it back there.
		int x = first.x, y = first.y;
		press(FIRE);
		fireOn(board, 9);
		assertFalse(first.attached);
		assertEquals(x, first.x);
		assertEquals(y, first.y);
		assertNull(board.heldPieces[0]);
		// Each fire toggles a piece, so frame 1 fired three times ends placed; mode stays 0
		// because this set ends no round.
		fireOn(board, 1, 1, 1, 14, 14, 11, 16);
		assertTrue(piece(board, 1).attached);
		assertEquals(0, board.mode);
	}

	@Test
	public void aListedOutfitEndsTheRoundAndAKeyAfterTheScrollReturnsToTheMenu()
	{
		PuzzleBoard board = newGame();
		fireOn(board, 9, 17, 3);
		// Mode 2 ends the round; frames 9, 17 and 3 are pattern 2, match type 1, and its result
		// image is loaded.
		assertEquals(2, board.mode);
		assertEquals(2, board.patternNumber);
		assertEquals(1, board.matchType);
		assertNotNull(board.resultImages[1]);
		// A key during the scroll keeps the game in state 3.
		press(FIRE);
		assertEquals(3, game.state);
		// The scroll moves 5 pixels a tick, so a 320-pixel screen needs tick 64.
		waitFor(() -> board.animTick * 5 >= game.height);
		Player song = game.sound.player;
		press(FIRE);
		assertEquals(2, game.state);
		assertEquals(Player.CLOSED, song.getState());
	}

	@Test
	public void inGameMenuReturnsToTheSameBoard()
	{
		PuzzleBoard board = newGame();
		press(FIRE);
		Sprite placed = board.heldPieces[0];
		// The left soft key opens the in-game menu, state 7, whose first option 1 resumes the same
		// board with its placed piece.
		press(LEFT_SOFT);
		assertEquals(7, game.state);
		assertEquals(1, game.menuOptions[0]);
		press(FIRE);
		assertEquals(3, game.state);
		assertSame(board, MenuScreen.gameView);
		assertTrue(placed.attached);
		assertSame(placed, board.heldPieces[0]);
		press(LEFT_SOFT, RIGHT, FIRE);
		assertEquals(8, game.state);
	}

	@Test
	public void soundEntryTurnsTheMusicOffAndOn()
	{
		press(RIGHT, FIRE);
		assertEquals(8, game.state);
		Player song = game.sound.player;
		// Fire turns the music off by stopping the same player rather than replacing it. A later
		// hide and key must not restart it.
		press(FIRE);
		assertFalse(game.soundOn);
		assertSame(song, game.sound.player);
		assertNotEquals(Player.STARTED, song.getState());
		game.hideNotify();
		press(DOWN);
		assertNotEquals(Player.STARTED, song.getState());
		press(LEFT_SOFT);
		assertTrue(game.soundOn);
		assertEquals(Player.STARTED, game.sound.player.getState());
		// Turning the sound off again and leaving with the right soft key leaves no player.
		press(FIRE, RIGHT_SOFT);
		assertEquals(2, game.state);
		assertNull(game.sound.player);
	}

	@Test
	public void aboutTextWrapsAndScrollsWithinItsLimits() throws InterruptedException
	{
		press(RIGHT, RIGHT, FIRE);
		assertEquals(6, game.state);
		assertEquals("About：", game.wrappedLines[0]);
		for (String line : game.wrappedLines)
		{
			// Each wrapped line, trimmed, fits 20 pixels inside the screen width.
			assertTrue(line, game.font.stringWidth(line.trim()) <= game.width - 20);
		}
		press(UP);
		assertEquals(0, game.scrollOffset);
		press(DOWN);
		assertEquals(1, game.scrollOffset);
		// A held DOWN keeps scrolling until the last line's bottom, 20 plus the remaining lines
		// times lineHeight, fits the height. With 30 lines of 12 and a height of 320, it stops at
		// offset 5, and 300 ms more must not move it.
		game.keyPressed(DOWN);
		waitFor(() -> 20 + (game.wrappedLines.length - game.scrollOffset) * game.lineHeight <= game.height);
		int last = game.scrollOffset;
		Thread.sleep(300);
		game.keyReleased(DOWN);
		assertEquals(last, game.scrollOffset);
		press(RIGHT_SOFT);
		assertEquals(2, game.state);
	}

	@Test
	public void hidingTheScreenPausesUntilAKey()
	{
		PuzzleBoard board = newGame();
		// Hiding the screen pauses the music, and the next key starts it again.
		game.hideNotify();
		assertNotEquals(Player.STARTED, game.sound.player.getState());
		press(DOWN);
		assertEquals(9, board.currentPiece.frame);
		assertEquals(Player.STARTED, game.sound.player.getState());
		press(DOWN);
		assertEquals(11, board.currentPiece.frame);
	}
}
