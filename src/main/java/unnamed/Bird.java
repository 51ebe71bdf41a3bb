/*
 * Implements a sprite that waits at a wall, then flies across to the other wall, and falls away
 * once the player touches it in flight mode. posX is a screen coordinate, while worldY and anchorY
 * are world coordinates turned into screen ones by subtracting Background.scrollOffset. A bird
 * comes either from its own constructor (random wall, state 0) or from Fish through setup (state 1
 * at once). update steps it according to getMode(). onHit tests the player against wall obstacles,
 * a trigger line and the bird itself, and on contact in flight it hands a key type to
 * Role.collectItem.
 */
package unnamed;

import com.valroto.runner.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bird extends Sprite {

    /**
     * Holds the wing frame while flying and the wait counter while idle.
     */
    private int frameIndex = 0;
    private int frameLimit = 0;

    /**
     * The world Y set by the constructor and never changed by setup. The extra images and the
     * trigger line are placed relative to it.
     */
    private int anchorY = 0;

    /**
     * Holds a scratch rectangle that onHit reuses for each test.
     */
    private int[] hitBox = new int[4];

    public Bird(byte type) {
        this.type = type;
        Image image = getImage();
        frameHeight = image.getHeight();
        // The sprite sheet holds the frames side by side, so a sheet 120 wide with 4 frames gives
        // 30.
        frameWidth = image.getWidth() / GameConfig.frameCounts[this.type];
        // A coin flip puts the bird on the left wall facing right (dir 0). Otherwise it goes on
        // the right wall with dir 2, which update treats as moving left.
        facing = GameUtil.randomInt(0, 1) == 1 ? (byte) 0 : (byte) 1;
        if (facing == 0) {
            posX = GameConfig.leftBound;
            worldY = Background.scrollOffset - GameUtil.randomInt(-20, -70);
        } else {
            posX = GameConfig.rightBound;
            worldY = Background.scrollOffset - GameUtil.randomInt(-20, -70);
            dir = 2;
        }
        state = 0;
        frameLimit = GameUtil.randomInt(2, 5);
        bounds = new int[4];
        // The collision box is half the frame size, and getBounds centres it on the sprite.
        bounds[2] = frameWidth / 2;
        bounds[3] = frameHeight / 2;
        anchorY = worldY;
        // Types 5 and 7 rise 4 world units every update, in every mode.
        if (this.type == 5 || this.type == 7) {
            verticalSpeed = -4;
        }
    }

    /**
     * Converts the given screen y back to world Y. For example, an offset of -300 and y 100 give
     * -204.
     */
    public final void setup(byte facing, int y, int verticalSpeed) {
        this.facing = facing;
        if (this.facing == 0) {
            posX = GameConfig.leftBound;
            worldY = ((Background.scrollOffset + y) - 4);
            dir = 0;
        } else {
            posX = GameConfig.rightBound;
            worldY = ((Background.scrollOffset + y) - 4);
            dir = 2;
        }
        state = 1;
        frameLimit = 0;
        this.verticalSpeed = verticalSpeed;
    }

    public final void paint(Graphics g) {
        // Types 6 and 3 also draw a centred image at anchor height.
        if (type == 6) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/yijia.png"), Screen.getInstance().getCenterX(), anchorY - Background.scrollOffset + (this.frameHeight >> 1) - 5, 17);
        } else if (type == 3) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/mutou.png"), Screen.getInstance().getCenterX(), anchorY - Background.scrollOffset + (this.frameHeight >> 1) + 17, 33);
        }

        switch (getMode()) {
            case 0: {
                GameUtil.drawAnchored(g, getImage(), 0, 0, frameWidth, frameHeight, dir, posX, getScreenY(), 3);
                return;
            }
            case 1: {
                // Frame 0 is the idle frame. Because update wraps frameIndex modulo count-1, a
                // 4-frame sheet plays frames 1 to 3 and never reads past the sheet.
                int srcX = (this.frameIndex + 1) * this.frameWidth;
                GameUtil.drawAnchored(g, getImage(), srcX, 0, frameWidth, frameHeight, dir, posX, getScreenY(), 3);
                return;
            }
            case 2: {
                GameUtil.drawAnchored(g, getImage(), frameWidth, 0, frameWidth, frameHeight, dir, posX, getScreenY(), 3);
                break;
            }
        }
    }

    private int getScreenY() {
        return worldY - Background.scrollOffset;
    }

    /**
     * Returns null in any mode other than 0 or 1.
     */
    public final int[] getBounds() {
        if (getMode() == 0) {
            bounds[0] = posX - (bounds[2] >> 1);
            bounds[1] = getScreenY() - (bounds[3] >> 1);
        } else {
            if (getMode() != 1) {
                return null;
            }
            bounds[0] = posX - (bounds[2] >> 1);
            bounds[1] = getScreenY() - (bounds[3] >> 1);
        }
        return bounds;
    }

    public final void update() {
        if (getMode() == 1) {
            frameIndex = ((frameIndex + 1) % (GameConfig.frameCounts[this.type] - 1));
            if (this.dir == 0) {
                posX += 10;
                if (posX > GameConfig.rightBound) {
                    posX = GameConfig.rightBound;
                    // On reaching the far wall, types 8 and 9 switch to state 2 and the others go
                    // back to waiting. In both cases the direction flips.
                    if (type == 8 || type == 9) {
                        state = 2;
                    } else {
                        state = 0;
                    }
                    dir = 2;
                }
            } else {
                posX -= 10;
                if (posX < GameConfig.leftBound) {
                    posX = GameConfig.leftBound;
                    if (type == 8 || type == 9) {
                        state = 2;
                    } else {
                        state = 0;
                    }
                    dir = 0;
                }
            }
        } else if (getMode() == 0) {
            frameIndex += 1;
            if (frameIndex >= frameLimit) {
                frameIndex = 0;
                // State 6 resumes flight once the wait counter wraps.
                if (state == 6) {
                    state = 1;
                }
            }
        } else if (getMode() == 2) {
            worldY += 20;
            // The bird is marked 3 only when both it and its anchor are more than a frame below
            // the screen, so any extra image has scrolled off as well.
            if (getScreenY() > GameConfig.screenHeight + frameHeight && anchorY - Background.scrollOffset >= GameConfig.screenHeight + frameHeight) {
                state = 3;
            }
        }
        // Applied after the mode-specific step, in every mode.
        worldY += verticalSpeed;
    }

    private Image getImage() {
        return GameUtil.loadImage(Sprite.imagePaths[type]);
    }

    public final void onHit(Sprite item) {
        int[] itemBounds = item.getBounds();
        if (this.type == 3) {
            // Obstacles on both walls at the anchor height
            this.hitBox[2] = 15;
            this.hitBox[3] = 20;
            // The left box sits 20 px outside leftBound. The right box is its mirror at rightBound
            // + 5.
            this.hitBox[0] = GameConfig.leftBound - 20;
            this.hitBox[1] = this.anchorY - 10 - Background.scrollOffset;
            if (GameUtil.intersects(itemBounds, this.hitBox)) {
                item.setState((byte) 2);
            } else {
                this.hitBox[2] = 15;
                this.hitBox[3] = 20;
                this.hitBox[0] = GameConfig.rightBound - this.hitBox[2] + 20;
                this.hitBox[1] = this.anchorY - 10 - Background.scrollOffset;
                if (GameUtil.intersects(itemBounds, this.hitBox)) {
                    item.setState((byte) 2);
                }
            }
        }
        if (this.state == 0) {
            // Trigger line below the anchor that starts the flight
            this.hitBox[2] = GameConfig.screenWidth;
            this.hitBox[3] = 20;
            this.hitBox[0] = GameConfig.leftBound;
            // The trigger line is 70 below the anchor, plus 10 per level, so level 3 puts it 100
            // below.
            this.hitBox[1] = this.anchorY + 70 - Background.scrollOffset + GameScreen.getLevel() * 10;
            if (GameUtil.intersects(itemBounds, this.hitBox)) {
                state = 1;
            } else if (item.getMode() == 0) {
                if (GameUtil.intersects(itemBounds, getBounds())) {
                    item.setState((byte) 2);
                }
            }
        }
        // This check runs for every type. Types not listed pass -1 to collectItem.
        if (item.getMode() == 1 && GameUtil.intersects(itemBounds, getBounds())) {
            state = 2;
            Role role = (Role) item;
            byte keyType = -1;
            switch (type) {
                case 3:
                    keyType = 2;
                    break;
                case 5:
                    keyType = 3;
                    break;
                case 6:
                    keyType = 4;
                    break;
                case 7:
                    keyType = 5;
                    break;
                case 8:
                    keyType = 0;
                    break;
                case 9:
                    keyType = 1;
                    break;
            }
            role.collectItem(keyType);
        }
    }

    public final void setState(byte v) {
        state = v;
    }
}
