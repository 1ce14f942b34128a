/*
 * Shows the profile screen of a box: a blurred header image, name, follower count, description,
 * contact details, a map, recent followers and recent activity posts. onCreateView binds the
 * views, hides the detail rows and then starts three loads through RepositoryBox and
 * RepositoryBoxActivity, whose results come back to this fragment through IBoxCallback,
 * IFollowersCallback and IActivityCallback. The caller must set mAuthorBox through setmAuthorBox
 * before the view is created, because its id drives every load. The box fetch later replaces it
 * with a copy built from the full Box, which mBoxData keeps for the click handlers. Editing and
 * deleting (owner only), following, inviting and opening posts or profiles all start from views in
 * the layout.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.BoxHelper;
import com.Solrovik.crossfitfeeds.helpers.CommentsHelper;
import com.Solrovik.crossfitfeeds.helpers.LikesHelper;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IFollowersCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.BoxAddress;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityFollowersList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMessageDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserPost2;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentBoxProfile extends FragmentFullScreenDialog implements IFollowersCallback, IActivityCallback {

	/**
	 * This request code goes with the app-invite intent; its result returns through
	 * onActivityResult, which forwards every request code to the application's observers.
	 */
	private static final int INVITE_REQUEST_CODE = 99;
	private Toolbar mToolbar;
	/**
	 * Seeded by the caller before the view exists, and replaced by a new AuthorBox built from the
	 * fetched Box after each successful box fetch.
	 */
	public AuthorBox mAuthorBox;
	private ViewProfileBig mAuthorImage;
	private TextView mAuthor;
	/**
	 * Kept in a field so that onDestroyView can release the blur renderer once the view goes away.
	 */
	GPUImage gpuImage;
	/**
	 * Held in a field so the Picasso Target stays strongly reachable until the bitmap arrives,
	 * since Picasso keeps only a weak reference to targets.
	 */
	private Target mHeaderTarget;
	private ImageView mBoxImage;
	private View mRootView;
	private LinearLayout mFollowersContainer;
	private TextView mEmptyFollowers;
	private TextView mDescription;
	private View mOfficialIndicator;
	private TextView mOfficialText;
	private TextView mFollowersNum;
	private LinearLayout mActivityContainer;
	private ObservableScrollView mScrollView;
	private View mLoader;
	/**
	 * Becomes true on the first activity delivery, so the reveal animation in activityFetched
	 * plays only once per fragment instance.
	 */
	private boolean mIsDataVisible = false;
	/**
	 * The annotated fields are filled by ButterKnife.bind in onCreateView and nulled again by the
	 * binder's unbind.
	 */
	@Bind(R.id.address_line)
	TextView mAddressLine;
	@Bind(R.id.location)
	TextView mLocation;
	@Bind(R.id.phone_number_title)
	TextView mPhoneNumberTitle;
	@Bind(R.id.website_title)
	TextView mWebSiteTitle;
	@Bind(R.id.phone_number)
	TextView mPhoneNumber;
	@Bind(R.id.web_site)
	TextView mWebSite;
	@Bind(R.id.edit_button)
	View mEditButton;
	@Bind(R.id.delete_button)
	View mDeleteButton;
	private RepositoryBox mRepository;
	/**
	 * Null until the box fetch succeeds; the edit, delete, phone and website handlers read it
	 * directly, so they expect the fetch to have completed first.
	 */
	private Box mBoxData;
	/**
	 * Stays null until the asynchronous map is ready; initializeMap uses it to choose between
	 * creating the map fragment and reusing the existing map.
	 */
	GoogleMap mMap;
	MarkerOptions mMarker;
	private IActivityRepository mActivityRepository;

	public static FragmentBoxProfile newInstance() {
		return new FragmentBoxProfile();
	}

	/**
	 * Builds the view, hides everything that depends on the full box, and starts the box, activity
	 * and follower requests. Its results later fill in the hidden parts.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The Maps library is initialized before inflation so that the later CameraUpdateFactory
		// calls in initializeMap can be used.
		MapsInitializer.initialize(getActivity());

		mRootView = inflater.inflate(R.layout.fragment_box_detail, container, false);

		// Binding must happen before the first use of mEditButton and the other annotated fields
		// further down.
		ButterKnife.bind(this, mRootView);
		mToolbar = (Toolbar) mRootView.findViewById(R.id.lolipop_toolbar);

		if (mToolbar != null) {
			// The toolbar starts fully transparent (alpha 0), and the scroll listener fades it in.
			mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
		}

		mBoxImage = (ImageView) mRootView.findViewById(R.id.box_image);
		mAuthorImage = (ViewProfileBig) mRootView.findViewById(R.id.profile_image);
		mAuthor = (TextView) mRootView.findViewById(R.id.author);
		mEmptyFollowers = (TextView) mRootView.findViewById(R.id.empty_followers);
		mFollowersContainer = (LinearLayout) mRootView.findViewById(R.id.followers_container);
		mDescription = (TextView) mRootView.findViewById(R.id.description);
		mOfficialIndicator = mRootView.findViewById(R.id.official_indicator);
		mOfficialText = (TextView) mRootView.findViewById(R.id.official_text);
		mFollowersNum = (TextView) mRootView.findViewById(R.id.followers_num);
		mActivityContainer = (LinearLayout) mRootView.findViewById(R.id.activity_container);
		mLoader = mRootView.findViewById(R.id.loader);
		mScrollView = (ObservableScrollView) mRootView.findViewById(R.id.scroll_area);
		mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
				// Parallax and fade: the header image moves by half the scroll distance, and the
				// toolbar alpha equals the scroll position clamped to 0..255. Example: y = 100
				// scrolls the image to -50 and sets alpha 100; y = 400 gives 400, clamped to 255,
				// so the toolbar stays opaque past 255 pixels.
				float offset = y;

				offsetImage(-(int)(offset * 0.5f));

				// smooth gradient
				int alpha = (int) (255 * (offset / 255));
				if (alpha < 0) {
					alpha = 0;
				}
				if (alpha > 255) {
					alpha = 255;
				}

				mToolbar.setBackgroundColor(Color.argb(alpha, 44, 62, 80));
			}
		});

		// Both buttons stay hidden until boxInfoFetched confirms that the signed-in user is the
		// box's author.
		mEditButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);

		mRootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mRootView.findViewById(R.id.see_more_followers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openFollowersList();
			}
		});

		// Name, image and follower count are filled right away from the caller's AuthorBox, before
		// the full box arrives.
		updateViewData();

		setHasOptionsMenu(true);

		// The detail rows stay hidden and the official line shows a loading text until
		// boxInfoFetched decides what to show.
		mOfficialText.setText(getString(R.string.loading_box_information));
		mOfficialIndicator.setVisibility(View.GONE);
		mDescription.setVisibility(View.GONE);
		mAddressLine.setVisibility(View.GONE);
		mLocation.setVisibility(View.GONE);
		mPhoneNumberTitle.setVisibility(View.GONE);
		mWebSiteTitle.setVisibility(View.GONE);
		mPhoneNumber.setVisibility(View.GONE);
		mWebSite.setVisibility(View.GONE);
		mRootView.findViewById(R.id.box_map).setVisibility(View.GONE);

		mRepository = new RepositoryBox();
		// The activity repository is keyed by the box id and is cleaned up in onDestroyView.
		mActivityRepository = new RepositoryBoxActivity(mAuthorBox.getmId());

		// The three requests are started one after another; each result callback updates only its
		// own part of the screen.
		getBoxInfo();
		getBoxActivity();
		getFollowers();
		return mRootView;
	}

	/**
	 * Fetches the full Box by id and lays out the profile from it. It also runs again after an
	 * edit is saved, so the screen shows the saved changes.
	 */
	private void getBoxInfo() {

		mRepository.getById(mAuthorBox.getmId(), new IBoxCallback() {
			@Override
			public void boxInfoFetched(Box box) {
				// The result can arrive after the fragment has been detached, and then getString
				// and the views would be unusable.
				if (!isAdded()) return;
				mBoxData = box;
				mAuthorBox = new AuthorBox(mBoxData);
				// Edit and delete appear only when the box's author id equals the signed-in user's
				// uid.
				if (box.getmAuthorId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
					mEditButton.setVisibility(View.VISIBLE);
					mDeleteButton.setVisibility(View.VISIBLE);
				}
				updateViewData();

				mDescription.setVisibility(View.VISIBLE);
				BoxAddress address = box.getmAddress();
				// Contact details and the map are shown only for an official, active box that has
				// an address; every other case hides all of them in the else branch.
				if (address != null && box.ismOfficial() && !box.ismInactive()) {
					if (address.getFormattedAddress().isEmpty()) {
						mAddressLine.setVisibility(View.GONE);
						mLocation.setVisibility(View.GONE);
					} else {
						mLocation.setVisibility(View.VISIBLE);
						mAddressLine.setVisibility(View.VISIBLE);
						mAddressLine.setText(address.getFormattedAddress());
					}
					mPhoneNumberTitle.setVisibility(View.VISIBLE);
					mPhoneNumber.setVisibility(View.VISIBLE);
					mWebSite.setVisibility(View.VISIBLE);
					mWebSiteTitle.setVisibility(View.VISIBLE);

					if (address.mWebSite.isEmpty() || address.mWebSite.equals("http://")) {
						mWebSite.setText(getString(R.string.not_available));
					} else {
						mWebSite.setText(address.mWebSite);
					}

					if (address.mPhoneNumber.isEmpty()) {
						mPhoneNumber.setText(getString(R.string.not_available));
					} else {
						mPhoneNumber.setText(address.mPhoneNumber);
					}

					// Both coordinates equal to -99 mean there is no position, so the map stays
					// hidden; if only one coordinate is -99, the map is still shown.
					if (address.mLongitude == -99 && address.mLatitude == -99) {
						mRootView.findViewById(R.id.box_map).setVisibility(View.GONE);
					} else {
						mRootView.findViewById(R.id.box_map).setVisibility(View.VISIBLE);
						initializeMap(address);
					}
				} else {
					mAddressLine.setVisibility(View.GONE);
					mLocation.setVisibility(View.GONE);
					mRootView.findViewById(R.id.box_map).setVisibility(View.GONE);
					mPhoneNumberTitle.setVisibility(View.GONE);
					mPhoneNumber.setVisibility(View.GONE);
					mWebSite.setVisibility(View.GONE);
					mWebSiteTitle.setVisibility(View.GONE);
				}

				// isEmpty is called on the description directly, so the fetched box must carry a
				// non-null description.
				if (box.getmDescription().isEmpty()) {
					mDescription.setText(getString(R.string.box_info_not_available));
				} else {
					mDescription.setText(box.getmDescription());
				}

				// Unofficial boxes get INVISIBLE rather than GONE, so the indicator keeps its
				// space in the layout.
				if (box.ismOfficial()) {
					mOfficialText.setText(getString(R.string.this_box_is_official));
					mOfficialIndicator.setVisibility(View.VISIBLE);
				} else {
					mOfficialText.setText(getString(R.string.this_box_is_not_official));
					mOfficialIndicator.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@OnClick(R.id.phone_number_area)
	void onPhoneNumberClicked() {
		if (!mBoxData.getmAddress().mPhoneNumber.isEmpty()) {

		}
	}

	@OnClick(R.id.web_site_area)
	void onWebSiteClicked() {

		if (!mBoxData.getmAddress().mWebSite.isEmpty()) {
			String webSite = mBoxData.getmAddress().mWebSite;

			if (!webSite.startsWith("http://") && !webSite.startsWith("https://"))
				webSite = "http://" + webSite;

			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webSite));
			startActivity(webIntent);
		}
	}

	@OnClick(R.id.edit_button)
	void onEditBoxClicked() {
		// Opens the create-box dialog with the current box for editing. When it reports a save,
		// getBoxInfo reloads this screen, and the selection callback is not used here.
		FragmentCreateBox frag = (FragmentCreateBox) UtilsNavigation.getCreateBoxFragment(mBoxData);
		frag.setmInterface(new FragmentCreateBox.ActionsInterface() {
			@Override
			public void boxCreated(Box box, boolean isEdit) {
				getBoxInfo();
			}

			@Override
			public void boxSelected(Box box) {

			}
		});
		frag.show(getFragmentManager(), "create_box");
	}

	@OnClick(R.id.delete_button)
	void onDeleteClicked() {

		// Deletion is refused while the box has any follower; the count comes from the last
		// fetched Box, which onFollowBoxClicked also raises locally.
		if (mBoxData.getmFollowersNum() > 0) {
			Snackbar.make(mRootView, getString(R.string.error_delete_box_with_more_than_0_follower), Snackbar.LENGTH_SHORT).show();
		} else {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
			builder.title(getString(R.string.delete_box))
					.content(getString(R.string.delete_box_confirm))
					.positiveText(getString(R.string.delete))
					.negativeText(getString(R.string.cancel_uppercase))
					.positiveColor(getResources().getColor(R.color.alizarin))
					.negativeColor(getResources().getColor(R.color.alizarin))
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							// The box is flagged as disabled and saved through the repository
							// rather than removed. Listeners of the local "box_disabled" broadcast
							// receive its id, and then the screen closes.
							mBoxData.setmDisabled(true);
							mRepository.updateBox(mBoxData);

							// send broadcast
							Intent intent = new Intent("box_disabled");
							intent.putExtra("boxId", mAuthorBox.getmId());
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

							// close this window
							getActivity().onBackPressed();
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					});

			builder.show();
		}
	}

	/**
	 * On the first call, creates a ScrollableMap fragment in the box_map container and places the
	 * marker and camera once the map is ready. Later calls, such as after an edit, reuse the ready
	 * map, clear it and move the single marker.
	 */
	private void initializeMap(final BoxAddress address) {
		if (mMap == null) {
			final ScrollableMap mapFragment = ScrollableMap.newInstance();
			android.support.v4.app.FragmentManager fm = getFragmentManager();
			fm.beginTransaction().replace(R.id.box_map, mapFragment).commit();
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					// The map can become ready after the fragment is gone, and then nothing is
					// drawn.
					if (!isAdded()) return;
					mMap = googleMap;

					if (mMap == null) {
						Toast.makeText(getActivity().getApplicationContext(), getString(R.string.error_unable_to_create_map), Toast.LENGTH_SHORT).show();
						return;
					}

					mMarker = new MarkerOptions()
							.position(new LatLng(address.mLatitude, address.mLongitude)).title(getString(R.string.box_location))
							.draggable(false);
					mMap.addMarker(mMarker);
					// The camera centres on the box position at zoom level 12; the reuse branch
					// below builds the same camera.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(address.mLatitude, address.mLongitude))
							.zoom(12)
							.build();
					mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
			});

			// Touching the map asks the scroll view not to intercept touch events, so drags pan
			// the map instead of scrolling the profile.
			mapFragment.setListener(new ScrollableMap.OnTouchListener() {
				@Override
				public void onTouch() {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
			});
		} else {
			if (mMarker != null) {
				mMarker.position(new LatLng(address.mLatitude, address.mLongitude));
				// Clearing removes the earlier marker, so one marker remains after the address
				// changes.
				mMap.clear();
				mMap.addMarker(mMarker);
			} else {
				mMarker = new MarkerOptions()
						.position(new LatLng(address.mLatitude, address.mLongitude)).title(getString(R.string.box_location))
						.draggable(false);
				mMap.addMarker(mMarker);
			}

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(address.mLatitude, address.mLongitude))
					.zoom(12)
					.build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	@OnClick(R.id.follow)
	void onFollowBoxClicked() {

		// The previously selected box id is read before following, so the "box_picked" broadcast
		// can carry both the old id and the new box.
		final String oldBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
		BoxHelper helper = new BoxHelper();
		helper.followBox(mAuthorBox.getmId(), getActivity(), new BoxHelper.FollowBoxInterface() {
			@Override
			public void followingBox() {
				if (isAdded()) {
					Snackbar.make(mRootView, getString(R.string.you_are_now_following_this_box), Snackbar.LENGTH_SHORT).show();

					// The count is raised locally instead of being fetched again. Example: 0
					// followers becomes 1 and the label uses the singular string; 1 becomes 2 and
					// uses the plural string.
					mAuthorBox.setmFollowersNum(mAuthorBox.getmFollowersNum() + 1);
					mFollowersNum.setText(NumberFormat.getInstance(Locale.US).format(mAuthorBox.getmFollowersNum()) + " " + getString(mAuthorBox.getmFollowersNum() == 1 ? R.string.follower : R.string.followers));

					Intent intent = new Intent("box_picked");
					intent.putExtra("box", new Box(mAuthorBox));
					intent.putExtra("oldBoxId", oldBoxId);
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

					if (mBoxData != null) {
						mBoxData.setmFollowersNum(mBoxData.getmFollowersNum() + 1);
					}
				}

				// Once the full box has loaded, it is recorded as the user's selected box, even if
				// the fragment is already detached.
				if (mBoxData != null) {
					ManagerBoxes.getInstance().setmUserSelectedBox(mBoxData);
				}
			}

			@Override
			public void onError(String message) {
				if (isAdded()) {
					Snackbar.make(mRootView, message, Snackbar.LENGTH_SHORT).show();
				}
			}
		});
	}

	@OnClick(R.id.invite)
	void onInviteFriendsClicked() {

		// The invite counter is incremented before any invite is attempted, so it counts taps
		// whether or not an invite is sent.
		new FirebaseDashboardGateway().incrementNumberBoxInvites();

		try {
			Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.app_name))
					.setMessage(getString(R.string.join) + " " + mAuthorBox.getmName() + " " + getString(R.string.on_wodbook))
					.setCallToActionText(getString(R.string.get_wodbook))
					.build();
			startActivityForResult(intent, INVITE_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mAuthorBox.getmName() + " " + getString(R.string.is_available_in_wodbook_for_android));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.i_am_tracking_my_wods_with_wodbook));
			Intent send_invite = Intent.createChooser(intent, getString(R.string.share_with));
			send_invite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(send_invite);
		}
	}

	private void openFollowersList() {
		Intent i = new Intent(getActivity(), ActivityFollowersList.class);
		i.putExtra("boxId", mAuthorBox.getmId());
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
	}

	/**
	 * scrollTo shifts the image's content rather than the view itself, so the header frame stays
	 * in place while the picture moves.
	 */
	private void offsetImage(int i) {
		mBoxImage.scrollTo(0, i);
	}

	/**
	 * Results arrive through activityFetched, which rebuilds the activity list.
	 */
	private void getBoxActivity() {
		mActivityRepository.getActivity(false, null, 5, this);
	}

	/**
	 * Results arrive through followersFetched, which fills the avatar row.
	 */
	private void getFollowers() {
		mRepository.getFollowers(mAuthorBox.getmId(), null, 10, this);
	}

	/**
	 * Called from onCreateView and from boxInfoFetched, it reads mAuthorBox, so it shows whichever
	 * AuthorBox is current. Counts are formatted with Locale.US: 1234 becomes "1,234" plus the
	 * plural string, and exactly 1 uses the singular string.
	 */
	private void updateViewData() {

		if (!isAdded()) return;

		mAuthorImage.setImageUrl(mAuthorBox.getmImageUrl());

		mAuthor.setText(mAuthorBox.getmName());
		if (mAuthorBox.getmFollowersNum() == 1) {
			mFollowersNum.setText(NumberFormat.getInstance(Locale.US).format(mAuthorBox.getmFollowersNum()) + " " + getContext().getString(R.string.follower));
		} else {
			mFollowersNum.setText(NumberFormat.getInstance(Locale.US).format(mAuthorBox.getmFollowersNum()) + " " + getContext().getString(R.string.followers));
		}

		// With at least one follower, the empty-followers text shows a loading message until
		// followersFetched either shows or hides it.
		if (mAuthorBox.getmFollowersNum() > 0) {
			mEmptyFollowers.setText(getString(R.string.loading_followers));
		}

		// Each call starts a new header image load and replaces mHeaderTarget with a new target.
		Picasso.with(getContext()).load(mAuthorBox.getmImageUrl()).into(mHeaderTarget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				if (!isAdded() || getActivity() == null) return;

				// When the application flags OpenGL ES 2 as available, the header is
				// Gaussian-blurred and centre-cropped through GPUImage; otherwise the plain bitmap
				// is shown.
				if (ApplicationWODFire.OPEN_GL_ES2) {
					gpuImage = new GPUImage(getActivity());
					gpuImage.setFilter(new GPUImageGaussianBlurFilter(1));
					gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
					gpuImage.setImage(bitmap);
					mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
				} else {
					mBoxImage.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The toolbar home item behaves like the back key; all other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Releases the GPUImage used for the header blur and cleans the activity repository; the cast
	 * requires that repository to extend RepositoryBase.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (gpuImage != null) {
			gpuImage.deleteImage();
			gpuImage = null;
		}

		if (mActivityRepository != null) {
			((RepositoryBase) mActivityRepository).cleanRepository();
		}
	}

	/**
	 * Must be called before onCreateView, which reads the box id from this value at once.
	 */
	public void setmAuthorBox(AuthorBox mAuthorBox) {
		this.mAuthorBox = mAuthorBox;
	}

	/**
	 * An empty list keeps the current avatars and shows the empty label. Otherwise the row is
	 * rebuilt with one circular avatar per follower, and tapping an avatar opens that user's
	 * profile.
	 */
	@Override
	public void followersFetched(ArrayList<AuthorUser> followers) {
		if (getActivity() == null || !isAdded()) return;

		if (followers.isEmpty()) {
			mEmptyFollowers.setVisibility(View.VISIBLE);
		} else {
			mEmptyFollowers.setVisibility(View.GONE);
			mFollowersContainer.removeAllViews();
			for (final AuthorUser user : followers) {
				final ViewSmallCircularImage image = new ViewSmallCircularImage(getActivity(), null);
				// The 2dp padding is converted to pixels for the current screen density, so the
				// avatar spacing is the same on every density.
				int px = (int) UtilsDpi.convertDpToPixel(2, getActivity());
				image.setPadding(px, px, px, px);
				image.loadImageUrl(user.getmImageUrl());
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent i = new Intent(getActivity(), ActivityUserProfile.class);
						i.putExtra("user", user);

						// The tapped avatar is the shared element, named "profile", for the
						// transition into the user profile.
						ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), image, "profile");
						getActivity().startActivity(i, options.toBundle());
					}
				});
				mFollowersContainer.addView(image);
			}
		}
	}

	@Override
	public void showLoader() {

	}

	@Override
	public void errorFetchingFollowers() {

	}

	/**
	 * Hides the loader and rebuilds the activity list from scratch, one ListItemUserPost2 per
	 * item. Its callbacks route taps to author profiles, detail screens, comments, likes and
	 * scores.
	 */
	@Override
	public void activityFetched(ArrayList<IPostObject> feeds) {
		if (!isAdded()) return;
		mLoader.setVisibility(View.INVISIBLE);

		mActivityContainer.removeAllViews();
		for (IPostObject data : feeds) {

			final ListItemUserPost2 item = new ListItemUserPost2(getActivity());
			item.setItem(data);
			item.setmInterface(new ListItemUserPost2.ListItemActions() {
				@Override
				public void onAuthorSelected(IPostObject data, View view) {
					if (data == null) return;

					if (data.getAuthor() instanceof AuthorUser) {
						Intent i = new Intent(getActivity(), ActivityUserProfile.class);
						i.putExtra("user", data.getAuthor());

						ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
						getActivity().startActivity(i, options.toBundle());
					} else if (data.getAuthor() instanceof AuthorBox) {
						Intent i = new Intent(getActivity(), ActivityBoxProfile.class);
						i.putExtra("box", data.getAuthor());

						ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
						getActivity().startActivity(i, options.toBundle());
					}
				}

				@Override
				public void onItemSelected(IPostObject item, View view) {
					if (item == null) return;

					// Types 6 and 7 open the WOD detail screen, 8 opens the message detail screen,
					// and any other type opens the post detail screen. Each passes the item as a
					// Parcelable extra, so items must implement Parcelable.
					switch (item.getType()) {
						case 6:
							Intent i = new Intent(getActivity(), ActivityWodDetail.class);
							i.putExtra("postData", (Parcelable) item);
							ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
							getActivity().startActivity(i, options.toBundle());
							break;
						case 7:
							Intent i2 = new Intent(getActivity(), ActivityWodDetail.class);
							i2.putExtra("postData", (Parcelable) item);
							ActivityOptionsCompat options2 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
							getActivity().startActivity(i2, options2.toBundle());
							break;
						case 8:
							Intent i4 = new Intent(getActivity(), ActivityMessageDetail.class);
							i4.putExtra("postData", (Parcelable) item);
							ActivityOptionsCompat options4 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
							getActivity().startActivity(i4, options4.toBundle());
							break;
						default:
							Intent i3 = new Intent(getActivity(), ActivityPostDetail.class);
							i3.putExtra("postData", (Parcelable) item);
							ActivityOptionsCompat options3 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
							getActivity().startActivity(i3, options3.toBundle());
							break;
					}
				}

				// Comments need a connected user. The soft keyboard is forced open so the user can
				// type in the comment dialog at once.
				@Override
				public void onCommentClicked(IPostObject data) {
					if (ApplicationWODFire.USER_CONNECTED) {
						CommentsHelper commentsHelper = new CommentsHelper();
						commentsHelper.openCommentDialog(getActivity(), (ViewGroup) mRootView, data.getPost(), data.getAuthor()).show(getFragmentManager(), "comments");
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					} else {
						Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onLikeClicked(IPostObject data) {
					if (ApplicationWODFire.USER_CONNECTED) {
						LikesHelper helper = new LikesHelper();
						helper.toggleLike(getActivity(), (ViewGroup) mRootView, data.getPost(), data.getAuthor(), null);
					} else {
						Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
					}
				}

				// Type 6 carries a BenchmarkWOD and type 7 a DailyWOD, each wrapped in an AppWOD
				// for the add-score dialog; other types do nothing.
				@Override
				public void onAddScoreClicked(IPostObject data) {
					switch (data.getType()) {
						case 6:
							UtilsNavigation.getAddScoreFragment(new AppWOD((BenchmarkWOD) data.getObject())).show(getFragmentManager(), "add_score");
							break;
						case 7:
							UtilsNavigation.getAddScoreFragment(new AppWOD((DailyWOD) data.getObject())).show(getFragmentManager(), "add_score");
							break;
					}
				}
			});
			mActivityContainer.addView(item);
		}

		// Only the first delivery reveals the container with the push-up animation; later
		// deliveries just replace the items.
		if (!mIsDataVisible) {
			mActivityContainer.setVisibility(View.VISIBLE);
			mIsDataVisible = true;
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
			mActivityContainer.startAnimation(animation);
		}
	}

	@Override
	public void errorFetchingActivity(Error error) {

	}

	/**
	 * Forwards every result, including the invite request, to the application-wide activity result
	 * observers.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ApplicationWODFire.getInstance().notifyActivityResultObservers(requestCode, resultCode, data);
	}
}
