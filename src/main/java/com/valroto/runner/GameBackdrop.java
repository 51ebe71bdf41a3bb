/*
 * Holds three intro story strings and fills the screen with a tiled background image for message
 * views such as BannerScreen's.
 */
package com.valroto.runner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Screen;

public final class GameBackdrop {
	static final String[] storyLines = new String[]{
			"四年一届的中忍考试开始了，各个村子的忍者齐聚一堂接受各种考验。。。"
			, "但是，这是一场艰难的战斗，所有的忍者必须相互竞争，谁先站在高塔的顶端，谁就是本届的状元。。。"
			, "每位忍者都使出了自己最拿手的忍术，挑战高塔顶端，虽然伴随着各种危险，但是这就是忍者的忍道。"};

	static {
		int[] bonusValues = new int[]{400, 100};
		int[][] spawnWeights = new int[][]{{60, 40}, {60, 30, 10}, {30, 30, 20, 20}, {30, 20, 20, 30}, {20, 20, 20, 20, 20},
				{20, 20, 15, 15, 15, 15}, {20, 15, 10, 10, 10, 15, 15}, {20, 20, 10, 10, 10, 10, 10, 10},
				{20, 20, 10, 10, 10, 10, 10, 5, 5}, {20, 20, 20, 10, 10, 10, 5, 5, 3, 2}};
		int[] levelScores = new int[]{100, 250, 600, 900, 1400, 2000, 2600, 3500, 4500, 5500};
		String[] skillIntro = new String[]{"造成一定范围大伤害", "大范围内的鱼集中", "可以网住任何鱼类"};
		int[][] skillPosX = new int[][]{{170, 267}, {150, 223}, {122, 195}, {137, 156}, {157, 132}, {175, 98}, {132, 88}, {80, 99}, {94, 63}, {55, 54}};

		int[][] upgrade = new int[][]{
				{5, 10, 0, 0}, {7, 20, 50, 1}
				, {9, 25, 200, 2}, {11, 40, 600, 3}
				, {13, 55, 1200, 4}, {15, 80, 2000, 6}};
		int[] upgradeFish = new int[]{10, 50, 100, 1000};
		int[] commbg = new int[]{10, 50, 100, 1000};

		int[] skillPrice = new int[]{200, 500, 1000};
	}

	/**
	 * Draws tmbg.png at x 0 again and again, stepping down by the image's own height until the
	 * screen height is covered, so the last copy may run past the bottom. For example, a 100-high
	 * image on a 320-high screen is drawn at 0, 100, 200 and 300. Only one column is drawn.
	 */
	public static void drawBackground(Graphics g) {
		Image bgImage = GameUtil.loadImage("/tmbg.png");
		int height = bgImage.getHeight();
		int screenHeight = Screen.getInstance().getHeight();


		for (int i = 0; i < screenHeight; i += height) {
			GameUtil.drawImageAt(g, bgImage, 0, i, 0);
		}
	}
}
