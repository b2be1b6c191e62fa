// Stand-in for the outside utility library's database layer, letting the app's code run: a failed database call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
