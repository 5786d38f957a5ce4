/*
 * Toast whose view is inflated from a custom layout with a text label and an icon, shown centred
 * on screen; setText writes into the label and setType picks the icon by a numeric code.
 */
package com.example.bookadmin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bookadmin.R;

/**
 * 自定义ｔｏａｓｔ
 */

public class MCCustomToast extends Toast {
	public TextView tipInfo;

	public ImageView tipImage;

	@SuppressLint("InflateParams")
	public MCCustomToast(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.jd_common_toast_style_center, null);
		setView(view);
		tipInfo = (TextView) view.findViewById(R.id.jd_toast_txt);
		tipImage = (ImageView) view.findViewById(R.id.jd_toast_image);
		setGravity(Gravity.CENTER, 0, 0);

	}

	/**
	 * Code 1 sets the exclamation background and 2 the tick; 0 and any other value leave the icon
	 * as it was.
	 */
	public final void setType(int type) {
		if (tipImage == null) {
			return;
		}
		switch (type) {
			case 0:
				break;
			case 1:
				tipImage.setBackgroundResource(R.drawable.jd_toast_exclamation);
				break;
			case 2:
				tipImage.setBackgroundResource(R.drawable.jd_toast_tick);
				break;

			default:
				break;
		}
	}
	@Override
	public final void setText(CharSequence s) {
		if (tipInfo == null) {
			return;
		}
		tipInfo.setText(s);
	}

}
