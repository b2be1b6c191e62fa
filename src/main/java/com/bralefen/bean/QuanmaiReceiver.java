package com.bralefen.bean;

/** The receiver of a gift to the whole room (quanmai): the user and the income the gift brought. */
public class QuanmaiReceiver {
    public AuchorBean auchorBean;
    public long receiver_income_p_seven_days;
    public long receiver_balance;
    public long receiver_income;
    public long receiver_income_b;
    public long receiver_income_p;
}
