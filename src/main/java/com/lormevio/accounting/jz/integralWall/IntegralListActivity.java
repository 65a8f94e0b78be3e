/*
 * Fetches all of the user's points tasks once, keeps those whose reward was received, and shows
 * them through IntegralTaskAdapter. No click listener is set, so tapping a row does nothing. The
 * fetch ends with the screen through addDisposable().
 */
package com.lormevio.accounting.jz.integralWall;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.IntegralTaskAdapter;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.data.IntegralTaskList;
import com.youyu.yyad.AdManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/** The points record: each task whose points were received. */
public class IntegralListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = showPage(getString(R.string.jz_integral_record), R.id.page_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        final IntegralTaskAdapter adapter = new IntegralTaskAdapter(this);
        list.setAdapter(adapter);
        addDisposable(JZApp.getApiService().getAllIntegralTask(JZApp.getCurrentUserId(), "service", AdManager.getAuth())
                .compose(JZApp.composeSingleOnIoScheduler())
                .subscribe(new Consumer<IntegralTaskList>() {
                    @Override
                    public void accept(IntegralTaskList response) {
                        // Keeps server order; e.g. of five tasks with two received, two rows show.
                        List<IntegralTaskList.Task> received = new ArrayList<>();
                        // Gson leaves tasks null when the reply has no tasks field; that case is
                        // treated as an empty list, which clears the rows.
                        if (response.getTasks() != null) {
                            for (IntegralTaskList.Task task : response.getTasks()) {
                                if (task.isRewardReceived()) {
                                    received.add(task);
                                }
                            }
                        }
                        adapter.updateData(received);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // The list keeps whatever it showed before (nothing, on first load), and a
                        // toast reports the failure.
                        showToast(getString(R.string.jz_load_failed));
                    }
                }));
    }
}
