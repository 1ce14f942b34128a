/*
 * Click handlers for six header actions: edit, delete, add score, privacy, play video and time it.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IHeaderActions {

    void editClicked();
    void deleteClicked();
    void addScoreClicked();
    void privacyClicked();
    void playVideoClicked();
    void timeItClicked();
}
