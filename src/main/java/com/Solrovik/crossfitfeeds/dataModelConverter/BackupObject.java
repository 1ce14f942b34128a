/*
 * Holds one backup: the user profile plus four lists of old-model rows, written whole by Gson in
 * BackupManager and read back by restoreFromBackup. Every field starts non-null, so a new object
 * reports empty lists. The setters store the reference they are given without copying it,
 * including null.
 */
package com.Solrovik.crossfitfeeds.dataModelConverter;

import com.Solrovik.crossfitfeeds.oldModel.OldFeedItem;
import com.Solrovik.crossfitfeeds.oldModel.OldJsonWod;
import com.Solrovik.crossfitfeeds.oldModel.OldRecord;
import com.Solrovik.crossfitfeeds.oldModel.OldRecordHistory;
import com.Solrovik.crossfitfeeds.oldModel.OldUserProfile;

import java.util.ArrayList;

public class BackupObject {

    /**
     * Gson writes private fields directly, so this value appears in every backup as 0 even though
     * no accessor reads or sets it.
     */
    private int dataBaseVersion = 0;
    private OldUserProfile userData = new OldUserProfile();
    private ArrayList<OldRecord> recordsData = new ArrayList<>();
    private ArrayList<OldRecordHistory> historyData = new ArrayList<>();
    private ArrayList<OldFeedItem> wodsData = new ArrayList<>();
    private ArrayList<OldJsonWod> yourWodsData = new ArrayList<>();

    public OldUserProfile getUserData() {
        return userData;
    }

    public void setUserData(OldUserProfile userData) {
        this.userData = userData;
    }

    public ArrayList<OldRecord> getRecordsData() {
        return recordsData;
    }

    public void setRecordsData(ArrayList<OldRecord> recordsData) {
        this.recordsData = recordsData;
    }

    public ArrayList<OldRecordHistory> getHistoryData() {
        return historyData;
    }

    public void setHistoryData(ArrayList<OldRecordHistory> historyData) {
        this.historyData = historyData;
    }

    public ArrayList<OldFeedItem> getWodsData() {
        return wodsData;
    }

    public void setWodsData(ArrayList<OldFeedItem> wodsData) {
        this.wodsData = wodsData;
    }

    public ArrayList<OldJsonWod> getYourWodsData() {
        return yourWodsData;
    }

    public void setYourWodsData(ArrayList<OldJsonWod> yourWodsData) {
        this.yourWodsData = yourWodsData;
    }
}
