/*
 * Hosts the box-creation fragment in a plain container and wires its callbacks. Once a box is
 * created or an existing one is chosen, the user may follow it through BoxHelper, and the app then
 * lands on ActivityMain. On a fresh start the fragment is created and added. After recreation, the
 * fragment manager's restored instance is looked up by container id and only its callback is set
 * again.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.BoxHelper;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateBox;

public class ActivityUploadBox extends ActivityWODFire{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.container);

        // A restored fragment is fetched rather than created, and the listener below is attached
        // in both cases, so the restored fragment calls back into this activity instance.
        FragmentCreateBox fragment = savedInstanceState == null ? FragmentCreateBox.newInstance()
                : (FragmentCreateBox) getSupportFragmentManager().findFragmentById(fragmentContainer.getId());
        if (fragment != null) {
            // The box made here, or the existing one picked instead, is followed if asked, and the
            // app goes on to the main screen.
            fragment.setmInterface(new FragmentCreateBox.ActionsInterface() {
                @Override
                public void boxCreated(Box mCreatedBox, boolean shouldFollowCreatedBox) {
                    if (shouldFollowCreatedBox) {
                        boxSelected(mCreatedBox);
                    } else {
                        openMain();
                    }
                }

                @Override
                public void boxSelected(Box mSelectedBox) {
                    new BoxHelper().followBox(mSelectedBox.getmId(), ActivityUploadBox.this, new BoxHelper.FollowBoxInterface() {
                        @Override
                        public void followingBox() {
                            openMain();
                        }

                        @Override
                        public void onError(String message) {
                            // A failed follow is not shown to the user; the flow moves to the main
                            // screen just as it does on success.
                            openMain();
                        }
                    });
                }
            });
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment).commit();
            }
        }
    }

    private void openMain() {
        startActivity(new Intent(this, ActivityMain.class));
        // Finishing removes this screen, so pressing back on the main screen does not return to
        // box creation.
        finish();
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
        // ActivityWODFire.onActivityResult does the forwarding through ApplicationWODFire, so this
        // super call is what reaches the observers.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
