/*
 * Runs the main screen: it sets up the toolbar and navigation drawer, shows the first section, and
 * swaps section fragments as drawer items are picked. On creation it starts two independent async
 * jobs: fetching the user's stored subscriptions and setting up the billing helper. Each job sets
 * its own flag when it finishes and checks the other's flag, so the inventory query runs once both
 * are done, whichever order they finish in. The inventory listener then clears each stored
 * subscription that has no matching purchase. Creation also checks whether the user's own selected
 * premium box has lapsed, and back presses ask for confirmation before finishing.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArraySet;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.SubscriptionsHelper;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ISubscriptionsCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Subscription;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.admin.RepositoryAdminValues;
import com.Solrovik.crossfitfeeds.repositories.subscriptions.RepositoryUserBoxes;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentActivity;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentBenchmarkWODs;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCalendar;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentDailyWODs;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentMessages;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentNavigationDrawer;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentPersonalBests;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentRankings;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTimers;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentWODMachine;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogTrialOver;
import com.Solrovik.crossfitfeeds.utils.billing.IabHelper;
import com.Solrovik.crossfitfeeds.utils.billing.IabResult;
import com.Solrovik.crossfitfeeds.utils.billing.Inventory;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityMain extends ActivityWODFire implements
  FragmentNavigationDrawer.NavigationDrawerCallbacks, ISubscriptionsCallback {

  private Toolbar                      mToolbar;
  private FragmentNavigationDrawer     mFragmentNavigationDrawer;
  private Fragment                     mActiveFragment;
  /**
   * Drawer position currently shown; it starts at 0 to match the FragmentActivity placed in
   * onCreate, and picking the same position again changes nothing.
   */
  private int                          mSelectedIndex;
  /**
   * Set by onSubscriptionsFetched and cleared by onErrorFetchingSubscriptions; the setup callback
   * reads it to decide whether it should start the inventory query.
   */
  private boolean                      subscriptionsFetched = false;
  /**
   * Becomes true only after billing setup succeeds; onSubscriptionsFetched reads it to decide
   * whether it should start the inventory query.
   */
  private boolean                      helperInitialized = false;
  private SubscriptionsHelper          mSubHelper;
  private IabHelper                    mHelper;
  /**
   * Filled by onSubscriptionsFetched; the inventory listener walks it, so it must be set before
   * getInventory runs, which the two flags ensure.
   */
  private List<Subscription>           mUserSubscriptions;
  private Set<String>                  mOfficialSkus;
  private Set<String>                  mPremiumSkus;
  private RepositoryUserBoxes mRepository;

  /**
   * Called when queryInventoryAsync completes; on a failed query it returns without touching any
   * stored data.
   */
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

      if (mHelper == null) {
        return;
      }

      if (result.isFailure()) {
        return;
      } else {
        // Drop every subscription that no longer has a matching purchase
        for (Subscription sub : mUserSubscriptions) {
          // A null purchase means the store reports no purchase for this SKU, so the box and
          // subscription records for it are cleared.
          if (inventory.getPurchase(sub.mProductSku) == null) {
            // The two tier checks are separate ifs, so each subscription calls at most the
            // repository method that matches its tier.
            if (sub.mTier == Subscription.BoxTier.OFFICIAL) {
              mRepository.removeOfficialBox(sub.mBoxId);
            }
            if (sub.mTier == Subscription.BoxTier.PREMIUM) {
              mRepository.removePremiumBox(sub.mBoxId);
            }
            // The subscription record is removed for the current user whatever its tier, after any
            // tier-specific box removal.
            mRepository.removeSubscriptionForUserId(sub, ManagerUserProfile.getInstance().getUserProfile().getmUid());
          }
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    mToolbar = (Toolbar) findViewById(R.id.lolipop_toolbar);

    if (mToolbar != null) {
      mToolbar.setTitle("");
      setSupportActionBar(mToolbar);
    }
    // The drawer fragment comes from the layout, so it exists before setUp wires it to the drawer
    // layout and toolbar.
    mFragmentNavigationDrawer = (FragmentNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    mFragmentNavigationDrawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
    // Index 0 below must match case 0 in onNavigationDrawerItemSelected so that reselecting the
    // first item is skipped.
    mActiveFragment = FragmentActivity.newInstance();
    mSelectedIndex = 0;
    getSupportFragmentManager().beginTransaction().replace(R.id.container, mActiveFragment).commit();

    // Starts the subscription fetch and billing setup; neither finishes here, so no inventory work
    // happens during onCreate.
    checkSubscriptionStatus();
    checkBoxNeedsUpgrade();

    RepositoryAdminValues r = new RepositoryAdminValues();
    r.getIntersitialProbability();
  }

  /**
   * Acts only when the selected box is premium, was authored by the current user, has no
   * subscription and is not in trial. For example, premium=true, same author,
   * hasSubscription=false, trial=false strips both tiers and shows the dialog. Any one of these
   * failing, such as trial=true, leaves the box alone.
   */
  private void checkBoxNeedsUpgrade() {
    Box b = ManagerBoxes.getInstance().getmUserSelectedBox();
    if (b.ismPremium() && b.getmAuthorId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
      if (!b.ismHasSubscription()) {
        if (!b.ismTrial()) {
          // box is premium and is not in trial mode, so it needs upgrade!
          RepositoryUserBoxes repo = new RepositoryUserBoxes();
          // Both removals run for the box id whatever its current tier.
          repo.removeOfficialBox(b.getmId());
          repo.removePremiumBox(b.getmId());
          DialogTrialOver d = DialogTrialOver.newInstance();
          // Upgrade opens ActivityUpgradeYourBox with a push-up animation; the downgrade callback
          // has an empty body.
          d.setmInterface(new DialogTrialOver.UpgradeBoxOptionsPickerInterface() {
            @Override public void onUpgrade() {
              Intent intent = new Intent(ActivityMain.this, ActivityUpgradeYourBox.class);
              startActivity(intent);
              overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
            }

            @Override public void onDowngrade() {

            }
          });
          d.show(getSupportFragmentManager(), "upgrade_box");
        }
      }
    }
  }

  private void checkSubscriptionStatus() {
    // Both async jobs start here back to back; the callbacks rely on the two flags because their
    // finishing order is not fixed.
    mRepository = new RepositoryUserBoxes();
    mRepository.getSubscriptionsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), this);

    mSubHelper = new SubscriptionsHelper(this);
    mSubHelper.init();
    mHelper = mSubHelper.getIabHelper();

    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        // On a failed setup helperInitialized stays false, so the inventory query never runs in
        // this activity's lifetime.
        if (!result.isSuccess()) {
          // Oh noes, there was a problem.
          return;
        }
        if (mHelper == null) {
          return;
        }
        helperInitialized = true;
        // If subscriptions arrived first, this is the only place the query is started; otherwise
        // onSubscriptionsFetched starts it.
        if (subscriptionsFetched) {
          getInventory();
        }
      }
    });
  }

  private void getInventory() {
    // The query always covers the same ten SKUs, five premium and five official, whatever the user
    // holds.
    List<String> skus = new ArrayList<>();
    skus.add("upgrade_box_premium_1");
    skus.add("upgrade_box_premium_2");
    skus.add("upgrade_box_premium_3");
    skus.add("upgrade_box_premium_4");
    skus.add("upgrade_box_premium_5");
    skus.add("upgrade_box_official_1");
    skus.add("upgrade_box_official_2");
    skus.add("upgrade_box_official_3");
    skus.add("upgrade_box_official_4");
    skus.add("upgrade_box_official_5");
    // Passing true asks the billing helper to load SKU details together with the purchases;
    // results arrive in mGotInventoryListener.
    mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
  }

  @Override
  public void onNavigationDrawerItemSelected(int position) {
    Fragment oldFragment = mActiveFragment;

    // Tapping the item already shown does nothing, which avoids rebuilding the same section.
    if (mSelectedIndex == position) {

      return;
    }
    // Positions 0 to 8 each map to one section; for any other position mActiveFragment is left
    // unchanged.
    switch (position) {

      case 0:
        mActiveFragment = FragmentActivity.newInstance();
        break;
      case 1:
        mActiveFragment = FragmentDailyWODs.newInstance();
        break;
      case 2:
        mActiveFragment = FragmentMessages.newInstance();
        break;
      case 3:
        mActiveFragment = FragmentCalendar.newInstance();
        break;
      case 4:
        mActiveFragment = FragmentBenchmarkWODs.newInstance();
        break;
      case 5:
        mActiveFragment = FragmentPersonalBests.newInstance();
        break;
      case 6:
        mActiveFragment = FragmentTimers.newInstance();
        break;
      case 7:
        mActiveFragment = FragmentWODMachine.newInstance();
        break;
      case 8:
        mActiveFragment = FragmentRankings.newInstance();
        break;
      default:
        break;
    }
    mSelectedIndex = position;

    FragmentManager manager = getSupportFragmentManager();
    // Clears every back stack entry first, so the new section is not shown on top of fragments
    // pushed from the old one.
    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    FragmentTransaction ft = manager.beginTransaction();
    ft.replace(R.id.container, mActiveFragment);
    // The old fragment is removed in the same transaction as the replace, so both changes are
    // applied together on commit.
    if (oldFragment != null) {
      ft.remove(oldFragment);
    }
    ft.commit();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshes the drawer each time the activity returns, so profile and admin views reflect
    // changes made on other screens.
    if (mFragmentNavigationDrawer != null) {
      mFragmentNavigationDrawer.updateViewData();
      mFragmentNavigationDrawer.updateAdminViews();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onBackPressed() {
    // super is never called, so back never closes the activity directly; only the positive button
    // calls finish, and cancel just closes the dialog.
    new MaterialDialog.Builder(this)
      .title(getString(R.string.closing_wodbook))
      .content(getString(R.string.close_confirm))
      .positiveText(getString(R.string.exit))
      .negativeText(R.string.cancel_uppercase)
      .callback(new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
          super.onPositive(dialog);
          finish();
        }

        @Override public void onNegative(MaterialDialog dialog) {
          super.onNegative(dialog);
        }
      })
      .show();
  }

  @Override public void onSubscriptionsFetched(List<Subscription> userSubs) {
    // The flag is set first and the list stored before the helper check, so getInventory always
    // finds mUserSubscriptions filled.
    subscriptionsFetched = true;
    mUserSubscriptions = userSubs;
    mOfficialSkus = new ArraySet<>();
    mPremiumSkus = new ArraySet<>();
    for (Subscription s : userSubs) {
      // SKUs are sorted by substring: "upgrade_box_official_2" goes only to the official set, and
      // a SKU holding both words would land in both sets.
      if (s.mProductSku.contains("official")) {
        mOfficialSkus.add(s.mProductSku);
      }
      if (s.mProductSku.contains("premium")) {
        mPremiumSkus.add(s.mProductSku);
      }
    }
    if (helperInitialized) {
      getInventory();
    }
  }

  @Override public void onErrorFetchingSubscriptions() {
    // Keeps the setup callback from querying inventory, since there is no subscription list to
    // check against.
    subscriptionsFetched = false;
  }
}
