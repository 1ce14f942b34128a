/*
 * Migrates old-model workouts and personal records into the new backend in a fixed order. Custom
 * benchmark workouts go first, and each old id's new id is stored in mBenchmarkWODsMap. Feed
 * workouts follow and look up that map. Last come records, built from history rows and current
 * records and posted one after another. The data comes from a BackupObject or, in the Context
 * overloads, straight from the old databases after BackupManager has taken a backup. convertWods
 * and convertRecords run only the workout half or only the record half, and every path reports
 * completion as dataUpdated(true).
 */
package com.Solrovik.crossfitfeeds.dataModelConverter;

import android.content.Context;

import com.Solrovik.crossfitfeeds.dbHelpers.OldHistoryHelper;
import com.Solrovik.crossfitfeeds.dbHelpers.OldRecordsHelper;
import com.Solrovik.crossfitfeeds.dbHelpers.OldWodsHelper;
import com.Solrovik.crossfitfeeds.dbHelpers.OldYourWodsHelper;
import com.Solrovik.crossfitfeeds.helpers.BenchmarkWODHelper;
import com.Solrovik.crossfitfeeds.helpers.RecordsHelper;
import com.Solrovik.crossfitfeeds.helpers.WODsHelper;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.oldModel.OldFeedItem;
import com.Solrovik.crossfitfeeds.oldModel.OldJsonWod;
import com.Solrovik.crossfitfeeds.oldModel.OldRecord;
import com.Solrovik.crossfitfeeds.oldModel.OldRecordHistory;

import java.util.ArrayList;
import java.util.HashMap;

public class DataModelConverter {

    /**
     * Set while one record post waits for its callback. It is shared by every convert call on this
     * instance, so only one record post is pending at a time. It is volatile, as the callback clears
     * it on the main thread while the posting thread spins on it.
     */
    private volatile boolean blocked = false;

    /**
     * Maps an old benchmark workout id to the id returned by postCustomWOD. The first stage of
     * each conversion fills it and nothing clears it, so entries from an earlier call on the same
     * instance stay visible to later calls. A repeated old id overwrites the earlier entry.
     */
    HashMap<Integer,String> mBenchmarkWODsMap = new HashMap<>();

    /**
     * Converts a restored backup. Its lists may be null when the JSON carried explicit nulls, so
     * each stage checks its own list. The method can return before the last record post has called
     * back, so callers must wait for dataUpdated, not for the return.
     */
    public void convertAllData(Context context, BackupObject object, final ConversionInterface callback){
        if(object.getYourWodsData()!=null){
            BenchmarkWODHelper benchmarkWODHelper = new BenchmarkWODHelper();
            BenchmarkWodConverter converter = new BenchmarkWodConverter();
            // All benchmark posts finish here before the feed loop below, which resolves benchmark
            // links through the map this loop fills.
            for (OldJsonWod wod:object.getYourWodsData() ) {
                BenchmarkWOD wodToPost = converter.convertOldBenchmakrWod(wod);
                String id = benchmarkWODHelper.postCustomWOD(wodToPost);
                mBenchmarkWODsMap.put(wod.getmId(), id);
            }
        }

        if(object.getWodsData()!=null){
            WODsHelper wodsHelper = new WODsHelper();
            WodConverter converter = new WodConverter();
            for (OldFeedItem item:object.getWodsData() ) {
                AppWOD appWOD = converter.convertOldWod(item);
                // Only workouts flagged as benchmarks are relinked. A benchmark whose old id has
                // no entry keeps whatever benchmark id WodConverter gave it.
                if(appWOD.ismIsBenchmark()){
                    if(mBenchmarkWODsMap.containsKey(item.getmBenchmarkId())){
                        appWOD.setmBenchmarkId(mBenchmarkWODsMap.get(item.getmBenchmarkId()));
                    }
                }
                wodsHelper.postWOD(appWOD);
            }
        }

        // Records are gathered in two passes: one PersonalRecord per history row whose record id
        // matches a current record, then one per current record. A record with two history rows
        // yields three posts.
        final ArrayList<PersonalRecord> recordsToPost = new ArrayList<>();
        ArrayList<OldRecord> mRecordList = object.getRecordsData();
        ArrayList<OldRecordHistory> mHistoryList = object.getHistoryData();
        RecordConverter converter = new RecordConverter();
        if(mHistoryList!=null) {
            for (OldRecordHistory history : mHistoryList) {
                for (OldRecord record : mRecordList) {
                    // The inner loop stops at the first record with the same id, and a history row
                    // that matches no record adds nothing.
                    if (history.getRecordId() == record.getmRecordId()) {
                        PersonalRecord newRecord = converter.convertOldRecord(record,history);
                        if(newRecord!=null) {
                            recordsToPost.add(newRecord);
                        }
                        break;
                    }
                }
            }
        }
        if(mRecordList!=null) {
            for (OldRecord oldRecord : mRecordList) {
                PersonalRecord newRecord = converter.convertOldRecord(oldRecord);
                if (newRecord != null) {
                    recordsToPost.add(newRecord);
                }
            }
        }

        // post the records one at a time, waiting for each callback
        final RecordsHelper recordsHelper = new RecordsHelper();
        if(recordsToPost.size()>0){
            // Spins on the calling thread and starts a post only when none is pending, so posts go
            // out in list order with at most one in flight. The loop ends once the list is empty,
            // which can be before the last callback arrives.
            while(recordsToPost.size()>0){
                if(!blocked) {
                    blocked = true;
                    // The record leaves the list before its post starts, so the callback for the
                    // final record sees an empty list.
                    recordsHelper.postRecordScore(recordsToPost.remove(0), new INumberCallback() {
                        @Override
                        public void numFetched(int number) {
                            // The size is read before blocked is released. If it were read after,
                            // an earlier callback could see the list the next removal had just
                            // emptied and report completion early, and then a second time. The
                            // fetched number is ignored, and any callback counts as the post being
                            // done.
                            boolean done = recordsToPost.size()==0;
                            blocked = false;
                            if(done){
                                callback.dataUpdated(true);
                            }
                        }
                    });
                }
            }
        }else{
            // With nothing to post, completion is reported at once, on the calling thread.
            callback.dataUpdated(true);
        }
    }

