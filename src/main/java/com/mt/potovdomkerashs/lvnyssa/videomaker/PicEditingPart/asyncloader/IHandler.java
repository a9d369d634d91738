/*
 * Declares a single argument-free unit of work for a caller to run.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.asyncloader;

public interface IHandler {
    void doWork();
}
