package com.bralefen.feeds.vote;

import android.content.Context;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.feeds.LinearFeedView;

/**
 * A vote (type 16): its question, each option with its count and the number of voters.
 */
public class LinearVoteView extends LinearFeedView {
    public LinearVoteView(Context context) {
        super(context);
    }

    /** Shows the vote's counts again after a vote. */
    public void bindVote(VoteFeed feed) {
        contentView.setText(getContentText(feed));
    }

    @Override
    protected CharSequence getContentText(BaseFocusFeed feed) {
        VoteFeed vote = (VoteFeed) feed;
        StringBuilder text = new StringBuilder(vote.title == null ? "" : vote.title);
        if (vote.getOptions() != null) {
            for (VoteResult.Option option : vote.getOptions()) {
                text.append('\n').append(option.content).append("  ").append(option.num);
            }
        }
        return text.append('\n').append(vote.getPeople()).append("人参与");
    }
}
