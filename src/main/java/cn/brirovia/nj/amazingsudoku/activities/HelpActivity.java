package cn.brirovia.nj.amazingsudoku.activities;

import android.app.Activity;
import android.os.Bundle;

import cn.brirovia.nj.amazingsudoku.views.HelpView;

/**
 * The help screen: its whole content is a HelpView.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new HelpView(this, null));
    }
}
