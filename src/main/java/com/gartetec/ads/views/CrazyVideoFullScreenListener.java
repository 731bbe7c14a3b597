package com.gartetec.ads.views;

/**
 * Told when a crazy video's full-screen button switched its size, so its window can follow.
 */
public interface CrazyVideoFullScreenListener extends ExpandoFullScreenListener {
}
