/*
 * Player sprite that owns its animation, hit box, movement and power-up state. setAction switches
 * among four actions, each with its own image, frame size and frame order. update moves the sprite
 * each frame according to its action or power-up, and paint draws the current frame, the shield
 * and the row of collected items. collectItem counts equal items in a row; the third starts a
 * timed power-up that replaces the normal images, removes the hit box and climbs at double speed
 * until timer drops to 10, then falls back to action 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Role extends Sprite{
	/**
	 * -1 means no power-up; otherwise it indexes powerUpImages and frameCount.
	 */
	private byte powerUp = -1;
	/**
	 * Counts down the power-up; while it is positive, getBounds also returns null.
	 */
	private int timer = 0;

	private final String[] runImageArr = { "/role/run.png", "/role/hit.png",
			"/role/down.png", "/role/fan.png", };

	private final String[] powerUpImages = { "/role/bs0.png", "/role/bs1.png",
			"/role/bs2.png", "/role/bs3.png", "/role/bs4.png", "/role/bs5.png", };

	/**
	 * Number of equal-width frames in each power-up image, in the same order as powerUpImages.
	 */
	private final static int[] frameCount = { 4, 3, 3, 4, 3, 2, };

	private int baseSpeed = 5;
	private int time = 0;
	/**
	 * Item type of the current run of equal items, and how many of them came in a row; -1 means no
	 * run.
	 */
	private byte combo = -1;
	private int comboCount = 0;
	private boolean shielded = false;
	/**
	 * Frames of hit immunity left after a shield absorbs a hit.
	 */
	private int slowdown = 0;
	/**
	 * Frame order for each action, indexed by action; the lengths match the width divisors in
	 * setAction.
	 */
	private static byte[][] sequences = { { 0, 1, 2 }, { 0, 1, 2, 3, 4 },

	{ 0, 1 }, { 0, 1, 2, 3 }, };
	/**
	 * Horizontal step per jump frame, so that crossing from one bound to the other takes about
	 * sequences[1].length + 1 = 6 steps; for a 180-pixel gap that is 30 pixels per step.
	 */
	private int move_x = (GameConfig.rightBound - GameConfig.leftBound)
			/ (sequences[1].length + 1);
	private byte[] currentSeq = null;
	private int currentFrame = 0;

	private Sound sound = new Sound();

	public Role() {
		setAction((byte) 0);
		reset(GameConfig.leftBound, GameConfig.bottomBound);

	}

	public final void reset(int x, int y) {
		this.x = x;
		this.y = y;
		this.direction = 0;
		setSpeed(10);
		setAction((byte) 0);
		this.shielded = false;
		collectItem((byte) -1);
		slowdown = 0;

	}

	/**
	 * Each call advances the animation by one frame. Power-up images recompute their frame size
	 * each time and cycle through every frame; normal actions cycle through the frame indices in
	 * currentSeq. The sprite is drawn centred on x and its screen y.
	 */
	public final void paint(Graphics g) {
		Image img;
		if (powerUp != -1) {
			img = currentImage();
			frameWidth = img.getWidth() / frameCount[powerUp];
			frameHeight = img.getHeight();
			currentFrame = (currentFrame + 1) % frameCount[powerUp];
			img = this.currentImage();
			GameUtil.drawAnchored(g, img, frameWidth * currentFrame, 0,
					frameWidth, frameHeight, transform, this.x, getBottomY(),
					Graphics.HCENTER | Graphics.VCENTER);
		}

		else {
			currentFrame = (currentFrame + 1) % currentSeq.length;
			img = currentImage();
			GameUtil.drawAnchored(g, img, frameWidth * currentSeq[currentFrame],
					0, frameWidth, frameHeight, transform, this.x,
					getBottomY(), Graphics.HCENTER | Graphics.VCENTER);

		}
		// The shield image holds two halves, one picked at random each frame; during power-up 1 it
		// is drawn 20 pixels higher.
		if (shielded) {
			img = GameUtil.loadImage("/wudi.png");
			int magicHalf = img.getWidth() >> 1;
			int magicHeight = img.getHeight();
			if (powerUp == 1) {
				GameUtil.drawAnchored(
						g,
						img,
						GameUtil.randomInt(0, 1) == 1 ? 0 : magicHalf,
						0,
						magicHalf,
						magicHeight,
						0,
						this.x,
						getBottomY() - 20,
						Graphics.HCENTER | Graphics.VCENTER);

			} else {
				GameUtil.drawAnchored(
						g,
						img,
						GameUtil.randomInt(0, 1) == 1 ? 0 : magicHalf,
						0,
						magicHalf,
						magicHeight,
						0,
						this.x,
						getBottomY(),
						Graphics.HCENTER
								| Graphics.VCENTER);
			}

		}
		// Draws comboCount icons from column combo of a 6-column item strip, left to right from x
		// 50 along the bottom of the screen.
		if (combo != -1 && comboCount > 0) {
			Image daoImg = GameUtil.loadImage("/daoju.png");
			int daoWidth = daoImg.getWidth() / 6;
			int daoHeight = daoImg.getHeight();
			int x = 50, y = Screen.getInstance().getHeight() - 2;
			int count = comboCount;

			for (int i = 0; i < count; i++) {
				GameUtil.drawAnchored(g, daoImg, daoWidth * combo, 0, daoWidth,
						daoHeight, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
				x += daoWidth;

			}

		}

	}

	/**
	 * Setting the action already in use does nothing. The hit box is allocated once; its size is
	 * set here and its position in getBounds.
	 */
	public final void setAction(byte action) {
		if (action == this.action && currentSeq != null) {
			return;
		}
		if (this.hitBox == null) {
			this.hitBox = new int[4];
		}
		this.action = action;

		this.currentSeq = Role.sequences[action];
		this.currentFrame = 0;

		Image img = currentImage();
		switch (action) {

		case 0:
			this.frameHeight = img.getHeight();
			this.frameWidth = img.getWidth() / 3;
			this.hitBox[2] = this.frameWidth;
			this.hitBox[3] = this.frameHeight;
			// Facing direction 0 draws the image as is; any other direction uses transform 2 to
			// flip it.
			if (this.direction == 0) {
				this.transform = 0;
			} else {
				this.transform = 2;
			}
			break;
		case 1:

			this.frameHeight = img.getHeight();
			this.frameWidth = img.getWidth() / 5;
			
			// While jumping, the hit box is half the frame in each dimension.
			this.hitBox[2] = this.frameWidth / 2;
			this.hitBox[3] = this.frameHeight / 2;
			break;
		case 2:
			// a shield absorbs the hit instead of dying
			if (shielded) {
				// Action is already 2 at this point; the nested call replaces it with 0 and resets
				// the frame order, and the return skips the death setup.
				setShielded(false);
				slowdown = 10;
				this.setAction((byte) 0);
				return;
			} else {
				String filename = "death.wav";
				if (Screen.getSound().isEnabled()) {
					sound.setLooping(true);
					sound.setVolume(100);
					sound.play(filename, 1);
				}
			}
			this.frameHeight = img.getHeight();
			this.frameWidth = img.getWidth() / 2;
			// Resets the counter that isDeathFinished uses, and centres the sprite horizontally
			// for the fall.
			time = 0;
			this.x = GameConfig.screenWidth >> 1;
	
			break;
		case 3:
			this.frameHeight = img.getHeight();
			this.frameWidth = img.getWidth() / 4;
			break;

		}
	}

	// 2 = hit: dies, or loses its shield
	public final void setState(byte action) {
		setAction(action);
	}

	// 0 running on a wall, 1 jumping across, 2 dying
	public final int getMode() {
		return action;
	}

	/**
	 * Converts the world y into screen y by subtracting the background scroll offset.
	 */
	public final int getBottomY() {
		return y - Background.scrollOffset;
	}

	/**
	 * Only x is clamped to the wall bounds; y moves freely.
	 */
	private void move(int dx, int dy) {
		x += dx;
		if (x < GameConfig.leftBound) {
			x = GameConfig.leftBound;
		} else if (x > GameConfig.rightBound) {
			x = GameConfig.rightBound;
		}
		this.y += dy;
	}

	private Image currentImage() {
		if (powerUp != -1) {
			return GameUtil.loadImage(powerUpImages[powerUp]);
		}
		return GameUtil.loadImage(runImageArr[this.action]);
	}

	/**
	 * Returns null whenever collisions are off: during a power-up, after a shield hit, while timer
	 * is positive, or in any action other than 0 or 1. Otherwise the box is centred on x and the
	 * screen y.
	 */
	public final int[] getBounds() {
		if (powerUp != -1) {
			return null;
		}

		if (this.slowdown > 0)
			return null;
		if (this.timer > 0)
			return null;


		if (this.getMode() == 0) {
			hitBox[0] = this.x - hitBox[2] / 2;
			hitBox[1] = this.getBottomY() - hitBox[3] / 2;
		} else if (this.getMode() == 1) {
			hitBox[0] = this.x - hitBox[2] / 2;
			hitBox[1] = this.getBottomY() - hitBox[3] / 2;
		} else {
			return null;
		}
		return hitBox;
	}

	public final void update() {
		if (this.slowdown > 0) {
			this.slowdown--;
		}
		if (powerUp != -1) {
			// A power-up climbs at twice the speed, and types 0, 1, 3 and 5 also jitter sideways
			// by -10..10 pixels each frame.
			move(0, -(speed << 1));
			switch (powerUp) {
			case 0:
			case 1:
			case 3:
			case 5:
				move(GameUtil.randomInt(-10, 10), 0);
				break;

			}

			timer--;
			if (timer <= 10) {
				powerUp = -1;
				// Action is set to -1 first so that setAction(1) does not skip as a repeat of the
				// current action.
				action = -1;
				combo = -1;
				comboCount = 0;
				setAction((byte) 1);
			}
			return;
		}

		timer--;
		if (timer > 0) {
			timer--;
		}

		switch (action) {
		case 1:
			// Direction 0 moves toward the left bound and any other direction toward the right;
			// the jump ends with action 0 once move has clamped x onto the bound.
			if (this.direction == 0) {
				if (this.x == GameConfig.leftBound) {
					this.setAction((byte) 0);
				} else {

					move(-move_x, -baseSpeed);
				}

			} else {
				if (this.x == GameConfig.rightBound) {
					this.setAction((byte) 0);
				} else {

					move(move_x, -baseSpeed);
				}

			}
			move(0, -speed);
			break;

		case 2:
			this.currentFrame++;
			// While dying, the sprite falls at three times its speed.
			move(0, speed * 3);
			break;
		default:
			move(0, -speed);
			break;
		}
	}

	/**
	 * Only starts a jump while the sprite is on a wall and facing a new direction, then takes the
	 * first jump step at once.
	 */
	public final void setFacing(byte direction) {

		if (this.getMode() == 0 && this.direction != direction) {

			this.direction = direction;
			this.setAction((byte) 1);
			this.update();
		}
	}

	/**
	 * Scrolls faster the nearer the sprite is to the top. Example with speed 10 and baseSpeed 5:
	 * bottom y below 15 gives 18, above a quarter of the screen gives 15, otherwise 14, and any
	 * power-up gives 21.
	 */
	public final int getScrollSpeed() {

		if (powerUp != -1) {
			return (this.speed << 1) + 1;
		}
		if (this.getBottomY() < 15) {
			return this.speed + this.baseSpeed + 3;
		} else if (this.getBottomY() < GameConfig.screenHeight / 4) {
			return this.speed + this.baseSpeed;
		} else {
			return this.speed + this.baseSpeed - 1;
		}
	}

	public final void setSpeed(int speed) {
		this.speed = speed;

	}

	public final void onHit(Sprite other) {

	}

	/**
	 * Becomes true on the 20th call after a death starts, because setAction(2) resets time.
	 */
	public final boolean isDeathFinished() {
		if (action == 2 && ++time >= 20) {

			return true;
		}
		return false;
	}

	/**
	 * Ignored during a power-up, and -1 clears the run. A different item restarts the count at 1.
	 * The third equal item in a row starts power-up number value, with a duration of
	 * dropFrames[value] * 7 frames; types 2 and 4 also move the sprite to a random wall and face
	 * it accordingly.
	 */
	public final void collectItem(byte value) {
		if (powerUp != -1)
			return;
		if (value == -1) {

			this.combo = value;
			this.comboCount = 0;
			return;
		}
		// three equal items in a row start the matching power-up
		if (combo == value) {
			if (++comboCount == 3) {

				powerUp = combo;
				if (powerUp == 4 || powerUp == 2) {
					if (GameUtil.randomInt(0, 1) == 1) {
						this.x = GameConfig.leftBound;
						this.transform = 0;
					} else {
						this.x = GameConfig.rightBound;
						this.transform = 2;
					}
				}

				timer = GameConfig.dropFrames[powerUp] * 7;

				Image img = currentImage();
				this.frameWidth = img.getWidth() / frameCount[powerUp];
				this.frameHeight = img.getHeight();
				this.currentFrame = 0;
				return;
			}

		} else {
			combo = value;
			comboCount = 1;
		}
	}

	/**
	 * Restarts the animation frame as well, so the next paint begins from frame 1 of its cycle.
	 */
	public final void setShielded(boolean shielded) {
		this.shielded = shielded;
		this.currentFrame = 0;
	}
}
