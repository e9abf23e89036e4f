/*
 * Runs the puzzle board. Pieces are Sprites built from GameAssets.slotPositions, and a cursor
 * moves between them along each piece's left, top, right and bottom neighbour links. Key code 5
 * attaches or detaches the current piece. checkMatch records a piece in one of four slots when it
 * lies within 5 pixels of its target, then compares the slots with the patterns table to set
 * matchType. Mode 0 is for selecting, mode 1 handles a drop on key code 5, and mode 2 scrolls the
 * result images, after which a key press returns MenuScreen to state 2.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PuzzleBoard {
        /**
         * The neighbour lookups use each sprite's slot as its index here; init passes that index
         * to the constructor.
         */
        Sprite[] pieces;
        /**
         * Piece under the cursor. The mode 1 drop sets it to null, and drawBoard skips it when
         * null.
         */
        Sprite currentPiece;
        /**
         * Placed pieces, one per slot: 0 for isInGroup5to11 frames, 1 for isInGroup12to15, 2 for
         * isInGroup16to19 and 3 for isInGroup1to4. drawPieces draws these after the loose pieces.
         */
        Sprite[] heldPieces;

        /**
         * 0 to 4 when a listed pattern matched, 5 for an accepted combination that matches none.
         * paint draws label frame 6 + matchType and skips the image scroll for 5.
         */
        int matchType;
        int mode;
        /**
         * Stays -1 until a listed pattern matches, then holds its 1-based number, which picks
         * /bN.png and /rN.png for the result screen.
         */
        int patternNumber;
        /**
         * The two result images for patternNumber, loaded by setMode(2) and drawn 20 pixels apart
         * as they scroll.
         */
        Image[] resultImages;

        /**
         * Centre of currentPiece, clamped to the screen in update.
         */
        int cursorX;
        int cursorY;
        /**
         * Top-left of the target board, found by subtracting frame 0's spriteFrames entries 3 and
         * 4 from the screen size, with 5 more pixels above the bottom edge; checkMatch measures
         * placements against it.
         */
        int offsetX;
        int offsetY;
        /**
         * Advanced by paint. In mode 1 it makes the cursor bob by 0 or 2 pixels, and in mode 2 it
         * scrolls the result images up 5 pixels per paint.
         */
        int animTick;
        /**
         * Alternates the result label on and off on every other paint.
         */
        int blinkTick;

        /**
         * Frame recorded in each of the four slots, -1 when empty, compared column by column with
         * patterns.
         */
        int[] slots;
        // Winning piece combinations, one column per slot; -1 means that slot stays empty
        int[][] patterns;

    /**
     * Reads GameScreen.getCurrentGame() and GameAssets.spriteFrames[0], so both must be available
     * when the board is built.
     */
    public PuzzleBoard() {
                this.patternNumber = -1;
                this.resultImages = new Image[2];
                this.offsetX = GameScreen.getCurrentGame().width - GameAssets.spriteFrames[0][3];
                this.offsetY = GameScreen.getCurrentGame().height - GameAssets.spriteFrames[0][4] - 5;
                this.animTick = 0;
                this.blinkTick = 0;
                // Row i gives patternNumber i + 1. For example, the second row needs frame 9 in
                // slot 0, nothing in slot 1, 17 in slot 2 and 3 in slot 3.
                this.patterns = new int[][] { { 11, 12, 16, 3 }, { 9, -1, 17, 3 }, { 8, 13, 18, 2 }, { 7, 14, 19, 4 }, {  6, 13, 19, 1 }, { 5, 15, 19, 2 } };
        }

    /**
     * Only step 0 does any work. It empties the slots and held pieces and rebuilds every piece, so
     * each new load starts a fresh board.
     */
    final void init(final int step) {
        switch (step) {
            case 0: {
                this.slots = new int[4];
                this.heldPieces = new Sprite[4];
                for (int i = 0; i < this.slots.length; ++i) {
                    this.slots[i] = -1;
                }
                try {
                    // An IOException is ignored, and the piece table below is still built from the
                    // GameAssets tables.
                    GameAssets.loadImages();
                }
                catch (IOException ex) {}
                // Each three-entry record is frame, centre x and centre y; the sprite's top-left
                // is the centre minus half the frame size. Centre (60, 40) with a 20 by 10 frame
                // gives (50, 35).
                this.pieces = new Sprite[GameAssets.slotPositions.length / 3];
                for (int j = 0; j < this.pieces.length; ++j) {
                    final int frame = GameAssets.slotPositions[j * 3];
                    final int centreX = GameAssets.slotPositions[j * 3 + 1];
                    final int centreY = GameAssets.slotPositions[j * 3 + 2];
                    final int x = centreX - (GameAssets.spriteFrames[frame][3] >> 1);
                    final int y = centreY - (GameAssets.spriteFrames[frame][4] >> 1);
                    this.pieces[j] = new Sprite(frame, x, y, j);
                    // Links start as the frame's defaults in GameAssets.neighbors; unlinkPiece and
                    // relinkPiece rewrite them later.
                    this.pieces[j].left = GameAssets.neighbors[frame][0];
                    this.pieces[j].top = GameAssets.neighbors[frame][1];
                    this.pieces[j].right = GameAssets.neighbors[frame][2];
                    this.pieces[j].bottom = GameAssets.neighbors[frame][3];
                }
                // The first piece starts selected with the cursor at its centre, and setMode(0)
                // loads no result images.
                this.currentPiece = this.pieces[0];
                this.cursorX = this.currentPiece.x + (this.currentPiece.width >> 1);
                this.cursorY = this.currentPiece.y + (this.currentPiece.height >> 1);
                this.setMode(0);
                break;
            }
        }
    }

    /**
     * Draws the background, board and pieces, then the overlay for the current mode. The animation
     * counters advance here, so their speed follows the paint rate.
     */
    final void paint(final Graphics graphics) {
        drawBackground(graphics);
        this.drawBoard(graphics);
        switch (this.mode) {
            case 0: {
                Renderer.drawFrame(graphics, 20, this.cursorX, this.cursorY);
                return;
            }
            case 1: {
                graphics.setColor(0xFFFF00);
                graphics.drawRect(this.currentPiece.x, this.currentPiece.y, this.currentPiece.width, this.currentPiece.height);
                // animTick % 2 * 2 shifts the cursor by 0 or 2 pixels on alternate paints, above
                // the yellow outline around the current piece.
                Renderer.drawFrame(graphics, 20, this.cursorX, this.cursorY + this.animTick++ % 2 * 2);
                return;
            }
            case 2: {
                // The result images rise from the bottom by 5 pixels per paint. matchType 5 has no
                // images, so animTick jumps to 100, which ends the scroll at once on screens up to
                // 500 pixels high.
                if (this.matchType != 5) {
                    graphics.drawImage(this.resultImages[0], GameScreen.getCurrentGame().width >> 1, GameScreen.getCurrentGame().height - this.animTick * 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawImage(this.resultImages[1], GameScreen.getCurrentGame().width >> 1, GameScreen.getCurrentGame().height - this.animTick * 5 + 20, Graphics.HCENTER | Graphics.TOP);
                }
                else {
                    this.animTick = 100;
                }
                // After a full screen height of travel the prompt appears and label frame 6 +
                // matchType blinks 5 pixels above the bottom edge; matchType 2 shows frame 8.
                if (this.animTick * 5 >= GameScreen.getCurrentGame().height) {
                    graphics.setColor(0xFF0000);
                    graphics.drawString("Press any key.", GameScreen.getCurrentGame().width >> 1, GameScreen.getCurrentGame().height >> 1, Graphics.HCENTER | Graphics.TOP);
                    final int labelFrame = 6 + this.matchType;
                    if (this.blinkTick++ % 2 == 0) {
                        Renderer.drawCentered(graphics, labelFrame, GameScreen.getCurrentGame().width >> 1, GameScreen.getCurrentGame().height - Renderer.frameTable[labelFrame][4] - 5, 0);
                    }
                }
                else {
                    ++this.animTick;
                }
            }
        }
    }

    final void update() {
        // In the result mode, keys are ignored until the scroll has finished. After that, the
        // music is released and MenuScreen returns to state 2.
        if (this.mode == 2) {
            if (this.animTick * 5 >= GameScreen.getCurrentGame().height) {
                if (GameScreen.getCurrentGame().sound != null) {
                    GameScreen.getCurrentGame().sound.release();
                }
                GameScreen.getCurrentGame().setState(2);
            }
            return;
        }
        switch (this.mode) {
            case 0: {
                if (this.currentPiece != null) {
                    this.currentPiece.visible = true;
                }
                // Key codes 1 to 4 follow the left, top, right and bottom links. A link holds a
                // frame number, so the loop finds the piece with that frame and uses its slot as
                // the index; -1 keeps the selection.
                if (GameScreen.pressedKey == 1) {
                    int newFrame = this.currentPiece.left;
                    if (newFrame != -1) {
                        for (int i = 0; i < this.pieces.length; ++i) {
                            if (this.pieces[i].frame == newFrame) {
                                newFrame = this.pieces[i].slot;
                                break;
                            }
                        }
                        this.currentPiece = this.pieces[newFrame];
                    }
                }
                else if (GameScreen.pressedKey == 2) {
                    int newFrame = this.currentPiece.top;
                    if (newFrame != -1) {
                        for (int j = 0; j < this.pieces.length; ++j) {
                            if (this.pieces[j].frame == newFrame) {
                                newFrame = this.pieces[j].slot;
                                break;
                            }
                        }
                        this.currentPiece = this.pieces[newFrame];
                    }
                }
                else if (GameScreen.pressedKey == 3) {
                    int newFrame = this.currentPiece.right;
                    if (newFrame != -1) {
                        for (int k = 0; k < this.pieces.length; ++k) {
                            if (this.pieces[k].frame == newFrame) {
                                newFrame = this.pieces[k].slot;
                                break;
                            }
                        }
                        this.currentPiece = this.pieces[newFrame];
                    }
                }
                else if (GameScreen.pressedKey == 4) {
                    int newFrame = this.currentPiece.bottom;
                    if (newFrame != -1) {
                        for (int l = 0; l < this.pieces.length; ++l) {
                            if (this.pieces[l].frame == newFrame) {
                                newFrame = this.pieces[l].slot;
                                break;
                            }
                        }
                        this.currentPiece = this.pieces[newFrame];
                    }
                }
                else if (GameScreen.pressedKey == 5) {
                    // On a placed piece, key code 5 detaches it and empties the slot that its
                    // frame group owns.
                    if (this.currentPiece.attached) {
                        this.currentPiece.detach();
                        if (GameAssets.isInGroup5to11(this.currentPiece.frame)) {
                            this.heldPieces[0] = null;
                            this.slots[0] = -1;
                        }
                        else if (GameAssets.isInGroup16to19(this.currentPiece.frame)) {
                            this.heldPieces[2] = null;
                            this.slots[2] = -1;
                        }
                        else if (GameAssets.isInGroup12to15(this.currentPiece.frame)) {
                            this.heldPieces[1] = null;
                            this.slots[1] = -1;
                        }
                        else if (GameAssets.isInGroup1to4(this.currentPiece.frame)) {
                            this.heldPieces[3] = null;
                            this.slots[3] = -1;
                        }
                    }
                    else {
                        // Placing first detaches whatever holds this piece's slot, including the
                        // frame 9 rule in releaseSlot, then attaches the piece and tests it.
                        releaseMatched(this.currentPiece);
                        this.currentPiece.attach();
                        // A match switches to the result mode, yet the selection below still moves
                        // on to a neighbour.
                        if (this.checkMatch(this.currentPiece)) {
                            this.setMode(2);
                        }
                        // The order is top, bottom, right, left. The loop test passes at i = 0, i
                        // becomes 1 and links[1] (bottom) is read, then right and then left; the
                        // test fails once i reaches 3.
                        final int[] links = { this.currentPiece.top, this.currentPiece.bottom, this.currentPiece.right, this.currentPiece.left };
                        int newFrame = -1;
                        int i = 0;
                        // pick the first existing neighbour, scanning from the second entry on
                        while (i++ < 3 && newFrame == -1) {
                            newFrame = links[i];
                        }
                        if (newFrame != -1) {
                            for (int j = 0; j < this.pieces.length; ++j) {
                                if (this.pieces[j].frame == newFrame) {
                                    newFrame = this.pieces[j].slot;
                                    break;
                                }
                            }
                            this.currentPiece = this.pieces[newFrame];
                        }
                    }
                }
                // Key code 6 opens MenuScreen's in-game menu (state 7) and skips the cursor
                // update.
                if (GameScreen.pressedKey == 6) {
                    GameScreen.getCurrentGame().setState(7);
                    return;
                }
                // The cursor follows the piece centre, clamped to 0 through width and 0 through
                // height.
                this.cursorX = this.currentPiece.x + (this.currentPiece.width >> 1);
                this.cursorY = this.currentPiece.y + (this.currentPiece.height >> 1);
                this.cursorX = Math.max(0, this.cursorX);
                this.cursorX = Math.min(this.cursorX, GameScreen.getCurrentGame().width);
                this.cursorY = Math.max(0, this.cursorY);
                this.cursorY = Math.min(this.cursorY, GameScreen.getCurrentGame().height);
                return;
            }
            case 1: {
                // Key code 5 shows and attaches the piece where it is, then picks result or
                // selection mode from checkMatch before clearing currentPiece.
                if (GameScreen.pressedKey == 5) {
                    this.currentPiece.visible = true;
                    this.currentPiece.attach();
                    if (this.checkMatch(this.currentPiece)) {
                        this.setMode(2);
                    }
                    else {
                        this.setMode(0);
                    }
                    this.currentPiece = null;
                }
            }
        }
    }

    /**
     * Two images are drawn at the origin, the second on top of the first.
     */
    private static void drawBackground(final Graphics graphics) {
        graphics.drawImage(GameAssets.smallImages[0], 0, 0, 0);
        graphics.drawImage(GameAssets.smallImages[1], 0, 0, 0);
    }

    /**
     * Board frame 0 goes at the offset plus (2, 1), then the pieces, and currentPiece is drawn
     * last so it sits on top.
     */
    private void drawBoard(final Graphics graphics) {
        Renderer.drawFrame(graphics, 0, this.offsetX + 2, this.offsetY + 1);
        this.drawPieces(graphics);
        if (this.currentPiece != null) {
            this.currentPiece.draw(graphics);
        }
    }

    /**
     * Visible loose pieces are drawn first, then the placed ones in slot order 1, 0, 2, 3, which
     * sets how they overlap. Placed pieces are drawn whatever their visible flag.
     */
    private void drawPieces(final Graphics graphics) {
        for (int i = 0; i < this.pieces.length; ++i) {
            if (this.pieces[i].visible && this.pieces[i] != this.heldPieces[0] && this.pieces[i] != this.heldPieces[1] && this.pieces[i] != this.heldPieces[2] && this.pieces[i] != this.heldPieces[3]) {
                this.pieces[i].draw(graphics);
            }
        }
        if (this.heldPieces[1] != null) {
            this.heldPieces[1].draw(graphics);
        }
        if (this.heldPieces[0] != null) {
            this.heldPieces[0].draw(graphics);
        }
        if (this.heldPieces[2] != null) {
            this.heldPieces[2].draw(graphics);
        }
        if (this.heldPieces[3] != null) {
            this.heldPieces[3].draw(graphics);
        }
    }

    /**
     * Entering the result mode restarts the scroll and loads that pattern's two images; with
     * patternNumber still -1 nothing is loaded.
     */
    private void setMode(int newMode) {
        if (newMode == 2) {
            this.animTick = 0;
            try {
                if (this.patternNumber >= 0) {
                    this.resultImages[0] = Image.createImage("/b" + this.patternNumber + ".png");
                    this.resultImages[1] = Image.createImage("/r" + this.patternNumber + ".png");
                }
            }
            catch (IOException ex) {
                // A missing image only prints the stack trace; the mode still changes below.
                ex.printStackTrace();
            }
        }
        this.mode = newMode;
    }

    /**
     * Records the sprite in its group's slot when it lies within 5 pixels of its target, detaching
     * any earlier occupant. Once slots 0, 2 and 3 are filled, it looks for a listed pattern.
     * Returns true for a pattern, or for an unlisted combination with slot 1 filled or frame 9 in
     * slot 0, and false otherwise.
     */
    private boolean checkMatch(final Sprite sprite) {
        final int frame = sprite.frame;
        final int x = sprite.x;
        final int y = sprite.y;
        // The target is offsetX/offsetY plus the frame's GameAssets.offsets entry, and the bounds
        // are exclusive: a target x of 100 accepts x from 96 to 104.
        if (Math.abs(this.offsetX + GameAssets.offsets[frame][0] - x) < 5 && Math.abs(this.offsetY + GameAssets.offsets[frame][1] - y) < 5) {
            if (GameAssets.isInGroup5to11(frame)) {
                this.slots[0] = frame;
                if (this.heldPieces[0] != null) {
                    this.heldPieces[0].detach();
                }
                // Called before heldPieces[0] is replaced, because releaseSlot inspects the old
                // occupant's frame.
                this.releaseSlot(sprite);
                this.heldPieces[0] = sprite;
            }
            else if (GameAssets.isInGroup12to15(frame)) {
                this.slots[1] = frame;
                if (this.heldPieces[1] != null) {
                    this.heldPieces[1].detach();
                }
                this.releaseSlot(sprite);
                this.heldPieces[1] = sprite;
            }
            else if (GameAssets.isInGroup16to19(frame)) {
                this.slots[2] = frame;
                if (this.heldPieces[2] != null) {
                    this.heldPieces[2].detach();
                }
                this.heldPieces[2] = sprite;
            }
            else if (GameAssets.isInGroup1to4(frame)) {
                this.slots[3] = frame;
                if (this.heldPieces[3] != null) {
                    this.heldPieces[3].detach();
                }
                this.heldPieces[3] = sprite;
            }
        }
        // Slot 1 is not required here, since a pattern can leave it at -1.
        if (this.slots[0] != -1 && this.slots[2] != -1 && this.slots[3] != -1) {
            for (int i = 0; i < this.patterns.length; ++i) {
                if (this.patterns[i][0] == this.slots[0] && this.patterns[i][1] == this.slots[1] && this.patterns[i][2] == this.slots[2] && this.patterns[i][3] == this.slots[3]) {
                    // Patterns 1 to 4 give matchType 0 to 3, and patterns 5 and 6 share
                    // matchType 4.
                    this.patternNumber = i + 1;
                    switch (i) {
                        case 0: {
                            this.matchType = 0;
                            break;
                        }
                        case 1: {
                            this.matchType = 1;
                            break;
                        }
                        case 2: {
                            this.matchType = 2;
                            break;
                        }
                        case 3: {
                            this.matchType = 3;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.matchType = 4;
                            break;
                        }
                    }
                    return true;
                }
            }
            // No pattern matched: a filled slot 1, or frame 9 in slot 0, still ends the round with
            // matchType 5, and patternNumber keeps its previous value.
            if (this.slots[1] != -1) {
                this.matchType = 5;
                return true;
            }
            if (this.slots[0] == 9) {
                this.matchType = 5;
                return true;
            }
        }
        return false;
    }

    /**
     * Bridges over this sprite: any other piece linking to its frame takes the sprite's own link
     * in that direction. If A.right is 7 and sprite 7's right is 8, A.right becomes 8.
     */
    final void unlinkPiece(final Sprite sprite) {
        for (int i = 0; i < this.pieces.length; ++i) {
            if (i != sprite.slot) {
                if (this.pieces[i].left == sprite.frame) {
                    this.pieces[i].left = sprite.left;
                }
                if (this.pieces[i].top == sprite.frame) {
                    this.pieces[i].top = sprite.top;
                }
                if (this.pieces[i].right == sprite.frame) {
                    this.pieces[i].right = sprite.right;
                }
                if (this.pieces[i].bottom == sprite.frame) {
                    this.pieces[i].bottom = sprite.bottom;
                }
            }
        }
    }

    /**
     * Points links back at this sprite wherever another piece's default link in
     * GameAssets.neighbors names its frame, whatever the link currently holds.
     */
    final void relinkPiece(final Sprite sprite) {
        for (int i = 0; i < this.pieces.length; ++i) {
            if (i != sprite.slot) {
                final int frame = this.pieces[i].frame;
                if (GameAssets.neighbors[frame][0] == sprite.frame) {
                    this.pieces[i].left = sprite.frame;
                }
                if (GameAssets.neighbors[frame][1] == sprite.frame) {
                    this.pieces[i].top = sprite.frame;
                }
                if (GameAssets.neighbors[frame][2] == sprite.frame) {
                    this.pieces[i].right = sprite.frame;
                }
                if (GameAssets.neighbors[frame][3] == sprite.frame) {
                    this.pieces[i].bottom = sprite.frame;
                }
            }
        }
    }

    /**
     * Ties frame 9 to slot 1. Placing frame 9 detaches the pieces held in slots 0 and 1 and marks
     * slot 1 empty. Placing any other piece here while frame 9 holds slot 0 detaches frame 9 and
     * the slot 1 piece and marks slot 0 empty.
     */
    private void releaseSlot(final Sprite sprite) {
        if (sprite.frame == 9) {
            if (this.heldPieces[0] != null) {
                this.heldPieces[0].detach();
                this.heldPieces[0] = null;
            }
            if (this.heldPieces[1] != null) {
                this.heldPieces[1].detach();
                this.heldPieces[1] = null;
                this.slots[1] = -1;
            }
        }
        else if (this.heldPieces[0] != null && this.heldPieces[0].frame == 9) {
            this.heldPieces[0].detach();
            this.heldPieces[0] = null;
            this.slots[0] = -1;
            if (this.heldPieces[1] != null) {
                this.heldPieces[1].detach();
                this.heldPieces[1] = null;
            }
        }
    }

    /**
     * Before attaching, detaches whatever holds the slot that this piece's group maps to, and
     * applies the frame 9 rule for slots 0 and 1. heldPieces and slots change here only through
     * releaseSlot.
     */
    private void releaseMatched(final Sprite sprite) {
        final int frame = sprite.frame;
        if (GameAssets.isInGroup5to11(frame)) {
            if (this.heldPieces[0] != null) {
                this.heldPieces[0].detach();
            }
            this.releaseSlot(sprite);
        }
        else if (GameAssets.isInGroup12to15(frame)) {
            if (this.heldPieces[1] != null) {
                this.heldPieces[1].detach();
            }
            this.releaseSlot(sprite);
        }
        else if (GameAssets.isInGroup16to19(frame)) {
            if (this.heldPieces[2] != null) {
                this.heldPieces[2].detach();
            }
        }
        else if (GameAssets.isInGroup1to4(frame) && this.heldPieces[3] != null) {
            this.heldPieces[3].detach();
        }
    }
}
