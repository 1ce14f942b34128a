/*
 * Edits a box in a full-screen dialog. It fills name, feed URL, description, address and image
 * fields from the box, and shows a map whose draggable marker supplies the coordinates. Saving
 * runs as a chain: local checks, then an optional feed check by ServiceRSSValidator, then an
 * optional image upload by ServiceImageUploader, then RepositoryBox.updateBox. Each service
 * answers through a Messenger, and a static handler passes the answer back into the fragment.
 * onCreateView must run first, because it retargets those handlers and registers for activity
 * results; onDismiss removes that registration.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServiceImageUploader;
import com.Solrovik.crossfitfeeds.Services.ServiceRSSValidator;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.BoxAddress;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Implements IActivityResultObserver so the image picker's result, delivered through
 * ApplicationWODFire's observer registration, reaches activityResultCalled.
 */
public class FragmentUpdateBox extends FragmentFullScreenDialog implements View.OnClickListener, IActivityResultObserver {

    /**
     * Request code passed to startActivityForResult for the image picker and matched again in
     * activityResultCalled.
     */
    public static final int BOX_PHOTO_SELECTED = 992;

    /**
     * Set only in onMapReady; initializeMap builds the map fragment only while this is still null.
     */
    GoogleMap mMap;
    /**
     * Latest marker position, set when a marker is placed and at the end of each drag; performSave
     * reads it only if the coordinates switch is on.
     */
    LatLng mPosition;
    MarkerOptions mMarker;

    private ActionsInterface mInterface;
    private MaterialEditText mAddressLineOne;
    private MaterialEditText mCity;
    private MaterialEditText mCountry;
    private MaterialEditText mPhoneNumber;
    private MaterialEditText mWebSite;
    private SwitchCompat mCoordinatesSwitch;

    private Box mBox;
    /**
     * Starts true and is not cleared in this class; UploaderHandler continues to updateBox after
     * an upload only while it is true.
     */
    private boolean mIsEditing = true;

    private MaterialEditText mBoxNameEditText;
    private MaterialEditText mBoxDescription;
    private MaterialEditText mBoxUrlEditText;
    private Uri imageUri;
    /**
     * Bitmap picked in activityResultCalled; while non-null, updateBoxOrUploadImage uploads it
     * before updating the box.
     */
    private Bitmap mSelectedImage = null;
    /**
     * Name returned by the upload service, which UploaderHandler appends to a fixed base to build
     * the box image URL.
     */
    private String mImageUrl = "";
    private ImageView mBoxImageView;
    /**
     * Progress dialog created in performSave; updateBox and the failure paths dismiss it.
     */
    private MaterialDialog mLoader;
    /**
     * Decides whether performSave sends the feed URL to the validator; performLocalValidations
     * recomputes it on every save.
     */
    private boolean mHasFeedUrl = false;

    /**
     * Static so a reply arriving through the Messenger still finds a handler after the fragment is
     * recreated; onCreateView points both handlers at the current instance.
     */
    static ValidatorHandler mHandler;
    static UploaderHandler mImageHandler;
    private ScrollView mScrollView;

