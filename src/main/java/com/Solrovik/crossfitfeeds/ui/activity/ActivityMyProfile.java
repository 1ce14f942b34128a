/*
 * Hosts FragmentMyProfile in a plain container layout.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentMyProfile;

public class ActivityMyProfile extends ActivityWODFire {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container);
    FrameLayout container = (FrameLayout) findViewById(R.id.container);
    // After recreation the fragment manager restores the fragment itself, so adding it again would
    // stack a duplicate on top.
    if (savedInstanceState == null) {
      FragmentMyProfile dailyWodsFragment = FragmentMyProfile.newInstance();
      getSupportFragmentManager().beginTransaction().add(container.getId(), dailyWodsFragment).commit();
    }
  }
}
