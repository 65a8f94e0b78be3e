/*
 * Tests the points detail screen against a local PointsServer whose URL goes into the
 * jz.server.url property before the activity is created. setUp waits until the task list holds
 * seven items and the notice and current total are filled. Tests then click views, read texts,
 * dialogs and toasts through Robolectric shadows, and follow the started intents into the screens
 * they open. Answers arrive off the main thread, so waitFor polls while idling the main looper.
 * Stopping the server is how a failed request is produced.
 */
package com.lormevio.accounting.jz.integralWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.event.IntegralRefreshEvent;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.WebAdIntegralActivity;
import com.lormevio.accounting.jz.mineWallet.MoneyWithdrawActivity;
import com.lormevio.accounting.server.PointsServer;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class IntegralDetailActivityTest {
    /**
     * Preference key that holds the date the leaderboard dialog was last shown, in DateUtil's
     * format.
     */
    private static final String LAST_SHOWN = "SP_LAST_SHOW_INTEGRAL_DIALOG";
    private PointsServer server;
    private IntegralDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new PointsServer();
        System.setProperty("jz.server.url", server.getUrl());
        activity = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
        // Waiting on all three means every test starts with the list, the notice and the total
        // already on screen.
        waitFor(() -> tasks().getChildCount() == 7 && !text(activity.findViewById(R.id.notice_text)).isEmpty()
                && !text(activity.findViewById(R.id.curr_total_integral)).isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void screenShowsTotalsNoticesAndTasks() {
        // The figures come from the PointsServer's data. A total of 1200 at 1000 points per yuan
        // gives the 1.2 yuan in the withdraw text.
        assertEquals("1200", text(activity.findViewById(R.id.curr_total_integral)));
        assertEquals("10", text(activity.findViewById(R.id.today_integral)));
        assertEquals("150", text(activity.findViewById(R.id.week_integral)));
        assertEquals("2600", text(activity.findViewById(R.id.total_integral)));
        assertEquals("可提现1.2元，当前汇率1000分=1元", text(activity.findViewById(R.id.withdraw_desc)));
        assertEquals("每周最高可直接获得300元", text(activity.findViewById(R.id.total_bonus)));
        assertEquals("王**已经提现20元", text(activity.findViewById(R.id.notice_text)));
        assertEquals("看视频赚积分", text(item(0).findViewById(R.id.task_title)));
        // Item 5 is the finished but unclaimed task, so it shows the claim label.
        assertEquals("领取", text(item(5).findViewById(R.id.task_status)));
    }

    @Test
    public void unfinishedTaskOpensTheScreenOfItsType() {
        // Items 0 to 3 are the video, sdk, youtou and game tasks. Each opens WebAdIntegralActivity
        // with its kind's string id, and that screen shows the task number, which is the position
        // plus one.
        int[] kinds = {R.string.jz_task_video, R.string.jz_task_sdk, R.string.jz_task_youtou, R.string.jz_task_game};
        for (int i = 0; i < kinds.length; i++) {
            Intent intent = clickTask(i);
            assertEquals(kinds[i], intent.getIntExtra(WebAdIntegralActivity.EXTRA_KIND, 0));
            TextView shown = Robolectric.buildActivity(WebAdIntegralActivity.class, intent).setup().get()
                    .findViewById(R.id.page_text);
            assertEquals("任务编号：" + (i + 1), text(shown));
        }
        // The video and sdk tasks also carry the name of their ad platform.
        assertEquals("csj", clickTask(0).getStringExtra(WebAdIntegralActivity.EXTRA_PLATFORM));
        assertEquals("htxd", clickTask(1).getStringExtra(WebAdIntegralActivity.EXTRA_PLATFORM));
        // Item 4 is a web task: its URL is the server URL followed by h5/task, and the opened
        // screen loads that URL in its WebView.
        Intent web = clickTask(4);
        assertEquals(server.getUrl() + "h5/task", web.getStringExtra(WebAdIntegralActivity.EXTRA_URL));
        View page = Robolectric.buildActivity(WebAdIntegralActivity.class, web).setup().get().findViewById(R.id.page_web);
        assertEquals(server.getUrl() + "h5/task", shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
    }

    @Test
    public void finishedTaskIsClaimedOnceAndTotalsGrowAfterTheDialogCloses() throws Exception {
        item(5).performClick();
        waitFor(() -> receiveDialog() != null);
        Dialog dialog = receiveDialog();
        assertEquals("成功获得30积分", text(dialog.findViewById(R.id.integral_count)));
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.banner_container)).getChildCount());
        // The claim adds 30 points on the server, taking 1200 to 1230, while the dialog is still
        // open and the screen still shows the old total.
        waitFor(() -> serverTotal() == 1230);
        item(5).performClick(); // the list is not reloaded yet: the server refuses the second claim
        waitFor(() -> ShadowToast.showedToast("奖励已领取"));
        dialog.findViewById(R.id.close).performClick();
        // The total and the task status on screen change only after the dialog is closed.
        waitFor(() -> text(activity.findViewById(R.id.curr_total_integral)).equals("1230"));
        waitFor(() -> text(item(5).findViewById(R.id.task_status)).equals("已领取"));
    }

    @Test
    public void failedAdPositionLookupShowsItsToastAndNoDialog() throws Exception {
        // With the server gone, the ad position lookup made before the claim fails, so no points
        // dialog ever appears.
        server.stop();
        item(5).performClick();
        waitFor(() -> ShadowToast.showedToast("读取广告位失败"));
        assertEquals(null, receiveDialog());
    }

    @Test
    public void failedClaimClosesTheDialogWithItsToast() throws Exception {
        item(5).performClick();
        // The looked-up ad position waits on the main thread; the server goes before the claim is sent.
        for (int i = 0; shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            assertTrue(i < 1000);
            Thread.sleep(10);
        }
        server.stop();
        waitFor(() -> ShadowToast.showedToast("领取积分失败"));
        // The dialog was shown and then closed, so it is found but is no longer showing.
        assertFalse(receiveDialog().isShowing());
    }

    @Test
    public void moreMenuAndWithdrawOpenTheirScreens() {
        activity.findViewById(R.id.ic_more).performClick();
        // morePopupWindow is a private field, so it is read by reflection.
        PopupWindow more = ReflectionHelpers.getField(activity, "morePopupWindow");
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.tv_integral_record).performClick();
        assertEquals(IntegralListActivity.class.getName(), nextScreen().getComponent().getClassName());
        more.getContentView().findViewById(R.id.tv_withdraw_record).performClick();
        Intent withdrawRecord = nextScreen();
        assertTrue(withdrawRecord.getStringExtra(WebAdIntegralActivity.EXTRA_URL).endsWith("/h5/withdrawRecord"));
        assertEquals("提现记录", withdrawRecord.getStringExtra(WebAdIntegralActivity.EXTRA_TITLE));
        more.getContentView().findViewById(R.id.tv_question).performClick();
        assertTrue(nextScreen().getStringExtra(WebAdIntegralActivity.EXTRA_URL).endsWith("/h5/question"));
        assertFalse(more.isShowing());
        activity.findViewById(R.id.leader_board_layout).performClick();
        assertEquals(IntegralLeaderBoardActivity.class.getName(), nextScreen().getComponent().getClassName());
        activity.findViewById(R.id.withdraw).performClick();
        TextView withdraw = Robolectric.buildActivity(MoneyWithdrawActivity.class, nextScreen()).setup().get()
                .findViewById(R.id.page_text);
        // The withdraw screen gets the 1200 total and shows 1.2 yuan at 1000 points per yuan.
        assertEquals("当前积分1200，可提现1.2元（1000分=1元）", text(withdraw));
    }

    @Test
    public void leaderBoardDialogFollowsItsDateRule() throws Exception {
        // The first visit shows one leaderboard dialog and stores today's date under LAST_SHOWN.
        assertEquals(1, leaderBoards()); // first time
        Calendar today = DateUtil.getTodayCalendar();
        assertEquals(DateUtil.formatDate(today.getTime()), SPUtil.getString(activity, LAST_SHOWN));
        // Traced rule: with today stored, no new dialog appears; with a date seven days back, one
        // appears; with the first day of the current week, none appears.
        assertEquals(0, shownAfterRefresh(today, 0));
        assertEquals(1, shownAfterRefresh(today, -7));
        Calendar weekStart = DateUtil.getTodayCalendar();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        assertEquals(0, shownAfterRefresh(weekStart, 0));
    }

    @Test
    public void nativeAdIsShownAndRefreshEventReloadsTotalsAndTasks() throws Exception {
        // adShown is a private flag read by reflection; it must already be true once setUp has
        // finished.
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "adShown"));
        // Claims task 6 directly through the API, apart from the screen, so only the refresh event
        // can bring the new 1230 total and the claimed status onto the screen.
        assertTrue(JZApp.getApiService().receivePoints(JZApp.getCurrentUserId(), "6").blockingGet().isSuccess());
        JZApp.getAppState().post(new IntegralRefreshEvent());
        waitFor(() -> text(activity.findViewById(R.id.curr_total_integral)).equals("1230")
                && text(item(5).findViewById(R.id.task_status)).equals("已领取"));
    }

    /** Stores the date (days added) as last shown, reloads the totals and counts the new leaderboard dialogs. */
    private int shownAfterRefresh(Calendar date, int days) throws Exception {
        // Cloned so that adding the days leaves the caller's calendar unchanged.
        Calendar last = (Calendar) date.clone();
        last.add(Calendar.DAY_OF_MONTH, days);
        SPUtil.putString(activity, LAST_SHOWN, DateUtil.formatDate(last.getTime()));
        int before = leaderBoards();
        TextView total = activity.findViewById(R.id.curr_total_integral);
        // Blanking the total lets the wait below detect when the refresh has filled it again.
        total.setText("");
        JZApp.getAppState().post(new IntegralRefreshEvent());
        waitFor(() -> !text(total).isEmpty());
        // ShadowDialog keeps every dialog shown so far, so only the difference from the earlier
        // count gives the dialogs this refresh added.
        return leaderBoards() - before;
    }

    private int leaderBoards() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A leaderboard dialog is recognized by its time view.
            count += dialog.findViewById(R.id.time) != null ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the first shown dialog that has an integral_count view, which is the points received
     * dialog, or null if none has been shown.
     */
    private Dialog receiveDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.integral_count) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Asks the server directly with a blocking call, so the check does not depend on what the
     * screen shows.
     */
    private int serverTotal() {
        return JZApp.getApiService().getTotalIntegral(JZApp.getCurrentUserId(), "service", "")
                .blockingGet().getData().getCurrentIntegral();
    }

    private Intent clickTask(int position) {
        item(position).performClick();
        return nextScreen();
    }

    private Intent nextScreen() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private RecyclerView tasks() {
        return activity.findViewById(R.id.task_list);
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for an item that has not been laid out, so
        // this relies on the item being on screen.
        return tasks().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Checks, sleeps 10 ms, then idles the main looper so callbacks posted from network threads
     * run. Fails after 1000 tries, about 10 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
