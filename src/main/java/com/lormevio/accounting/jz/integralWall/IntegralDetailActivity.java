/*
 * Shows the user's points balance and a list of point-earning tasks, and lets them claim rewards,
 * open withdrawal and record pages, and see a weekly leaderboard dialog. On a resume that follows
 * a task tap, and on every IntegralRefreshEvent from the app state stream, refreshAll reloads the
 * totals and the task list from the API service. A successful totals response also decides whether
 * the leaderboard dialog is due, using a date kept through SPUtil. Tapping a task either starts
 * the matching screen in WebAdIntegralActivity or, for a finished task, fetches an ad position id
 * and opens a claim dialog that requests the points and hosts a banner ad. Each API service
 * request is registered with addDisposable. The scrolling notice text runs between onResume and
 * onStop.
 */
package com.lormevio.accounting.jz.integralWall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lormevio.accounting.AppConfig;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.IntegralTaskAdapter;
import com.lormevio.accounting.ad.AdIdProvider;
import com.lormevio.accounting.event.IntegralRefreshEvent;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.WebAdIntegralActivity;
import com.lormevio.accounting.jz.mineWallet.MoneyWithdrawActivity;
import com.lormevio.accounting.listener.OnItemClickListener;
import com.lormevio.accounting.net.NetResult;
import com.lormevio.accounting.net.data.IntegralTaskList;
import com.lormevio.accounting.net.data.IntegralTotalData;
import com.lormevio.accounting.net.data.WithdrawNotice;
import com.lormevio.accounting.ui.AutoScrollTextView;
import com.lormevio.accounting.ui.recyclerview.RecyclerViewDivider;
import com.lormevio.accounting.utils.SPUtil;
import com.lormevio.accounting.utils.WebUrlUtils;
import com.lormevio.accounting.utils.UrlConfig;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.StatisticsUtil;
import com.lormevio.yycommon.ad.TTAdManagerHolder;
import com.hoc.hoclib.adlib.HNativeListener;
import com.hoc.hoclib.adlib.NativeADDataInfo;
import com.hoc.hoclib.adlib.PNative;
import com.youyu.yyad.AdManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener so a single onClick serves the withdraw button, the more icon, the
 * leaderboard area and every entry of the more-popup.
 */
