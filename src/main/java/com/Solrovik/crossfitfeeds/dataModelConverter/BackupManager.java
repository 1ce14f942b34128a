/*
 * Copies every old local store into one BackupObject, serializes it to JSON with Gson, and passes
 * that JSON to ServiceBackupUploader when there is any workout or record data. restoreFromBackup
 * parses such JSON back into the object that DataModelConverter.convertAllData can migrate.
 * DataModelConverter also calls generateBackupFile before each database-driven conversion, so a
 * backup is taken before old data is moved.
 */
package com.Solrovik.crossfitfeeds.dataModelConverter;

import android.content.Context;
import android.content.Intent;

import com.Solrovik.crossfitfeeds.Services.ServiceBackupUploader;
import com.Solrovik.crossfitfeeds.dbHelpers.OldHistoryHelper;
import com.Solrovik.crossfitfeeds.dbHelpers.OldRecordsHelper;
import com.Solrovik.crossfitfeeds.dbHelpers.OldUserProfileHelper;
import com.Solrovik.crossfitfeeds.dbHelpers.OldWodsHelper;
import com.Solrovik.crossfitfeeds.dbHelpers.OldYourWodsHelper;
import com.Solrovik.crossfitfeeds.oldModel.OldFeedItem;
import com.Solrovik.crossfitfeeds.oldModel.OldJsonWod;
import com.Solrovik.crossfitfeeds.oldModel.OldRecord;
import com.Solrovik.crossfitfeeds.oldModel.OldRecordHistory;
import com.Solrovik.crossfitfeeds.oldModel.OldUserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class BackupManager {

    public String generateBackupFile(Context aContext){

        BackupObject backupObject = new BackupObject();

        OldRecordsHelper oldRecordsHelper = new OldRecordsHelper(aContext);
        ArrayList<OldRecord> recordList = oldRecordsHelper.getAllRecords();

        OldHistoryHelper oldRecordsHistory = new OldHistoryHelper(aContext);
        ArrayList<OldRecordHistory> historyList = oldRecordsHistory.getAllHistory();

        OldWodsHelper oldWodsHelper = new OldWodsHelper(aContext);
        ArrayList<OldFeedItem> feedItemArrayList = oldWodsHelper.getAllWods();

        OldYourWodsHelper oldYourWodsHelper = new OldYourWodsHelper(aContext);
        ArrayList<OldJsonWod> jsonWodArrayList = oldYourWodsHelper.getAllWods();

        OldUserProfileHelper oldUserProfileHelper = new OldUserProfileHelper(aContext);
        OldUserProfile oldUserProfile = oldUserProfileHelper.getUserProfile();

        // A null result leaves the object's default empty list or profile in place, so the size
        // checks below can call size() without null guards.
        if(recordList!=null) backupObject.setRecordsData(recordList);
        if(historyList!=null) backupObject.setHistoryData(historyList);
        if(feedItemArrayList!=null) backupObject.setWodsData(feedItemArrayList);
        if(jsonWodArrayList!=null) backupObject.setYourWodsData(jsonWodArrayList);
        if(oldUserProfile!=null) backupObject.setUserData(oldUserProfile);

        Gson gsonUtils = new Gson();
        String result = gsonUtils.toJson(backupObject);

        // The user profile is not part of this test. A store holding only a profile still returns
        // JSON but starts no upload.
        if(backupObject.getRecordsData().size()>0
                || backupObject.getHistoryData().size()>0
                || backupObject.getWodsData().size()>0
                || backupObject.getYourWodsData().size()>0){
            Intent intent = new Intent(aContext, ServiceBackupUploader.class);
            // The whole backup travels as one string extra under the key "data", and the service
            // must read it by that key.
            intent.putExtra("data", result);
            aContext.startService(intent);
        }

        // Clearing runs after toJson, so the returned string still holds every item. The
        // BackupObject holds these same list instances and is emptied too, but it is local and
        // dropped here.
        if(recordList!=null) recordList.clear();
        if(historyList!=null) historyList.clear();
        if(feedItemArrayList!=null) feedItemArrayList.clear();
        if(jsonWodArrayList!=null) jsonWodArrayList.clear();

        return result;

    }

    public BackupObject restoreFromBackup(String aExportedFile){
        BackupObject result = null;

        Gson gsonUtils = new Gson();
        try{
            // Gson builds the object through BackupObject's no-argument constructor, so a key
            // missing from the JSON keeps its empty default, while an explicit JSON null sets that
            // field to null. convertAllData null-checks the lists it reads.
            result = gsonUtils.fromJson(aExportedFile, BackupObject.class);
        }catch (JsonParseException exception){
            // invalid backup content: return null
        }

        return result;
    }

}
