/*
 * A plain stand-in for the Youku player's VideoDefinition, written for this project; not the vendor's library.
 */
package com.youku.player;

public enum VideoDefinition {
    VIDEO_HD
}
