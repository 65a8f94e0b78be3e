/*
 * Fetches the user's points totals once, on create. It writes the period text on success, the
 * server's refusal message otherwise, and the load-failed text on a network or parse error. The
 * subscription goes through addDisposable(), so a reply that arrives after the screen closes is
 * dropped.
 */
package com.lormevio.accounting.jz.integralWall;

import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetResult;
import com.lormevio.accounting.net.data.IntegralTotalData;
import com.youyu.yyad.AdManager;

import io.reactivex.functions.Consumer;

/** The weekly leaderboard: this week's period and the bonus its top three share. */
public class IntegralLeaderBoardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = showPage(getString(R.string.jz_leader_board), R.id.page_text);
        // "service" and AdManager.getAuth() go out as the type and auth query parameters; the
        // reply arrives on the main thread, where text can be set directly.
        addDisposable(JZApp.getApiService().getTotalIntegral(JZApp.getCurrentUserId(), "service", AdManager.getAuth())
                .compose(JZApp.composeSingleOnIoScheduler())
                .subscribe(new Consumer<NetResult<IntegralTotalData>>() {
                    @Override
                    public void accept(NetResult<IntegralTotalData> result) {
                        IntegralTotalData data = result.getData();
                        // data is read only on success; jz_leader_board_period takes the start
                        // date, end date, period number and weekly bonus, in that order.
                        text.setText(result.isSuccess() ? getString(R.string.jz_leader_board_period, data.getStartDate(),
                                data.getEndDate(), data.getPeriodNumber(), data.getWeeklyBonus()) : result.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        text.setText(R.string.jz_load_failed);
                    }
                }));
    }
}
