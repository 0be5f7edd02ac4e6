/*
 * Links a child view found by id inside a parent view with its slot number and grid position.
 * Static helpers map slots 0 to 8 onto a 3x3 grid, going clockwise around the border from the
 * top-left, with slot 8 in the centre. The setters cast the view to TextView, skip the work when
 * no view was found, and return the bean so calls can be chained.
 */
package com.calterel.toucher;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class IconBean{
	public int id;
	public int layId;
	public int locationX;
	public int locationY;
	public View view;
	
	public static IconBean create(View view, int id, int layId, int locationX, int locationY) {
		IconBean bean = new IconBean();
		bean.id = id;
		bean.layId = layId;
		bean.locationX = locationX;
		bean.locationY = locationY;
		bean.view = view.findViewById(id);
		return bean;
	}
	
	/**
	 * Returns the column from 0 to 2, or -1 for a slot outside 0 to 8; getLocationY gives the row
	 * in the same way.
	 */
	public static int getLocationX(int layId) {
		switch(layId) {
		case 0:
		case 6:
		case 7:
			return 0;
		case 1:
		case 5:
		case 8:
			return 1;
		case 2:
			return 2;
		case 3:
		case 4:
			return 2;
		}
		return -1;
	}
	
	public static int getLocationY(int layId) {
		switch(layId) {
		case 0:
		case 1:
		case 2:
			return 0;
		case 3:
		case 7:
		case 8:
			return 1;
		case 4:
			return 2;
		case 5:
			return 2;
		case 6:
			return 2;
		}
		return -1;
	}
	
	public IconBean setDrawableTop(Drawable top) {
		if (this.view != null){
			((TextView) this.view).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
		}
		return this;
	}
	
	public IconBean setTextColor(ColorStateList c) {
		if(this.view != null) {
			((TextView) this.view).setTextColor(c);
		}
		return this;
	}
	
}
