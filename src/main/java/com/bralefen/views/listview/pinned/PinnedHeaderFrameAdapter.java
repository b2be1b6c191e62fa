/*
 * Flattens groups into one sequence of rows: each group takes one header row, then its children's
 * rows. locate maps a flat position back to a group and child. getItem, getItemViewType and
 * getView all go through it to choose between a header call and a child call.
 */
package com.bralefen.views.listview.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of groups: each group is its header row followed by its children.
 */
public abstract class PinnedHeaderFrameAdapter extends BaseAdapter {
    /**
     * Headers and children report different view types, so ListView hands getHeaderView only
     * recycled header views and getChildView only child views.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getCount(int groupPosition);

    public abstract Object getGroup(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract View getHeaderView(int groupPosition, View convertView, ViewGroup parentViewGroup);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parentViewGroup);

    /** {group, child}; child -1 for the group's header. */
    public int[] locate(int position) {
        // Walks the groups, taking off one header row and then the group's children. With child
        // counts 2 and 3, position 3 leaves 0 at group 1, giving {1, -1}, and position 5 gives {1,
        // 1}.
        for (int group = 0; group < getGroupCount(); group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            if (position < getCount(group)) {
                return new int[]{group, position};
            }
            position -= getCount(group);
        }
        // Reached by a position at or past the total row count, once the groups run out.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            // A group with no children still adds its header row; child counts 2 and 3 give 7
            // rows.
            count += 1 + getCount(group);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getGroup(at[0]) : getChild(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getHeaderView(at[0], convertView, parent) : getChildView(at[0], at[1], convertView, parent);
    }
}