    public FragmentUpdateBox() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the box comes from setmBox or, failing that, from ManagerBoxes in
     * onCreateView.
     */
    public static FragmentUpdateBox newInstance() {
        FragmentUpdateBox fragment = new FragmentUpdateBox();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the dialog opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Initializes the maps library before camera updates or markers are built.
        MapsInitializer.initialize(this.getActivity());
        View mRoot = inflater.inflate(R.layout.fragment_update_box, container, false);
        // Registers so the picker result reaches activityResultCalled; onDismiss removes this
        // registration.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);
        // Reuses the shared handlers across instances, retargeting them so service replies reach
        // the live fragment.
        if(mHandler == null){
            mHandler = new ValidatorHandler(this);
        }
        else {
            mHandler.setTarget(this);
        }
        if(mImageHandler == null){
            mImageHandler = new UploaderHandler(this);
        }else {
            mImageHandler.setTarget(this);
        }

        mCoordinatesSwitch = (SwitchCompat) mRoot.findViewById(R.id.coordinates_switch);

        mRoot.findViewById(R.id.cancel_button).setOnClickListener(this);
        mRoot.findViewById(R.id.save_button).setOnClickListener(this);

        mRoot.findViewById(R.id.save).setOnClickListener(this);
        mScrollView = (ScrollView) mRoot.findViewById(R.id.scroll_area);
        mBoxNameEditText = (MaterialEditText) mRoot.findViewById(R.id.box_name);
        mBoxUrlEditText = (MaterialEditText) mRoot.findViewById(R.id.box_url);
        mBoxDescription = (MaterialEditText) mRoot.findViewById(R.id.description);
        mBoxImageView = (ImageView) mRoot.findViewById(R.id.box_image);
        mAddressLineOne = (MaterialEditText) mRoot.findViewById(R.id.address_line);
        mCountry = (MaterialEditText) mRoot.findViewById(R.id.country);
        mCity = (MaterialEditText) mRoot.findViewById(R.id.city);
        mPhoneNumber = (MaterialEditText) mRoot.findViewById(R.id.phone_number);
        mWebSite = (MaterialEditText) mRoot.findViewById(R.id.web_site);

        mRoot.findViewById(R.id.box_image_section).setOnClickListener(this);
        // A box given through setmBox takes precedence over the manager's user-selected box.
        if(mBox == null){
            mBox = ManagerBoxes.getInstance().getmUserSelectedBox();
        }

        //check edit case
        if (mBox != null) {
            // A non-empty id marks an existing box; whatever mHasFeedUrl is set to here is
            // replaced by performLocalValidations before any save uses it.
            if (!mBox.getmId().equals("")) { //then we are editing this box!
                mIsEditing = true;
                if (!mBox.getmFeedUrl().equals("")) {
                    if (mBox.getmFeedUrl().equals("http://")) {
                        mHasFeedUrl = true;
                    }
                }
            }
            // Runs after every view has been found, since it writes into the edit texts and the
            // image view.
            initViewsForEditMode();
        }
        return mRoot;
    }





    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Map setup errors are only logged, so the form still opens without a map.
        try {
            initializeMap();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initializeMap() {
        // ScrollableMap reports touches so the surrounding scroll view can stop intercepting them
        if (mMap == null) {
            ScrollableMap supportMapFragment = ScrollableMap.newInstance();

            // replace keeps a single map fragment in the box_map container.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.box_map, supportMapFragment).commit();

            // Markers and camera moves can only happen inside this callback, once the map exists.
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    if (mMap == null) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getString(R.string.error_unable_to_create_map),
                                Toast.LENGTH_SHORT).show();
                    }

                    //is editing - no marker so we create it based on the address
                    if (mIsEditing) {
                        // An existing box with stored coordinates gets its marker there; every
                        // other case falls back to one device location fix.
                        if (mBox.getmAddress() != null) {
                            //address exists
                            if (mBox.getmAddress() != null) {
                                // Stored coordinates are used only when neither equals -99; if
                                // either does, the switch is left as it is and the device location
                                // is requested.
                                if (mBox.getmAddress().mLatitude != -99 && mBox.getmAddress().mLongitude != -99) {
                                    // Turning the switch on makes performSave keep these
                                    // coordinates.
                                    mCoordinatesSwitch.setChecked(true);
                                    mMarker = new MarkerOptions()
                                            .position(new LatLng(mBox.getmAddress().mLatitude, mBox.getmAddress().mLongitude))
                                            .title(getString(R.string.box_location))
                                            .draggable(true);
                                    mMap.addMarker(mMarker);

                                    double latitude = mBox.getmAddress().mLatitude;
                                    double longitude = mBox.getmAddress().mLongitude;

                                    // Centers the camera on the stored point at zoom 12.
                                    CameraPosition cameraPosition =
                                            new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(12).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    // Seeds mPosition so saving without dragging keeps the stored
                                    // coordinates.
                                    mPosition = mMarker.getPosition();

                                    // Only the end of a drag matters: it records where the marker
                                    // was dropped.
                                    mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                                        @Override
                                        public void onMarkerDragStart(Marker marker) {

                                        }

                                        @Override
                                        public void onMarkerDrag(Marker marker) {

                                        }

                                        @Override
                                        public void onMarkerDragEnd(Marker marker) {
                                            mPosition = marker.getPosition();
                                        }


                                    });
                                }else {
                                    initializeLocationManager();
                                }
                            } else {
                                mCoordinatesSwitch.setChecked(false);
                                initializeLocationManager();
                            }
                        } else {
                            //Box Address is null
                            initializeLocationManager();
                        }
                    } else {
                        //not editing - we set the marker to the current user location
                        initializeLocationManager();
                    }


                }
            });
            // keep the scroll view from stealing touches meant for the map
            supportMapFragment.setListener(new ScrollableMap.OnTouchListener() {
                @Override
                public void onTouch() {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }

    /**
     * Asks the network provider for location; on the first fix it drops a draggable marker,
     * centers the camera at zoom 12 and records mPosition, then unregisters, so it acts once.
     */
    private void initializeLocationManager() {
        final LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A fix arriving after the fragment is detached only unregisters, because
                // getString and the map need an attached fragment.
                if(!isAdded()){
                    locationManager.removeUpdates(this);
                    return;
                }
                mMarker = new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .title(getString(R.string.box_location))
                        .draggable(true);
                mMap.addMarker(mMarker);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(12).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                mPosition = mMarker.getPosition();
                mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {

                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        mPosition = marker.getPosition();
                    }


                });
                // Unregistering after the first fix stops later fixes from adding more markers.
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        //extra safety check
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With neither fine nor coarse location granted, this call only requests coarse
            // permission and asks for no updates.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    77);
        } else {
            // Minimum time and distance of 0 ask for fixes as soon as available; the listener
            // stops itself after the first.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

    private void showImageUploadError(){
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the box into the form; the mBoxUrlEditText check keeps it from running before
     * onCreateView has found the views.
     */
    private void initViewsForEditMode(){
        if(mBox != null && mBoxUrlEditText != null){
            mBoxNameEditText.setText(mBox.getmBoxName());
            mBoxUrlEditText.setText(mBox.getmFeedUrl());
            mBoxDescription.setText(mBox.getmDescription());
            BoxAddress addr = mBox.getmAddress();
            if(addr != null){
                mAddressLineOne.setText(addr.mLineOne);
                mCountry.setText(addr.mCountry);
                mCity.setText(addr.mCity);
                mPhoneNumber.setText(addr.mPhoneNumber);
                mWebSite.setText(addr.mWebSite);
            }
            // Picasso loads the remote image only for a non-empty URL; otherwise the image view
            // keeps its layout default.
            if(mBox.getmImageUrl() != null && !mBox.getmImageUrl().equals("")) {
                Picasso.with(getContext()).load(mBox.getmImageUrl()).into(mBoxImageView);
            }
        }
    }

    /**
     * Nothing is saved while the user is disconnected; failed local checks leave their errors
     * shown on the fields.
     */
    private void saveBox(){
        if(ApplicationWODFire.USER_CONNECTED){
            if(performLocalValidations()){
                performSave();
            }
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    private void performSave(){
        // Every save marks the box as official.
        mBox.setmOfficial(true);

        // A null or empty image URL gets a default image; a successful upload later replaces it.
        if(mBox.getmImageUrl() == null){
            mBox.setmImageUrl("https://images.example/wb_180.png");
        }else if(mBox.getmImageUrl().equals("")){
            mBox.setmImageUrl("https://images.example/wb_180.png");
        }

        // A fresh address replaces the old one on each save, so a field left blank is saved blank.
        BoxAddress addr = new BoxAddress();
        addr.mLineOne = mAddressLineOne.getText().toString();
        addr.mCity = mCity.getText().toString();
        addr.mCountry = mCountry.getText().toString();
        addr.mPhoneNumber = mPhoneNumber.getText().toString();
        addr.mWebSite = mWebSite.getText().toString();
        // Coordinates come from the map only when a position exists and the switch is on;
        // otherwise they keep the BoxAddress defaults.
        if(mPosition != null && mCoordinatesSwitch.isChecked()) {
            addr.mLatitude = mPosition.latitude;
            addr.mLongitude = mPosition.longitude;
        }
        mBox.setmAddress(addr);


        // Not cancelable, so the user cannot act while the services run.
        mLoader = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.loading))
                .content(getString(R.string.validating_box_data))
                .progress(true, 0)
                .cancelable(false)
                .show();

        // Form text is copied into the box before validation starts, so the validator reads the
        // newly entered feed URL.
        mBox.setmBoxName(mBoxNameEditText.getText().toString());
        mBox.setmFeedUrl(mBoxUrlEditText.getText().toString());
        mBox.setmDescription(mBoxDescription.getText().toString());

        // With a feed URL, ValidatorHandler continues the chain after the check; without one, the
        // chain goes straight to the image or update step.
        if(mHasFeedUrl){
            //validate the feed
            validateFeedUrl();
        }
        else {
            updateBoxOrUploadImage();
        }
    }

    public void closeDialog(){
        dismiss();
    }

    /**
     * Second step of the save chain: a picked image is written to a private file and
     * ServiceImageUploader is started, with UploaderHandler continuing on reply; with no image,
     * the box is updated at once.
     */
    private void updateBoxOrUploadImage(){
        if(mSelectedImage != null){
            // Reuses the open loader and changes only its message.
            mLoader.setContent(getString(R.string.uploading_image));
            Intent mServiceIntent = new Intent(getActivity(), ServiceImageUploader.class);
            // write the bitmap to a fixed private file so each upload overwrites the previous one
            try{
                FileOutputStream fos = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                try {
                    // A false result from compress becomes an IOException so the catch below
                    // reports it; the finally block closes the stream either way.
                    if(!mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                        throw new IOException("Unable to write image");
                    }
                } finally {
                    fos.close();
                }
                // Recycled by UploaderHandler once the upload succeeds, so a retry can use it again.
                mServiceIntent.putExtra("image", "bitmap.png");
            }catch (Exception e){
                e.printStackTrace();
                showImageUploadError();
                mLoader.dismiss();
                return;
            }
            // The uploader replies through this Messenger, and the static handler passes the reply
            // to whichever fragment it currently targets.
            mServiceIntent.putExtra("MESSENGER", new Messenger(mImageHandler));
            getActivity().startService(mServiceIntent);
        }
        else {
            updateBox();
        }
    }

    /**
     * Final step: writes the box through RepositoryBox, reports it to the listener with isNew
     * false, and closes the dialog.
     */
    private void updateBox(){
        if(mLoader != null){
            mLoader.dismiss();
        }
        RepositoryBox repo = new RepositoryBox();
        repo.updateBox(mBox);
        if(mInterface != null){
            mInterface.boxCreated(mBox, false);
        }
        dismiss();
    }

    /**
     * The feed URL travels as the intent data; ValidatorHandler gets the answer, with RESULT_OK in
     * arg1 meaning valid.
     */
    private void validateFeedUrl(){
        Intent mServiceIntent = new Intent(getActivity(), ServiceRSSValidator.class);
        mServiceIntent.setData(Uri.parse(mBox.getmFeedUrl()));
        mServiceIntent.putExtra("MESSENGER", new Messenger(mHandler));
        getActivity().startService(mServiceIntent);
    }

    /**
     * Closing this dialog also dismisses the loader, so the user can correct the URL and save
     * again.
     */
    private void showInvalidFeedDialog(){
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.invalid_feed_url))
                .content(getString(R.string.error_invalid_feed_url))
                .positiveText(getString(R.string.close))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if(mLoader != null){
                            mLoader.dismiss();
                        }
                    }
                })
                .show();
    }

    private boolean performLocalValidations(){
        boolean result = true;
        if(mBoxNameEditText.getText().toString().equals("")){
            mBoxNameEditText.setError(getString(R.string.error_enter_a_box_name));
            result = false;
        }

        if(mBoxUrlEditText.getText().toString().equals("")){
            mHasFeedUrl = false;
        }else if(mBoxUrlEditText.getText().toString().equals("http://")){
            mHasFeedUrl = false;
        }
        else {
            mHasFeedUrl = true;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // The save and save_button views both run the same save.
        switch(view.getId()){
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.save:
                saveBox();
                break;
            case R.id.save_button:
                saveBox();
                break;
            case R.id.box_image_section:
                openImagePicker();
                break;
        }
    }

    public void setmInterface(ActionsInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * The picker opens only when hasCameraPermission(REQUEST_CODE_CAMERA) returns true; otherwise
     * the click does nothing here.
     */
    private void openImagePicker() {
        if (hasCameraPermission(REQUEST_CODE_CAMERA)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Started on the activity, so the result goes to the activity rather than to this
            // fragment's own onActivityResult.
            getActivity().startActivityForResult(intent, BOX_PHOTO_SELECTED);
        }
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {

        // Results arriving after the fragment is detached are ignored.
        if(!isAdded()) return;
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == BOX_PHOTO_SELECTED) {

                //Get our bitmap from gallery
                Bitmap galleryPic;

                try
                {
                    // BitmapFactory.decodeStream returns null for undecodable data, which leaves
                    // mSelectedImage null so the next save skips the upload; the stream is closed
                    // even if decoding throws.
                    InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    try {
                        galleryPic = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            try { in.close(); } catch (IOException ignored) { }
                        }
                    }
                    mBoxImageView.setVisibility(View.VISIBLE);
                    mBoxImageView.setImageBitmap(galleryPic);

                    // Kept for updateBoxOrUploadImage to upload on the next save.
                    mSelectedImage = galleryPic;

                }

                catch (FileNotFoundException e)
                {

                    // Only a missing file is caught here; the error text from the exception is
                    // appended to the message.
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * Must be called before onCreateView to take precedence over the manager's selected box.
     */
    public void setmBox(Box mBox) {
        this.mBox = mBox;
    }


    /**
     * Callbacks to the host; this class only ever calls boxCreated, always with isNew false.
     */
    public interface ActionsInterface{
        void boxCreated(Box box, boolean isNew);
        void boxSelected(Box box);
    }

    /**
     * Removes the activity-result observer added in onCreateView.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }

    /**
     * Receives the feed validator's reply on the thread that created it, holding the fragment
     * weakly so a pending reply does not keep a dismissed fragment in memory.
     */
    private static class ValidatorHandler extends Handler{

        private WeakReference<FragmentUpdateBox> mTarget;

        ValidatorHandler(FragmentUpdateBox target){
            mTarget = new WeakReference<FragmentUpdateBox>(target);
        }

        public void setTarget(FragmentUpdateBox target){
            // Drops the old reference before pointing at the new fragment.
            mTarget.clear();
            mTarget = new WeakReference<FragmentUpdateBox>(target);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            FragmentUpdateBox f = mTarget.get();
            // The fragment is gone, so the reply is dropped.
            if(f == null) return;
            // arg1 carries the result code: RESULT_OK continues the save, and anything else shows
            // the invalid-feed dialog, leaving the loader open until that dialog closes.
            if(inputMessage.arg1 == Activity.RESULT_OK){
                f.updateBoxOrUploadImage();
            }
            else {
                f.showInvalidFeedDialog();
            }
        }
    }

    /**
     * Receives the image uploader's reply and holds the fragment weakly, in the same way as
     * ValidatorHandler.
     */
    private static class UploaderHandler extends Handler{
        private WeakReference<FragmentUpdateBox> mTarget;

        UploaderHandler(FragmentUpdateBox target){
            mTarget = new WeakReference<FragmentUpdateBox>(target);
        }

        public void setTarget(FragmentUpdateBox target){
            mTarget.clear();
            mTarget = new WeakReference<FragmentUpdateBox>(target);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            FragmentUpdateBox f = mTarget.get();
            if(f == null) return;
            if(inputMessage.arg1 == Activity.RESULT_OK){
                // On success the reply's "image" string is the stored name; appending it to the
                // fixed base forms the box image URL, replacing the default set in performSave.
                f.mImageUrl = inputMessage.getData().getString("image");
                String fullUrl = "https://images.example/" + f.mImageUrl;
                f.mBox.setmImageUrl(fullUrl);
                // The image view is cleared before the bitmap is recycled so it never draws a
                // recycled bitmap.
                if(f.mSelectedImage != null){
                    f.mBoxImageView.setImageDrawable(null);
                    f.mSelectedImage.recycle();
                    f.mSelectedImage = null;
                }
                // The chain continues to updateBox only in edit mode.
                if(f.mIsEditing){
                    f.updateBox();
                }
            }
            else {
                // On failure mSelectedImage is kept, so the next save tries the upload again.
                f.showImageUploadError();
                f.mLoader.dismiss();
            }
        }
    }
}
