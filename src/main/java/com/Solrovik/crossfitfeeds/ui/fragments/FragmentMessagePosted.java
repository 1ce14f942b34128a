/*
 * Shows a confirmation dialog for a posted Message: its title, content, optional image, and the
 * user's selected box name and image, blurred when the OpenGL ES2 flag is set. Share buttons send
 * a snapshot of the share area to Facebook, Twitter, Google+ or Instagram. The message must be set
 * with setmMessage before the view is built, or restored from the "message" saved-state key;
 * updateViewData does nothing until both the message and the views exist. The snapshot is captured
 * on the first share and reused until onDestroyView recycles it. A share that starts without
 * ActivityNotFoundException increments a per-network counter in FirebaseDashboardGateway.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.utils.UtilsBitmap;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentMessagePosted extends FragmentFullScreenDialog{
	private View mRootView;

	private TextView mTitleTextView, mDescriptionTextView;
	private ImageView mPostImage, mBoxImage;
	private ViewProfileBig mUserImage;
	private View mImageDivider, mContentDivider, mShareArea;
	private TextView mBoxName;
	private View mShareFacebook, mShareTwitter, mShareGoogle;

	private Message mMessage;

	private Bitmap mSharedBitmap;
	private Uri mUri;
	/**
	 * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
	 * could be garbage-collected before the image arrives.
	 */
	private Target mBoxTarget;

	private DialogActionInterface mInterface;
	/**
	 * Kept so onDestroyView can release the GPU image resources.
	 */
	GPUImage gpuImage;

	public static FragmentMessagePosted newInstance(){
		return new FragmentMessagePosted();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null){
			// Restores the message saved by onSaveInstanceState under the same "message" key.
			mMessage = savedInstanceState.getParcelable("message");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View view = inflateViews(inflater, container);

		updateViewData();

		 return view;
	}
	
	public View inflateViews(LayoutInflater inflater, ViewGroup container){
		mRootView = inflater.inflate(R.layout.dialog_message_posted, container, false);
		mTitleTextView = (TextView)mRootView.findViewById(R.id.title);
		mDescriptionTextView = (TextView)mRootView.findViewById(R.id.description);
		mImageDivider = mRootView.findViewById(R.id.image_divider);
		mPostImage = (ImageView)mRootView.findViewById(R.id.post_image);
		mBoxImage = (ImageView)mRootView.findViewById(R.id.header_image);
		mUserImage = (ViewProfileBig)mRootView.findViewById(R.id.profile_image);
		mContentDivider = mRootView.findViewById(R.id.content_divider);
		mShareArea = mRootView.findViewById(R.id.share_area);
		mBoxName = (TextView)mRootView.findViewById(R.id.box_name);

		mShareFacebook = mRootView.findViewById(R.id.facebook_share);
		mShareFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToFacebook();
			}
		});
		mShareTwitter = mRootView.findViewById(R.id.twitter_share);
		mShareTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToTwitter();
			}
		});
		mShareGoogle = mRootView.findViewById(R.id.google_share);
		mShareGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToGoogle();
			}
		});
		mRootView.findViewById(R.id.instagram_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToInstagram();
			}
		});

		//click listener
		Button doneButton = (Button)mRootView.findViewById(R.id.done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		updateViewData();

		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("message", mMessage);
	}

	private void updateViewData(){
		if(mMessage != null && mTitleTextView != null){
			mTitleTextView.setText(mMessage.getmTitle());
			mDescriptionTextView.setText(mMessage.getmContent());

			if(mMessage.getmImageUrl() != null){
				// An empty URL is treated like a missing one: both the image and its divider are
				// hidden.
				if(mMessage.getmImageUrl().equals("")){
					mPostImage.setVisibility(View.GONE);
					mImageDivider.setVisibility(View.GONE);
				}
				else {
					mPostImage.setVisibility(View.VISIBLE);
					Picasso.with(getContext()).load(mMessage.getmImageUrl()).into(mPostImage);
					mImageDivider.setVisibility(View.VISIBLE);
				}
			}
			else {
				mPostImage.setVisibility(View.GONE);
                mImageDivider.setVisibility(View.GONE);
			}

			// Requires ManagerBoxes to have a selected box; its image URL feeds both the profile
			// view and the header image.
			Box box = ManagerBoxes.getInstance().getmUserSelectedBox();
			mBoxName.setText(box.getmBoxName());
			mUserImage.setImageUrl(box.getmImageUrl());

			Picasso.with(getContext()).load(box.getmImageUrl()).into(mBoxTarget = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap boxImage, Picasso.LoadedFrom from) {

					// The load is asynchronous, so results arriving after detachment are ignored,
					// because GPUImage needs the activity.
					if(!isAdded() || getActivity() == null){
						return;
					}

					// Without the ES2 flag, the raw box image is shown; with it, a Gaussian blur
					// of radius 1.0 with centre-crop scaling is applied first.
					if(!ApplicationWODFire.OPEN_GL_ES2) {
						mBoxImage.setImageBitmap(boxImage);
					}

					else {
						gpuImage = new GPUImage(getActivity());
						gpuImage.setFilter(new GPUImageGaussianBlurFilter(1.0f));
						gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
						gpuImage.setImage(boxImage);
						mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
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
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if(mInterface != null){
			mInterface.dialogDismissed();
		}
	}

	public void setmInterface(DialogActionInterface mInterface) {
		this.mInterface = mInterface;
	}

	/**
	 * Lets the host react when this dialog is dismissed by any means, including the done button.
	 */
	public interface DialogActionInterface{
	public	void dialogDismissed();
	}

    //Share to Facebook
    public void shareToFacebook(){
        // Captures the share area only once; every share method checks the same field, so all
        // networks get the same snapshot.
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }

        try {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(mSharedBitmap)
                    .build();
            ShareContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            // The counter line after this runs only if show returns without
            // ActivityNotFoundException.
            ShareDialog.show(this, content);

            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberFacebookShares();
        } catch (android.content.ActivityNotFoundException e) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.facebook_not_found), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    //Share to Twitter
    public void shareToTwitter(){
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.new_daily_wod_posted));
            mUri = UtilsBitmap.getImageUri(getActivity(),mSharedBitmap);
            intent.putExtra(Intent.EXTRA_STREAM, mUri);
            intent.setType("image/jpeg");

            // Picks the first default-category activity whose class name contains "twitter" and
            // targets it directly; if none matches, a chooser is shown. The counter is incremented
            // before the activity is started.
            List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for(ResolveInfo resInfo : resInfos){
                if(resInfo.activityInfo.name.contains("twitter")){
                    intent.setClassName(resInfo.activityInfo.packageName,
                            resInfo.activityInfo.name );
                    resolved = true;
                    break;
                }
            }

            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberTwitterShares();

            startActivity(resolved ? intent : Intent.createChooser(intent, getString(R.string.choose_one) ));
        } catch (android.content.ActivityNotFoundException e) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.twitter_not_found), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    //Share to google
    public void shareToGoogle(){
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }

		// The image URI is built outside the try, so only the start of the activity is covered by
		// the not-found toast.
		mUri = UtilsBitmap.getImageUri(getActivity(),mSharedBitmap);

        try {
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(getString(R.string.new_daily_wod_posted))
                    .setType("image/jpeg")
                    .setStream(mUri)
                    .getIntent()
                    .setPackage("com.google.android.apps.plus");
            startActivity(shareIntent);

            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberGoogleShares();
        } catch (android.content.ActivityNotFoundException e) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.google_not_found), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

	//Share to instagram
	public void shareToInstagram(){
		if (mSharedBitmap == null) {
			mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
		}

		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");

			mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);

			share.putExtra(Intent.EXTRA_STREAM, mUri);
			// As with Google+, the fixed package means a missing Instagram app ends in the
			// not-found toast.
			share.setPackage("com.instagram.android");

			startActivity(share);

			FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
			gateway.incrementNumberInstagramShares();
		} catch (android.content.ActivityNotFoundException e) {
			Toast toast = Toast.makeText(getActivity(), getString(R.string.instagram_not_found), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases the GPU image and recycles the snapshot; a share after the view is recreated
		// captures a fresh bitmap.
		if (gpuImage != null) {
			gpuImage.deleteImage();
			gpuImage = null;
		}

		if(mSharedBitmap != null){
			mSharedBitmap.recycle();
			mSharedBitmap = null;
		}
	}

	/**
	 * Must be called before the view is created for the content to appear, since updateViewData
	 * runs only during view creation.
	 */
	public void setmMessage(Message message) {
		this.mMessage = message;
	}
}
