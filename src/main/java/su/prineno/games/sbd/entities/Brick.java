/*
 * Models a brick with hit points that moves through three byte states: activate sets state 1, hit
 * drains points until the brick enters state 2, and update advances fadeTime until it passes 1,
 * then returns the brick to state 0. hitFlash rises on each hit and falls on each regenerate.
 */
package su.prineno.games.sbd.entities;

import su.prineno.games.framework.impl.Logger;
import su.prineno.games.framework.model.Body;

public class Brick extends Body {

    static final String TAG = Brick.class.getSimpleName();


    public byte state=0;
    public float hitFlash;
    public int hitPoints;
    public int maxHitPoints;
    public float fadeTime;

    public Brick() {
        super(0,0,50,50);
        velocity.set(0,0);
        state=0;
    }

    /**
     * When hitPoints drops to zero or below, the brick switches to the dying state and clears its
     * fade and flash.
     */
    public void hit() {
        hitFlash+=1;
        hitPoints--;
        if(hitPoints<=0) {
            state=2;
            fadeTime=0;
            hitFlash=0;
        }

        Logger.info(TAG, "hitpoint: "+hitPoints);
    }

    public void update(float deltaTime) {
        switch(state) {
            case 2: {
                //dying
                fadeTime+=deltaTime;
                if(fadeTime>1) {
                    fadeTime=1;
                    state=0;
                }
                break;
            }
        }
    }

    public void activate(float x, float y, int hp, int max) {
        maxHitPoints=max;
        hitPoints=hp;
        position.x=x;
        position.y=y;
        // The lower-left corner is placed 25 units below and to the left of position, so position
        // acts as the brick's centre.
        bounds.lowerLeft.set(position).subtractXY(25, 25);
        state=1;
        fadeTime=0;
        // Flash starts at the damage already taken. With max 4 and hp 3 it is 1.
        hitFlash=maxHitPoints-hp;
    }


    /**
     * Returns false and changes nothing at exactly zero points or when already full. Otherwise it
     * restores one point and removes one step of flash, so 2 of 4 becomes 3 of 4.
     */
    public boolean regenerate() {
        if((hitPoints == 0)||(hitPoints>=maxHitPoints)) {
            return false;
        }
        hitPoints++;
        hitFlash-=1;
        return true;
    }
}
