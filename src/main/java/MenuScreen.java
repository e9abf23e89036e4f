/*
 * Runs the game's top-level screens through the integer state. update does per-frame work, render
 * draws the current state and onKeyPressed reacts to GameScreen.pressedKey. Every state change
 * goes through setState, which loads the images, music and text the new state needs before storing
 * it. The loading state builds the static PuzzleBoard gameView over eleven update calls and then
 * switches to state 3, where keys and painting are passed to that board. The paused flag overrides
 * every state: render shows a prompt, and the next key press only resumes.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Top-level state machine switched by setState: 1 logo, 2 main menu, 3 game, 4 loading, 6 about
 * text, 7 in-game menu, 8 sound setting.
 */
public final class MenuScreen extends GameScreen
{
    /**
     * Assigned only at the end of setState, after that state's images, text or music have been
     * requested.
     */
    protected int state;
    /**
     * Stamped by loadLogo on entering state 1; update leaves the logo once more than 1000 ms have
     * passed since this time.
     */
    long stateStartTime;
    private Image logoImage;
    /**
     * Created on the first entry to the loading state and kept afterwards; later games re-run init
     * on the same instance.
     */
    protected static PuzzleBoard gameView;
    /**
     * Counts loading steps from 0. It is passed to PuzzleBoard.init and also picks the animated
     * Loading text through loadFrame % 4.
     */
    private int loadFrame;
    /**
     * Created lazily, so it stays null while sound has been off since start; every use checks for
     * null except loadGameMenu.
     */
    MidiPlayer sound;
    boolean soundOn = true;
    /**
     * Font height plus 5 pixels of spacing; drawAbout and both scroll limits use it to place the
     * About lines.
     */
    public final int lineHeight;
    private boolean paused;
    /**
     * Static and shared by loadMenu and loadGameMenu; only index 2 (/start.png) is drawn in this
     * class.
     */
    public static Image[] wordImages;
    private int selection;
    /**
     * Frame numbers that drawMenu passes to Renderer.drawCentered. The action in onKeyPressed
     * depends on the position, not the value, so the main and in-game menus differ only in the
     * first entry's frame (0 or 1).
     */
    int[] menuOptions;
    private Image[] arrowImages;
    Image panelBackground;
    Image soundIcon;
    /**
     * Raw About text. setState(6) wraps it once into wrappedLines, and drawAbout centres the first
     * entry as a heading.
     */
    private final String[] aboutLines = { "About：", "Pocketfun is a professional company which deals in mobile games and other mobile products, you can find the best and cheapest games here which can make your game experience much more wonderful, each game is selected carefully by our professional staffs in order to make you satisfied. If you have any questions or suggestions, please login our website www.pocketfun.example to find the answers or email us at ", "support@pocketfun.example, we will be always there and waiting for you!", "Published by Brightleaf", "Mail:contact@brightleaf.example", "QQ:100000000" };
    /**
     * Number of lines the About text is scrolled up; reset to 0 on every entry to state 6 and kept
     * at 0 or more.
     */
    int scrollOffset;
    /**
     * Built on the first entry to state 6 and reused after that; it is never rebuilt.
     */
    String[] wrappedLines;

    public MenuScreen() {
        this.lineHeight = super.font.getHeight() + 5;
        this.paused = false;
        this.menuOptions = null;
        this.panelBackground = null;
        this.soundIcon = null;
        this.scrollOffset = 0;
        // Starting in state 1 loads the logo and stamps stateStartTime, which the 1000 ms check in
        // update depends on.
        this.setState(1);
    }

    /**
     * Per-frame timed work. It does nothing while paused or in states 2, 3, 7 and 8; key handling
     * for those states is in onKeyPressed.
     */
    public final void update() {
        if (this.paused) {
            return;
        }
        switch (this.state) {
            case 1: {
                // Ends the logo after just over a second; a key press in onKeyPressed can end it
                // sooner.
                if (System.currentTimeMillis() - this.stateStartTime > 1000L) {
                    this.setState(2);
                    return;
                }
                break;
            }
            case 3: {
                return;
            }
            case 4: {
                if (MenuScreen.gameView == null) {
                    MenuScreen.gameView = new PuzzleBoard();
                }
                // init receives steps 0 through 10, one per frame, and the switch to state 3 comes
                // right after the call with step 10.
                MenuScreen.gameView.init(this.loadFrame);
                if (++this.loadFrame > 10) {
                    this.setState(3);
                    return;
                }
                break;
            }
            case 6: {
                // Holding key code 1 or 2 scrolls one line per frame. The pre-decrement is
                // clamped: an offset of 0 becomes -1, fails the > 0 test and is set back to 0.
                if (GameScreen.heldKey == 1) {
                    this.scrollOffset = --this.scrollOffset > 0 ? this.scrollOffset : 0;
                    return;
                }
                // Scrolls down only while the bottom of the last line is still below the screen.
                // Example: 12 lines, lineHeight 20, height 200 gives 260 - 20 * offset > 200,
                // which holds for offsets 0, 1 and 2, so scrolling stops at 3.
                if (GameScreen.heldKey == 2 && 20 + this.wrappedLines.length * this.lineHeight - this.scrollOffset * this.lineHeight > super.height) {
                    ++this.scrollOffset;
                    break;
                }
                break;
            }
            case 2: {
                return;
            }
        }
    }

