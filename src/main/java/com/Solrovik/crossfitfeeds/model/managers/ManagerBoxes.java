/*
 * Caches the user's selected box and persists it as Jackson JSON under the key ".box" in the
 * application object's storage. A single instance is created on first use, and the getter loads
 * the stored box only while the cache is empty.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.Box;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;

public class ManagerBoxes{

    private static ManagerBoxes INSTANCE = null;

    private Box mCurrentlySelectedBox;

    // -------------------------------------------------------------------

    private Box mSelectedBox = null;
    /**
     * If nothing is stored or parsing fails, this returns null and the cache stays empty, so the
     * next call reads storage again.
     */
    public Box getmUserSelectedBox() {
        if (mSelectedBox == null){
            String mSelectedBoxStr = ApplicationWODFire.getInstance().retrieveObject(".box");
            if (mSelectedBoxStr != null){
                try {
                    mSelectedBox = new ObjectMapper().readValue(mSelectedBoxStr, Box.class);
                } catch (JsonProcessingException e) {
                    Log.d("", "");
                    Log.d("", "");
                } catch (IOException e) {
                }
            }
        }
        return mSelectedBox;
    }

    public void setmUserSelectedBox(Box mUserSelectedBox) {
        // The cache is set before serializing, so if serialization fails the getter still returns
        // the new box but it is not saved.
        this.mSelectedBox = mUserSelectedBox;
        ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
        String mUserSelectedBoxStr = null;
        try {
            mUserSelectedBoxStr = ow.writeValueAsString(mUserSelectedBox);
            ApplicationWODFire.getInstance().persistObject(".box", mUserSelectedBoxStr);
        } catch (JsonProcessingException e) {

        }
    }

    // -------------------------------------------------------------------------

    private ManagerBoxes(){

    };

    public static ManagerBoxes getInstance(){
        if(INSTANCE == null){
            INSTANCE = new ManagerBoxes();
        }
        return INSTANCE;
    }

}
