/*
 * Wraps a centred dialog with a download button. show() builds a fresh dialog and content view
 * each time, and tapping the button calls the DownloadCallback and then closes the dialog.
 */
package com.ixnevo.yuwen.support.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnevo.yuwen.R;

public class DownloadDialog
{
    private DownloadCallback callback;
    private View contentView;
    private Context context;
    private View downloadButton;
    private Dialog dialog;
    private String desc;
    private TextView descView;
    
    public DownloadDialog(final Context context, final String desc, final DownloadCallback callback) {
        this.context = context;
        this.desc = desc;
        this.callback = callback;
    }
    
    /**
     * Needs contentView, so it only works after show() has inflated it.
     */
    private void bindViews() {
        downloadButton = contentView.findViewById(R.id.btn_gkfb_download);
        descView = (TextView)contentView.findViewById(R.id.tv_dialogdesc);
        // A null or empty description leaves the layout's own text in place.
        if (desc != null && !desc.equals("")) {
            descView.setText(desc);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The callback runs before the dialog is dismissed.
                DownloadDialog.this.callback.onDownload();
                DownloadDialog.this.dialog.dismiss();
            }
        });
    }
    
    public void show() {
        // Each call replaces the dialog field with a new Dialog.
        dialog = new Dialog(this.context, R.style.custom_dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gkfb_download, null);
        dialog.setContentView(contentView);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Only gravity is changed; width and height keep the window's existing values.
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        bindViews();
        dialog.show();
    }
    
    public interface DownloadCallback
    {
        void onDownload();
    }
}