public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView currTotalIntegral;
    private TextView todayIntegral;
    private TextView weekIntegral;
    private TextView totalIntegral;
    private TextView withdrawDesc;
    private ImageView shangbangIcon;
    private TextView totalBonus;

    private AutoScrollTextView noticeText;
    private IntegralTaskAdapter taskAdapter;
    /**
     * Tasks from each successful task-list response are appended here, while the adapter is given
     * only the latest response's tasks.
     */
    private List<IntegralTaskList.Task> taskList = new ArrayList<>();
    private PopupWindow morePopupWindow;
    /**
     * Holds the totals from the last successful response and is handed to the withdraw screen; it
     * stays null until the first success arrives.
     */
    private IntegralTotalData integralTotalData;
    /**
     * Starts true so the first onResume loads data, and is set true again on every task tap so the
     * return from that screen reloads once.
     */
    private boolean needRefresh = true;

    //原生广告
    private PNative nativeAd;

    /**
     * Replaced on every loadBannerAd call, so it always belongs to the most recent claim dialog's
     * banner request.
     */
    private TTAdNative ttAdNative;

    /**
     * Set only once a native ad arrives with a main image; until then each onResume fetches again.
     */
    private boolean adShown = false;


    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        initViews();
        loadNotices();
        // Only IntegralRefreshEvent items from the app-wide state stream trigger a reload; any
        // other item is ignored.
        addDisposable(JZApp.getAppState().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof IntegralRefreshEvent) {
                    refreshAll();
                }
            }
        }));
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        noticeText = findViewById(R.id.notice_text);
        final RecyclerView taskView = findViewById(R.id.task_list);
        taskView.setLayoutManager(new LinearLayoutManager(this));
        taskView.addItemDecoration(new RecyclerViewDivider().build());
        taskAdapter = new IntegralTaskAdapter(this);
        taskView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new OnItemClickListener<IntegralTaskList.Task>() {
            @Override
            public void onItemClick(IntegralTaskList.Task item, int pos) {
                // Set for every tap, finished or not, so the next onResume reloads totals and
                // tasks whichever path below is taken.
                needRefresh = true;
                int taskType = item.getTaskType();
                if (!item.isCompleted()) {//任务未完成
                    // Unfinished tasks are routed by type: 1, 2, 7 and 8 each have their own
                    // launcher, and any other type opens the task's URL as a web task with the
                    // type passed along.
                    if (taskType == 1) {//穿山甲广告
                        WebAdIntegralActivity.startVideoTask(getContext(), "csj", item.getTaskId(), "integralList");
                    } else if (taskType == 2) {//广告sdk
                        WebAdIntegralActivity.startSdkTask(getContext(), "htxd", item.getTaskId());
                    } else if (taskType == 7) {//优投
                        WebAdIntegralActivity.startYoutouVideoTask(getContext(), item.getTaskId());
                    } else if (taskType == 8) {//开发者游戏
                        WebAdIntegralActivity.startGameTask(getContext(), item.getTaskId());
                    } else {
                        WebAdIntegralActivity.startWebTask(getContext(), item.getTaskUrl(), item.getTaskId(), item.getTaskType());
                    }
                } else {
                    //判断是否已领取奖励
                    if (!item.isRewardReceived()) {
                        // A finished task with an unclaimed reward first needs the ad position id,
                        // because the claim dialog shows a banner for that position.
                        loadAdPositionId(item);
                    } else if (item.getDoubleRewardType() == 1 && !item.isDoubleRewardReceived()) {//去领取2倍奖励
                        WebAdIntegralActivity.startVideoTask(getContext(), "csj", item.getTaskId(), "integralDouble");
                    }
                }
            }
        });

        currTotalIntegral = findViewById(R.id.curr_total_integral);
        todayIntegral = findViewById(R.id.today_integral);
        weekIntegral = findViewById(R.id.week_integral);
        totalIntegral = findViewById(R.id.total_integral);
        withdrawDesc = findViewById(R.id.withdraw_desc);
        shangbangIcon = findViewById(R.id.iv_shangbang);
        totalBonus = findViewById(R.id.total_bonus);

        // The popup content is inflated without a parent, and this activity is the click listener
        // for all four entries.
        View moreView = LayoutInflater.from(this).inflate(R.layout.pop_integral_more, null, false);
        moreView.findViewById(R.id.tv_integral_record).setOnClickListener(this);
        moreView.findViewById(R.id.tv_withdraw_record).setOnClickListener(this);
        moreView.findViewById(R.id.tv_question).setOnClickListener(this);
        moreView.findViewById(R.id.tv_share).setOnClickListener(this);
        // The two string literals differ, so this check is false and both the share entry and its
        // divider are set to GONE.
        moreView.findViewById(R.id.tv_share).setVisibility("com.koudai".equals("com.jz.youyu") ? View.VISIBLE : View.GONE);
        moreView.findViewById(R.id.divider).setVisibility("com.koudai".equals("com.jz.youyu") ? View.VISIBLE : View.GONE);
        // The popup is created focusable (last argument true) and is set to close on outside
        // touches.
        morePopupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopupWindow.setTouchable(true);
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setBackgroundDrawable(new BitmapDrawable((Bitmap) null));
        // Whether the popup closes from an entry tap or an outside touch, full window alpha
        // returns here, undoing the 0.4 dimming applied when it opened.
        morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        // These three views, like the popup entries, all route to onClick below.
        findViewById(R.id.withdraw).setOnClickListener(this);
        findViewById(R.id.ic_more).setOnClickListener(this);
        findViewById(R.id.leader_board_layout).setOnClickListener(this);
    }

    /**
     * Asks for the ad position id of the "integralDialog" slot; only on success does the claim
     * dialog open, so on a failure or error just a toast appears and no points are requested.
     */
    private void loadAdPositionId(final IntegralTaskList.Task adItem) {
        addDisposable(JZApp.getApiService().queryAdvertsPositionId("integralDialog")
                .compose(JZApp.composeSingleOnIoScheduler())
                .subscribe(new Consumer<NetResult<String>>() {
                    @Override
                    public void accept(NetResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            String adPositionId = result.getData();
                            showIntegralDialog(adItem, adPositionId);
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showToast("读取广告位失败");
                        log.d("queryAdvertsPositionId failed->", e);
                    }
                }));
    }

    /**
     * The claim dialog ignores back presses and outside touches, so it closes only through the
     * close icon, the confirm button or a failed claim request.
     */
    private void showIntegralDialog(final IntegralTaskList.Task adItem, String adPositionId) {
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_receive_integral);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView integralCount = dialog.findViewById(R.id.integral_count);
        TextView receiveIntegral = dialog.findViewById(R.id.receive_integral);
        FrameLayout dialogAdLayout = dialog.findViewById(R.id.banner_container);
        ImageView dialogClose = dialog.findViewById(R.id.close);
        // The banner loads asynchronously into the dialog's container; on a load error the
        // container is left as inflated.
        loadBannerAd(dialogAdLayout, adPositionId);
        //设置数据
        integralCount.setText(String.format("成功获得%s积分", adItem.getIntegral()));
        // Tasks of double reward type 1 get a button that starts the doubling video; every other
        // type gets a plain confirm.
        receiveIntegral.setText(adItem.getDoubleRewardType() == 1 ? "看视频加倍积分" : "确认");
        //设置关闭点击
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        receiveIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video screen is started before the dialog closes, and closing still runs the
                // dismiss listener's refresh.
                if (adItem.getDoubleRewardType() == 1) {//看视频加倍积分
                    WebAdIntegralActivity.startVideoTask(getContext(), "csj", adItem.getTaskId(), "integralDouble");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // Registered after show but before the claim request below is subscribed, so every later
        // dismissal, including one caused by a failed claim, runs the refresh.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog does not resume the activity, so the totals and the task
                // list are reloaded here.
                refreshAll();
            }
        });
        // The points are claimed while the dialog is already showing. If the claim fails with an
        // error, the dialog is closed, which also triggers a refresh; a claim that ends after the
        // dialog has closed refreshes again.
        if (!adItem.isRewardReceived()) {
            addDisposable(JZApp.getApiService().receivePoints(JZApp.getCurrentUserId(), adItem.getTaskId())
                    .compose(JZApp.composeSingleOnIoScheduler())
                    .subscribe(new Consumer<NetResult<Object>>() {
                        @Override
                        public void accept(NetResult<Object> result) throws Exception {
                            // A non-success result only toasts and leaves the dialog open. A
                            // success while the dialog is still up needs no refresh here, because
                            // closing it refreshes.
                            if (!result.isSuccess()) {
                                showToast(result.getMessage());
                            } else if (!dialog.isShowing()) {
                                refreshAll();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            dialog.dismiss();
                            showToast("领取积分失败");
                            log.d("receivePoints failed->", e);
                        }
                    }));
        }

    }

    /**
     * Loads recent withdrawal notices into the scrolling text; a non-success result or an error
     * shows a toast and leaves the text as it was.
     */
    private void loadNotices() {
        addDisposable(JZApp.getApiService()
                .getNotice()
                .compose(JZApp.composeSingleOnAppScheduler())
                .subscribe(new Consumer<NetResult<List<WithdrawNotice>>>() {
                    @Override
                    public void accept(NetResult<java.util.List<WithdrawNotice>> result) throws Exception {
                        if (result.isSuccess()) {
                            List<WithdrawNotice> notices = result.getData();
                            if (notices != null) {
                                // Each notice becomes one line of the form "<name>已经提现<amount>元",
                                // with the amount passed through WebUrlUtils.formatMoney; two
                                // notices give two lines for the view to cycle through.
                                List<String> textList = new ArrayList<>(notices.size());
                                for (WithdrawNotice notice : notices) {
                                    textList.add(String.format("%s已经提现%s元",
                                            notice.getUserName(), WebUrlUtils.formatMoney(notice.getMoney())));
                                }
                                // When the data list is null the text list is not replaced, and
                                // scrolling is still started from onResume.
                                noticeText.setTextList(textList);
                                noticeText.startScroll();
                            }
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showToast("读取通知失败");
                        log.d("getNotice failed->", e);
                    }
                }));
    }

    /**
     * Changes the alpha of the whole window: 0.4 when the popup opens and 1.0 when it closes.
     * FLAG_DIM_BEHIND is added on every call and is not cleared here.
     */
    public void setWindowAlpha(float alpha) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh is set before a task screen opens, so coming back reloads totals and tasks
        // once. The flag is then cleared so later resumes do not reload.
        if (needRefresh) {
            refreshAll();
            needRefresh = false;
        }

        // The native ad fetch repeats on each resume until a ready callback with a main image sets
        // adShown.
        if (!adShown) {
            loadNativeAd();
        }


        // Scrolling stops in onStop and restarts here, so it runs only while the screen is
        // visible, including on the first resume before any notices have loaded.
        if (!noticeText.isScrolling()) {
            noticeText.startScroll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (noticeText.isScrolling()) {
            noticeText.stopScroll();
        }
    }

    /**
     * The two requests are independent and run concurrently, so either one can fail while the
     * other still updates its views.
     */
    private void refreshAll() {
        loadTotalIntegral();
        loadTaskList();
    }

    /**
     * Sends the current user id, the fixed "service" argument and AdManager's auth value. A
     * success fills the summary views and then checks the leaderboard schedule, so the dialog can
     * appear on any refresh, not just the first.
     */
    private void loadTotalIntegral() {
        addDisposable(JZApp.getApiService()
                .getTotalIntegral(JZApp.getCurrentUserId(), "service", AdManager.getAuth())
                .compose(JZApp.composeSingleOnIoScheduler())
                .subscribe(new Consumer<NetResult<IntegralTotalData>>() {
                    @Override
                    public void accept(NetResult<IntegralTotalData> result) throws Exception {
                        if (result.isSuccess()) {
                            IntegralTotalData totalData = result.getData();
                            // Kept so the withdraw button can pass the latest totals to the next
                            // screen.
                            integralTotalData = totalData;
                            currTotalIntegral.setText(String.valueOf(totalData.getCurrentIntegral()));
                            todayIntegral.setText(String.valueOf(totalData.getTodayIntegral()));
                            weekIntegral.setText(String.valueOf(totalData.getWeekIntegral()));
                            totalIntegral.setText(String.valueOf(totalData.getTotalIntegral()));
                            // With a formatted amount of 3.50 and a rate of 1000, the line reads
                            // "可提现3.50元，当前汇率1000分=1元".
                            withdrawDesc.setText(String.format("可提现%s元，当前汇率%s分=1元",
                                    WebUrlUtils.formatMoney(totalData.getWithdrawMoney()), totalData.getExchangeRate()));
                            // The rank icon is hidden when the server flags it and shown
                            // otherwise, so each refresh can switch it either way.
                            shangbangIcon.setVisibility(totalData.isRankIconHidden() ? View.GONE : View.VISIBLE);
                            totalBonus.setText(WebUrlUtils.formatColorText("每周最高可直接获得%s元",
                                    WebUrlUtils.parseColor("#FF7A17"), String.valueOf(totalData.getWeeklyBonus())));
                            // Runs after every successful totals load; the saved date is what
                            // keeps the dialog from showing each time.
                            showLeaderBoardIfNeeded(totalData);
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showToast("读取积分数据失败");
                        log.d("loadTotalIntegral failed->", e);
                    }
                }));
    }

    /**
     * The loading indicator stays up until the response or error arrives. A response whose code is
     * not 1 only hides it and shows no message.
     */
    private void loadTaskList() {
        showLoading();
        addDisposable(JZApp.getApiService()
                .getAllIntegralTask(JZApp.getCurrentUserId(), "service", AdManager.getAuth())
                .compose(JZApp.composeSingleOnIoScheduler())
                .subscribe(new Consumer<IntegralTaskList>() {
                    @Override
                    public void accept(IntegralTaskList response) throws Exception {
                        dismissLoading();
                        if (response.getCode() == 1) {
                            List<IntegralTaskList.Task> ads = response.getTasks();
                            if (ads != null) {
                                // The field list grows with every load, while the adapter receives
                                // just this response's tasks.
                                taskList.addAll(ads);
                                taskAdapter.updateData(ads);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dismissLoading();
                        showToast("读取任务失败");
                        log.d("loadAllIntegralTask failed->", e);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw://提现
                StatisticsUtil.onEvent(getContext(), "E2_jifen_tixian", "我的-积分-提现");
                // Passes integralTotalData, which is null if no totals response has succeeded yet.
                startActivity(MoneyWithdrawActivity.getStartIntent(IntegralDetailActivity.this, integralTotalData, 1));
                break;
            case R.id.ic_more:
                StatisticsUtil.onEvent(getContext(), "E2_jifen_gd", "我的-积分-更多");
                // The window is dimmed first. The popup then drops below the more icon, offset
                // 76dp left and 9dp up, with both offsets converted to pixels for this display.
                setWindowAlpha(0.4f);
                morePopupWindow.showAsDropDown(v, WebUrlUtils.dip2px(this, -76.0f), WebUrlUtils.dip2px(this, -9.0f));
                break;
            case R.id.tv_integral_record://积分记录
                StatisticsUtil.onEvent(getContext(), "E3_jifen_gd_jfjl", "我的-积分-更多-积分记录");
                startActivity(new Intent(this, IntegralListActivity.class));
                // Each popup entry closes the popup after starting its screen, and the dismiss
                // listener then restores the window alpha.
                morePopupWindow.dismiss();
                break;
            case R.id.tv_withdraw_record://提现记录
                StatisticsUtil.onEvent(getContext(), "E3_jifen_gd_txjl", "我的-积分-更多-提现记录");
                WebUrlUtils.openWebPage(this, "提现记录", UrlConfig.WITHDRAW_RECORD_URL);
                morePopupWindow.dismiss();
                break;
            case R.id.tv_question://常见问题
                StatisticsUtil.onEvent(getContext(), "E3_jifen_gd_cjwt", "我的-积分-更多-常见问题");
                WebUrlUtils.openWebPage(this, "常见问题", UrlConfig.QUESTION_URL);
                morePopupWindow.dismiss();
                break;
            case R.id.tv_share:
                startActivity(new Intent(this, IntegralShareActivity.class));
                morePopupWindow.dismiss();
                break;
            case R.id.leader_board_layout:
                // Unlike the other buttons, the leaderboard area opens its screen without a
                // statistics event.
                startActivity(new Intent(this, IntegralLeaderBoardActivity.class));
                break;
        }
    }

    /**
     * A native ad is fetched only when the provider's current id appears in SUPPORTED_AD_IDS; any
     * other id returns before a PNative is created.
     */
    public void loadNativeAd() {
        String adId = AdIdProvider.getNativeAdId();
        if (AdIdProvider.SUPPORTED_AD_IDS.indexOf(adId) == -1) {
            return;
        }
        HNativeListener nativeListener = new HNativeListener() {
            @Override
            public void onNativeAdIsReady(NativeADDataInfo nativeADDataInfo) {
                // The ad counts only when its data carries a main image. Then handleImp reports
                // the impression and adShown stops further fetches. A null or imageless result
                // leaves adShown false, so the next resume tries again.
                if (null == nativeADDataInfo) return;
                if (!TextUtils.isEmpty(nativeADDataInfo.getMainImg())) {
                    nativeAd.handleImp();
                    adShown = true;
                }
            }

            @Override
            public void onLoadNativeAdFail() {
                // A failed native fetch is silent except in debug builds, which show a toast.
                if (AppConfig.DEBUG) {
                    Toast.makeText(getActivity(), "获取原生数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Each call replaces the field with a new PNative, and the listener reads that field, so
        // handleImp goes to the newest instance.
        nativeAd = new PNative(getActivity());
        nativeAd.setHTNativeListener(nativeListener).setADId(adId).fetch();
    }

    //判断是否需要显示排行榜
    private void showLeaderBoardIfNeeded(IntegralTotalData data) {
        // The stored string is the date of the last leaderboard dialog, written with
        // DateUtil.formatDate.
        String lastShowStr = SPUtil.getString(this, "SP_LAST_SHOW_INTEGRAL_DIALOG");
        // A stored value made only of digits is not parsed as a date: the dialog shows at once and
        // the current date is saved.
        if (TextUtils.isDigitsOnly(lastShowStr)) {
            showLeaderBoardDialog(data);
            SPUtil.putString(this, "SP_LAST_SHOW_INTEGRAL_DIALOG",
                    DateUtil.formatDate(new Date()));
        } else {
            Date lastShowDate = DateUtil.parseDate(lastShowStr);
            Date today = DateUtil.getTodayCalendar().getTime();
            // When today is not after the saved date, as on the same day, nothing is shown and the
            // saved date stays.
            if (today.after(lastShowDate)) {
                // More than 6 days apart always shows the dialog again; for example, a date saved
                // 8 days ago gives 8 > 6.
                if (DateUtil.daysBetween(lastShowDate, today) > 6) {
                    showLeaderBoardDialog(data);
                    SPUtil.putString(this, "SP_LAST_SHOW_INTEGRAL_DIALOG",
                            DateUtil.formatDate(today));
                } else {
                    // Within 6 days, the dialog still shows when the two dates fall in different
                    // weeks by WEEK_OF_YEAR, for example a date saved 2 days ago but before the
                    // calendar's week boundary. The calendar is used here only to read the two
                    // week numbers.
                    Calendar calendar = DateUtil.getTodayCalendar();
                    calendar.setTime(lastShowDate);
                    int lastWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    calendar.setTime(today);
                    int currWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    if (currWeek != lastWeek) {
                        showLeaderBoardDialog(data);
                        SPUtil.putString(this, "SP_LAST_SHOW_INTEGRAL_DIALOG",
                                DateUtil.formatDate(today));
                    }
                }
            }
        }
    }

    /**
     * Shows the current period and the weekly bonus. Only the OK button closes it from code, but
     * unlike the claim dialog it is not made non-cancelable.
     */
    private void showLeaderBoardDialog(IntegralTotalData data) {
        Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_leader_board);
        TextView time = dialog.findViewById(R.id.time);
        TextView content = dialog.findViewById(R.id.content);
        // Reads as "<start>-<end> (第<period>期)", using the strings from the totals data unchanged.
        time.setText(String.format("%s-%s (第%s期)", data.getStartDate(), data.getEndDate(), data.getPeriodNumber()));
        content.setText(String.format("本周榜单前三名直接瓜分%s元现金哦!",
                data.getWeeklyBonus()));
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Creates a fresh TT ad client and calls the permission check before requesting a single
     * native ad for the given position id; the result is inflated into the dialog's banner
     * container.
     */
    private void loadBannerAd(final FrameLayout adContainer, String adPositionId) {
        ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPositionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors are silent in release builds; debug builds toast the code and
                // message.
                if (AppConfig.DEBUG) {
                    showToast("load error : " + code + ", " + message);
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only the first ad in the list is used, and if it is null the container is left
                // untouched.
                if (list.get(0) == null) {
                    return;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ad_csj_banner, adContainer, false);
                if (view == null) {
                    return;
                }
                // Existing children are removed first, so the container holds just this banner.
                adContainer.removeAllViews();
                adContainer.addView(view);
                bindNativeAd(view, list.get(0));
            }
        });
    }

    /**
     * The ad's first image is loaded with Glide only when the image list is non-empty and that
     * image is valid; otherwise the image view stays as inflated.
     */
    private void bindNativeAd(View adView, TTNativeAd ad) {
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView imageView = adView.findViewById(R.id.iv_native_image);
                Glide.with(this).load(image.getImageUrl()).into(imageView);
            }
        }

        // The whole banner view is the only view registered as clickable for the ad.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        ad.registerViewForInteraction((ViewGroup) adView, clickViews, null, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // All three callbacks only toast in debug builds and change no state here.
                if (ad != null) {
                    if (AppConfig.DEBUG) {
                        showToast("广告" + ad.getTitle() + "被点击");
                    }
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    if (AppConfig.DEBUG) {
                        showToast("广告" + ad.getTitle() + "被创意按钮被点击");
                    }
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    if (AppConfig.DEBUG) {
                        showToast("广告" + ad.getTitle() + "展示");
                    }
                }
            }
        });
    }

}
