/*
 * Keeps one generated workout (WMWod) in a lazily created, process-wide instance, persisted as
 * JSON under the ".wmGeneratedWod" key through ApplicationWODFire. getmGeneratedWod restores it on
 * first use, deserializing with each WODMachine subclass registered by name. setmGeneratedWod
 * caches a new workout and writes it back. After a set, reads return the cached object without
 * touching storage.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.WODMachine.WMWod;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodAmrap;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodCard;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodEmom;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodExtreme;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodFreeRounds;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodInverseLadder;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodLadder;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodRepRounds;
import com.Solrovik.crossfitfeeds.WODMachine.WMWodStations;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.NamedType;

import java.io.IOException;

public class ManagerWM {
    private static ManagerWM INSTANCE = null;

    private WMWod mGeneratedWod;

    public static ManagerWM getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ManagerWM();
        return INSTANCE;
    }

    private ManagerWM() {

    }

    public WMWod getmGeneratedWod() {
        // A failed parse leaves the field null, so the next call tries the stored JSON again. With
        // nothing stored, the method returns null.
        if (mGeneratedWod == null) {
            String json = ApplicationWODFire.getInstance().retrieveObject(".wmGeneratedWod");

            if (json != null) {

                ObjectMapper mapper = new ObjectMapper();
                // Each subclass is registered under its simple class name so that readValue can
                // resolve the abstract WMWod to the matching concrete subclass.
                mapper.registerSubtypes(new NamedType(WMWodAmrap.class, "WMWodAmrap"), new NamedType(WMWodCard.class, "WMWodCard"), new NamedType(WMWodEmom.class, "WMWodEmom"), new NamedType(WMWodExtreme.class, "WMWodExtreme"), new NamedType(WMWodFreeRounds.class, "WMWodFreeRounds"), new NamedType(WMWodInverseLadder.class, "WMWodInverseLadder"), new NamedType(WMWodLadder.class, "WMWodLadder"), new NamedType(WMWodRepRounds.class, "WMWodRepRounds"), new NamedType(WMWodStations.class, "WMWodStations"));
                try {
                    mGeneratedWod = mapper.readValue(json, WMWod.class);
                } catch (JsonProcessingException e) {
                    // Parse errors are only logged; the caller then receives null.
                    Log.d("TAG", e.getMessage());
                } catch (IOException e) {
                    Log.d("TAG", e.getMessage());
                }
            }
        }

        return mGeneratedWod;
    }

    public void setmGeneratedWod(WMWod wod){
        // Cached before serializing, so the field updates even if writing fails and storage keeps
        // the previous workout.
        mGeneratedWod = wod;

        ObjectMapper mapper = new ObjectMapper();
        try {
            // A null wod is written as the JSON literal null, which the getter reads back as null.
            String result = mapper.writer().withDefaultPrettyPrinter().writeValueAsString(wod);
            ApplicationWODFire.getInstance().persistObject(".wmGeneratedWod", result);
        } catch (JsonProcessingException e) {

        }
    }

}
