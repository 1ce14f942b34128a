/*
 * Shows one post object in FragmentPostDetail, reading it from the "postData" intent extra on
 * first start and from saved state after recreation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentPostDetail;

public class ActivityPostDetail extends ActivityWODFire {

  private static final String FRAGMENT_TAG = "post_fragment";
  private IPostObject mData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAnimType = 1;
    setContentView(R.layout.activity_container);
    if (savedInstanceState == null) {
      mData = (IPostObject) getIntent().getExtras().get("postData");
    } else {
      mData = (IPostObject) savedInstanceState.getParcelable("postData");
    }
    // Reuses a fragment the manager restored under FRAGMENT_TAG, so it is not duplicated after
    // recreation.
    FragmentPostDetail postDetailFragment = (FragmentPostDetail) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    if (postDetailFragment == null) {
      postDetailFragment = FragmentPostDetail.newInstance();
    }
    // The data is set through a setter rather than arguments, so it is reapplied on every
    // onCreate.
    postDetailFragment.setmDataObject(mData);
    if (savedInstanceState == null) {
      // The transaction runs only on a fresh start; a restored fragment is already in the
      // container.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, postDetailFragment, FRAGMENT_TAG).commit();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The cast requires the IPostObject passed in to be Parcelable, or saving state throws
    // ClassCastException.
    outState.putParcelable("postData", (Parcelable) mData);
  }
}
