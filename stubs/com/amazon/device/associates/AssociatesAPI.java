/*
 * Stand-in for the Amazon Mobile Associates API (a jar no package registry serves; the shopping
 * pages are a host service). Plain: opening a retail page starts a browser intent (ACTION_VIEW)
 * for the product's page or the search page; no associate tag or tracking is added.
 */
package com.amazon.device.associates;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AssociatesAPI {

    private static final String RETAIL_SITE = "https://www.amazon.com";

    private static LinkService sLinkService;

    private AssociatesAPI() {
    }

    public static void initialize(Config config) {
        sLinkService = new LinkService(config.mContext.getApplicationContext());
    }

    public static LinkService getLinkService() throws NotInitializedException {
        if (sLinkService == null) {
            throw new NotInitializedException("AssociatesAPI.initialize has not been called");
        }
        return sLinkService;
    }

    public static final class Config {

        private final Context mContext;

        public Config(String applicationKey, Context context) {
            mContext = context;
        }
    }

    public static final class LinkService {

        private final Context mContext;

        private LinkService(Context context) {
            mContext = context;
        }

        public void openRetailPage(OpenProductPageRequest request) {
            open(Uri.parse(RETAIL_SITE + "/dp/" + Uri.encode(request.getProductId())));
        }

        public void openRetailPage(OpenSearchPageRequest request) {
            open(Uri.parse(RETAIL_SITE + "/s?k=" + Uri.encode(request.getSearchTerm())));
        }

        private void open(Uri page) {
            Intent intent = new Intent(Intent.ACTION_VIEW, page);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
