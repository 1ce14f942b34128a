/*
 * Stand-in for the Amazon Mobile Associates API's OpenProductPageRequest (a jar no package
 * registry serves): asks for the retail page of one product.
 */
package com.amazon.device.associates;

public class OpenProductPageRequest {

    private final String mProductId;

    public OpenProductPageRequest(String productId) {
        mProductId = productId;
    }

    String getProductId() {
        return mProductId;
    }
}
