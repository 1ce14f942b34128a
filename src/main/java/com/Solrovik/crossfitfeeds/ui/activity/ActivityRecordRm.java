/*
 * Hosts FragmentRecordRepMax for one PersonalRecord passed in the "record" extra.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentRecordRepMax;

public class ActivityRecordRm extends ActivityWODFire {

  private static final String FRAGMENT_TAG = "record_rm_fragment";
  private PersonalRecord mRecord;

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    mAnimType = 1;
    setContentView(R.layout.activity_container);

    FragmentRecordRepMax recordFragment = (FragmentRecordRepMax) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    if (recordFragment == null) {
      recordFragment = FragmentRecordRepMax.newInstance();
    }

    // Unlike the other detail screens, a missing intent or extras is tolerated here; mRecord then
    // stays null unless saved state supplies it.
    if (getIntent() != null && getIntent().getExtras() != null) {
      mRecord = getIntent().getExtras().getParcelable("record");
    }

    // Saved state is read after the intent, so it overrides the intent's record after recreation.
    if (savedInstanceState != null) {
      mRecord = savedInstanceState.getParcelable("record");
    }

    // The record is set through a setter on every onCreate; it may be null when neither source had
    // one.
    recordFragment.setmRecord(mRecord);

    if (savedInstanceState == null) {
      // Only a fresh start commits the transaction, since a restored fragment is found by tag
      // above.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, recordFragment, FRAGMENT_TAG).commit();
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("record", mRecord);
  }
}
