/*
 * Checks the WOD machine's generator against equipment settings that have been serialized and
 * parsed back. Settings are built from the bundled workout_elements.json with one element
 * unchecked, round-tripped through WMSettingsParser, and handed to a WMGenerator along with eight
 * hand-built exercises and no user records. One test generates full WODs repeatedly and checks
 * that no exercise named Row appears. The other generates a single exercise card.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.Exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WMGeneratorTest {

    /**
     * The varargs become the exercise's equipment element ids; forDistance adds the distances 200
     * and 400, and every exercise gets the weights 20, 40 and 60.
     */
    private static Exercise exercise(String name, String type, boolean forDistance, long... elements) {
        ArrayList<Long> ids = new ArrayList<>();
        for (long id : elements) ids.add(id);
        return new Exercise(name, name, type, "7", "10", "40", new ArrayList<Long>(), ids,
                new ArrayList<>(forDistance ? Arrays.asList(200.0, 400.0) : new ArrayList<Double>()),
                new ArrayList<>(Arrays.asList(20.0, 40.0, 60.0)), true, forDistance, 20, "Legs", "reps");
    }

    /** Settings are saved and read back as FragmentWODMachine does, then drive the generator. */
    private static WMGenerator generatorFromSavedSettings(boolean generateWod) {
        ArrayList<WMEquipmentElement> elements = new WMElementsParser()
                .parseElementsFromFile(ApplicationWODFire.getInstance(), "workout_elements.json");
        assertEquals(9, elements.size());
        // The test below asserts that no Row exercise appears, so it depends on this element being
        // the one Row lists.
        elements.get(4).setChecked(false); // no rower
        WMSettings settings = new WMSettings();
        settings.setElements(elements);
        settings.setDoGenerateWod(generateWod);
        settings = WMSettingsParser.parseToSettings(WMSettingsParser.parseToString(settings));
        assertEquals(8, countChecked(settings.getElements()));

        WMGenerator generator = new WMGenerator();
        generator.setmSettings(settings);
        generator.setExercises(new ArrayList<>(Arrays.asList(
                exercise("Back squat", "S", false, 1), exercise("Kettlebell swing", "S", false, 2),
                exercise("Pull-up", "S", false, 4), exercise("Thruster", "S", false, 1),
                exercise("Row", "C", true, 5), exercise("Run", "C", true), exercise("Double under", "C", false, 7),
                exercise("Burpee", "C", false))));
        // An empty record list, so the generator works without any user history.
        generator.setmUserRecords(new ArrayList<>());
        return generator;
    }

    private static int countChecked(ArrayList<WMEquipmentElement> elements) {
        int checked = 0;
        for (WMEquipmentElement element : elements) if (element.isChecked()) checked++;
        return checked;
    }

    @Test
    public void generatesWodsWithoutExercisesOfUncheckedEquipment() {
        WMGenerator generator = generatorFromSavedSettings(true);
        for (int i = 0; i < 20; i++) {
            // Each tap on generate starts the machine again, as FragmentWODMachine does
            generator.initMachine();
            WMWod wod = generator.generateWod();
            // Every generated WOD must hold at least one round.
            assertFalse(wod.getRoundsList().isEmpty());
            for (WMRound round : wod.getRoundsList())
                for (WMExercise exercise : round.getRoundExcersices())
                    assertFalse(exercise.getName().startsWith("Row"));
            assertTrue(wod.getFullDescription().length() > 0);
        }
    }

    @Test
    public void generatesAnExerciseCard() {
        // generateWod set to false puts the settings in card mode, and initMachine is still called
        // before generateCard.
        WMGenerator generator = generatorFromSavedSettings(false);
        generator.initMachine();
        WMExercise card = generator.generateCard();
        assertTrue(card.getName().length() > 0);
    }
}
