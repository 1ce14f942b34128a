/*
 * Forwards store requests to the Firebase store gateway: creating a product and listing either the
 * latest products or those in one category. Results arrive through the callback interfaces
 * declared at the end of the class.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseStoreGateway;
import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.List;

public class RepositoryStore extends RepositoryBase {

    public RepositoryStore() {
    }

    private FirebaseStoreGateway mFirebaseGatway = new FirebaseStoreGateway();

    /**
     * Passes the product to createStoreItem; nothing is returned to the caller.
     */
    public void createProduct(StoreProduct product){
        mFirebaseGatway.createStoreItem(product);
    }

    /**
     * count is forwarded as is; the products arrive later through pli.
     */
    public void getLatestProducts(int count, ProductsListInterface pli){
        mFirebaseGatway.getLatestProducts(count, pli);
    }

    public void getProductsForCategory(String category, ProductsListInterface pli){
        mFirebaseGatway.getProductsForCategory(category, pli);
    }

    /**
     * Listeners are removed before the gateway's cached data is cleared.
     */
    @Override
    public void cleanRepository() {
        if (mFirebaseGatway != null) {
            mFirebaseGatway.removeAllListeners();
            mFirebaseGatway.clearData();
        }
    }

    /**
     * Receives the product list for both getLatestProducts and getProductsForCategory.
     */
    public interface ProductsListInterface{
        void onProductsFetched(List<StoreProduct> products);
    }

    /**
     * Callback shape for a single product.
     */
    public interface ProductInterface{
        void onProductFetched(StoreProduct product);
    }
}
