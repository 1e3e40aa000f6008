/*
 * Opens the store page of the app's own package from a click; if starting the view intent throws,
 * the click does nothing.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app store page of this app.
 */
class RateMeListener implements View.OnClickListener {

    final IndexActivity activity;

    RateMeListener(IndexActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // ActivityNotFoundException, thrown when no installed app handles market links, ends up
        // here.
        try {
            activity.startActivity(intent);
        }
        catch (Exception e) {
        }
    }

}
