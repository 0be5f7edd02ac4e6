/*
 * Plain holder that pairs a package name with its icon, label and index.
 */
package com.calterel.toucher;

import android.graphics.drawable.Drawable;

public class Favor {
	public String packageName;
	public Drawable icon;
	public String label;
	public int index;
}
