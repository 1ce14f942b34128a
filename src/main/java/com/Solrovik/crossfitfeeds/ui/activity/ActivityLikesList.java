/*
 * Shows who liked a post. The post wrapper and its author come from the intent extras on first
 * creation and from the saved bundle after recreation. A likes repository is chosen by
 * FactoryLikesRepository from the inner post, and the repository, post and author are given to the
 * tagged fragment on every creation. A new fragment is committed only when there is no saved
 * state. Both objects are saved as Parcelables.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.factories.FactoryLikesRepository;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentLikesList;

public class ActivityLikesList extends ActivityWODFire {


    private static final String FRAGMENT_TAG = "likes_fragment";
    private IPostObject mData;
    private AuthorUser mAuthor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnimType = 1;
        setContentView(R.layout.activity_container);



        if (savedInstanceState == null) {
            // get() is untyped, so extras of other types throw ClassCastException at these casts.
            mData = (IPostObject) getIntent().getExtras().get("postData");
            mAuthor = (AuthorUser) getIntent().getExtras().get("authorData");

        } else {
            // The cast back to IPostObject relies on onSaveInstanceState having stored the same
            // object.
            mData = (IPostObject) savedInstanceState.getParcelable("postData");
            mAuthor = savedInstanceState.getParcelable("authorData");
        }




        FragmentLikesList fragment = (FragmentLikesList) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FragmentLikesList.newInstance();
        }



        // mData must be non-null here; a missing "postData" extra makes getPost() throw
        // NullPointerException.
        fragment.setmRepository(FactoryLikesRepository.getLikeRepositoryFromPostType(mData.getPost()));
        fragment.setmPost(mData.getPost());
        fragment.setmPostAuthor(mAuthor);


        // Only create a new fragment when there isn't already one
        if (savedInstanceState == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, FRAGMENT_TAG)
                    .commit();
        }




    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The runtime type of mData must implement Parcelable, since IPostObject alone cannot be
        // put in the bundle, or this cast throws ClassCastException.
        outState.putParcelable("postData", (Parcelable) mData);
        outState.putParcelable("authorData", mAuthor);
    }

}
