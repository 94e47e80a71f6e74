/*
 * Styles the spinner's selected row and its drop-down rows, which the base ArrayAdapter builds, by
 * passing both through one helper that applies the public size and color fields.
 */
package me.MelteNex.XingMing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ArrayAdapter whose row and drop-down views take g_iTextSize (sp) when it isn't 0, and g_iColor
 * when it is set (not 0).
 */
public class MySpinnerAdapter<T> extends ArrayAdapter<T> {
	public int g_iTextSize = 0;
	public int g_iColor = 0;

	public MySpinnerAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}

	/**
	 * Views that are not a TextView come back unchanged; a field left at 0 leaves whatever size or
	 * color a reused convertView already had.
	 */
	private View SetStyle(View view) {
		if (view instanceof TextView) {
			if (g_iTextSize != 0) ((TextView) view).setTextSize(g_iTextSize);
			if (g_iColor != 0) ((TextView) view).setTextColor(g_iColor);
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return SetStyle(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return SetStyle(super.getDropDownView(position, convertView, parent));
	}
}
