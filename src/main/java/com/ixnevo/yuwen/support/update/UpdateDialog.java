/*
 * Shows a modal update prompt. Its confirm button, its cancel button and the back key each call
 * the matching UpdateCallback method and then close the dialog. Set the optional HTML description
 * with setDescription before calling show(), because show reads it once while building the view.
 */
package com.ixnevo.yuwen.support.update;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.support.AppConfig;

public class UpdateDialog {

	private Context context;
	private String cancelLabel = "取消";
	private String updateLabel = "更新";
	private String description;
	private UpdateCallback listener;

	/**
	 * The listener is called from every button and from the back key without a null check, so it
	 * must not be null.
	 */
	public UpdateDialog(Context context, UpdateCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	public void show() {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					listener.onCancel();
					dismiss();
					handled = true;
				} else {
					handled = super.onKeyDown(keyCode, event);
				}
				return handled;
			}
		};
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_check_update, null);
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		 WindowManager.LayoutParams lp = window.getAttributes();
		 // Width is 75% of the stored screen width, and height is 160 density-independent pixels
		 // rounded to pixels; e.g. width 1080 and density 2.0 give 810 by 320. Both config values
		 // must parse as numbers, or this throws.
		 lp.width = (int)(Integer.parseInt(AppConfig.getInstance().getValue("screenwidth")) * 0.75);
		 lp.height = (int)(160 * Float.parseFloat(AppConfig.getInstance().getValue("screendensity"))+0.5f);
		 window.setAttributes(lp);
		
		TextView txtDesc = (TextView) view.findViewById(R.id.txtUpdateDesc);
		TextView txtOk = (TextView) view.findViewById(R.id.txtUpdateOK);
		TextView txtCancel = (TextView) view.findViewById(R.id.txtUpdateCancel);

		// A null or empty description leaves the layout's own text in place.
		if (description != null && !description.equals("")) {
			txtDesc.setText(Html.fromHtml(description));
		}
		
		txtCancel.setText(cancelLabel);
		txtOk.setText(updateLabel);
		
		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it sees the dialog still showing.
				listener.onCancel();
				dialog.dismiss();
			}
		});
		
		txtOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onConfirm();
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * set update details description
	 * @param description can be HTML format
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public interface UpdateCallback {
		public void onConfirm();
		public void onCancel();
	}
}
