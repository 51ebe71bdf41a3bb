package unnamed;

import javax.microedition.lcdui.Graphics;

// all that moves on the tower: the runner (Role), its enemies and the shield (Bird, Fish)
public abstract class Sprite {

    // the image of each actor type; GameConfig.frameCounts gives its frames
    public static final String[] imagePaths = {"/npc/npc0.png", "/npc/npc1.png", "/npc/npc2.png",
            "/npc/npc3.png", "/npc/npc4.png", "/npc/npc5.png", "/npc/npc6.png", "/npc/npc7.png",
            "/npc/npc8.png", "/npc/npc9.png", "/npc/npc10.png"};

    // the runner
    protected int x = 0;
    protected int y = 0;
    protected byte direction = 0;
    protected int speed = 0;
    protected byte action = 0;
    protected int[] hitBox = null;
    protected int transform = 0;

    // the actors
    protected byte type = 0;
    protected int state = 0;
    protected int posX = 0;
    protected int worldY = 0;
    protected byte facing = 0;
    protected int dir = 0;
    protected int[] bounds = null;
    protected int verticalSpeed = 0;

    protected int frameWidth = 0;
    protected int frameHeight = 0;

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract int[] getBounds();

    public abstract void setState(byte state);

    public abstract void onHit(Sprite other);

    // 3: gone
    public final int getState() {
        return this.state;
    }

    public int getMode() {
        return this.state;
    }
}
