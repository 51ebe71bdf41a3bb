/*
 * Runs the game's front end as one state machine on the byte state field: splash, cover prompt,
 * story pages, a main menu that shows one item at a time, help and about text, a sound choice, a
 * loading bar, the running game with its pause menu, high scores, a result screen with name entry,
 * and an exit prompt. handleKey, update and render each switch on the same state, so a new state
 * needs a branch in each method that should react to it. setState runs entry actions and empties
 * the image cache, so every render reloads its images by path. Branches that return to a paused
 * game assign state 14 directly, which skips setState's unpause so the pause menu and its cursor
 * survive. The paused flag and the message dialog opened by showMessage decide whether keys and
 * updates reach GameScreen.
 */
package com.valroto.runner;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.TextBox;
import unnamed.Screen;

public final class MainScreen extends BannerScreen {
    /**
     * Current story page; it picks both the /jqN.png image and the GameBackdrop.storyLines entry,
     * and entering state 101 sets it to -1 so the first advance lands on page 0.
     */
    private int frameIndex;
    /**
     * Sprites drawn and stepped over the cover image on each main menu frame.
     */
    private SpriteList fallingSprites;
    /**
     * Built with this screen as its owner; it gets updates only in state 14 while not paused and
     * with no pending target.
     */
    private GameScreen game;
    /**
     * Loading percentage, reset to 0 on entering state 13 and raised by 10 per update until it
     * reaches 100.
     */
    private int loadProgress;
    /**
     * When true, state 14 draws the pause menu instead of the game, update skips game.update, and
     * consumeKey declines every key.
     */
    private boolean paused;
    /**
     * Index into pauseMenuItems, not an item id; setPaused resets it to 0 on every pause change.
     */
    private int pauseCursor;
    /**
     * Item ids that pick the action in handleKey and the row of /pause.png, which is cut into 4
     * rows.
     */
    private int[] pauseMenuItems;
    /**
     * -1 means nothing is pending; any other value stops game updates and direct key forwarding,
     * and entering state 14 resets it to -1.
     */
    private int pendingTarget;
    /**
     * Item ids that pick the action in handleKey and the row of /menuf.png, which is cut into 7
     * rows.
     */
    private int[] mainMenuItems;
    /**
     * Index into mainMenuItems; up and down wrap around both ends.
     */
    private int menuCursor;
    /**
     * Frame counter for the fish pond, stepped once per drawFishPond call and wrapped back to 0 at
     * 100.
     */
    private int animationTick;
    private ScoreStore scores;
    private NameInput nameInput;

    public MainScreen() {
        this.frameIndex = 0;
        this.mainMenuItems = new int[]{0, 1, 2, 3, 4, 5, 6};
        this.menuCursor = 0;
        this.pauseMenuItems = new int[]{0, 1, 2, 3};
        this.pauseCursor = 0;
        this.paused = false;
        this.loadProgress = 0;
        this.pendingTarget = -1;
        this.nameInput = null;
        this.fallingSprites = null;
        this.animationTick = 0;
        if (this.fallingSprites == null) {
            this.fallingSprites = new SpriteList();
        }
        // Starts the falling sprite list with 10 entries before the first menu frame.
        this.fallingSprites.populate(10);
        this.scores = ScoreStore.getInstance();
        // State 1 has no entry action in setState, so this only records the state and clears the
        // image cache, which is why it can run before game exists.
        this.setState((byte)1);
        this.game = new GameScreen(this);
        if (this.nameInput == null) {
            this.nameInput = new NameInput();
        }
    }

    public final boolean consumeKey(int input) {
        // Game keys go straight to the running game unless it is paused or waiting
        boolean consumed = this.state == 14 & !this.paused && !this.hasPendingTarget();
        if (consumed & GameUtil.hasFlag(input, 16383)) {
            this.game.handleKey(input);
            return true;
        }
        return false;
    }

    private static void openHomepage() {
        // Asks the platform to open a fixed address, then quits in finally whether the request
        // succeeded or threw.
        try {
            GameMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
        }
        catch (ConnectionNotFoundException e) {
            // Only ConnectionNotFoundException is caught; any other exception still runs the
            // finally block and then propagates.
            e.printStackTrace();
        }
        finally {
            GameMidlet.quit();
            GameCanvas.requestExit();
        }
    }

