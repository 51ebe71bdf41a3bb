package unnamed;

import com.valroto.runner.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bird extends Sprite {

    private int frameIndex = 0;
    private int frameLimit = 0;

    private int anchorY = 0;

    private int[] hitBox = new int[4];

    public Bird(byte type) {
        this.type = type;
        Image image = getImage();
        frameHeight = image.getHeight();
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
        int initialState = 0;
        Bird object = this;
        object.state = initialState;
        frameLimit = GameUtil.randomInt(2, 5);
        bounds = new int[4];
        bounds[2] = frameWidth / 2;
        bounds[3] = frameHeight / 2;
        anchorY = worldY;
        if (this.type == 5 || this.type == 7) {
            verticalSpeed = -4;
        }
    }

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
        int newState = 1;
        Bird object = this;
        object.state = newState;
        frameLimit = 0;
        this.verticalSpeed = verticalSpeed;
    }

    public final void paint(Graphics g) {
        if (type == 6) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/yijia.png"), Screen.getInstance().getCenterX(), anchorY - Background.scrollOffset + (this.frameHeight >> 1) - 5, 17);
        } else if (type == 3) {
            GameUtil.drawImageAt(g, GameUtil.loadImage("/mutou.png"), Screen.getInstance().getCenterX(), anchorY - Background.scrollOffset + (this.frameHeight >> 1) + 17, 33);
        }

        switch (getMode()) {
            case 0: {
                Image image = getImage();
                int width = this.frameWidth;
                int height = this.frameHeight;
                int transform = this.dir;
                Bird bird = this;
                GameUtil.drawAnchored(g, image, 0, 0, width, height, transform, bird.posX, bird.getScreenY(), 3);
                return;
            }
            case 1: {
                Image image = getImage();
                int srcX = (this.frameIndex + 1) * this.frameWidth;
                int width = this.frameWidth;
                int height = this.frameHeight;
                int transform = this.dir;
                Bird bird = this;
                GameUtil.drawAnchored(g, image, srcX, 0, width, height, transform, bird.posX, bird.getScreenY(), 3);
                return;
            }
            case 2: {
                Image image = getImage();
                int srcX = this.frameWidth;
                int width = this.frameWidth;
                int height = this.frameHeight;
                int transform = this.dir;
                Bird bird = this;
                GameUtil.drawAnchored(g, image, srcX, 0, width, height, transform, bird.posX, bird.getScreenY(), 3);
                break;
            }
        }
    }

    private int getScreenY() {
        return worldY - Background.scrollOffset;
    }

    public final int[] getBounds() {
        if (getMode() == 0) {
            int[] rect = bounds;
            Bird bird = this;
            rect[0] = bird.posX - (bounds[2] >> 1);
            bounds[1] = bird.getScreenY() - (bounds[3] >> 1);
        } else {
            if (getMode() != 1) {
                return null;
            }
            int[] rect = bounds;
            Bird bird = this;
            rect[0] = bird.posX - (bounds[2] >> 1);
            bounds[1] = bird.getScreenY() - (bounds[3] >> 1);
        }
        return bounds;
    }

    public final void update() {
        if (getMode() == 1) {
            frameIndex = ((frameIndex + 1) % (GameConfig.frameCounts[this.type] - 1));
            if (this.dir == 0) {
                int nextX = this.posX + 10;
                Bird bird = this;
                bird.posX = nextX;
                if (bird.posX > GameConfig.rightBound) {
                    bird.posX = GameConfig.rightBound;
                    if (bird.type == 8 || bird.type == 9) {
                        int fallState = 2;
                        Bird target = bird;
                        target.state = fallState;
                    } else {
                        int idleState = 0;
                        Bird target = bird;
                        target.state = idleState;
                    }
                    bird.dir = 2;
                }
            } else {
                int nextX = this.posX - 10;
                Bird bird = this;
                bird.posX = nextX;
                if (bird.posX < GameConfig.leftBound) {
                    bird.posX = GameConfig.leftBound;
                    if (bird.type == 8 || bird.type == 9) {
                        int fallState = 2;
                        Bird target = bird;
                        target.state = fallState;
                    } else {
                        int idleState = 0;
                        Bird target = bird;
                        target.state = idleState;
                    }
                    bird.dir = 0;
                }
            }
        } else if (getMode() == 0) {
            frameIndex += 1;
            if (frameIndex >= frameLimit) {
                frameIndex = 0;
                if (state == 6) {
                    int flyState = 1;
                    Bird bird = this;
                    bird.state = flyState;
                }
            }
        } else if (getMode() == 2) {
            worldY += 20;
            Bird bird = this;
            if (bird.getScreenY() > GameConfig.screenHeight + frameHeight && anchorY - Background.scrollOffset >= GameConfig.screenHeight + frameHeight) {
                int goneState = 3;
                Bird target = this;
                target.state = goneState;
            }
        }
        worldY += verticalSpeed;
    }

    private Image getImage() {
        return GameUtil.loadImage(Sprite.imagePaths[type]);
    }

    public final void onHit(Sprite item) {
        int[] itemBounds = item.getBounds();
        if (this.type == 3) {
            // Obstacles on both walls at the anchor height
            int[] box = this.hitBox;
            this.hitBox[2] = 15;
            box[3] = 20;
            this.hitBox[0] = GameConfig.leftBound - 20;
            this.hitBox[1] = this.anchorY - 10 - Background.scrollOffset;
            if (GameUtil.intersects(itemBounds, this.hitBox)) {
                item.setState((byte) 2);
            } else {
                int[] otherBox = this.hitBox;
                this.hitBox[2] = 15;
                otherBox[3] = 20;
                this.hitBox[0] = GameConfig.rightBound - this.hitBox[2] + 20;
                this.hitBox[1] = this.anchorY - 10 - Background.scrollOffset;
                if (GameUtil.intersects(itemBounds, this.hitBox)) {
                    item.setState((byte) 2);
                }
            }
        }
        if (this.state == 0) {
            // Trigger line below the anchor that starts the flight
            int[] box = this.hitBox;
            this.hitBox[2] = GameConfig.screenWidth;
            box[3] = 20;
            this.hitBox[0] = GameConfig.leftBound;
            this.hitBox[1] = this.anchorY + 70 - Background.scrollOffset + GameScreen.getLevel() * 10;
            if (GameUtil.intersects(itemBounds, this.hitBox)) {
                int flyState = 1;
                Bird bird = this;
                bird.state = flyState;
            } else if (item.getMode() == 0) {
                int[] hitterBounds = itemBounds;
                int[] ownBounds = getBounds();
                if (GameUtil.intersects(hitterBounds, ownBounds)) {
                    item.setState((byte) 2);
                }
            }
        }
        if (item.getMode() == 1 && GameUtil.intersects(itemBounds, getBounds())) {
            int fallState = 2;
            Bird bird = this;
            bird.state = fallState;
            Role role = (Role) item;
            byte keyType = -1;
            Bird source = this;
            switch (source.type) {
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
            role.registerKey(keyType);
        }
    }

    public final void setState(byte v) {
        state = v;
    }
}
