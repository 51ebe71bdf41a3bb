/*
 * Plain holder for one falling SpriteList item: position, image frame and per-tick x and y steps,
 * with y always starting at 0.
 */
package com.valroto.runner;

final class Sprite {
    int x = 0;
    int y = 0;
    int frame = 0;
    int dx = 0;
    int dy = 0;
    
    Sprite(SpriteList parent, int spriteFrame, int x, int y, int minXSpeed, int maxYSpeed) {
        this.x = x;
        this.y = 0;
        this.frame = spriteFrame;
        this.dx = minXSpeed;
        this.dy = maxYSpeed;
    }
}