    public final void handleKey(int input) {
        // Each branch acts on at most one key mask and returns; states with no case here ignore
        // all keys.
        switch (this.state) {
            case 1: {
                this.handleSplashKey(input);
                return;
            }
            case 2: {
                // On the cover screen any nonzero input starts the story pages.
                if (input == 0) return;
                this.setState((byte)101);
                return;
            }
            case 101: {
                // Each confirm press shows the next story page, and advanceAnimation switches to
                // the main menu after the last one.
                if (!GameUtil.hasFlag(input, 49184)) return;
                this.advanceAnimation();
                return;
            }
            case 3: {
                // While any dialog is open, only mask 32768 (go to the exit screen) and mask 65536
                // (close the dialog) act, so the menu cursor cannot move behind it.
                if (this.isQuitPromptVisible()) {
                    if (GameUtil.hasFlag(input, 32768)) {
                        this.setState((byte)18);
                        return;
                    }
                    if (!GameUtil.hasFlag(input, 65536)) return;
                    this.setQuitPromptVisible(false);
                    return;
                }
                if (GameUtil.hasFlag(input, 4112)) {
                    // Adding the length keeps the left operand non-negative, because Java's %
                    // keeps the dividend's sign: cursor 0 with 7 items gives (0 - 1 + 7) % 7 = 6.
                    this.menuCursor = (this.menuCursor - 1 + this.mainMenuItems.length) % this.mainMenuItems.length;
                    return;
                }
                if (GameUtil.hasFlag(input, 8256)) {
                    // Wraps forward, e.g. cursor 6 with 7 items gives 7 % 7 = 0.
                    this.menuCursor = (this.menuCursor + 1) % this.mainMenuItems.length;
                    return;
                }
                if (!GameUtil.hasFlag(input, 49184)) return;
                // Switches on the item id stored at the cursor, not the cursor itself; item 1
                // leaves the application through openHomepage, and item 6 only opens the quit
                // prompt.
                switch (this.mainMenuItems[this.menuCursor]) {
                    case 2: {
                        this.setState((byte)7);
                        return;
                    }
                    case 0: {
                        this.setState((byte)13);
                        return;
                    }
                    case 1: {
                        MainScreen.openHomepage();
                        return;
                    }
                    case 3: {
                        this.setState((byte)15);
                        return;
                    }
                    case 4: {
                        this.setState((byte)4);
                        return;
                    }
                    case 5: {
                        this.setState((byte)5);
                        return;
                    }
                    case 6: {
                        this.setQuitPromptVisible(true);
                        return;
                    }
                    case 8: {
                        return;
                    }
                }
                return;
            }
            case 4: {
                // Help text scrolls with masks 1028 and 2304; back clears the text box and returns
                // either to the paused game, by direct assignment so the pause holds, or to the
                // main menu.
                if (GameUtil.hasFlag(input, 1028)) {
                    this.menu.moveUp();
                    return;
                }
                if (GameUtil.hasFlag(input, 2304)) {
                    this.menu.moveDown();
                    return;
                }
                if (!GameUtil.hasFlag(input, 65536)) return;
                this.menu.clear();
                if (this.paused) {
                    this.state = 14;
                    return;
                }
                this.setState((byte)3);
                return;
            }
            case 5: {
                if (GameUtil.hasFlag(input, 1028)) {
                    this.menu.moveUp();
                    return;
                }
                if (GameUtil.hasFlag(input, 2304)) {
                    this.menu.moveDown();
                    return;
                }
                // About text always returns to the main menu, clearing the text box after the
                // state change.
                if (!GameUtil.hasFlag(input, 65536)) return;
                this.setState((byte)3);
                this.menu.clear();
                return;
            }
            case 7: {
                // Mask 32768 turns sound on and starts /bg.mid with a loop count of -1; mask 65536
                // turns it off and stops playback; both return to the paused game or to the menu.
                if (GameUtil.hasFlag(input, 32768)) {
                    Screen.getSound().setEnabled(true);
                    Screen.getSound().play("/bg.mid", -1);
                    if (this.paused) {
                        this.state = 14;
                        return;
                    }
                    this.setState((byte)3);
                    return;
                }
                if (!GameUtil.hasFlag(input, 65536)) return;
                Screen.getSound().setEnabled(false);
                Screen.getSound().stop();
                if (this.paused) {
                    this.state = 14;
                    return;
                }
                this.setState((byte)3);
                return;
            }
            // States 16 and 22 ignore every key.
            case 16: 
            case 22: {
                return;
            }
            case 20: {
                // While name entry is active it gets every key; after it finishes, confirm starts
                // a new load (state 13) and back returns to the menu.
                if (this.nameInput.isActive()) {
                    this.nameInput.handleKey(input);
                    return;
                }
                if (GameUtil.hasFlag(input, 49184)) {
                    this.setState((byte)13);
                    return;
                }
                if (!GameUtil.hasFlag(input, 65536)) return;
                this.setState((byte)3);
                return;
            }
            case 23: {
                // The fish pond only reacts to back, which returns to the main menu.
                if (!GameUtil.hasFlag(input, 65536)) return;
                this.setState((byte)3);
                return;
            }
            case 14: {
                // An open dialog takes every key before the game or pause menu sees it; which keys
                // close it depends on its type.
                if (this.getDialogState() >= 0) {
                    if (this.getDialogState() == 4) {
                        // Type 4 is the confirmation from pause item 3: confirm unpauses and ends
                        // on the main menu, and back just closes the dialog and keeps the pause.
                        if (GameUtil.hasFlag(input, 49184)) {
                            this.setPaused(false);
                            this.setState((byte)20);
                            this.setState((byte)3);
                            this.hideMessage();
                            return;
                        }
                        if (!GameUtil.hasFlag(input, 65536)) return;
                        this.hideMessage();
                        return;
                    }
                    if (this.getDialogState() == 3) {
                        if (GameUtil.hasFlag(input, 49184)) {
                            this.hideMessage();
                            return;
                        }
                        if (!GameUtil.hasFlag(input, 65536)) return;
                        this.hideMessage();
                        return;
                    }
                    // Any other open dialog type closes only on confirm.
                    if (this.getDialogState() == -1) return;
                    if (!GameUtil.hasFlag(input, 49184)) return;
                    this.hideMessage();
                    return;
                }
                // During play, back pauses and every other key is forwarded to the game, even keys
                // consumeKey did not take.
                if (!this.paused) {
                    if (GameUtil.hasFlag(input, 65536)) {
                        this.setPaused(true);
                        return;
                    }
                    this.game.handleKey(input);
                    return;
                }
                if (GameUtil.hasFlag(input, 2304)) {
                    // Wraps forward by comparison rather than modulo: the last index goes to 0.
                    this.pauseCursor = this.pauseCursor == this.pauseMenuItems.length - 1 ? 0 : this.pauseCursor + 1;
                    return;
                }
                if (GameUtil.hasFlag(input, 1028)) {
                    this.pauseCursor = this.pauseCursor == 0 ? this.pauseMenuItems.length - 1 : this.pauseCursor - 1;
                    return;
                }
                // Selection here uses mask 16416, not the 49184 used by the other screens.
                if (!GameUtil.hasFlag(input, 16416)) return;
                // Items 1 and 2 go through setState to states 7 and 4, whose entry actions leave
                // paused untouched, so backing out of them returns to this pause menu.
                switch (this.pauseMenuItems[this.pauseCursor]) {
                    case 0: {
                        this.setPaused(false);
                        return;
                    }
                    case 1: {
                        this.setState((byte)7);
                        return;
                    }
                    case 2: {
                        this.setState((byte)4);
                        return;
                    }
                    case 3: {
                        // Opens a type 4 message, which the dialog branch above turns into a
                        // return to the main menu on confirm.
                        this.showMessage("\u786e\u5b9a\u8981\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\uff1f", 4);
                        return;
                    }
                }
                return;
            }
            case 18: {
                // On the exit screen, mask 32768 opens the homepage, which also quits; mask 65536
                // quits directly.
                if (GameUtil.hasFlag(input, 32768)) {
                    MainScreen.openHomepage();
                    return;
                }
                if (!GameUtil.hasFlag(input, 65536)) return;
                GameCanvas.requestExit();
                GameMidlet.quit();
                return;
            }
            case 15: {
                // Leaving the score table returns to the paused game if one is paused, otherwise
                // to the main menu.
                if (!GameUtil.hasFlag(input, 65536)) return;
                if (this.paused) {
                    this.state = 14;
                    return;
                }
                this.setState((byte)3);
                return;
            }
            case 38: {
                // Only mask 32768 leaves state 38, going to the cover screen.
                if (!GameUtil.hasFlag(input, 32768)) return;
                this.setState((byte)2);
                return;
            }
        }
    }

