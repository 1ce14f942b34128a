/*
 * Stores shop products as full objects under product/<key>, with a per-category index under
 * store/<category>/<key> whose value is true. createStoreItem writes both places.
 * getProductsForCategory reads one category's index and calls getProductById once per listed key.
 * It collects the answers in a shared list and a completion map and delivers the list once every
 * lookup has answered. getLatestProducts reads product directly with a count limit. Each read is
 * one-shot and delivers through the RepositoryStore callback interfaces.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryStore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseStoreGateway extends FirebaseGateway {

    public FirebaseStoreGateway() {
        modelClass = StoreProduct.class;
    }

    /**
     * Writes the product under a fresh push key, then adds that key to the category index so
     * getProductsForCategory can find it; the two writes are issued separately.
     */
    public void createStoreItem(StoreProduct product) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("product").push();
        ref.setValue(product);
        // Only the index key matters, and it equals the product node's key, which is what lets
        // getProductById resolve it later.
        FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("store").child(product.getCategoryFromValue()).child(ref.getKey()).setValue(true);
    }

    /**
     * Reads product/<id> once and rebuilds a StoreProduct from the raw map, taking its id from the
     * snapshot key rather than from a stored field.
     */
    public void getProductById(String id, final RepositoryStore.ProductInterface callback) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("product").child(id);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map productData = (Map)dataSnapshot.getValue();
                if (productData != null) {
                    StoreProduct product = new StoreProduct();
                    product.setmTitle((String)productData.get("mTitle"));
                    product.setmDescription((String)productData.get("mDescription"));
                    product.setmImageUrl((String)productData.get("mImageUrl"));
                    product.setmPrice((String)productData.get("mPrice"));
                    product.setmAmazonId((String)productData.get("mAmazonId"));
                    product.setmAmazonUrl((String)productData.get("mAmazonUrl"));
                    product.setmId(dataSnapshot.getKey());
                    callback.onProductFetched(product);
                } else {
                    // a deleted product answers null, so the category list still completes
                    callback.onProductFetched(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void getProductsForCategory(String categoryId, final RepositoryStore.ProductsListInterface callback) {
        // Tracks, per product key, whether its lookup has answered; it is shared by all
        // per-product callbacks of this one call.
        final HashMap<String, Boolean> productsFetched = new HashMap<>();
        final List<StoreProduct> products = new ArrayList<>();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("store").child(categoryId);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    // An empty or missing category delivers the empty list at once, and the loop
                    // below then has no children to visit.
                    if (!dataSnapshot.exists())
                        callback.onProductsFetched(products);
                    for (DataSnapshot productIdSnap : dataSnapshot.getChildren()) {
                        final String productId = productIdSnap.getKey();
                        // Each key is marked pending before its lookup starts.
                        productsFetched.put(productId, false);
                        getProductById(productId, new RepositoryStore.ProductInterface() {
                            @Override
                            public void onProductFetched(StoreProduct product) {
                                if (product != null)
                                    products.add(product);
                                // A product that answered null counts as done but is not added, so
                                // the delivered list can be shorter than the index.
                                productsFetched.put(productId, true);

                                boolean fetched = true;
                                // Scans the map: done entries are removed and any pending one
                                // clears fetched. With keys A and B, after A answers the map is
                                // {A:true, B:false}, A is dropped and fetched stays false. After B
                                // answers the map is {B:true}, B is dropped and the list is
                                // delivered. The check against Boolean.FALSE matches because
                                // put(..., false) autoboxes to that cached constant.
                                Iterator entries = productsFetched.entrySet().iterator();
                                while (entries.hasNext()) {
                                    Map.Entry entry = (Map.Entry)entries.next();
                                    if (entry.getValue() == Boolean.FALSE) {
                                        fetched = false;
                                    } else {
                                        entries.remove();
                                    }
                                }
                                // Products appear in the order their lookups answered, not in
                                // index order.
                                if (fetched)
                                    callback.onProductsFetched(products);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * limitToLast keeps the last limit children in default key order; push keys sort by creation
     * time, so these are the most recently created products, listed oldest first.
     */
    public void getLatestProducts(int limit, final RepositoryStore.ProductsListInterface callback) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(KEY_FIREBASE_URL).child("product");
        ref.limitToLast(limit).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                 List<StoreProduct> list = new ArrayList<>();
                 for (DataSnapshot d : dataSnapshot.getChildren()) {
                     Map productData = (Map)d.getValue();
                     if (productData != null) {
                         StoreProduct product = new StoreProduct();
                         product.setmTitle((String)productData.get("mTitle"));
                         product.setmDescription((String)productData.get("mDescription"));
                         product.setmImageUrl((String)productData.get("mImageUrl"));
                         product.setmPrice((String)productData.get("mPrice"));
                         product.setmAmazonId((String)productData.get("mAmazonId"));
                         product.setmAmazonUrl((String)productData.get("mAmazonUrl"));
                         product.setmId(d.getKey());
                         list.add(product);
                     }
                 }
                 // The list is delivered even when it is empty.
                 callback.onProductsFetched(list);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
