/*
 * Declares a class in the video package with no fields or methods.
 */
package com.dalnolix.dstd.and.video;

public class MediaPlayerActivity {
}
