/*
 * Hosts FragmentRecordActivity for one PersonalRecord plus a selected source index, both taken
 * from the intent on first start and from saved state after recreation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentRecordActivity;

public class ActivityRecordActivity extends ActivityWODFire {

  private static final String FRAGMENT_TAG = "activity_fragment";
  private PersonalRecord              mRecord;
  private int                         mSelectedSource;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAnimType = 1;
    setContentView(R.layout.activity_container);

    if (savedInstanceState == null) {
      mRecord = getIntent().getExtras().getParcelable("record");
      // getInt returns 0 when the "selectedSource" extra is absent, so a caller that omits it gets
      // source 0.
      mSelectedSource = getIntent().getExtras().getInt("selectedSource");
    } else {
      mRecord = savedInstanceState.getParcelable("record");
      mSelectedSource = savedInstanceState.getInt("selectedSource");
    }

    // A fragment the manager restored under FRAGMENT_TAG is reused rather than replaced with a new
    // one.
    FragmentRecordActivity recordFragment = (FragmentRecordActivity) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    if (recordFragment == null) {
      recordFragment = FragmentRecordActivity.newInstance();
    }

    // Both values are pushed through setters, not arguments, so they are set again on every
    // onCreate, restored or not.
    recordFragment.setmRecord(mRecord);
    recordFragment.setmSelectedSource(mSelectedSource);

    if (savedInstanceState == null) {
      // Only a fresh start commits the transaction; after recreation the fragment is already
      // attached.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, recordFragment, FRAGMENT_TAG).commit();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both keys saved here must match those read in onCreate, or recreation would hand the
    // fragment a null record and source 0.
    outState.putParcelable("record", mRecord);
    outState.putInt("selectedSource", mSelectedSource);
  }
}
