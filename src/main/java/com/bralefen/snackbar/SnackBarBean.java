package com.bralefen.snackbar;

import com.bralefen.push.bean.BasePushMessage;

import java.util.List;

/**
 * Posted on the event bus for the page on top: push messages to show as snackbars, or a focus
 * dialog when there are none.
 */
public class SnackBarBean {

    public static class FocusDialogBean {
        public String msgTitle;
        public String msg;
    }

    public List<BasePushMessage> snackbar;
    public FocusDialogBean focusDialogBean;
}
