/*
 * Checks the rules the jobs depend on: every entry of board.patterns ends the round with its own
 * number and match type, the fallback match type 5, pieces that cannot be held together, a placed
 * piece's links, the key-code mapping, and how Renderer.wrapText treats a long word and an empty
 * string.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules and branches that the jobs rest on. */
public class RulesTest extends GameTest {

	@Test
	public void eachListedPatternGivesItsNumberAndMatchType()
	{
		// Each pattern is played on a fresh board, with -1 entries skipped. The match type is the
		// index capped at 4, so index 5 gives pattern 6 with type 4.
		for (int i = 0; i < 6; i++)
		{
			backToMainMenu();
			PuzzleBoard board = newGame();
			for (int frame : board.patterns[i])
			{
				if (frame != -1)
				{
					fireOn(board, frame);
				}
			}
			assertEquals(2, board.mode);
			assertEquals(i + 1, board.patternNumber);
			assertEquals(Math.min(i, 4), board.matchType);
		}
	}

	@Test
	public void anUnlistedSetEndsAsMatchType5OnlyWithSlot1FilledOrFrame9Held()
	{
		PuzzleBoard board = newGame();
		// Frames 5, 16 and 3 alone leave the round open, and adding 12 ends it as type 5. With 9
		// instead of 5, it ends at once.
		fireOn(board, 5, 16, 3);
		assertEquals(0, board.mode);
		fireOn(board, 12);
		assertEquals(2, board.mode);
		assertEquals(5, board.matchType);
		backToMainMenu();
		board = newGame();
		fireOn(board, 9, 16, 3);
		assertEquals(2, board.mode);
		assertEquals(5, board.matchType);
	}

	@Test
	public void frame9IsNeverHeldWithASlot1Piece()
	{
		PuzzleBoard board = newGame();
		// Placing 14 in slot 1 takes 9 out of slot 0, so 9, 17 and 3 don't match. Placing 9 again
		// removes 14, and the set then matches type 1.
		fireOn(board, 9, 14, 17, 3);
		assertFalse(piece(board, 9).attached);
		assertNull(board.heldPieces[0]);
		assertSame(piece(board, 14), board.heldPieces[1]);
		assertEquals(0, board.mode);
		fireOn(board, 9);
		assertFalse(piece(board, 14).attached);
		assertNull(board.heldPieces[1]);
		assertSame(piece(board, 9), board.heldPieces[0]);
		assertEquals(1, board.matchType);
	}

	@Test
	public void takingShoesOffLeavesTheHeldClothesToBeReplaced()
	{
		PuzzleBoard board = newGame();
		// Frame 17 fired twice goes on and off, which leaves slot 2 empty while 13 stays held in
		// slot 1 until 14 replaces it.
		fireOn(board, 13, 17, 17);
		assertNull(board.heldPieces[2]);
		assertSame(piece(board, 13), board.heldPieces[1]);
		fireOn(board, 14);
		assertFalse(piece(board, 13).attached);
		assertSame(piece(board, 14), board.heldPieces[1]);
	}

	@Test
	public void aPlacedPieceLeavesTheLinksUntilItIsTakenOff()
	{
		PuzzleBoard board = newGame();
		Sprite first = board.currentPiece;
		fireOn(board, 11);
		// While the first piece is placed, its up link reads 15; taking it off puts the link back
		// to 11.
		assertEquals(15, first.top);
		fireOn(board, 11);
		assertEquals(11, first.top);
	}

	@Test
	public void keyCodesMapToGameKeysAndHeldKeyFollowsItsOwnRelease()
	{
		press(RIGHT, RIGHT, FIRE);
		// Each pair is a key code and the game key it must map to; codes -1 to -5 map like the
		// number keys, and KEY_NUM0 maps to 0.
		int[][] mapped = { { UP, 1 }, { DOWN, 2 }, { LEFT, 3 }, { RIGHT, 4 }, { FIRE, 5 }, { LEFT_SOFT, 6 }, { -1, 1 }, { -2, 2 }, { -3, 3 }, { -4, 4 }, { -5, 5 }, { Canvas.KEY_NUM0, 0 }, { RIGHT_SOFT, 7 } };
		for (int[] key : mapped)
		{
			press(key[0]);
			assertEquals(key[1], GameScreen.pressedKey);
		}
		game.keyPressed(UP);
		game.keyPressed(DOWN);
		// Releasing one key while another is still held leaves the other as heldKey; only its own
		// release clears it to 0.
		game.keyReleased(UP);
		assertEquals(2, GameScreen.heldKey);
		game.keyReleased(DOWN);
		assertEquals(0, GameScreen.heldKey);
	}

	@Test
	public void wrapTextKeepsALongWordWholeAndGivesNoLineForAnEmptyString()
	{
		int width = game.font.stringWidth("a b");
		// The word wider than the width still gets a line of its own. Every line keeps its
		// trailing space.
		assertArrayEquals(new String[] { "a ", "unbreakable ", "b " }, Renderer.wrapText("a unbreakable b", width));
		assertEquals(0, Renderer.wrapText("", width).length);
	}
}
