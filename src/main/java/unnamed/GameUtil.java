/*
 * Static helpers for random numbers, image drawing, image loading and caching, digit drawing, and
 * rectangle overlap. The two drawing helpers either call drawRegion or, when Screen asks for
 * manual clipping, clip to the wanted rectangle and draw the whole image offset. loadImage caches
 * images by filename in a shared Hashtable; encrypted resources are read whole and XORed with a
 * 4-byte key before decoding. drawNumber draws digit glyphs through drawAnchored, and intersects
 * backs collision checks on {x, y, w, h} arrays.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
	private static Random random = new Random();

	public final static Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Returns a value in [min, max] inclusive from the absolute remainder of nextInt. Example:
	 * randomInt(-10, 10) uses a range of 21, so abs gives 0..20 and adding min gives -10..10.
	 */
	public static int randomInt(int min, int max) {
		if (min < 0 || max < 0 || min > max) {
			new IllegalArgumentException();
		}

		if (min == max) {
			return min;
		} else {
			return Math.abs(random.nextInt() % (max - min + 1)) + min;
		}
	}

	/**
	 * On the manual-clip path, the anchor is first turned into a top-left point: BOTTOM|HCENTER
	 * with w 20 and h 30 at (100, 200) becomes (90, 170). The clip is then set to w by h, and the
	 * whole image is drawn shifted by -srcX and -srcY, so only the source region shows. The
	 * caller's clip is restored afterwards; transform applies only on the drawRegion path, and
	 * unlisted anchors are treated as top-left.
	 */
	public static void drawAnchored(Graphics g, Image img, int srcX,
			int srcY, int w, int h, int transform, int x, int y,
			int anchor) {
		if (Screen.getInstance().usesManualClip()) {
			int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g
					.getClipWidth(), clipH = g.getClipHeight();
			switch (anchor) {
			case Graphics.LEFT | Graphics.TOP:
				break;
			case Graphics.BOTTOM | Graphics.HCENTER:
				x -= w / 2;
				y -= h;
				break;
			case Graphics.BOTTOM | Graphics.LEFT:
				y -= h;
				break;
			case Graphics.VCENTER | Graphics.LEFT:
				y -= h / 2;
				break;
			case Graphics.VCENTER | Graphics.RIGHT:
				x -= w;
				y -= h / 2;
				break;
			case Graphics.VCENTER | Graphics.HCENTER:
				x -= w / 2;
				y -= h / 2;
				break;
			case Graphics.BOTTOM | Graphics.RIGHT:
				x -= w;
				y -= h;
				break;
			case Graphics.HCENTER | Graphics.TOP:
				x -= w / 2;
				break;
			case Graphics.RIGHT | Graphics.TOP:
				x -= w;
				break;
			}
			g.setClip(x, y, w, h);
			g.drawImage(img, x - srcX, y - srcY, 0);
			g.setClip(clipX, clipY, clipW, clipH);
		} else {
			g.drawRegion(img, srcX, srcY, w, h, transform, x, y,
					anchor);
		}
	}

	public static void drawImageAt(Graphics g, Image img, int x,
			int y, int anchor) {
		if (Screen.getInstance().usesManualClip()) {
			g.drawImage(img, x, y, anchor);
		} else {
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0,
					x, y, anchor);
		}
	}

	/**
	 * Reads the resource one byte at a time until end of stream; a read error closes the stream
	 * and becomes a RuntimeException naming the resource.
	 */
	private static byte[] readResource(String name) {
		InputStream in = name.getClass().getResourceAsStream(name);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int ch;
		while (true) {
			try {
				ch = in.read();
				if (ch < 0) {
					in.close();
				}
			} catch (IOException ex) {
				try {
					in.close();
				} catch (IOException e) {
				}
				throw new RuntimeException("[" + name + "]没找到"
						+ ex.getMessage());
			}
			if (ch < 0) {
				break;
			}
			bos.write(ch);
		}
		return bos.toByteArray();
	}


	private static final Hashtable imageCache = new Hashtable(2);

	/**
	 * Holds the image from the most recent load call, which is also its return value.
	 */
	private static Image lastImage = null;

	public final static Image loadImage(String filename) {
		return loadImageCached(imageCache, filename, Screen
				.getInstance().isEncrypted());
	}

	/**
	 * A cached image is returned without touching the resource. A failed unencrypted load prints a
	 * message, caches nothing and returns null, so the next call tries again.
	 */
	private static Image loadImageCached(Hashtable cache,
			String filename, boolean isEncrypted) {
		lastImage = (Image) cache.get(filename);
		if (lastImage == null) {
			if (isEncrypted) {
				// the first four bytes are the XOR key for the rest of the file
				byte[] b = readResource(filename);
				byte[] key = new byte[4];
				System.arraycopy(b, 0, key, 0, key.length);
				int offset = 4;
				byte[] mKey = key;
				byte[] buf = b;
				// Decrypts in place after the 4 key bytes. Example: an 11-byte file leaves len 7,
				// giving xorCount 1 and remainBytes 3, so bytes 4–7 use key bytes 0–3 and bytes
				// 8–10 use key bytes 0–2.
				int len = b.length - 4;
				int mLen = mKey.length;
				final int xorCount = len / mLen;
				final int remainBytes = len % mLen;
				for (int i = 0; i < xorCount; i++) {
					for (int j = 0; j < mLen; j++)
						buf[offset + i * mLen + j] ^= mKey[j];
				}
				if (remainBytes > 0) {
					for (int i = 0; i < remainBytes; i++)
						buf[offset + xorCount * mLen + i] ^= mKey[i];
				}
				lastImage = Image.createImage(b, key.length, b.length
						- key.length);
				cache.put(filename, lastImage);
				if (lastImage == null) {
					try {
						lastImage = Image.createImage(filename);
					} catch (IOException e) {
						System.out.println("找不到文件[" + filename + "]");
					}
					cache.put(filename, lastImage);
				}
			} else {
				try {
					lastImage = Image.createImage(filename);
					cache.put(filename, lastImage);
				} catch (IOException e) {
					System.out.println("找不到文件[" + filename + "]");
				}
			}
		}
		return lastImage;
	}

	/**
	 * After clearing, every image is reloaded from its resource on its next request.
	 */
	public final static void clearImageCache() {
		if (imageCache != null) {
			imageCache.clear();
		}
	}

	public final static boolean hasFlag(int value, int flag) {
		if ((value & flag) != 0)
			return true;
		return false;
	}

	/**
	 * Resets the clip to the full Screen area and fills it black.
	 */
	public final static void clearScreen(Graphics g, int color) {
		g.setColor(0x000000);
		g.setClip(0, 0, Screen.getInstance().getWidth(), Screen
				.getInstance().getHeight());
		g.fillRect(0, 0, Screen.getInstance().getWidth(), Screen
				.getInstance().getHeight());
	}

	/**
	 * img is a strip of 10 equal-width digit glyphs in one row; the digits are taken from the
	 * right with % 10. Example: 305 with a 100-pixel-wide strip gives sw 10 and indices {3, 0, 5};
	 * with HCENTER at x 50, drawing starts at x 35.
	 */
	public final static void drawNumber(Graphics g, Image img,
			boolean has, int num, int x, int y, int anchor) {
		int temp = num;
		char[] cs = null;
		int[] adds = null;
		// a negative number gets glyph index 10 in front of its digits
		if (temp < 0) {
			temp = -temp;
			cs = String.valueOf(temp).toCharArray();
			adds = new int[cs.length + 1];
			adds[0] = 10;
			for (int i = adds.length - 1; i > 0; i--) {
				adds[i] = temp % 10;
				temp /= 10;
			}
		} else {
			cs = String.valueOf(temp).toCharArray();
			adds = new int[cs.length];
			for (int i = adds.length - 1; i >= 0; i--) {
				adds[i] = temp % 10;
				temp /= 10;
			}
		}
		final int cols = 10;
		final int rows = 1;

		final int sw = img.getWidth() / cols;
		final int sh = img.getHeight() / rows;

		// HCENTER and RIGHT move the start left by half or all of the total width; BOTTOM and
		// VCENTER move it up by all or half of one glyph height.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= sw * adds.length >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= sw * adds.length;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= sh;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= sh >> 1;
		}

		for (int i = 0; i < adds.length; i++) {
			adds[i] %= cols;
			drawAnchored(g, img, adds[i] * sw, 0, sw, sh, 0, x,
					y, 0);
			x += sw;
		}
	}

	/**
	 * Rectangles are {x, y, w, h}, and touching edges count as overlap: {0, 0, 10, 10} and {10, 0,
	 * 5, 5} give left 10 and right 10, so the result is true. A null rectangle never intersects.
	 */
	public static boolean intersects(int[] rec1, int[] rec2) {
		if (rec1 == null || rec2 == null) {
			return false;
		}

		int left = Math.max(rec1[0], rec2[0]);
		int top = Math.max(rec1[1], rec2[1]);
		int right = Math.min(rec1[0] + rec1[2], rec2[0] + rec2[2]);
		int bottom = Math.min(rec1[1] + rec1[3], rec2[1] + rec2[3]);
		return left <= right && top <= bottom;
	}

}
