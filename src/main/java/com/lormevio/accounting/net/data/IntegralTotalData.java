/*
 * Gson fills it from the integral/total reply. It is Serializable so MoneyWithdrawActivity can
 * receive it as an Intent extra. The leaderboard fields feed IntegralLeaderBoardActivity's period
 * text, and the current points, withdraw money and exchange rate feed the withdraw screen.
 */
package com.lormevio.accounting.net.data;

import java.io.Serializable;

/** The user's points totals, withdraw rate and this week's leaderboard period. */
public class IntegralTotalData implements Serializable {
    private int currentIntegral;
    private int todayIntegral;
    private int weekIntegral;
    private int totalIntegral;
    /**
     * A float, passed through WebUrlUtils.formatMoney before it is shown.
     */
    private float withdrawMoney;
    private int exchangeRate;
    private boolean rankIconHidden;
    private int weeklyBonus;
    private String startDate;
    private String endDate;
    private int periodNumber;

    public int getCurrentIntegral() {
        return currentIntegral;
    }

    public int getTodayIntegral() {
        return todayIntegral;
    }

    public int getWeekIntegral() {
        return weekIntegral;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public float getWithdrawMoney() {
        return withdrawMoney;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public boolean isRankIconHidden() {
        return rankIconHidden;
    }

    public int getWeeklyBonus() {
        return weeklyBonus;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getPeriodNumber() {
        return periodNumber;
    }
}
