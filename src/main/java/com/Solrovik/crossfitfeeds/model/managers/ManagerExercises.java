/*
 * Loads and saves two exercise lists, the app's exercises and the WOD Machine exercises, as JSON
 * arrays under ".exercises" and ".wmExercises" in the application object's storage. Saving uses
 * Jackson, but loading parses with org.json and builds each Exercise from a JSONObject, so
 * Exercise(JSONObject) must be able to read what Jackson writes for an Exercise. Nothing is
 * cached: each getter reads and parses storage again and returns a new list.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerExercises {

    private static ManagerExercises INSTANCE = null;

    private ManagerExercises(){
    }

    public static ManagerExercises getInstance(){
        if(INSTANCE == null){
            INSTANCE = new ManagerExercises();
        }
        return INSTANCE;
    }

    //Obtain list of exercises; unless fullList is set, only those without an author
    public ArrayList<Exercise> getmExercises(boolean fullList) {
        ArrayList<Exercise> result = new ArrayList<>();
        String mExercisesStr = ApplicationWODFire.getInstance().retrieveObject(".exercises");
        // With nothing stored the result is an empty list, never null.
        if (mExercisesStr != null) {
            try {
                JSONArray mExercisesJSON = new JSONArray(mExercisesStr);
                // A JSONException from an element or from building an Exercise ends the loop, but
                // exercises added before it stay in the returned list.
                for (int exerciseIterator = 0; exerciseIterator < mExercisesJSON.length(); exerciseIterator++) {
                    JSONObject exerciseJSON = mExercisesJSON.getJSONObject(exerciseIterator);
                    Exercise ex = new Exercise(exerciseJSON);
                    // With fullList every exercise is kept. Otherwise only exercises whose author
                    // id is null or the text "null" are kept, so any exercise with an author is
                    // dropped.
                    if (fullList) result.add(ex);
                    else{
                        if (ex.getmAuthorId() == null) result.add(ex);
                        else if (ex.getmAuthorId().equals("null")) result.add(ex);
                    }
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    //Persist list of exercises
    public void setmExercises(ArrayList<Exercise> mAppExercises) {
        // If serialization fails nothing is persisted, and storage keeps the list saved before.
        ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
        String mAppExercisesStr = null;
        try {
            mAppExercisesStr = ow.writeValueAsString(mAppExercises);
            ApplicationWODFire.getInstance().persistObject(".exercises", mAppExercisesStr);
        } catch (JsonProcessingException e) {
        }
    }

    //Obtain full list of WOD Machine exercises
    public ArrayList<Exercise> getmWodMachineExercises() {
        ArrayList<Exercise> result = new ArrayList<>();
        String mWodMachineexercisesStr = ApplicationWODFire.getInstance().retrieveObject(".wmExercises");
        if (mWodMachineexercisesStr != null) {
            try {
                JSONArray mWodMachineexercisesJSON = new JSONArray(mWodMachineexercisesStr);
                // Unlike getmExercises, no author filter applies here: every parsed exercise is
                // added.
                for (int i = 0; i < mWodMachineexercisesJSON.length(); i++) {
                    JSONObject object = mWodMachineexercisesJSON.getJSONObject(i);
                    Exercise ex = new Exercise(object);
                    result.add(ex);
                }

            } catch (JSONException e) {
            }
        }
        return result;
    }

    //Persist full list of WOD Machine exercises
    public void setmWodMachineExercises(ArrayList<Exercise> mWodMachineAppExcercies) {
        // Same Jackson path as setmExercises, under the WOD Machine key.
        ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
        String mAppWodMachineExercisesStr = null;
        try {
            mAppWodMachineExercisesStr = ow.writeValueAsString(mWodMachineAppExcercies);
            ApplicationWODFire.getInstance().persistObject(".wmExercises", mAppWodMachineExercisesStr);
        } catch (JsonProcessingException e) {
        }
    }

}
