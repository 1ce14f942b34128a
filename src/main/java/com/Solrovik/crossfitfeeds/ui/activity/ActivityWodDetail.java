/*
 * Shows the detail of one post. The IPostObject comes from the "postData" extra on first start or
 * from saved state after recreation. It is set on FragmentWodDetail, which is reused by tag if it
 * was restored. Back navigation uses the vertical animation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentWodDetail;

public class ActivityWodDetail extends ActivityWODFire{

    private static final String FRAGMENT_TAG = "wod_fragment";

    private IPostObject mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnimType = ANIM_TYPE_VERTICAL;

        setContentView(R.layout.activity_container);

        if(savedInstanceState == null) {
            mData = (IPostObject) getIntent().getExtras().get("postData");
        }else{
            // The object stored under "postData" has to implement Parcelable, because
            // onSaveInstanceState casts it to Parcelable before saving it.
            mData = (IPostObject) savedInstanceState.getParcelable("postData");
        }

        FragmentWodDetail fragmentWodDetail = (FragmentWodDetail) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if(fragmentWodDetail == null) fragmentWodDetail = FragmentWodDetail.newInstance();

        fragmentWodDetail.setmDataObject(mData);

        // Only a fresh start commits the fragment; otherwise the fragment manager restores it.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentWodDetail, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("postData",(Parcelable) mData);
    }
}
