/*
 * Runs the game loop on its own thread and turns key and pointer input into bitmasks for the
 * current scene. Key callbacks collect press and release bits under the canvas lock. Each frame,
 * run() moves those bits into pendingKeys (fresh presses) and heldKeys (keys still down),
 * repaints, updates the scene, and then either leaves pause or hands the keys to the scene. paint
 * draws into an off-screen image when one exists, or else straight to the screen. Hiding the
 * canvas pauses it, which stops the sound and clears all key state; requestExit ends the loop,
 * releases the sound and destroys the midlet.
 */
package unnamed;

import com.valroto.runner.BannerScreen;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * Keys newly pressed in the current frame; pointerPressed and setPaused also clear it.
	 */
	private static int pendingKeys = 0;
	/**
	 * Keys treated as held down; rebuilt each frame from the press and release bits and cleared
	 * wholesale by any key release or pause call.
	 */
	private static int heldKeys = 0;
	/**
	 * Filled by keyPressed and keyReleased between frames; run() drains both under the same lock.
	 */
	private int pressedBits = 0;
	private int releasedBits = 0;
	private static BannerScreen currentScene = null;

	/**
	 * Checked once per frame, so the loop finishes its current frame before exiting.
	 */
	private static boolean exitRequested = false;

	private MIDlet midlet = null;

	/**
	 * Stays null when Screen reports no back buffer or the canvas is not double-buffered, and
	 * paint then draws directly to the screen.
	 */
	private Image backBuffer = null;

	private boolean repaintPending = false;

	/**
	 * While positive, paint counts this down by one for each second that passes, using
	 * messageTimer.
	 */
	private static int messageTicks = 0;
	private static int lastPending = 0;
	private static long messageTimer = 0;
	private boolean paused = false;
	private Graphics backGraphics = null;

	private static boolean keyDirty = false;

	private static boolean keyHandled = false;

	/**
	 * Touch regions are allocated only on devices that report pointer support; the back buffer
	 * matches the Screen size, not the canvas size.
	 */
	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);

		if (hasPointerEvents()) {
			touchRegions = new int[5][5];
		}
		if (Screen.getInstance().hasBackBuffer() && isDoubleBuffered()) {
			backBuffer = Image.createImage(Screen.getInstance().getWidth(),
					Screen.getInstance().getHeight());
			backGraphics = this.backBuffer.getGraphics();
		}
	}

	public final void run() {
		try {
			while (!exitRequested) {
				long timeStart = System.currentTimeMillis();

				keyDirty = false;
				keyHandled = false;

				// the key events take the canvas's lock, so none lands between reading and clearing
				synchronized (this) {
					// Example: if key bit 4 was both pressed and released since the last frame,
					// pendingKeys becomes 4, heldKeys gains 4 and then loses it again, so the
					// press is seen once and nothing stays held.
					pendingKeys = pressedBits;

					heldKeys |= pressedBits;

					heldKeys &= ~releasedBits;
					pressedBits = releasedBits = 0;
				}

				if (currentScene != null) {

					// serviceRepaints blocks until paint has finished, so the frame shown reflects
					// the state before this frame's update.
					repaint();
					serviceRepaints();
					if (!paused && currentScene != null) {
						currentScene.update();
					}
					// While paused, any held key only resumes the game and is not passed to the
					// scene.
					if (paused) {
						if (heldKeys != 0) {
							setPaused(false);
						}
					} else {
						// When the scene consumes the held keys, the fresh-press event is dropped
						// for this frame.
						if (heldKeys != 0 && currentScene.consumeKey(heldKeys)) {
							pendingKeys = 0;
						}
						if (pendingKeys != 0) {
							currentScene.handleKey(pendingKeys);
						}
					}
				}

				// wait out the rest of the frame only when no key events arrived meanwhile
				boolean needDelay = pressedBits == 0 && releasedBits == 0;
				// Example: with a frame delay of 80 ms, a 30 ms frame sleeps 50 ms, and a 90 ms
				// frame still sleeps 1 ms, which yields to other threads.
				if (needDelay) {
					if (Screen.getInstance().getGcThreshold() > 0) {
						long free = Runtime.getRuntime().freeMemory();
						long used = Runtime.getRuntime().totalMemory() - free;
						// A collection is forced only when a positive threshold is configured and
						// used heap memory exceeds it.
						if (used > Screen.getInstance().getGcThreshold()) {
							System.gc();
						}
					}
					long timeEnd = System.currentTimeMillis();
					long lastFrameTime = timeEnd - timeStart;
					long waitTime = (Screen.getInstance()
							.getFrameDelay() - lastFrameTime);
					if (waitTime > 0) {
						Thread.sleep(waitTime);
					} else {
						Thread.sleep(1L);
					}
				}
			}
			// Normal exit and any exception both end the same way, by releasing sound and calling
			// notifyDestroyed.
			Thread.sleep(500);

			Screen.getSound().release();
			midlet.notifyDestroyed();
		} catch (Exception ex) {
			ex.printStackTrace();
			Screen.getSound().release();
			midlet.notifyDestroyed();
		}
	}

	/**
	 * Synchronized so that this OR cannot interleave with run() copying and clearing the bits; an
	 * unmapped key maps to 0 and changes nothing.
	 */
	protected final synchronized void keyPressed(int keyCode) {
		keyCode = mapKeyCode(keyCode);
		pressedBits |= keyCode;
	}

	/**
	 * Repeats go straight into heldKeys rather than through pressedBits, so they never appear as
	 * fresh presses.
	 */
	protected final void keyRepeated(int keyCode) {
		keyCode = mapKeyCode(keyCode);
		heldKeys |= keyCode;
	}

	/**
	 * Any release empties heldKeys entirely, not just the released key's bit.
	 */
	protected final synchronized void keyReleased(int keyCode) {
		keyCode = mapKeyCode(keyCode);
		releasedBits |= keyCode;
		if (heldKeys != 0) {
			heldKeys = 0;
		}
	}

	/**
	 * Both paths clear the screen to black, then draw the pause prompt or the scene; with a back
	 * buffer, the finished image is copied to the screen at the top-left corner.
	 */
	public final void paint(Graphics g) {
		if (backBuffer != null) {
			backGraphics.setColor(0);
			backGraphics.fillRect(0, 0, getWidth(), getHeight());
			backGraphics.setFont(Screen.getInstance().getFont());
			if (paused) {
				drawPausePrompt(backGraphics);
			} else if (currentScene != null) {
				currentScene.render(backGraphics);
			}
			if (messageTicks > 0) {

				if ((System.currentTimeMillis() - messageTimer) > 1000) {
					messageTicks--;
					messageTimer = System.currentTimeMillis();
				}
				GameUtil.randomInt(0, 1);
				g.drawImage(backBuffer, 0, 0, 0);
			} else {
				g.drawImage(backBuffer, 0, 0, 0);
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setFont(Screen.getInstance().getFont());
			if (paused) {
				drawPausePrompt(g);
			} else if (currentScene != null) {
				currentScene.render(g);
			}
			if (messageTicks > 0) {

				if ((System.currentTimeMillis() - messageTimer) > 1000) {
					messageTicks--;
					messageTimer = System.currentTimeMillis();
				}
				GameUtil.randomInt(0, 1);
				g.translate(0, 0);
			} else {
				g.translate(0, 0);
			}
		}
	}

	/**
	 * Covers the whole Screen area and draws the resume hint in red, centred horizontally,
	 * starting at half the height; the text asks for a tap on pointer devices and for a key press
	 * otherwise.
	 */
	private void drawPausePrompt(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Screen.getInstance().getWidth(), Screen
				.getInstance().getHeight());
		g.setColor(0xFF0000);
		g.setFont(Screen.getInstance().getFont());
		if (hasPointerEvents()) {
			g.drawString("点击屏幕继续", Screen.getInstance().getWidth() >> 1,
					Screen.getInstance().getHeight() >> 1,
					Graphics.HCENTER | Graphics.TOP);
		} else {
			g.drawString("按任意键继续", Screen.getInstance().getWidth() >> 1,
					Screen.getInstance().getHeight() >> 1,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	public static void setScene(BannerScreen scene) {
		currentScene = scene;
	}

	/**
	 * A release while paused resumes the game; otherwise nothing happens.
	 */
	protected final void pointerReleased(int x, int y) {
		if (paused) {
			setPaused(false);
			return;
		}

		if (!hasPointerEvents()) {
			return;
		}
	}

	public static void requestExit() {
		exitRequested = true;
	}

	private int[][] touchRegions = null;

	private int activeRegion = -1;

	/**
	 * A press while paused only resumes the game. Otherwise the press is matched against the touch
	 * regions.
	 */
	protected final void pointerPressed(int x, int y) {
		if (paused) {
			setPaused(false);
			return;
		}

		if (!hasPointerEvents()) {
			return;
		}

		if (touchRegions == null) {
			return;
		}


		activeRegion = -1;
		// each region is {id, x, y, width, height}
		for (int i = touchRegions.length - 1; i >= 0; i--) {
			if (x >= touchRegions[i][1] && y >= touchRegions[i][2]
					&& x <= touchRegions[i][1] + touchRegions[i][3]
					&& y <= touchRegions[i][2] + touchRegions[i][4]) {

				activeRegion = i;
				break;
			}
		}

		// A hit on a region discards this frame's fresh key presses.
		if (activeRegion != -1) {
			pendingKeys = 0;
		}
	}

	/**
	 * Maps each device key code to one power-of-two bit so that several keys fit in one int; some
	 * pairs share a bit (35 and 106 both give 1 << 19), and unknown codes give 0.
	 */
	private static int mapKeyCode(int arg) {
		switch (arg) {
		case 35:
		case 106:
			return 524288;
		case 42:
		case 117:
			return 262144;
		case 48:
		case 109:
			return 1;
		case 49:
			return 2;
		case 50:
		case 116:
			return 4;
		case 51:
			return 8;
		case 52:
		case 102:
			return 16;
		case 53:
		case 103:
			return 32;
		case 54:
		case 104:
			return 64;
		case 55:
			return 128;
		case 56:
		case 98:
			return 256;
		case 57:
			return 512;
		default:
			if (arg == KeyCodes.UP) {
				return 1024;
			}
			if (arg == KeyCodes.DOWN) {
				return 2048;
			}

			if (arg == KeyCodes.LEFT) {
				return 4096;
			}

			if (arg == KeyCodes.RIGHT) {
				return 8192;
			}

			if (arg == KeyCodes.FIRE) {
				return 16384;
			}
			if (arg == KeyCodes.SOFT_LEFT) {
				return 32768;
			}

			if (arg == KeyCodes.SOFT_RIGHT) {
				return 65536;
			}

			if (arg == KeyCodes.EXTRA_1 ) {
				return 1048576;
			}
			if (arg == KeyCodes.EXTRA_2 ) {
				return 2097152;
			}

			return 0;
		}
	}

	protected final void showNotify() {
		super.showNotify();

	}

	/**
	 * Pausing on hide stops the sound and clears key state.
	 */
	protected final void hideNotify() {
		super.hideNotify();
		setPaused(true);
	}

	/**
	 * True only when both the Screen configuration and the device report pointer support.
	 */
	public final boolean hasPointerEvents() {
		if (Screen.getInstance().supportsPointer()) {
			if (super.hasPointerEvents()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sound changes only on a real state change: resuming with a scene plays "/bg.mid", and
	 * pausing stops the sound. Key state is cleared on every call, so the key or tap that resumes
	 * play never reaches the scene.
	 */
	public final void setPaused(boolean paused) {
		if (this.paused != paused) {
			this.paused = paused;
			if (currentScene != null) {
				if (!paused) {
					Screen.getSound().play("/bg.mid", -1);
				} else {
					Screen.getSound().stop();
				}
			}
		}
		pressedBits = releasedBits = 0;
		pendingKeys = pressedBits;
		heldKeys = 0;

	}

}
