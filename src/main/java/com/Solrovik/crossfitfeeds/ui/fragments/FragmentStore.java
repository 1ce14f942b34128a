/*
 * Shows the store's home screen: category buttons that each open the category activity, a button
 * to add a product, and a list of the latest products. onCreate initializes the Amazon Associates
 * API, which product rows use later to open a retail page. onCreateView binds the views, sets up
 * the toolbar, and asks the repository for four products with this fragment as the callback.
 * onProductsFetched then rebuilds the list from whatever the repository returns.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryStore;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityShoppCategory;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemStoreProduct;
import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.NotInitializedException;
import com.amazon.device.associates.OpenProductPageRequest;

import java.util.List;

/**
 * Implements the repository's callback interface so RepositoryStore can hand its results back to
 * onProductsFetched.
 */
public class FragmentStore extends FragmentBase implements RepositoryStore.ProductsListInterface{

    @Bind(R.id.lolipop_toolbar) Toolbar mToolbar;
    @Bind(R.id.latest_container) LinearLayout mLatestProductsContainer;

    /**
     * A new repository is created on each onCreateView, so each view creation starts a new fetch.
     */
    private RepositoryStore mRepository;
    private View rootView;

    public static FragmentStore newInstance() {
        FragmentStore fragment = new FragmentStore();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before any view exists, so initialization happens before any product
        // row can be tapped.
        AssociatesAPI.initialize(new AssociatesAPI.Config("YOUR_AMAZON_APP_KEY", getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_store,container,false);
        ButterKnife.bind(this, rootView);

        ((ActivityWODFire)getActivity()).setSupportActionBar(mToolbar);
        ((ActivityWODFire)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Store");
        // Enables the two menu callbacks below for this fragment.
        setHasOptionsMenu(true);

        mRepository = new RepositoryStore();
        // The first argument asks for 4 products; the result arrives later through
        // onProductsFetched, possibly after the view is gone.
        mRepository.getLatestProducts(4, this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class; nothing is released here.
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_menu,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.men_apparel)
    void onMenApparelClicked(){
        // Each category handler builds the same intent and differs only in the string stored under
        // the "category" key, for example "men_apparel" here.
        Intent intent = new Intent(getActivity(), ActivityShoppCategory.class);
        intent.putExtra("category", "men_apparel");
        getActivity().startActivity(intent);
        // overridePendingTransition must follow startActivity for the slide-up enter and fade-out
        // exit animations to apply to this launch.
        getActivity().overridePendingTransition(R.anim.push_up_anim,android.R.anim.fade_out);
    }

    @OnClick(R.id.women_apparel)
    void onWomenApparelClicked(){
        Intent intent = new Intent(getActivity(), ActivityShoppCategory.class);
        intent.putExtra("category", "women_apparel");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim,android.R.anim.fade_out);
    }

    @OnClick(R.id.men_shoes)
    void onMenShoesClicked(){
        Intent intent = new Intent(getActivity(), ActivityShoppCategory.class);
        intent.putExtra("category", "men_shoes");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim,android.R.anim.fade_out);
    }

    @OnClick(R.id.women_shoes)
    void onWomenShoesClicked(){
        Intent intent = new Intent(getActivity(), ActivityShoppCategory.class);
        intent.putExtra("category", "women_shoes");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim,android.R.anim.fade_out);
    }

    @OnClick(R.id.equipment)
    void onEquipmentClicked(){
        Intent intent = new Intent(getActivity(), ActivityShoppCategory.class);
        intent.putExtra("category", "equipment");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim,android.R.anim.fade_out);
    }

    @OnClick(R.id.supplements)
    void onSuplementsClicked(){
        Intent intent = new Intent(getActivity(), ActivityShoppCategory.class);
        intent.putExtra("category", "supplements");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim,android.R.anim.fade_out);
    }

    @OnClick(R.id.add_product)
    void onAddProductClicked(){
        FragmentCreateProduct productDialog = FragmentCreateProduct.newInstance();
        // Style 0 is DialogFragment's normal style, so the look comes from the given theme
        // resource.
        productDialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar_Dialog);
        // A new, empty product is passed in, so the dialog works on a fresh object and not on an
        // existing product.
        productDialog.setmProduct(new StoreProduct());
        productDialog.show(getFragmentManager(), "add_product");
    }

    @Override
    public void onProductsFetched(List<StoreProduct> products) {
        // The fetch can finish after the fragment is detached; returning early avoids calling
        // getActivity and touching the unbound container.
        if (!isAdded()) return;
        // Clearing first means a repeat callback replaces the rows instead of appending
        // duplicates; an empty list leaves the container empty.
        mLatestProductsContainer.removeAllViews();
        int i=0;
        // product is final so the click listener can capture it; each row opens that product's
        // retail page by its Amazon id.
        for (final StoreProduct product : products) {
            ListItemStoreProduct item = new ListItemStoreProduct(getActivity());
            item.setItem(product);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amazonId = product.getmAmazonId();
                    OpenProductPageRequest productPageRequest = new OpenProductPageRequest(amazonId);
                    try {
                        AssociatesAPI.getLinkService().openRetailPage(productPageRequest);
                    } catch (NotInitializedException notInitializedException) {
                        // Initialize AssociatesAPI first.
                    }
                }
            });
            mLatestProductsContainer.addView(item);
            // Only the last row hides its divider. With four products, i runs from 0 to 3 and the
            // check fires at i equal to 3.
            if (i==(products.size()-1)){
                item.hideDivider();
            }
            i++;
        }
    }
}
