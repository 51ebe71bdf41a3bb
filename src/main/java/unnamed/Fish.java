/*
 * Implements a sprite that starts at a random wall and waits a random number of updates. It then
 * enters state 1, which adds one or two Bird objects to GameScreen.actors depending on its type.
 * Positions work as they do for Bird: posX is on screen, and worldY is a world value offset by
 * Background.scrollOffset. update sets state 3 once the fish has passed a frame below the screen.
 * onHit lets type 10 give the player a shield and remove itself. For other types it knocks the
 * player in mode 0, or is knocked away itself when the player is in mode 1.
 */
package unnamed;

import com.valroto.runner.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Fish extends Sprite implements GameConfig {

    private int frameIndex = 0;
    private int frameLimit = 0;

    public Fish(byte type) {
        this.type = type;
        Image image = getImage();
        frameHeight = image.getHeight();
        // Divides the sheet width by the frame count for this type, so 120 wide with 3 frames
        // gives 40.
        frameWidth = image.getWidth() / GameConfig.frameCounts[this.type];
        facing = GameUtil.randomInt(0, 1) == 1 ? (byte) 0 : (byte) 1;
        if (facing == 0) {
            posX = GameConfig.leftBound;
            worldY = Background.scrollOffset - GameUtil.randomInt(-20, -70);
        } else {
            posX = GameConfig.rightBound;
            worldY = Background.scrollOffset - GameUtil.randomInt(-20, -70);
            dir = 2;
        }
        // Passes 0, not 1, so no birds are spawned during construction.
        setState((byte) 0);
        // The fish waits between 3 and 10 updates before releasing its birds.
        frameLimit = GameUtil.randomInt(3, 10);
        bounds = new int[4];
        bounds[2] = frameWidth / 2;
        bounds[3] = frameHeight / 2;
    }

    public final void paint(Graphics g) {
        switch (getMode()) {
            case 0: {
                GameUtil.drawAnchored(g, getImage(), 0, 0, frameWidth, frameHeight, dir, posX, getScreenY(), 3);
                return;
            }
            case 1: {
                int srcX = this.frameIndex * this.frameWidth;
                GameUtil.drawAnchored(g, getImage(), srcX, 0, frameWidth, frameHeight, dir, posX, getScreenY(), 3);
                return;
            }
            case 2: {
                GameUtil.drawAnchored(g, getImage(), 0, 0, frameWidth, frameHeight, dir, posX, getScreenY(), 3);
                break;
            }
        }
    }

    private int getScreenY() {
        return worldY - Background.scrollOffset;
    }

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
        // States 4 and 10 are handled before getMode() is consulted. State 4 falls 10 world units
        // per update, and state 10 only waits to leave the screen.
        switch (state) {
            case 4:
                worldY += 10;
                if (getScreenY() > GameConfig.screenHeight + frameHeight) {
                    setState((byte) 3);
                }
                break;
            case 10:
                if (getScreenY() > GameConfig.screenHeight + frameHeight) {
                    setState((byte) 3);
                }
                break;
            default:
                if (getMode() == 1) {
                    if (getScreenY() > GameConfig.screenHeight + frameHeight) {
                        setState((byte) 3);
                    }
                } else if (getMode() == 0) {
                    // Once the counter reaches frameLimit it is reset, and setState(1) releases
                    // the birds.
                    frameIndex += 1;
                    if (frameIndex >= frameLimit) {
                        frameIndex = 0;
                        setState((byte) 1);
                    }
                } else if (getMode() == 2) {
                    // A fish that was knocked away drops 20 world units per update until it is off
                    // screen.
                    worldY += 20;
                    if (getScreenY() > GameConfig.screenHeight + frameHeight) {
                        setState((byte) 3);
                    }
                }
                break;
        }
    }

    private Image getImage() {
        return GameUtil.loadImage(Sprite.imagePaths[type]);
    }

    public final void onHit(Sprite item) {
        // The cast assumes that every item passed in is a Role.
        Role role = (Role) item;
        int[] itemBounds = item.getBounds();
        if (this.type == 10) {
            if (GameUtil.intersects(itemBounds, getBounds())) {
                role.setShielded(true);
                setState((byte) 3);
            }
        } else if (item.getMode() == 0) {
            if (GameUtil.intersects(itemBounds, getBounds())) {
                role.setState((byte) 2);
            }
        } else if (item.getMode() == 1 && GameUtil.intersects(itemBounds, getBounds())) {
            setState((byte) 2);
        }
    }

    /**
     * Birds are placed at this fish's current screen y and on the same wall. Type 0 adds one
     * type-8 bird with a random vertical speed from -2 to 2, type 1 adds two type-8 birds with
     * speeds 3 and 1, and type 2 adds one type-9 bird.
     */
    public final void setState(byte value) {
        state = value;
        // Entering state 1 releases birds depending on the type
        if (value == 1) {
            switch (type) {
                case 0:
                    Bird bird = new Bird((byte) 8);
                    bird.setup(facing, getScreenY(), GameUtil.randomInt(-2, 2));
                    GameScreen.actors.addElement(bird);
                    return;
                case 1:
                    Bird fastBird = new Bird((byte) 8);
                    fastBird.setup(facing, getScreenY(), 3);
                    GameScreen.actors.addElement(fastBird);
                    Bird slowBird = new Bird((byte) 8);
                    slowBird.setup(facing, getScreenY(), 1);
                    GameScreen.actors.addElement(slowBird);
                    return;
                case 2:
                    Bird otherBird = new Bird((byte) 9);
                    otherBird.setup(facing, getScreenY(), GameUtil.randomInt(-2, 2));
                    GameScreen.actors.addElement(otherBird);
                    break;
            }
        }
    }
}
