/*
 * Hosts FragmentUserRecordDetail for one PersonalRecord, taken from the "record" intent extra on
 * first start and from saved state after recreation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentUserRecordDetail;

public class ActivityRecordDetail extends ActivityWODFire {

  private static final String FRAGMENT_TAG = "record_fragment";
  private PersonalRecord mRecord;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAnimType = 1;
    setContentView(R.layout.activity_container);
    if (savedInstanceState == null) {
      mRecord = (PersonalRecord) getIntent().getExtras().get("record");
    } else {
      mRecord = savedInstanceState.getParcelable("record");
    }
    // A fragment the manager restored under FRAGMENT_TAG is reused, so recreation does not create
    // a second one.
    FragmentUserRecordDetail recordDetailFragment = (FragmentUserRecordDetail) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    if (recordDetailFragment == null) {
      recordDetailFragment = FragmentUserRecordDetail.newInstance();
    }
    // The record goes in through a setter, so it is reapplied each time onCreate runs.
    recordDetailFragment.setmPersonalRecord(mRecord);
    if (savedInstanceState == null) {
      // The transaction runs only on a fresh start, because a restored fragment is already in the
      // container.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, recordDetailFragment, FRAGMENT_TAG).commit();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("record", mRecord);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
