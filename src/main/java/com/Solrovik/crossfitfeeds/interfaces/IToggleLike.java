/*
 * Reports that the like state was toggled for the post at a list position.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IToggleLike {
    void likeToggled(int postPosition);
}
