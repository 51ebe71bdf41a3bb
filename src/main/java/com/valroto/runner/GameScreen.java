/*
 * Runs runner gameplay inside a MainScreen. startGame resets the runner, the scrolling background
 * and the shared actor list. update then advances level, actors and spawning each tick, and render
 * draws the backdrop, actors, runner, background layer and peak-distance score. level is static
 * and read through getLevel, and actors is a public static Vector shared with other classes. When
 * the runner's death animation ends, update hands control back by setting the owner's state to 20.
 * startGame must run before update or render, since both use runner, background and actors.
 */
package com.valroto.runner;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Background;
import unnamed.Bird;
import unnamed.Fish;
import unnamed.GameConfig;
import unnamed.GameUtil;
import unnamed.Role;
import unnamed.Screen;
import unnamed.Sprite;

public final class GameScreen implements GameConfig {

	/**
	 * Counts how many scoreSteps thresholds the peak has reached. It also selects the spawnTable
	 * row.
	 */
	private static int level = 0;

	private Screen engine;

	private Role runner;

	private Background background;

	private MainScreen owner;

	public static Vector actors;

	private boolean awaitingRelease;
	/**
	 * Highest background distance seen this run; getPeak only ever raises it.
	 */
	private int peak;
	private int tickCounter;
	private int wave;
	private int screenHeight2;

	public GameScreen(MainScreen owner) {
		this.runner = null;
		this.background = null;
		this.awaitingRelease = false;
		this.peak = 0;
		this.owner = null;
		this.tickCounter = 0;
		this.wave = 0;
		this.engine = Screen.getInstance();
		this.owner = owner;
		Screen.getInstance().getWidth();
		this.screenHeight2 = Screen.getInstance().getHeight();
		this.engine = Screen.getInstance();
	}

	public final void startGame() {
		level = 0;
		peak = 0;
		if (this.runner == null) {
			this.runner = new Role();
		} else {
			this.runner.reset(leftBound, bottomBound);
		}

		if (this.background == null) {
			this.background = new Background(this, this.runner);
		} else {
			Background.resetScroll();
		}

		if (actors == null) {
			actors = new Vector();
		} else {
			actors.removeAllElements();
		}

		this.peak = 0;
		// Set at each start and cleared by a press matching the first mask in handleKey.
		this.awaitingRelease = true;
		wave = 0;
	}

	/**
	 * One row per level. Each spawn picks a random entry from the row: types 3, 5, 6 and 7 become
	 * Birds, and all others become Fish.
	 */
	private byte[][] spawnTable = new byte[][]{
			new byte[]{5, 6, 0}, new byte[]{5, 7, 1}
			, new byte[]{7, 2, 1}, new byte[]{7, 6, 3}
			, new byte[]{5, 3, 2}, new byte[]{5, 3, 2}};

	/**
	 * Only the first matching mask acts. The first clears awaitingRelease, and the next two set
	 * the runner's facing to 0 or 1.
	 */
	public final void handleKey(int keyMask) {
		if (GameUtil.hasFlag(keyMask, 16416)) {
			if (this.awaitingRelease) {
				this.awaitingRelease = false;
			}
		} else if (GameUtil.hasFlag(keyMask, 4112)) {
			this.runner.setFacing((byte) 0);
		} else if (GameUtil.hasFlag(keyMask, 8256)) {
			this.runner.setFacing((byte) 1);
		}

	}

	/**
	 * Draw order sets the layering: backdrop, marker, actors, runner, then the background layer
	 * over them. The score box comes last, anchored at the screen bottom 30 pixels right of
	 * centre.
	 */
	public final void render(Graphics g) {
		GameUtil.drawImageAt(g, GameUtil.loadImage("/commbg.png"), 0, 0, 0);
		Background.drawMarker(g);
		Sprite sp = null;
		int total = (actors).size();
		for (int i = 0; i < total; i++) {
			sp = (Sprite) actors.elementAt(i);
			sp.paint(g);

		}
		this.runner.paint(g);
		this.background.drawBackground(g);
		
		Image scorebg = GameUtil.loadImage("/scorebg.png");
		int x = engine.getCenterX() + 30;
		int y = screenHeight2;

		GameUtil.drawImageAt(g, scorebg, x, y, 32|1);
		GameUtil.drawNumber(g, GameUtil.loadImage("/num2.png"), false, this.getPeak(), x, y - 2, 32|1);
	}

	public final void update() {
		if (this.runner.isDeathFinished()) {
			this.owner.setState((byte) 20);
		} else {

			byte levelx = 0;

			// level becomes the index of the first threshold above the peak, or the array length
			// once all are passed. For example, with steps 100 and 250 and a peak of 180, level is
			// 1.
			int n = scoreSteps.length;
			int length = n;
			for(levelx = 0; levelx < n; ++levelx) {
				if (this.getPeak() < scoreSteps[levelx]) {
					length = levelx;
					break;
				}
			}


			if (length != level) {
				level = length;
				// Speed changes only when the level changes: 7 plus twice the level, so level 1
				// gives 9.
				this.runner.setSpeed(7 + (level << 1));
			}

			Sprite sp = null;
			for(int i = 0, total = actors.size(); i < total; ++i) {
				sp = (Sprite) actors.elementAt(i);
				// Actors in state 3 are removed in place. total and i both step back so the
				// element that shifts down is not skipped.
				if (sp.getState() == 3) {
					actors.removeElement(sp);
					--total;
					--i;
				} else {
					sp.onHit(this.runner);
					sp.update();
				}
			}

			this.runner.update();

			++this.tickCounter;
			// tickCounter must exceed 20 - level, so at level 0 a spawn happens every 21 updates.
			// Every 14th spawn is a fixed type-10 Fish instead of a table pick.
			if (tickCounter > (20 - level)) {
				tickCounter = 0;
				++wave;
				if (wave > 13) {
					wave = 0;
					actors.addElement(new Fish((byte) 10));
				} else {
					byte spawnType = spawnTable[level][GameUtil.randomInt( 
							0, spawnTable[level].length - 1)];
					if (spawnType == 5 || spawnType == 7 || spawnType == 6 || spawnType == 3) {
						actors.addElement(new Bird(spawnType));
					} else {
						actors.addElement(new Fish(spawnType));
					}
				}
			}

		}
	}

	/**
	 * Raising peak here as a side effect means the score never drops when the background distance
	 * goes back.
	 */
	final int getPeak() {
		int bgX = Background.getDistance();
		if (bgX >= this.peak) {
			this.peak = bgX;
		}

		return this.peak;
	}

	public static int getLevel() {
		return level;
	}
}
