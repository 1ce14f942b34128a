/*
 * Shows a full-screen dialog form that fills a store product from seven text fields and hands it
 * to the store repository. A caller passes the product in through setmProduct, and it is saved and
 * restored under the bundle key "product". onCreateView inflates the layout, binds the fields and
 * routes three buttons to onClick. A save click runs saveProduct, which checks the connection
 * flag, validates the fields, copies their text into the product, calls createProduct and closes
 * the dialog.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.StoreProduct;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryStore;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentCreateProduct extends FragmentFullScreenDialog implements View.OnClickListener {
    @Bind(R.id.product_title)
    MaterialEditText mTitle;
    @Bind(R.id.product_description)
    MaterialEditText mDescription;
    @Bind(R.id.product_price)
    MaterialEditText mPrice;
    @Bind(R.id.product_image)
    MaterialEditText mImage;
    @Bind(R.id.product_amazon_id)
    MaterialEditText mAmazonId;
    @Bind(R.id.product_amazon_url)
    MaterialEditText mAmazonUrl;
    @Bind(R.id.product_category)
    MaterialEditText mCategory;

    /**
     * Comes from setmProduct or from saved state; saveProduct writes into this object, so it has
     * to be set before a save click.
     */
    private StoreProduct mProduct;


    public FragmentCreateProduct() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the product is attached afterwards with setmProduct.
     */
    public static FragmentCreateProduct newInstance() {
        FragmentCreateProduct fragment = new FragmentCreateProduct();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only on recreation, so on first creation mProduct keeps whatever setmProduct
        // stored.
        if (savedInstanceState != null) {
            // Reload previous state
            mProduct = savedInstanceState.getParcelable("product");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        View v = inflater.inflate(R.layout.fragment_create_product, container, false);
        // Must run on the inflated view before any field is read, since it fills the seven fields
        // from ids in this layout.
        ButterKnife.bind(this, v);
        // Cancel and both save ids share one listener, and onClick tells them apart by id.
        v.findViewById(R.id.cancel_button).setOnClickListener(this);
        v.findViewById(R.id.save_button).setOnClickListener(this);
        v.findViewById(R.id.save).setOnClickListener(this);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store loaded or saved product
        outState.putParcelable("product", mProduct);
    }

    private void saveProduct() {
        // When the user is not connected, a toast is shown and the product is left unchanged.
        if (ApplicationWODFire.USER_CONNECTED) {
            if (performLocalValidations()) {
                // Price is stored as the raw text, while category is converted to an int.
                mProduct.setmTitle(mTitle.getText().toString());
                mProduct.setmDescription(mDescription.getText().toString());
                mProduct.setmAmazonId(mAmazonId.getText().toString());
                mProduct.setmAmazonUrl(mAmazonUrl.getText().toString());
                mProduct.setmImageUrl(mImage.getText().toString());
                mProduct.setmPrice(mPrice.getText().toString());
                // Cannot throw here, because performLocalValidations has already confirmed the
                // text parses as an integer.
                mProduct.setmCategory(Integer.parseInt(mCategory.getText().toString()));

                //Crear el producto
                createProduct();
                // Runs after the createProduct call returns, and only when validation passed.
                dismiss();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Crear el producto mediante el repositorio de la tienda.
     */
    private void createProduct() {
        new RepositoryStore().createProduct(mProduct);
    }

    /**
     * Validaciones locales de los datos obligatorios.
     *
     * @return true si todos los datos obligatorios están rellenos
     */
    private boolean performLocalValidations() {
        // Checks every field instead of stopping at the first failure, so all empty fields show
        // their errors at once.
        boolean valid = true;

        if (mTitle.getText().toString().equals("")) {
            mTitle.setError("Enter title");
            valid = false;
        }
        if (mDescription.getText().toString().equals("")) {
            mDescription.setError("Enter Description");
            valid = false;
        }
        if (mPrice.getText().toString().equals("")) {
            mPrice.setError("Enter Price");
            valid = false;
        }
        if (mImage.getText().toString().equals("")) {
            mImage.setError("Enter Image");
            valid = false;
        }
        if (mAmazonId.getText().toString().equals("")) {
            mAmazonId.setError("Enter Amazon Id");
            valid = false;
        }
        if (mCategory.getText().toString().equals("")) {
            mCategory.setError("Enter Category Id");
            valid = false;
        } else if (!isInteger(mCategory.getText().toString())) {
            mCategory.setError("Enter Category Id");
            valid = false;
        }

        return valid;
    }

    /**
     * For example, "12" gives true, while "1.5", " 3" and "3000000000" give false: the first has a
     * decimal point, the second a space, and the third is beyond the int range.
     */
    private static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            // Both save ids run the same path.
            case R.id.save_button:
                saveProduct();
                break;
            case R.id.save:
                saveProduct();
                break;
        }
    }

    /**
     * Keeps the given reference, so saveProduct changes the caller's object in place.
     */
    public void setmProduct(StoreProduct product) {
        mProduct = product;
    }

}
