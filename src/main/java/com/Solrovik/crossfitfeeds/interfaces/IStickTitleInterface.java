/*
 * Two callbacks a listener implements to hide or show a title.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IStickTitleInterface {
    void hideTitle();
    void showTitle();
}
