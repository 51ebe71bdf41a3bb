/*
 * MIDlet entry point. The constructor configures the shared Screen engine: a 240x320 size, a frame
 * delay of 80, sound off, help and about text, and the record store name. startApp builds one
 * GameCanvas on first start, sets MainScreen as its scene and runs the canvas on its own thread.
 * Later calls only show the same canvas again. The static fields let other code reach the canvas
 * and end the app through quit.
 */
package com.valroto.runner;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.Screen;

public class GameMidlet extends MIDlet {

    private static GameCanvas gameCanvas;
    
    private static GameMidlet instance;
    
    private Screen engine = null;
    
    public GameMidlet() {
        instance = this;
        
        engine = Screen.getInstance();
        engine.setWidth(240);
        engine.setHeight(320);
        engine.setFullScreen(false);
        engine.setSoundEnabled(false);
        engine.setFrameDelay(80);
        engine.setDebug(false);
        engine.setSplashTime(200);
        engine.setHelpText("游戏操作:\n2键或向上键：上/游戏中无效\n8键或向下键：下/游戏中无效 \n6键或向右键：右\n4键或向左键：左\n5键/中键：选择\n左软键：确定\n右软键：菜单/返回 ");
        engine.setAboutText("游戏名称：忍者向前冲-永不言败\n发行商：示例发行公司\n客服电话：000-00000000\n客服邮箱：support@publisher.example");
        // ScoreStore uses this as its record store name. It must be at least 2 characters long, or
        // opening the store throws.
        engine.setStoreName("runnerdarentssss");
        engine.setLanguage(0);
        engine.setFont(GameUtil.defaultFont);
        Screen.getSound().setVolume(50);
    }

    protected void pauseApp() {
        Display.getDisplay(this).getCurrent();
        if(this.gameCanvas != null) {
            this.gameCanvas.setPaused(true);
        }
    }

    public void startApp() {
        // The null check keeps a resume after pauseApp from creating a second canvas and thread.
        if(gameCanvas == null) {
            gameCanvas = new GameCanvas(this);
            GameCanvas.setScene(new MainScreen());
            (new Thread(gameCanvas)).start();
        }

        try {
            Display.getDisplay(this).setCurrent(gameCanvas);
        } catch(Exception e) {
            System.out.println(new StringBuffer("Exception ").append(e).toString());
        }
    }
    
    /**
     * destroyApp does nothing here, so quit only signals the platform. instance must already be
     * set by the constructor.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
    }
    
    public static GameCanvas getGameCanvas() {
        return gameCanvas;
    }    
    
    public static GameMidlet getInstance(){
        return instance;
    }
}
