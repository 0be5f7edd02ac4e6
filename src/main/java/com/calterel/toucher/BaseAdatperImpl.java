/*
 * Abstract list adapter over an ArrayList: getCount and getItem read the list, and getView
 * inflates a row only when no recycled view is given, then passes it to the subclass's getItemView
 * to fill. A subclass must override getItemId to return a layout resource id, because that value
 * is what gets inflated.
 */
package com.calterel.toucher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseAdatperImpl<E> extends
		BaseAdapter {
	private ArrayList<E> list;

	public BaseAdatperImpl(ArrayList<E> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public ArrayList<E> getList() {
		return list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// the item id is the layout resource to inflate
			convertView = ((LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate((int)this.getItemId(position), null);
		}

		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * Only the reference is replaced; getCount and getItem read the new list on their next call.
	 */
	public void setList(ArrayList<E> list) {
		this.list = list;
	}

}
