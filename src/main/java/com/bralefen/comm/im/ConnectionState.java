package com.bralefen.comm.im;

/**
 * The long connection's state, as its state packets report it.
 */
public enum ConnectionState {
    Connecting, Connected, Disconnected, AuthFailed, LoggedInElsewhere
}
