/*
 * Hosts the comments list for a post. The fragment gets the post, its author, and a comment
 * repository that FactoryCommentRepository picks from the post. The post wrapper arrives as an
 * IPostObject under "postData" and the author under "authorData", from intent extras on first
 * launch and from saved state afterwards. The fragment is looked up by tag, configured again every
 * time, and committed only on first creation.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.factories.FactoryCommentRepository;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCommentsList;

public class ActivityCommentsList extends ActivityWODFire {

    private static final String FRAGMENT_TAG = "comments_fragment";

    private IPostObject mData;
    private AuthorUser mAuthor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.activity_container);

        // Read from the intent on first launch, else from the saved state.
        if (savedInstanceState == null) {
            mData = (IPostObject) getIntent().getExtras().get("postData");
            mAuthor = (AuthorUser) getIntent().getExtras().get("authorData");
        } else {
            // The cast assumes the stored parcelable implements IPostObject, which holds because
            // onSaveInstanceState writes the same object back under this key.
            mData = (IPostObject) savedInstanceState.getParcelable("postData");
            mAuthor = savedInstanceState.getParcelable("authorData");
        }

        FragmentCommentsList fragmentCommentsList = (FragmentCommentsList) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragmentCommentsList == null) {
            fragmentCommentsList = FragmentCommentsList.newInstance();
        }

        // The repository depends on the post's type, so it is chosen from getPost(); mData must be
        // non-null here or this throws.
        fragmentCommentsList.setmRepository(FactoryCommentRepository.getCommentRepositoryFromPostType(mData.getPost()));
        fragmentCommentsList.setmPost(mData.getPost());
        fragmentCommentsList.setmAuthor(mAuthor);

        // Only first creation commits; after recreation the fragment manager has already put back
        // the tagged fragment with the values just set.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragmentCommentsList, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needs the IPostObject implementation to also be Parcelable; otherwise this cast throws
        // ClassCastException.
        outState.putParcelable("postData", (Parcelable) mData);
        outState.putParcelable("authorData", mAuthor);
    }
}
