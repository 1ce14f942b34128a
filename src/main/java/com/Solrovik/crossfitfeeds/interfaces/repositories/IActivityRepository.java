/*
 * Adds, deletes and queries activity entries; queries take sort order, filter text and a limit,
 * and answer through IActivityCallback.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

public interface IActivityRepository {
    void addActivity(String activityTitle, String activityText);
    void getActivity(boolean ascending, String filterText, int limit, IActivityCallback activityCallback);
    void deleteActivity(String activityId);
    String getEmptyMessage();
}
