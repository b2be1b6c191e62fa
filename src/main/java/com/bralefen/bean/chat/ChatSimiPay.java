package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

/**
 * A room chat message: a private payment from a sender to a receiver, with the receiver's seven-day income.
 */
public class ChatSimiPay extends BaseChat {
    public AuchorBean mSender;
    public AuchorBean mReceiver;
    public long creatime;
    public long receiver_income_p_seven_days;
    /** The receiver's balance after the payment. */
    public long receiverBalance;
}
