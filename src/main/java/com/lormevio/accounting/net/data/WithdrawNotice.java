/*
 * One entry of the getNotice() reply: who withdrew and how much.
 */
package com.lormevio.accounting.net.data;

public class WithdrawNotice {
    private String userName;
    private double money;

    public String getUserName() {
        return userName;
    }

    public double getMoney() {
        return money;
    }
}