    /**
     * Runs the same three stages as the BackupObject overload, but reads the old databases
     * directly and first calls generateBackupFile, which may start the upload service before
     * anything is migrated.
     */
    public void convertAllData(Context context, final ConversionInterface callback){
        BackupManager manager = new BackupManager();
        // The JSON this returns is not used here, and each stage below rereads its own old store.
        manager.generateBackupFile(context);

        OldYourWodsHelper oldYourWodsHelper = new OldYourWodsHelper(context);
        ArrayList<OldJsonWod> jsonWodArrayList = oldYourWodsHelper.getAllWods();
        if(jsonWodArrayList!=null) {
            BenchmarkWODHelper benchmarkWODHelper = new BenchmarkWODHelper();
            BenchmarkWodConverter converter = new BenchmarkWodConverter();
            for (OldJsonWod wod : jsonWodArrayList) {
                BenchmarkWOD wodToPost = converter.convertOldBenchmakrWod(wod);
                String id = benchmarkWODHelper.postCustomWOD(wodToPost);
                mBenchmarkWODsMap.put(wod.getmId(), id);
            }
        }

        OldWodsHelper oldWodsHelper = new OldWodsHelper(context);
        ArrayList<OldFeedItem> feedItemArrayList = oldWodsHelper.getAllWods();
        if(feedItemArrayList!=null) {
            WODsHelper wodsHelper = new WODsHelper();
            WodConverter converter = new WodConverter();
            for (OldFeedItem item : feedItemArrayList) {
                AppWOD appWOD = converter.convertOldWod(item);
                if (appWOD.ismIsBenchmark()) {
                    if (mBenchmarkWODsMap.containsKey(item.getmBenchmarkId())) {
                        appWOD.setmBenchmarkId(mBenchmarkWODsMap.get(item.getmBenchmarkId()));
                    }
                }
                wodsHelper.postWOD(appWOD);
            }
        }

        final ArrayList<PersonalRecord> recordsToPost = new ArrayList<>();
        ArrayList<OldRecord> mRecordList = new OldRecordsHelper(context).getAllRecords();
        ArrayList<OldRecordHistory> mHistoryList = new OldHistoryHelper(context).getAllHistory();
        RecordConverter converter = new RecordConverter();
        if(mHistoryList!=null) {
            for (OldRecordHistory history : mHistoryList) {
                for (OldRecord record : mRecordList) {
                    if (history.getRecordId() == record.getmRecordId()) {
                        PersonalRecord newRecord = converter.convertOldRecord(record,history);
                        if(newRecord!=null) {
                            recordsToPost.add(newRecord);
                        }
                        break;
                    }
                }
            }
        }
        if(mRecordList!=null) {
            for (OldRecord oldRecord : mRecordList) {
                PersonalRecord newRecord = converter.convertOldRecord(oldRecord);
                if (newRecord != null) {
                    recordsToPost.add(newRecord);
                }
            }
        }

        final RecordsHelper recordsHelper = new RecordsHelper();
        if(recordsToPost.size()>0){
            while(recordsToPost.size()>0){
                if(!blocked) {
                    blocked = true;
                    recordsHelper.postRecordScore(recordsToPost.remove(0), new INumberCallback() {
                        @Override
                        public void numFetched(int number) {
                            boolean done = recordsToPost.size()==0;
                            blocked = false;
                            if(done){
                                callback.dataUpdated(true);
                            }
                        }
                    });
                }
            }
        }else{
            callback.dataUpdated(true);
        }
    }

