/*
 * Screen that configures the workout generator, saves those settings and shows the generated
 * workout or card. onCreateView loads the saved settings, if any, and parses the equipment
 * elements from a bundled JSON asset. It copies the saved checked states onto those elements and
 * adds one list item per element. The cardio seekbar and the two radio buttons write straight into
 * mSettings. Pressing generate as a pro user reads the selections back from the list items and
 * persists the settings. It then feeds the generator exercises and cached personal records, and
 * shows either a workout dialog or a card dialog. Other users get the upgrade dialog instead.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.WODMachine.WMElementsParser;
import com.Solrovik.crossfitfeeds.WODMachine.WMEquipmentElement;
import com.Solrovik.crossfitfeeds.WODMachine.WMGenerator;
import com.Solrovik.crossfitfeeds.WODMachine.WMSettings;
import com.Solrovik.crossfitfeeds.WODMachine.WMSettingsParser;
import com.Solrovik.crossfitfeeds.cache.SPUserRecordsCache;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.personalRecords.RepositoryUserRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemWODMachineElement;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;

public class FragmentWODMachine extends FragmentBase implements View.OnClickListener{

    private WMGenerator mGenerator;
    private LinearLayout mElementsContainer;
    private SeekBar mCardioProb;
    private RadioButton mGenerateCardRadioButton;
    private RadioButton mGenerateWODRadioButton;

    /**
     * Null only between getSettings finding nothing stored and the default settings created later
     * in onCreateView.
     */
    private WMSettings mSettings;
    /**
     * Elements in display order; rebuilt from the list item views before every save.
     */
    private ArrayList<WMEquipmentElement> mElements;
    private RepositoryExercise mExerciseRepository;
    private RepositoryUserRecordsActivity mRecordsRepository;
    private ArrayList<PersonalRecord> mUserRecords;

    public static FragmentWODMachine newInstance() {
        return new FragmentWODMachine();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        View view = inflater.inflate(R.layout.fragment_wod_machine_2, container, false);
        mElementsContainer = ((LinearLayout) view.findViewById(R.id.elements_list));
        mCardioProb = ((SeekBar) view.findViewById(R.id.cardio_seekbar));
        mGenerateCardRadioButton = ((RadioButton) view.findViewById(R.id.radio_card_generator));
        mGenerateCardRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioButtonClicked(v);
            }
        });
        mGenerateWODRadioButton = ((RadioButton) view.findViewById(R.id.radio_wod_generator));
        mGenerateWODRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioButtonClicked(v);
            }
        });
        view.findViewById(R.id.generate_wod).setOnClickListener(this);

        mCardioProb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress near the end of onCreateView also fires this, so mSettings must be
                // assigned before that call.
                mSettings.setCardioProbability(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs after the radio buttons are looked up, because getSettings calls updateViewData,
        // which checks one of them.
        getSettings();

        mElements = new WMElementsParser().parseElementsFromFile(getActivity(), "workout_elements.json");

        // Merges by id. Each parsed element takes the checked state of the first saved element
        // with the same id. Parsed elements with no saved match keep their parsed state. Saved
        // elements missing from the file are dropped and are overwritten at the next save.
        if (mSettings != null) {
            for (WMEquipmentElement element : mElements) {
                for (WMEquipmentElement savedElement: mSettings.getElements()) {
                    if (element.getId() == savedElement.getId()) {
                        if (savedElement.isChecked()) {
                            element.setChecked(true);
                        } else {
                            element.setChecked(false);
                        }
                        break;
                    }
                }
            }
        } else {
            // With nothing saved, the new settings hold the parsed list itself, so the list items
            // and the settings share the same element objects.
            mSettings = new WMSettings();
            mSettings.setElements(mElements);
        }


        // Each list item holds its element, and updateElementsFromView later reads these items
        // back in child order.
        for (WMEquipmentElement element : mElements) {
            ListItemWODMachineElement listItem = new ListItemWODMachineElement(getActivity());
            listItem.setItem(element);
            mElementsContainer.addView(listItem);
        }

        // Restores the saved cardio value. With new settings it uses WMSettings' default, and it
        // fires the listener above.
        mCardioProb.setProgress(mSettings.getCardioProbability());
        mGenerator = new WMGenerator();
        mExerciseRepository = new RepositoryExercise();
        // Needs a loaded user profile to get the uid.
        mRecordsRepository = new RepositoryUserRecordsActivity(ManagerUserProfile.
                getInstance().getUserProfile().getmUid());
        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.generate_wod) {
            // Generation and saving happen only for pro profiles; other users get no settings
            // persisted.
            if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {
                // Must run before saveSettings so the stored elements match what the list items
                // show now.
                updateElementsFromView();
                mGenerator.setmSettings(mSettings);

                saveSettings();

                ArrayList<Exercise> list = ManagerExercises.getInstance().getmWodMachineExercises();
                // An empty exercise list only shows a toast; generation still runs with the empty
                // list.
                if (list.size() == 0) {
                    Toast.makeText(getActivity(), "Error getting exercises Data.", Toast.LENGTH_SHORT).show();
                }

                mGenerator.setExercises(list);

                SPUserRecordsCache cache = new SPUserRecordsCache();
                // Personal records come from SPUserRecordsCache.
                mUserRecords = cache.getCachedActivity();

                mGenerator.setmUserRecords(mUserRecords);

                // initMachine is called after settings, exercises and records are all set, and
                // before either generate call.
                mGenerator.initMachine();
                // The mode chosen by the radio buttons decides between a full workout dialog and a
                // single card dialog.
                if (mSettings.isDoGenerateWod()) {
                    mGenerator.generateWod();
                    UtilsNavigation.getWODMachineFragment(mGenerator.getmGeneratedWod()).show(getFragmentManager(), "wod");
                } else {
                    UtilsNavigation.getWODMachineCardFragment(mGenerator.generateCard()).show(getFragmentManager(), "card");
                }

            } else {
                UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(), "upgrade");
            }

        }
    }

    private void updateViewData() {
        // Only ever checks one button, matching the stored mode: a false flag selects the card
        // generator.
        if (mSettings.isDoGenerateWod()) {
            mGenerateWODRadioButton.setChecked(true);
        } else {
            mGenerateCardRadioButton.setChecked(true);
        }
    }

    private void getSettings() {
        String savedSettings = ApplicationWODFire.getInstance().retrieveObject(".wmSettings");
        // A non-empty stored string is parsed into settings and shown. Otherwise mSettings is
        // null, and onCreateView builds defaults.
        if (!savedSettings.equals("")) {
            mSettings = WMSettingsParser.parseToSettings(savedSettings);
            updateViewData();
        } else {
            mSettings = null;
        }
    }

    private void updateElementsFromView() {
        // Clears and refills the same list instance, which the settings may also reference, so the
        // settings see the new contents.
        mElements.clear();
        for (int i = 0; i < mElementsContainer.getChildCount(); i++) {
            ListItemWODMachineElement item = ((ListItemWODMachineElement) mElementsContainer.getChildAt(i));
            mElements.add(item.getItem());
        }
    }

    private void saveSettings() {
        mSettings.setElements(mElements);
        // Serialized and written under the key that getSettings reads.
        String json = WMSettingsParser.parseToString(mSettings);
        ApplicationWODFire.getInstance().persistObject(".wmSettings", json);
    }

    public void onRadioButtonClicked(View view) {
        // The mode changes only when the clicked button ends up checked.
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.radio_card_generator:
                if (checked)
                    mSettings.setDoGenerateWod(false);
                break;
            case R.id.radio_wod_generator:
                if (checked)
                    mSettings.setDoGenerateWod(true);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Repositories are created in onCreateView, so they may still be null. They are cleaned
        // both on stop and on destroy.
        if (mRecordsRepository != null) mRecordsRepository.cleanRepository();
        if (mExerciseRepository != null) mExerciseRepository.cleanRepository();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRecordsRepository != null) mRecordsRepository.cleanRepository();
        if (mExerciseRepository != null) mExerciseRepository.cleanRepository();
    }
}
