/*
 * Builds a modal loading box. The window has no title and a transparent background, so only the
 * panel's own background image shows. Inside is a vertical panel with an orange label on top and a
 * Loading dot row 10dp below it. Touches outside the dialog do not dismiss it.
 */
package org.cyritra.bloc.rel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyritra.bloc.rel.utils.ZDimen;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JResUtil;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// requestFeature must run before setContentView at the end of the constructor, or the
		// window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setBackgroundResource(JResUtil.instance(context).ID(R.drawable.bloc_img_rel_loading_bg));
		// Horizontal padding is 50dp and vertical padding is 10dp, converted to pixels for this
		// context's density.
		linearLayout.setPadding(ZDimen.dip2px(context, 50.0F), ZDimen.dip2px(context, 10.0F), ZDimen.dip2px(context, 50.0F), ZDimen.dip2px(context, 10.0F));
		
		TextView textView = new TextView(context);
		textView.setTextColor(Color.rgb(255, 113, 1));
		textView.setText("加载中");
		textView.setTextSize(16);
		// The Loading row starts its dot thread as soon as it is constructed. The loop ends once
		// the view is detached, which happens when the dialog's window goes away.
		Loading loading = new Loading(context);
		linearLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = ZDimen.dip2px(context, 10.0F);
		linearLayout.addView(loading, params);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = ZDimen.dip2px(context, 10.0F);
		
		setContentView(linearLayout);
		setCanceledOnTouchOutside(false);
	}

	
}
