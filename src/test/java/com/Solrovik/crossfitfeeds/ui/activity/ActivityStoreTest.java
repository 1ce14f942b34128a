/*
 * Drives the store screens through Robolectric against freshly reset servers, checking what each
 * tap opens and what the product repository holds afterwards. Each test signs a user in, taps the
 * drawer's store entry and walks from the store fragment into a category screen. Opened pages are
 * read through openedPage, which consumes the application's next started intent. The looper is
 * idled after taps that post work, since loads and dialog transactions only land when queued
 * main-thread tasks run.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryStore;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store opened from the drawer: its products, the Amazon pages they open, and a new product.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStoreTest {

    @Before
    public void fresh() throws Exception {
        // Reset before each test so products added or deleted by one test never reach the next;
        // the category counts asserted below (two equipment products, then three) depend on it.
        Screens.freshServers();
    }

    @Test
    public void productsOpenTheirAmazonPagesAndACuratorAddsOne() {
        ActivityMain main = Screens.signedInMain("sam@example.com", "Sam");
        main.findViewById(R.id.store).performClick();
        ShadowLooper.idleMainLooper();
        ActivityStore store = Screens.next(main, ActivityStore.class);
        View storeView = Screens.fragmentView(store, "FragmentStore");
        List<String> latest = Screens.texts(storeView.findViewById(R.id.latest_container));
        // Passing the shown texts as the message makes a missing title show what the latest
        // section did hold.
        assertTrue(latest.toString(), latest.contains("Speed jump rope") && latest.contains("Cast iron kettlebell"));
        ((ViewGroup) storeView.findViewById(R.id.latest_container)).getChildAt(0).performClick();
        // The first row of the latest section opens its product page as a view intent; only the
        // prefix up to the product id is checked, so any suffix the app appends does not matter.
        assertTrue(openedPage().startsWith("https://www.amazon.com/dp/B0EXAMPLE"));

        storeView.findViewById(R.id.equipment).performClick();
        ActivityShoppCategory category = Screens.next(store, ActivityShoppCategory.class);
        View categoryView = Screens.fragmentView(category, "FragmentShoppCategory");
        ListView list = (ListView) categoryView.findViewById(R.id.listView);
        // The equipment category starts with two products in the reset data, the baseline that the
        // final count of three builds on.
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick is given the laid-out child at position 0; the first row opens a
        // product page just like the latest section's row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(openedPage().startsWith("https://www.amazon.com/dp/B0EXAMPLE"));
        categoryView.findViewById(R.id.more).performClick();
        ShadowLooper.idleMainLooper();
        // Checked exactly: the view-more link is a search URL whose query is the category phrase,
        // with its space encoded as %20.
        assertEquals("https://www.amazon.com/s?k=Crossfit%20equipment", openedPage());

        storeView.findViewById(R.id.add_product).performClick();
        ShadowLooper.idleMainLooper();
        // The add dialog is shown by tag "add_product" through the fragment manager, so the looper
        // must run before this lookup can find it.
        DialogFragment create = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("add_product");
        View form = create.getView();
        Screens.type(form, R.id.product_title, "Gymnastic rings");
        Screens.type(form, R.id.product_description, "Wooden rings with straps.");
        Screens.type(form, R.id.product_price, "$39.99");
        Screens.type(form, R.id.product_image, "https://images.example/rings.png");
        Screens.type(form, R.id.product_amazon_id, "B0EXAMPLE3");
        // The assertions below expect a product saved with this category value to be listed under
        // equipment.
        Screens.type(form, R.id.product_category, "4");
        form.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        final List<StoreProduct> equipment = new ArrayList<>();
        // Reads back through the repository rather than the screen; the callback clears first, so
        // if it fires more than once the list holds only the latest result.
        new RepositoryStore().getProductsForCategory("equipment", new RepositoryStore.ProductsListInterface() {
            @Override
            public void onProductsFetched(List<StoreProduct> products) {
                equipment.clear();
                equipment.addAll(products);
            }
        });
        // Idling lets the fetch deliver before the count is checked; without it the list would
        // still be empty.
        ShadowLooper.idleMainLooper();
        assertEquals(3, equipment.size());
        assertTrue(equipment.toString(), titles(equipment).contains("Gymnastic rings"));
    }

    @Test
    public void aCategoryWithNoProductsStopsItsLoaderAndOffersViewMore() {
        ActivityMain main = Screens.signedInMain("sid@example.com", "Sid");
        main.findViewById(R.id.store).performClick();
        ShadowLooper.idleMainLooper();
        ActivityStore store = Screens.next(main, ActivityStore.class);
        Screens.fragmentView(store, "FragmentStore").findViewById(R.id.men_apparel).performClick();
        // Builds the category screen itself from the intent the store started, instead of through
        // Screens.next, so the test keeps the controller that drives the lifecycle below.
        ActivityController<ActivityShoppCategory> category = Robolectric.buildActivity(ActivityShoppCategory.class,
                shadowOf(store).getNextStartedActivity()).setup();
        // The stand-in answers before the first layout starts the loader (a server answers after
        // it), so the user leaves and comes back for an answer after it.
        category.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        View categoryView = Screens.fragmentView(category.get(), "FragmentShoppCategory");
        // With an empty category the refresh spinner must have stopped, the list must hold no
        // rows, and the view-more link must still show.
        assertFalse(((SwipeRefreshLayout) categoryView.findViewById(R.id.swipe_container)).isRefreshing());
        assertEquals(0, ((ListView) categoryView.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(categoryView.findViewById(R.id.more).isShown());
    }

    @Test
    public void aCategoryListsItsOtherProductsWhenOneOfThemIsDeleted() {
        // Removes one equipment product straight from the database before any screen opens, so the
        // category loads with only the remaining one.
        FirebaseDatabase.getInstance().getReference("product/-JrSigW2Kettlebell02").removeValue();
        ActivityMain main = Screens.signedInMain("sal@example.com", "Sal");
        main.findViewById(R.id.store).performClick();
        ShadowLooper.idleMainLooper();
        ActivityStore store = Screens.next(main, ActivityStore.class);
        Screens.fragmentView(store, "FragmentStore").findViewById(R.id.equipment).performClick();
        ActivityShoppCategory category = Screens.next(store, ActivityShoppCategory.class);
        ListView list = (ListView) Screens.fragmentView(category, "FragmentShoppCategory").findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("Speed jump rope"));
    }

    /**
     * Maps products to titles in list order for the contains check; an empty list gives an empty
     * result.
     */
    private static List<String> titles(List<StoreProduct> products) {
        List<String> titles = new ArrayList<>();
        for (StoreProduct product : products) {
            titles.add(product.getmTitle());
        }
        return titles;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * page opens; if nothing was started it returns null and getAction throws, failing the test.
     */
    private static String openedPage() {
        Intent intent = shadowOf(ApplicationWODFire.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