    public final void render(Graphics g) {
        switch (this.state) {
            case 1: {
                // Once paintScreen returns true, this starts the looping background music and the
                // story pages, so music starts only once the splash is done.
                if (!this.paintScreen(g, true)) return;
                Screen.getSound().play("/bg.mid", -1);
                this.setState((byte)101);
                return;
            }
            case 2: {
                GameUtil.drawImageAt(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                // Skips the prompt on frames where randomInt returns 0 or less, so the text
                // flickers at random.
                if (GameUtil.randomInt(0, 3) <= 0) return;
                g.setFont(this.engine.getFont());
                g.setColor(16711680);
                g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", this.screenWidth / 2, this.screenHeight - 40, 33);
                return;
            }
            case 3: {
                // An open dialog replaces the whole menu frame.
                if (this.isQuitPromptVisible()) {
                    this.drawMessage(g);
                    return;
                }
                GameUtil.drawImageAt(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                this.fallingSprites.drawAndUpdate(g);
                // Only the selected item is drawn, 95 px above the bottom on the fontbg plate,
                // with arrows spaced the plate width plus 50 apart.
                int y = this.screenHeight - 95;
                Image fontBg = GameUtil.loadImage("/fontbg.png");
                int x = this.engine.getCenterX();
                GameUtil.drawImageAt(g, fontBg, x, y - 13, 17);
                MainScreen.drawMenuItem(g, this.mainMenuItems[this.menuCursor], x, y);
                MainScreen.drawArrows(g, x, y + 3, fontBg.getWidth() + 50);
                return;
            }
            case 101: {
                GameUtil.clearScreen(g, 0);
                // The page image is centred at the top, with the story text box laid out below it
                // by advanceAnimation.
                GameUtil.drawImageAt(g, GameUtil.loadImage(new StringBuffer().append("/jq").append(this.frameIndex).append(".png").toString()), this.engine.getCenterX(), 10, 17);
                this.menu.render(g);
                this.drawButtons(g, (byte)6, (byte)-1);
                return;
            }
            case 4: {
                this.drawBackground(g);
                this.menu.render(g);
                // Paging marks are drawn left and right of centre at the bottom only while the
                // text box can move that way.
                if (this.menu.hasPrev()) {
                    Image buttonImg = GameUtil.loadImage("/xx.png");
                    GameUtil.drawImageAt(g, buttonImg, (this.screenWidth >> 1) - 10, this.screenHeight - 2, 33);
                }
                if (this.menu.hasNext()) {
                    Image buttonImg = GameUtil.loadImage("/ss.png");
                    GameUtil.drawImageAt(g, buttonImg, (this.screenWidth >> 1) + 10, this.screenHeight - 2, 33);
                }
                this.drawButtons(g, (byte)-1, (byte)1);
                return;
            }
            case 5: {
                this.drawBackground(g);
                this.menu.render(g);
                if (this.menu.hasPrev()) {
                    Image buttonImg = GameUtil.loadImage("/xx.png");
                    GameUtil.drawImageAt(g, buttonImg, (this.screenWidth >> 1) - 10, this.screenHeight - 2, 33);
                }
                if (this.menu.hasNext()) {
                    Image buttonImg = GameUtil.loadImage("/ss.png");
                    GameUtil.drawImageAt(g, buttonImg, (this.screenWidth >> 1) + 10, this.screenHeight - 2, 33);
                }
                this.drawButtons(g, (byte)-1, (byte)1);
                return;
            }
            case 7: {
                this.drawBackground(g);
                GameUtil.drawImageAt(g, GameUtil.loadImage("/sound.png"), this.screenWidth >> 1, 100, 17);
                this.drawButtons(g, (byte)3, (byte)4);
                return;
            }
            case 15: {
                this.drawBackground(g);
                g.setColor(16181685);
                // The score panel is inset 10 px from each side and from the top at 40.
                g.fillRoundRect(10, 40, this.screenWidth - 10 - 10, this.screenHeight - 60, 5, 5);
                int y = 70;
                int[] scoreValues = ScoreStore.getInstance().getScores();
                String[] names = ScoreStore.getInstance().getNames();
                // Reads exactly 8 entries, so the store's score and name arrays must hold at least
                // 8.
                for (int i = 0; i < 8; ++i) {
                    Image rankImg = GameUtil.loadImage("/num2.png");
                    GameUtil.drawNumber(g, rankImg, false, i + 1, 25, y, 36);
                    String name = names[i].trim();
                    int nameX = 55;
                    if (name != null && !name.equals("")) {
                        // Letter strip holds A..Z side by side
                        Image nameImg = GameUtil.loadImage("/input/zm.png");
                        int nameHeight = nameImg.getHeight();
                        int nameWidth = nameImg.getWidth() / 26;
                        for (int c = 0; c < name.length(); ++c) {
                            // The source x is the cell of the letter: 'C' (67) gives 67 - 65 = 2,
                            // so x = 2 * nameWidth; only uppercase A to Z map to cells.
                            GameUtil.drawAnchored(g, nameImg, nameWidth * (name.charAt(c) - 65), 0, nameWidth, nameHeight, 0, nameX, y - 3, 33);
                            nameX += nameWidth;
                        }
                    }
                    Image scoreImg = GameUtil.loadImage("/num2.png");
                    // Each score sits at x 145 on the same row as its rank, and rows step down by
                    // 25 px.
                    GameUtil.drawNumber(g, scoreImg, false, scoreValues[i], 145, y, 36);
                    y += 25;
                }
                this.drawButtons(g, (byte)-1, (byte)1);
                return;
            }
            case 13: {
                g.setColor(0);
                // Fills the screen first so that any area the background image leaves uncovered
                // stays plain.
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                this.drawBackground(g);
                Image bar = GameUtil.loadImage("/process.png");
                int barWidth = bar.getWidth();
                GameUtil.drawImageAt(g, bar, (this.screenWidth - barWidth) / 2, 100, 0);
                Image fill = GameUtil.loadImage("/process1.png");
                int fillWidth = fill.getWidth();
                int fillX = (this.screenWidth - fillWidth) / 2;
                // The fill is cropped to loadProgress percent of fillWidth - 2: at 50 % with a 102
                // px image, 50 * 100 / 100 = 50 px is shown.
                GameUtil.drawAnchored(g, fill, 0, 0, this.loadProgress * (fillWidth - 2) / 100, fill.getHeight(), 0, fillX, 100, 0);
                g.setColor(16711680);
                g.setFont(Screen.getInstance().getFont());
                // Anchor 33 is HCENTER|BOTTOM, so the percentage text sits centred just above the
                // bar at y 100.
                g.drawString(new StringBuffer().append(this.loadProgress).append("% \u8f7d\u5165\u4e2d\u3002\u3002\u3002").toString(), this.screenWidth >> 1, 90, 33);
                return;
            }
            case 14: {
                // Draws either the pause menu or the game frame, and then any open dialog on top.
                this.drawPauseMenu(g);
                if (this.getDialogState() >= 0) {
                    this.drawMessage(g);
                    return;
                }
                return;
            }
            case 20: {
                // The game or pause layer is drawn first, and the backdrop and result panel are
                // painted over it.
                this.drawPauseMenu(g);
                GameBackdrop.drawBackground(g);
                if (this.nameInput.isActive()) {
                    this.nameInput.drawInput(g);
                    this.drawButtons(g, (byte)0, (byte)9);
                    return;
                }
                int panelX = this.engine.getCenterX();
                GameUtil.drawImageAt(g, GameUtil.loadImage("/banner.png"), panelX, 100, 17);
                Image scoreStrip = GameUtil.loadImage("/guoguan.png");
                int stripWidth = scoreStrip.getWidth();
                // guoguan.png holds two stacked halves: the lower half labels scores[0] and the
                // upper half labels game.getPeak(), one row below the other.
                int stripHalfHeight = scoreStrip.getHeight() / 2;
                int y = 130 + stripHalfHeight;
                GameUtil.drawAnchored(g, scoreStrip, 0, stripHalfHeight, stripWidth, stripHalfHeight, 0, panelX, y, 40);
                Image numImg = GameUtil.loadImage("/shuzi2.png");
                GameUtil.drawNumber(g, numImg, false, this.scores.getScores()[0], panelX + 10, y, 36);
                y += stripHalfHeight + 10;
                GameUtil.drawAnchored(g, scoreStrip, 0, 0, stripWidth, stripHalfHeight, 0, panelX, y, 40);
                GameUtil.drawNumber(g, GameUtil.loadImage("/shuzi2.png"), false, this.game.getPeak(), panelX + 10, y, 36);
                this.drawButtons(g, (byte)6, (byte)1);
                return;
            }
            case 18: {
                this.drawMessage(g);
                return;
            }
            case 23: {
                this.drawFishPond(g);
                return;
            }
            case 22: {
                return;
            }
            case 16: {
                return;
            }
        }
    }

    /**
     * Lays 10 fish out in 4 columns, giving rows of 4, 4 and 2.
     */
    private void drawFishPond(Graphics g) {
        this.drawBackground(g);
        int x = 15;
        int y = 35;
        g.setColor(4413093);
        g.fillRect(10, 35, this.screenWidth - 10 - 10, this.screenHeight - 60);
        g.setColor(115122);
        g.drawRect(10, 35, this.screenWidth - 10 - 10, this.screenHeight - 60);
        // Column step, e.g. screen width 240 gives (240 - 30) / 4 = 52, and the first centre is 15
        // + 26 = 41.
        int dx = (this.screenWidth - 15 - 15) / 4;
        int dy = (this.screenHeight - 60) / 3;
        int startX = x + dx / 2;
        x = startX;
        y += 20;
        // The post-increment compares the old value, so the frame at which the counter reads 100
        // resets it to 0.
        if (this.animationTick++ == 100) {
            this.animationTick = 0;
        }
        for (int i = 0; i < 10; ++i) {
            int fishWidth;
            int fishHeight;
            // Each fish image holds two animation frames side by side
            Image fish = GameUtil.loadImage(new StringBuffer().append("/fish/pf").append(i).append(".png").toString());
            fishWidth = fish.getWidth() / 2;
            fishHeight = fish.getHeight();
            g.setColor(0);
            g.fillRect(x - fishWidth / 2, y - fishHeight / 2, fishWidth, fishHeight);
            g.setColor(10179410);
            g.drawRect(x - fishWidth / 2, y - fishHeight / 2, fishWidth, fishHeight);
            // tick / 2 % 2 switches frames every second call: ticks 0 and 1 show frame 0, ticks 2
            // and 3 show frame 1.
            GameUtil.drawAnchored(g, fish, fishWidth * (this.animationTick / 2 % 2), 0, fishWidth, fishHeight, 0, x, y, 3);
            Image fishNames = GameUtil.loadImage("/fish/fishname.png");
            int nameWidth = fishNames.getWidth();
            // fishname.png is cut into 10 rows, and row i labels fish i, 25 px below its centre.
            int nameHeight = fishNames.getHeight() / 10;
            GameUtil.drawAnchored(g, fishNames, 0, nameHeight * i, nameWidth, nameHeight, 0, x, y + 25, 17);
            // After fish 3 and fish 7 the next fish starts a new row at startX.
            if (i % 4 == 3) {
                x = startX;
                y += dy;
                continue;
            }
            x += dx;
        }
        this.drawButtons(g, (byte)-1, (byte)1);
    }

    private void advanceAnimation() {
        // Past the last story line the index is clamped to the last page and the main menu opens
        // instead of a new page.
        this.frameIndex++;
        if (this.frameIndex >= GameBackdrop.storyLines.length) {
            this.frameIndex = GameBackdrop.storyLines.length - 1;
            this.setState((byte)3);
            return;
        }
        Image currentImg = GameUtil.loadImage(new StringBuffer().append("/jq").append(this.frameIndex).append(".png").toString());
        // The text box starts 25 px below the page image and fills the rest less 20 px: screen
        // height 320 with a 120 px image gives top 145 and height 320 - 120 - 45 = 155.
        this.menu.setup(GameBackdrop.storyLines[this.frameIndex], this.engine.getFont(), 15, currentImg.getHeight() + 25, this.screenWidth - 30, this.screenHeight - currentImg.getHeight() - 25 - 20, 0);
        this.menu.setMode((byte)1);
        this.menu.setColor(16777215);
        this.menu.setSpeed(2);
    }

    private void drawPauseMenu(Graphics g) {
        // When paused, each item row of /pause.png is drawn 30 px apart from y 80, and only the
        // row at the cursor gets arrows.
        if (this.paused) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/pausebg.png"), 0, 0, 0);
            int x = this.screenWidth >> 1;
            int y = 80;
            for (int i = 0; i < this.pauseMenuItems.length; ++i) {
                int item = this.pauseMenuItems[i];
                boolean selected = i == this.pauseCursor;
                Image itemImg = GameUtil.loadImage("/pause.png");
                int iw = itemImg.getWidth();
                int ih = itemImg.getHeight() / 4;
                if (selected) {
                    GameUtil.drawAnchored(g, itemImg, 0, item * ih, iw, ih, 0, x, y, 17);
                    MainScreen.drawArrows(g, x, y + 2, GameUtil.loadImage("/fontbg.png").getWidth());
                } else {
                    GameUtil.drawAnchored(g, itemImg, 0, item * ih, iw, ih, 0, x, y, 17);
                }
                y += 30;
            }
            return;
        }
        // Unpaused, the frame comes from the game, followed by the soft button bar.
        this.game.render(g);
        this.drawButtons(g, (byte)-1, (byte)2);
    }

    /**
     * The arrow image holds 2 by 2 frames: the right-hand column is drawn on the left and the
     * left-hand column on the right, the row comes from a random frame, and that frame number also
     * pushes each arrow outward by that many pixels, giving a jitter.
     */
    private static void drawArrows(Graphics g, int cx, int cy, int gap) {
        Image arrow = GameUtil.loadImage("/menujt.png");
        int frame = GameUtil.randomInt(0, 1);
        int fw = arrow.getWidth() >> 1;
        int fh = arrow.getHeight() >> 1;
        cy += 3;
        GameUtil.drawAnchored(g, arrow, fw, frame * fh, fw, fh, 0, cx - gap / 2 - frame, cy, 17);
        GameUtil.drawAnchored(g, arrow, 0, frame * fh, fw, fh, 0, cx + gap / 2 + frame, cy, 17);
    }

    /**
     * /menuf.png holds 7 stacked rows, and the item id picks the row drawn at the given centre.
     */
    private static void drawMenuItem(Graphics g, int item, int cx, int cy) {
        Image itemImg = GameUtil.loadImage("/menuf.png");
        int ih = itemImg.getHeight() / 7;
        GameUtil.drawAnchored(g, itemImg, 0, item * ih, itemImg.getWidth(), ih, 0, cx, cy, 17);
    }

    /**
     * Every state gets the common background, and only some states get a header plate above it.
     */
    private void drawBackground(Graphics g) {
        GameUtil.drawImageAt(g, GameUtil.loadImage("/commbg.png"), 0, 0, 0);
        int icon = -1;
        // Maps a state to the menuf.png row shown on the header plate; states not listed get no
        // plate.
        switch (this.state) {
            case 4: {
                icon = 4;
                break;
            }
            case 5: {
                icon = 5;
                break;
            }
            case 15: {
                icon = 3;
                break;
            }
            case 23: {
                icon = 2;
                break;
            }
        }
        if (icon != -1) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/fontbg.png"), this.screenWidth >> 1, 0, 17);
            MainScreen.drawMenuItem(g, icon, this.screenWidth >> 1, 10);
        } else if (this.state == 22) {
            Image bg = GameUtil.loadImage("/fontbg.png");
            int x = this.screenWidth >> 1;
            GameUtil.drawImageAt(g, bg, x, 1, 17);
            Image shopIcon = GameUtil.loadImage("/shop.png");
            GameUtil.drawImageAt(g, shopIcon, x, 10, 17);
        }
    }

