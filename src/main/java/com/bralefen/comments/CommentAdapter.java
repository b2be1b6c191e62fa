/*
 * Feeds a flat reply list into a pinned-header list as a single group whose header is a hidden,
 * empty view. Each row inflates the reply layout once and keeps a ViewHolder in the view tag,
 * which rebinds the avatar, verified name, formatted time and text for the reply at the child
 * position. When the reply quotes another user, the text becomes a colored spannable built around
 * that user's name. Tapping the avatar opens that user's personal page, and tapping elsewhere on
 * the row posts message 10001 with the reply to the handler given at construction.
 */
package com.bralefen.comments;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.comment.ReplyBean;
import com.bralefen.lite.R;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.emoji.EmojiconTextView;
import com.bralefen.views.listview.pinned.PinnedHeaderFrameAdapter;

import java.util.List;

public class CommentAdapter extends PinnedHeaderFrameAdapter {

    /**
     * Indexed directly by child position, since there is only one group.
     */
    private List<ReplyBean> replies;
    private Handler handler;

    /**
     * The list is stored as passed, not copied, and the redraw reads from it.
     */
    public void setReplies(List<ReplyBean> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    public CommentAdapter(Handler handler, List<ReplyBean> replies) {
        this.handler = handler;
        this.replies = replies;
    }

    @Override
    public int getCount(int groupPosition) {
        // Every group reports the full list size; because getGroupCount is 1, all replies sit in
        // that one group.
        return Utils.getListSize(replies);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getHeaderView(int groupPosition, View convertView, ViewGroup parentViewGroup) {
        // A bare View set to GONE is reused or created, so the single group shows no header.
        if (convertView == null) {
            convertView = new View(parentViewGroup.getContext());
        }
        convertView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView,
                             ViewGroup parentViewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself; the parent only supplies
            // layout params.
            convertView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.il, parentViewGroup, false);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row reuses its holder, so bind overwrites whatever the previous reply set.
        holder.bind(replies.get(childPosition));
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    private class ViewHolder implements View.OnClickListener {
        private GoldBorderRoundedView avatarView;
        private EmojiconTextView contentView;
        private TextViewWithFont nameView;
        private TextViewWithFont timeView;

        /**
         * The row and the avatar share this holder as their click listener, and onClick separates
         * them by view id.
         */
        private void bindViews(View convertView) {
            convertView.setOnClickListener(this);
            avatarView = (GoldBorderRoundedView) convertView.findViewById(R.id.cr7);
            avatarView.setOnClickListener(this);
            nameView = (TextViewWithFont) convertView.findViewById(R.id.cqx);
            timeView = (TextViewWithFont) convertView.findViewById(R.id.cqy);
            contentView = (EmojiconTextView) convertView.findViewById(R.id.cqu);
        }

        private ReplyBean reply;

        /**
         * With a null reply or a null user, the views keep the previous reply's text and avatar,
         * but the stored reply still changes.
         */
        private void bind(ReplyBean reply) {
            this.reply = reply;
            if (reply != null && reply.user != null) {
                avatarView.bindUser(reply.user, null, 0, 0);
                nameView.setText(reply.user.getVerifiedName());
                timeView.setText(TimeUtils.formatTime(reply.addtime));
                if (reply.quote != null && reply.quote.user != null) {
                    // Each % is doubled, as in a format pattern, so "50% off" becomes "50%% off".
                    // That keeps "%s:" the only slot in str.
                    String content = reply.content.replace("%", "%%");
                    reply.quote.content.replace("%", "%%");
                    String Quote_poser = reply.quote.user.getVerifiedName().replace("%", "%%");
                    String str = StringUtils.getString(R.string.ni) + "%s:" + content;
                    // A leading space is added to the quoted user's name, giving " Name" as the
                    // value passed with the "%s:" pattern.
                    String userName = " " + Quote_poser;

                    contentView.setText(
                            Utils.getColoredSpannable(contentView.getContext(), str, R.color.a5_, -1, userName)
                    );
                } else {
                    // A reply without a quote, or one whose quoted user is null, shows its raw
                    // content.
                    contentView.setText(reply.content);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Taps on the avatar open the profile. Every other tap comes from the row itself and
            // is forwarded to the handler, which must be non-null at that point.
            switch (v.getId()) {
                case R.id.cr7:
                    if (reply != null && reply.user != null) {
                        PersonalActivity.start(v.getContext(), reply.user.uid, "", 0);
                    }
                    break;
                default:
                    if (reply != null) {
                        Message message = handler.obtainMessage();
                        message.what = 10001;
                        message.obj = reply;
                        handler.sendMessage(message);
                    }

            }
        }
    }
}
