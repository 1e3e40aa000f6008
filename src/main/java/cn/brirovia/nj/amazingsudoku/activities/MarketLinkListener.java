/*
 * Opens a store search for the publisher through an ACTION_VIEW intent built from a market: URI.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketLinkListener implements View.OnClickListener {

    final IndexActivity activity;

    MarketLinkListener(IndexActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri
                .parse("market://search?q=pub:\"Example+Studio\"");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Any exception from launching is caught, so the click simply does nothing, for example
        // when no installed app handles that scheme.
        try {
            activity.startActivity(intent);
        }
        catch (Exception e) {
        }
    }

}
