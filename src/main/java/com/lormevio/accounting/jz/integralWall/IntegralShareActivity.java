/*
 * Shows a fixed share text under the share title in the shared page layout; it loads nothing and
 * reads no extras.
 */
package com.lormevio.accounting.jz.integralWall;

import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;

/** The share page of the points wall. */
public class IntegralShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = showPage(getString(R.string.jz_share), R.id.page_text);
        text.setText(R.string.jz_share_text);
    }
}
