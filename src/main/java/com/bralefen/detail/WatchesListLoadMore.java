/*
 * Contract for paging live feeds: hasMore tells whether another page exists, and loadMore passes
 * either a Failure or the next feeds to its callback.
 */
package com.bralefen.detail;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface WatchesListLoadMore {
    boolean hasMore();
    void loadMore(@NotNull Function1<? super Either<? extends Failure, ? extends List<? extends LiveFeed>>, Unit> callback);
}
