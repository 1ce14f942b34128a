/*
 * Shows either a five-page intro pager or, once the flag ".tutorialLearned" is stored, a single
 * login page. onCreate picks the page count before the adapter is attached, because the inner
 * PagerAdapter reads mNumPages in both getCount and getItem. Page selections move the dots
 * indicator, which is hidden on the login page.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.dbHelpers.OldUserProfileHelper;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewDotsIndicator;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentIntroPage;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentLogin;
import com.facebook.FacebookSdk;

public class LoaderActivity extends ActivityWODFire implements ViewPager.OnPageChangeListener{
	/**
	 * Either 1 or 5. It is fixed in onCreate before the adapter is created and is not changed
	 * afterwards.
	 */
	private int mNumPages;
	
	private ViewPager mViewPager;
	
	private PagerAdapter mPagerAdapter;
	
	private FragmentLogin mLoginFragment;
	
	private ViewDotsIndicator mPageIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before setContentView, so the Facebook SDK is ready before any layout is
		// inflated or any fragment is created.
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		//First retrieve the userprofile:
		OldUserProfileHelper helper = new OldUserProfileHelper(this);
		helper.getUserProfile();
		
		setContentView(R.layout.activity_intro);
		mPageIndicator = (ViewDotsIndicator)findViewById(R.id.page_indicator);
		
		boolean alreadyExist = ((ApplicationWODFire)getApplication()).retrieveBoolean(".tutorialLearned");
		// Returning users skip the intro and get one page. The dots are removed from the layout
		// with GONE rather than just hidden.
		if (alreadyExist){
			mNumPages = 1;
			mPageIndicator.setVisibility(View.GONE);
		}
		else
			mNumPages = 5;

		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		
		mViewPager.addOnPageChangeListener(this);
		
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		mPageIndicator.setActiveDot(i);
		// Index 4 is the last page, the login fragment, in the five-page flow. INVISIBLE rather
		// than GONE keeps the indicator's space reserved.
		if (i == 4)
			mPageIndicator.setVisibility(View.INVISIBLE);
		else
			mPageIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
	
	public class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm){
			super(fm);
		}
		
		@Override
		public int getCount(){
			return mNumPages;
		}
		
		@Override
		public Fragment getItem(int position) {
			// With a single page, position is always 0, and that page must be the login screen,
			// not intro page 0.
			if (mNumPages == 1)
				return FragmentLogin.newInstance();
			
			// The last of five pages is the login fragment, and its reference is kept in
			// mLoginFragment. Positions 0 to 3 are intro pages numbered by position.
			if (position == 4) {
				mLoginFragment = FragmentLogin.newInstance();
				return mLoginFragment;
			}
			
			return FragmentIntroPage.newInstance(position);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
