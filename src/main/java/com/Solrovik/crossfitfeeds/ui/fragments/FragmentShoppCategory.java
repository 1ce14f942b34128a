/*
 * Lists store products for one category and opens their retail pages through the Amazon Associates
 * link service. The host sets the category with setmCategory. RepositoryStore fetches products for
 * it in onResume and on swipe-to-refresh, then delivers them to onProductsFetched, which stops the
 * spinner, reveals the views and hands a copy of the list to the adapter. onStop calls
 * cleanRepository. The "more" button opens a search page chosen by the category key.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.Adapters.AdapterProducts;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryStore;
import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.NotInitializedException;
import com.amazon.device.associates.OpenProductPageRequest;
import com.amazon.device.associates.OpenSearchPageRequest;

import java.util.ArrayList;
import java.util.List;

public class FragmentShoppCategory extends FragmentFullScreenDialog implements RepositoryStore.ProductsListInterface {

    private SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.container)
    View mContainer;
    private ListView mListView;
    private AdapterProducts mAdapter;
    private RepositoryStore mRepository;
    private String mCategory;
    /**
     * Set once the first non-empty result arrives, so the list's entry animation plays only once.
     */
    private boolean mIsDataVisible = false;


    public static FragmentShoppCategory newInstance(){
        return new FragmentShoppCategory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_shop_category, container, false);
        ButterKnife.bind(this, rootView);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new AdapterProducts(getActivity());
        mListView.setAdapter(mAdapter);
        rootView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mRepository is assigned at the end of onCreateView, before any refresh gesture
                // can happen.
                mRepository.getProductsForCategory(mCategory, FragmentShoppCategory.this);
            }
        });
        // Stays hidden until the first result. onProductsFetched checks for INVISIBLE so the
        // reveal animation runs only once.
        mContainer.setVisibility(View.INVISIBLE);
        // Turns the spinner on after the first layout pass, then removes itself so it runs only
        // once. Below API 16 only the older removeGlobalOnLayoutListener exists.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefreshLayout.setRefreshing(true);
                if (Build.VERSION.SDK_INT < 16) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's product id is its Amazon id. If the link service is not initialized,
                // the exception is swallowed and the tap does nothing.
                String productId = mAdapter.getItem(position).getmAmazonId();
                OpenProductPageRequest request = new OpenProductPageRequest(productId);
                try {
                    AssociatesAPI.getLinkService().openRetailPage(request);
                } catch (NotInitializedException e) {
                }
            }
        });
        // Created last, since onResume and the refresh listener both need it.
        mRepository = new RepositoryStore();
        return rootView;
    }

    @OnClick(R.id.more)
    void onViewMoreClicked() {
        // Each known category key maps to a fixed search phrase; for example, "men_shoes" opens
        // the search for "Crossfit men shoes". A key outside these six does nothing. mCategory
        // must be set before this runs, because equals is called on it.
        if (mCategory.equals("men_apparel")) {
            final OpenSearchPageRequest request = new OpenSearchPageRequest("Crossfit man apparel");
            try {
                AssociatesAPI.getLinkService().openRetailPage(request);
            } catch (NotInitializedException e) {
                Log.e("STORE", e.getMessage());
            }
        } else if (mCategory.equals("women_apparel")) {
            final OpenSearchPageRequest request = new OpenSearchPageRequest("Crossfit women apparel");
            try {
                AssociatesAPI.getLinkService().openRetailPage(request);
            } catch (NotInitializedException e) {
                Log.e("STORE", e.getMessage());
            }
        } else if (mCategory.equals("men_shoes")) {
            final OpenSearchPageRequest request = new OpenSearchPageRequest("Crossfit men shoes");
            try {
                AssociatesAPI.getLinkService().openRetailPage(request);
            } catch (NotInitializedException e) {
                Log.e("STORE", e.getMessage());
            }
        } else if (mCategory.equals("women_shoes")) {
            final OpenSearchPageRequest request = new OpenSearchPageRequest("Crossfit women shoes");
            try {
                AssociatesAPI.getLinkService().openRetailPage(request);
            } catch (NotInitializedException e) {
                Log.e("STORE", e.getMessage());
            }
        } else if (mCategory.equals("equipment")) {
            final OpenSearchPageRequest request = new OpenSearchPageRequest("Crossfit equipment");
            try {
                AssociatesAPI.getLinkService().openRetailPage(request);
            } catch (NotInitializedException e) {
                Log.e("STORE", e.getMessage());
            }
        } else if (mCategory.equals("supplements")) {
            final OpenSearchPageRequest request = new OpenSearchPageRequest("Crossfit supplements");
            try {
                AssociatesAPI.getLinkService().openRetailPage(request);
            } catch (NotInitializedException e) {
                Log.e("STORE", e.getMessage());
            }
        }

    }

    @Override
    public void onProductsFetched(List<StoreProduct> products) {
        // The fetch can complete after the fragment has left its activity, and this guard skips
        // view updates in that case.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);

        // Any result, an empty one too, stops the spinner and shows the container with its
        // "View more" link; the list animates in on the first non-empty one.
        if (mContainer.getVisibility() == View.INVISIBLE) {
            mContainer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
            mContainer.startAnimation(anim);
        }
        // An empty result leaves mIsDataVisible false, so a later non-empty one still animates the
        // list.
        if (products.size() > 0) {
            if(!mIsDataVisible){
                mIsDataVisible = true;
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                mListView.startAnimation(anim);
            }
        }

        if (mAdapter != null) {
            // The adapter gets its own copy, so later changes to the repository's list don't reach
            // it.
            mAdapter.setmProductsList(new ArrayList<>(products));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume, including a return from a product page.
        if (mRepository != null) {
            mRepository.getProductsForCategory(mCategory, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRepository != null) {
            // Runs on every stop, so each cleanup is followed by a fresh fetch when the fragment
            // resumes.
            mRepository.cleanRepository();
        }
    }

    /**
     * Must be called before the fragment resumes. The value picks both the products fetched and
     * the search opened by "more".
     */
    public void setmCategory(String category) {
        this.mCategory = category;
    }
}