    public final void setState(byte newState) {
        // The state is stored before the entry actions, so methods they call already see the new
        // state.
        this.state = newState;
        switch (this.state) {
            case 3: {
                // Entering the main menu always clears the pause and closes any open dialog
                // through setPaused.
                this.setPaused(false);
                break;
            }
            case 14: {
                // Entering the game clears any pending target and pause; resumes from help, sound
                // or scores assign state 14 directly to avoid this.
                this.pendingTarget = -1;
                this.setPaused(false);
                break;
            }
            case 13: {
                // Restarts the loading bar so that update counts up from 0 again.
                this.loadProgress = 0;
                break;
            }
            case 18: {
                this.prepareExitScreen();
                break;
            }
            case 20: {
                if (this.nameInput == null) {
                    this.nameInput = new NameInput();
                }
                // Name entry starts from the game's peak value.
                this.nameInput.start(this.game.getPeak());
                break;
            }
            case 101: {
                // Set to -1 so that advanceAnimation increments to page 0 and builds its text box.
                this.frameIndex = -1;
                this.advanceAnimation();
                break;
            }
            case 5: {
                if (this.menu == null) {
                    this.menu = new TextBox();
                }
                // The about text fills the screen with 20 px side margins, starting 50 px down,
                // and does not scroll on its own (speed 0).
                this.menu.setup(this.engine.getAboutText(), this.engine.getFont(), 20, 50, this.screenWidth - 40, this.screenHeight - 80, 0);
                this.menu.setColor(0);
                this.menu.setSpeed(0);
                break;
            }
            case 4: {
                if (this.menu == null) {
                    this.menu = new TextBox();
                }
                // Same layout as the about text, with 3 as the last setup argument instead of 0.
                this.menu.setup(this.engine.getHelpText(), this.engine.getFont(), 20, 50, this.screenWidth - 40, this.screenHeight - 80, 3);
                this.menu.setColor(0);
                this.menu.setSpeed(0);
            }
        }
        // Drop cached images of the previous screen
        GameUtil.clearImageCache();
        // Asks for a collection right after the cache is emptied, so the old screen's images can
        // be freed before the new ones load.
        System.gc();
    }

