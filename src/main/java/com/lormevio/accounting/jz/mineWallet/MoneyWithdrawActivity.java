/*
 * Callers build the Intent with getStartIntent(), which stores the totals as a Serializable extra.
 * onCreate() reads them back and fills one text with the current points, the money formatted by
 * WebUrlUtils.formatMoney, and the exchange rate.
 */
package com.lormevio.accounting.jz.mineWallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.net.data.IntegralTotalData;
import com.lormevio.accounting.utils.WebUrlUtils;

/** The withdraw screen: the points and the money they can be withdrawn as (type 1: from the points screen). */
public class MoneyWithdrawActivity extends BaseActivity {
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_TYPE = "type";

    public static Intent getStartIntent(Context context, IntegralTotalData data, int type) {
        // data may be null; the extra then reads back as null in onCreate().
        return new Intent(context, MoneyWithdrawActivity.class).putExtra(EXTRA_DATA, data).putExtra(EXTRA_TYPE, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = showPage(getString(R.string.jz_withdraw), R.id.page_text);
        // The cast holds as long as callers start this screen through getStartIntent().
        IntegralTotalData data = (IntegralTotalData) getIntent().getSerializableExtra(EXTRA_DATA);
        // Before the totals first load, the points screen passes no data.
        text.setText(data == null ? getString(R.string.jz_no_data) : getString(R.string.jz_withdraw_detail,
                data.getCurrentIntegral(), WebUrlUtils.formatMoney(data.getWithdrawMoney()), data.getExchangeRate()));
    }
}