    public final void render(final Graphics graphics) {
        if (this.paused) {
            // pause loads panelBackground before this overlay is needed; if that load failed the
            // image is null.
            graphics.drawImage(this.panelBackground, super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
            Renderer.drawOutlinedText(graphics, "Press any key.", super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, 0x0000FF);
            return;
        }
        switch (this.state) {
            case 1: {
                graphics.drawImage(this.logoImage, super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, super.width, super.height);
                // The board paints over a black screen and draws its own background, pieces and
                // overlays.
                MenuScreen.gameView.paint(graphics);
                return;
            }
            case 4: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, super.width, super.height);
                graphics.setColor(0xFFFFFF);
                final String[] loadingTexts = { "Loading", "Loading.", "Loading..", "Loading..." };
                // Centres on the widest text, so the dots grow to the right without shifting the
                // word.
                final int stringWidth = super.font.stringWidth(loadingTexts[loadingTexts.length - 1]);
                final int x = super.width - stringWidth >> 1;
                // loadFrame % 4 cycles through zero to three dots. Anchor 0 means top-left in MIDP
                // Graphics.
                graphics.drawString(loadingTexts[this.loadFrame % 4], x, super.height >> 1, 0);
                return;
            }
            case 6: {
                this.drawAbout(graphics);
                return;
            }
            case 8: {
                graphics.drawImage(this.panelBackground, super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.soundIcon, super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                // The label sits just above the screen centre.
                Renderer.drawOutlinedText(graphics, "Sound : " + (this.soundOn ? "on" : "off"), super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.BOTTOM, 0xFFFFFF, 0x0000FF);
                break;
            }
            case 2:
            case 7: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, super.width, super.height);
                this.drawMenu(graphics);
                return;
            }
        }
    }

    /**
     * Handles one key press from GameScreen.pressedKey. While paused the press only resumes, and
     * in state 3 it goes straight to the board.
     */
    public final void onKeyPressed() {
        if (this.paused) {
            this.resume();
            return;
        }
        switch (this.state) {
            case 1: {
                this.setState(2);
                return;
            }
            case 3: {
                // The board reads pressedKey itself and can call back into setState with 7 for the
                // in-game menu or 2 after a finished round.
                MenuScreen.gameView.update();
                return;
            }
            case 4: {
                return;
            }
            case 6: {
                if (GameScreen.pressedKey == 1) {
                    this.scrollOffset = --this.scrollOffset > 0 ? this.scrollOffset : 0;
                    return;
                }
                if (GameScreen.pressedKey == 2) {
                    if (20 + this.wrappedLines.length * this.lineHeight - this.scrollOffset * this.lineHeight > super.height) {
                        ++this.scrollOffset;
                        return;
                    }
                    return;
                }
                else {
                    if (GameScreen.pressedKey == 7) {
                        this.setState(2);
                        // The background is dropped on leaving and reloaded by setState or pause
                        // when next needed.
                        this.panelBackground = null;
                        return;
                    }
                    return;
                }
            }
            case 8: {
                switch (GameScreen.pressedKey) {
                    case 7: {
                        // With sound off the player is released on leaving. With sound on it keeps
                        // playing, and loadMenu does not restart it while sound.player is set.
                        if (!this.soundOn && this.sound != null) {
                            this.sound.release();
                        }
                        // setState(8) reloads both images when they are null, so clearing them
                        // here only costs a reload on the next visit.
                        this.panelBackground = null;
                        this.soundIcon = null;
                        this.setState(2);
                        return;
                    }
                    case 5:
                    case 6: {
                        // Key codes 5 and 6 toggle. Turning sound on creates the player if needed
                        // and reloads and loops song 0; turning it off only stops playback and
                        // keeps the player for later.
                        this.soundOn = !this.soundOn;
                        if (this.soundOn) {
                            if (this.sound == null) {
                                this.sound = new MidiPlayer();
                            }
                            this.sound.loadSong(0);
                            this.sound.playLooped(-1);
                            return;
                        }
                        if (this.sound != null) {
                            this.sound.stopPlayback();
                            return;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 2:
            case 7: {
                switch (GameScreen.pressedKey) {
                    case 3: {
                        // Wraps upward: selection 0 becomes -1, fails the >= 0 test and becomes
                        // menuOptions.length - 1, which is 3 here.
                        this.selection = --this.selection >= 0 ? this.selection : this.menuOptions.length - 1;
                        break;
                    }
                    case 4: {
                        // Wraps downward from the last entry back to 0.
                        this.selection = ++this.selection <= this.menuOptions.length - 1 ? this.selection : 0;
                        break;
                    }
                    case 5:
                    case 6: {
                        // Entry 0 starts a new game from the main menu but only returns to the
                        // running game from the in-game menu. After setState(4) the state is 4, so
                        // the second test cannot also fire.
                        if (this.selection == 0) {
                            if (this.state == 2) {
                                this.setState(4);
                            }
                            if (this.state == 7) {
                                this.setState(3);
                                break;
                            }
                            break;
                        }
                        else {
                            // Entries 1 to 3 act the same in both menus: the sound screen, the
                            // About text, and releasing the player before GameScreen.stopRunning.
                            if (this.selection == 1) {
                                this.setState(8);
                                break;
                            }
                            if (this.selection == 2) {
                                this.setState(6);
                                break;
                            }
                            if (this.selection == 3) {
                                if (this.sound != null) {
                                    this.sound.release();
                                }
                                GameScreen.stopRunning();
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the new state and then stores it. An IOException from an image load is swallowed,
     * which leaves that image field null.
     */
    protected final void setState(final int state) {
        switch (state) {
            case 1: {
                this.loadLogo();
                break;
            }
            case 2: {
                this.loadMenu();
                break;
            }
            case 4: {
                // Resets loadFrame so update restarts init from step 0. The frame delay is shorter
                // here than the 100 set for play.
                GameScreen.frameDelay = 50;
                this.loadFrame = 0;
                break;
            }
            case 3: {
                // With sound on, the current song is released and song 1 is loaded and looped for
                // play, with System.gc run between the two. With sound off, no music is started
                // here.
                if (this.soundOn) {
                    if (this.sound != null) {
                        this.sound.release();
                    }
                    System.gc();
                    if (this.sound == null) {
                        this.sound = new MidiPlayer();
                    }
                    this.sound.loadSong(1);
                    this.sound.playLooped(-1);
                }
                GameScreen.frameDelay = 100;
                break;
            }
            case 6: {
                // The About text always opens at its top line.
                this.scrollOffset = 0;
                if (this.panelBackground == null) {
                    try {
                        this.panelBackground = Image.createImage("/2.png");
                    }
                    catch (IOException ex) {}
                }
                // Lines wider than width - 20 (the 10-pixel margin that drawAbout uses on each
                // side) are split by Renderer.wrapText, and shorter ones are kept whole. On a
                // 176-pixel screen the limit is 156.
                if (this.wrappedLines == null) {
                    final Vector lines = new Vector();
                    for (int i = 0; i < this.aboutLines.length; ++i) {
                        if (super.font.stringWidth(this.aboutLines[i]) > super.width - 20) {
                            final String[] wrapped = Renderer.wrapText(this.aboutLines[i], super.width - 20);
                            for (int j = 0; j < wrapped.length; ++j) {
                                lines.addElement(wrapped[j]);
                            }
                        }
                        else {
                            lines.addElement(this.aboutLines[i]);
                        }
                    }
                    // Copies the Vector into an array for indexed drawing and for the length used
                    // by the scroll limits.
                    this.wrappedLines = new String[lines.size()];
                    for (int k = 0; k < this.wrappedLines.length; ++k) {
                        this.wrappedLines[k] = (String)lines.elementAt(k);
                    }
                }
                break;
            }
            case 8: {
                try {
                    // Loaded only when null, since leaving state 8 clears both fields.
                    if (this.panelBackground == null) {
                        this.panelBackground = Image.createImage("/2.png");
                    }
                    if (this.soundIcon == null) {
                        this.soundIcon = Image.createImage("/1.png");
                    }
                }
                catch (IOException ex) {}
                break;
            }
            case 7: {
                this.loadGameMenu();
                break;
            }
        }
        this.state = state;
    }

    /**
     * Loads the logo only once, but restarts the 1000 ms timer every time state 1 is entered.
     */
    private final void loadLogo() {
        if (this.logoImage == null) {
            try {
                this.logoImage = Image.createImage("/logo.png");
            }
            catch (IOException ex) {}
        }
        this.stateStartTime = System.currentTimeMillis();
    }

    /**
     * Sets the main-menu entries and resets the selection to the first entry. The menu song starts
     * only when sound is on and sound.player is null, so music already playing carries over.
     */
    private final void loadMenu() {
        this.menuOptions = new int[] { 0, 2, 4, 5 };
        if (MenuScreen.wordImages == null) {
            MenuScreen.wordImages = new Image[3];
        }
        // A single try covers every load, so an IOException skips the remaining images; they stay
        // null until the next call retries them.
        try {
            if (MenuScreen.wordImages[0] == null) {
                MenuScreen.wordImages[0] = Image.createImage("/word2.png");
            }
            if (MenuScreen.wordImages[1] == null) {
                MenuScreen.wordImages[1] = Image.createImage("/word1.png");
            }
            if (MenuScreen.wordImages[2] == null) {
                MenuScreen.wordImages[2] = Image.createImage("/start.png");
            }
            if (this.arrowImages == null) {
                this.arrowImages = new Image[2];
            }
            if (this.arrowImages[0] == null) {
                this.arrowImages[0] = Image.createImage("/left.png");
            }
            if (this.arrowImages[1] == null) {
                this.arrowImages[1] = Image.createImage("/right.png");
            }
        }
        catch (IOException ex) {}
        if (this.soundOn) {
            if (this.sound == null) {
                this.sound = new MidiPlayer();
            }
            if (this.sound.player == null) {
                this.sound.loadSong(0);
                this.sound.playLooped(-1);
            }
        }
        this.selection = 0;
    }

    /**
     * Same image loading as loadMenu, except the first entry uses frame 1. With sound on, the game
     * song is always released and the menu song is reloaded and looped.
     */
    private final void loadGameMenu() {
        this.menuOptions = new int[] { 1, 2, 4, 5 };
        try {
            if (MenuScreen.wordImages == null) {
                MenuScreen.wordImages = new Image[3];
            }
            if (MenuScreen.wordImages[0] == null) {
                MenuScreen.wordImages[0] = Image.createImage("/word2.png");
            }
            if (MenuScreen.wordImages[1] == null) {
                MenuScreen.wordImages[1] = Image.createImage("/word1.png");
            }
            if (MenuScreen.wordImages[2] == null) {
                MenuScreen.wordImages[2] = Image.createImage("/start.png");
            }
            if (this.arrowImages == null) {
                this.arrowImages = new Image[2];
            }
            if (this.arrowImages[0] == null) {
                this.arrowImages[0] = Image.createImage("/left.png");
            }
            if (this.arrowImages[1] == null) {
                this.arrowImages[1] = Image.createImage("/right.png");
            }
        }
        catch (IOException ex) {}
        if (this.soundOn) {
            this.sound.release();
            System.gc();
            this.sound.loadSong(0);
            this.sound.playLooped(-1);
        }
        this.selection = 0;
    }

    /**
     * Shows one entry at a time: /start.png centred, the two arrow images 40 pixels left and right
     * of centre, and the selected entry's frame between them, 10 pixels below centre.
     */
    private void drawMenu(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, super.width, super.height);
        graphics.drawImage(MenuScreen.wordImages[2], super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.arrowImages[0], (super.width >> 1) - 40, (super.height >> 1) + 10, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(this.arrowImages[1], (super.width >> 1) + 40, (super.height >> 1) + 10, Graphics.HCENTER | Graphics.TOP);
        Renderer.drawCentered(graphics, this.menuOptions[this.selection], super.width >> 1, (super.height >> 1) + 10, 0);
    }

    private void drawAbout(final Graphics graphics) {
        graphics.drawImage(this.panelBackground, super.width >> 1, super.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            final int y = 20 + i * this.lineHeight - this.scrollOffset * this.lineHeight;
            // The first wrapped line is the heading, centred; the others start at x 10.
            if (i == 0) {
                Renderer.drawOutlinedText(graphics, this.wrappedLines[i], super.width >> 1, y, Graphics.HCENTER | Graphics.TOP, 0x0000FF, 0xFFFFFF);
            }
            else {
                Renderer.drawOutlinedText(graphics, this.wrappedLines[i], 10, y, 0, 0x0000FF, 0xFFFFFF);
            }
        }
    }

    /**
     * Loads the background for the paused overlay and stops the music. The player is kept so that
     * resume can restart it.
     */
    public final void pause() {
        this.paused = true;
        if (this.panelBackground == null) {
            try {
                this.panelBackground = Image.createImage("/2.png");
            }
            catch (IOException ex) {}
        }
        if (this.sound != null) {
            this.sound.stopPlayback();
        }
    }

    /**
     * Restarts looping only when sound is on and a player exists; the key press that calls this
     * does nothing else.
     */
    private void resume() {
        this.paused = false;
        if (this.soundOn && this.sound != null) {
            this.sound.playLooped(-1);
        }
    }
}
