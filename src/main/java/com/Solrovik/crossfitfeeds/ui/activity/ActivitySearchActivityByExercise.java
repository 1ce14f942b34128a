/*
 * Hosts FragmentSearchActivityByExercise in a plain container layout.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentSearchActivityByExercise;

public class ActivitySearchActivityByExercise extends ActivityWODFire {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container);
    FrameLayout container = (FrameLayout) findViewById(R.id.container);
    // Added only on a fresh start; after recreation the fragment manager restores the fragment,
    // and adding it again would duplicate it.
    if (savedInstanceState == null) {
      FragmentSearchActivityByExercise fragment = FragmentSearchActivityByExercise.newInstance();
      getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }
  }

  /**
   * Only forwards to the support base class, which passes results on to hosted fragments such as
   * the search fragment.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
}
