/*
 * A plain stand-in for the Youku player's PlayerListener, written for this project; not the vendor's library.
 * Nothing calls it: the stand-in player plays nothing.
 */
package com.youku.player.base;

public class PlayerListener {
    public PlayerListener() {
    }
}
