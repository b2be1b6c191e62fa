package com.bralefen.pk.competition;

import com.bralefen.kotlin.Failure;

/**
 * The battle asked for has ended.
 */
public class BattleExpireFailure extends Failure {
    private final String message
    ;public BattleExpireFailure(String message) { this.message = message; }
    public String getMessage() { return message; }

}