    /**
     * Runs only the two workout stages. dataUpdated(true) fires as soon as the last postWOD call
     * returns, without waiting on any callback from it.
     */
    public void convertWods(Context context, final ConversionInterface callback){
        BackupManager manager = new BackupManager();
        manager.generateBackupFile(context);

        OldYourWodsHelper oldYourWodsHelper = new OldYourWodsHelper(context);
        ArrayList<OldJsonWod> jsonWodArrayList = oldYourWodsHelper.getAllWods();
        if(jsonWodArrayList!=null) {
            BenchmarkWODHelper benchmarkWODHelper = new BenchmarkWODHelper();
            BenchmarkWodConverter converter = new BenchmarkWodConverter();
            for (OldJsonWod wod : jsonWodArrayList) {
                BenchmarkWOD wodToPost = converter.convertOldBenchmakrWod(wod);
                String id = benchmarkWODHelper.postCustomWOD(wodToPost);
                mBenchmarkWODsMap.put(wod.getmId(), id);
            }
        }

        OldWodsHelper oldWodsHelper = new OldWodsHelper(context);
        ArrayList<OldFeedItem> feedItemArrayList = oldWodsHelper.getAllWods();
        if(feedItemArrayList!=null) {
            WODsHelper wodsHelper = new WODsHelper();
            WodConverter converter = new WodConverter();
            for (OldFeedItem item : feedItemArrayList) {
                AppWOD appWOD = converter.convertOldWod(item);
                if (appWOD.ismIsBenchmark()) {
                    if (mBenchmarkWODsMap.containsKey(item.getmBenchmarkId())) {
                        appWOD.setmBenchmarkId(mBenchmarkWODsMap.get(item.getmBenchmarkId()));
                    }
                }
                wodsHelper.postWOD(appWOD);
            }
        }

        callback.dataUpdated(true);

    }

    /**
     * Runs only the record stage, with the same one-at-a-time posting as convertAllData, and
     * leaves mBenchmarkWODsMap untouched.
     */
    public void convertRecords(Context context, final ConversionInterface callback){
        BackupManager manager = new BackupManager();
        manager.generateBackupFile(context);

        final ArrayList<PersonalRecord> recordsToPost = new ArrayList<>();
        ArrayList<OldRecord> mRecordList = new OldRecordsHelper(context).getAllRecords();
        ArrayList<OldRecordHistory> mHistoryList = new OldHistoryHelper(context).getAllHistory();
        RecordConverter converter = new RecordConverter();
        if(mHistoryList!=null) {
            for (OldRecordHistory history : mHistoryList) {
                for (OldRecord record : mRecordList) {
                    if (history.getRecordId() == record.getmRecordId()) {
                        PersonalRecord newRecord = converter.convertOldRecord(record,history);
                        if(newRecord!=null) {
                            recordsToPost.add(newRecord);
                        }
                        break;
                    }
                }
            }
        }
        if(mRecordList!=null) {
            for (OldRecord oldRecord : mRecordList) {
                PersonalRecord newRecord = converter.convertOldRecord(oldRecord);
                if (newRecord != null) {
                    recordsToPost.add(newRecord);
                }
            }
        }

        final RecordsHelper recordsHelper = new RecordsHelper();
        if(recordsToPost.size()>0){
            while(recordsToPost.size()>0){
                if(!blocked) {
                    blocked = true;
                    recordsHelper.postRecordScore(recordsToPost.remove(0), new INumberCallback() {
                        @Override
                        public void numFetched(int number) {
                            boolean done = recordsToPost.size()==0;
                            blocked = false;
                            if(done){
                                callback.dataUpdated(true);
                            }
                        }
                    });
                }
            }
        }else{
            callback.dataUpdated(true);
        }

    }
}
