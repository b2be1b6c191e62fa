/*
 * Backs a list-style Android view with a List. Subclasses supply a ViewHolder for each new row
 * through createViewHolder. getView reuses a recycled row by reading back the holder stored in its
 * tag, then binds the item at that position. Count, lookup and binding all read the shared items
 * field, which setItems and clear change before notifying observers.
 */
package com.bralefen.base.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralefen.utils.LivingLog;

import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected List<T> items;

	/**
	 * This stores the caller's list reference, so clear() later empties that same list.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// A missing list or an out-of-range position yields null instead of throwing, and getView
		// passes that null on to bind.
		return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LivingLog.log("ArrayListAdapter","getView:position:"+position);
		ViewHolder<T> holder = null;
		View itemView = convertView;
		// A new row gets its holder stored as its tag, and a recycled convertView carries that
		// holder back. The position is passed as the type argument.
		if (itemView == null) {
			holder = createViewHolder(position,LayoutInflater.from(parent.getContext()));
			itemView = holder.getView();
			if (itemView != null) {
				itemView.setTag(holder);
			}
		} else {
			holder = (ViewHolder<T>) itemView.getTag();
		}

		if (itemView != null) {
			holder.bind(getItem(position), position);
		}

		return itemView;
	}
	
	protected abstract ViewHolder<T> createViewHolder(int type, LayoutInflater layoutInflater);

	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	public interface ViewHolder<T> {
		/**
		 * Bind ViewHolder
		 * @param item contains a resource for bind
		 * @param position ViewHolder position
		 * */
		void bind(T item, int position);
		View getView();
	}

	public static abstract class BaseViewHolder<T> implements ViewHolder<T> {
		protected View itemView;

		public BaseViewHolder(LayoutInflater inflater) {
			try {
				itemView = inflater.inflate(getLayoutId(), null);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError oomE) {
				oomE.printStackTrace();
			}
		}

		/**
		 * This is called from the constructor, before subclass fields are assigned, so it should
		 * not depend on them.
		 */
		public abstract int getLayoutId();

		protected View findView(int id) {
			return itemView == null ? null : itemView.findViewById(id);
		}

		@Override
		public View getView() {
			return itemView;
		}
	}

}