    public final void update() {
        switch (this.state) {
            // game.startGame is called on every loading tick, 11 times in all: progress goes 0,
            // 10, and so on up to 100, and the tick that sees 100 enters state 14.
            case 13: {
                this.game.startGame();
                if (this.loadProgress >= 100) {
                    this.loadProgress = 100;
                    this.setState((byte)14);
                    return;
                }
                this.loadProgress += 10;
                return;
            }
            case 14: {
                // The game is frozen while paused or while a target is pending; no other state is
                // updated here.
                if (this.paused || this.hasPendingTarget()) return;
                this.game.update();
                return;
            }
        }
    }

    private boolean hasPendingTarget() {
        // -1 is the only value that means nothing is pending.
        if (this.pendingTarget == -1) return false;
        return true;
    }

    private boolean isQuitPromptVisible() {
        // True for any open dialog, not only the quit prompt.
        return this.getDialogState() >= 0;
    }

    private void setQuitPromptVisible(boolean visible) {
        // Shows a type 4 message when true and closes the current dialog when false.
        if (visible) {
            this.showMessage("\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f", 4);
        } else {
            this.hideMessage();
        }
    }

    // the page that offers more games before leaving
    private void prepareExitScreen() {
        // Shows a type 4 message on entering state 18, whose key branch opens the homepage or
        // quits.
        this.showMessage("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\u5c3d\u5728\u6e38\u620f\u9891\u9053\uff0c\u73b0\u5728\u53bb\u770b\u770b\u5417\uff1f", 4);
    }

    private void setPaused(boolean paused) {
        // Every pause change also resets the pause cursor and closes any open dialog, so
        // confirming the type 4 dialog in the game both unpauses and dismisses it.
        this.paused = paused;
        this.pauseCursor = 0;
        this.setQuitPromptVisible(false);
    }
}
