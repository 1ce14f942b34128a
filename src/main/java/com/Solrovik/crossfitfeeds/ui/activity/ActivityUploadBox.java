package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateBox;

public class ActivityUploadBox extends ActivityWODFire{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.container);

        // Only added on first creation; after a recreation the fragment manager restores the
        // fragment itself, so adding here again would put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentCreateBox fragment = FragmentCreateBox.newInstance();
            getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment).commit();
        }
    }

    @Override
		public void onConfigurationChanged(Configuration configuration) {
		    super.onConfigurationChanged(configuration);
		}

    /**
     * Forward the activity results to all the registered {@link com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver}'s
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Observers are notified after super has handled the result, so fragments see it first.
        ApplicationWODFire.getInstance().notifyActivityResultObservers(requestCode, resultCode, data);
    }
}
