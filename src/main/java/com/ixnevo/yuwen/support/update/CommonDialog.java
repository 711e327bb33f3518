/*
 * A two-button confirm dialog built from a title, message and button texts. Tapping OK or Cancel
 * passes the dialog to the ActionListener and then dismisses it. The back key is treated as a
 * Cancel tap, and the Cancel button can be hidden while keeping its slot in the layout.
 */
package com.ixnevo.yuwen.support.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnevo.yuwen.R;

public class CommonDialog extends Dialog implements View.OnClickListener
{
    private ActionListener listener;
    private TextView okButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView descView;
    private String title;
    private String message;
    private String okText;
    private String cancelText;
    private boolean showCancel;
    
    public CommonDialog(final Context context, final String title, final String message, final String okText, final String cancelText, final boolean showCancel, final ActionListener listener) {
        super(context, R.style.custom_dialog);
        this.listener = null;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.showCancel = showCancel;
        this.listener = listener;
    }
    
    /**
     * Called from onCreate, so these views exist only after the dialog is first shown.
     */
    private void initView() {
        this.setContentView(R.layout.dialog_common);
        this.setCancelable(true);
        titleView = (TextView)findViewById(R.id.txtDialogTitle);
        descView = (TextView)findViewById(R.id.txtDialogDesc);
        okButton = (TextView)findViewById(R.id.txtDialogOK);
        cancelButton = (TextView)findViewById(R.id.txtDialogCancel);
        titleView.setText(title);
        descView.setText(message);
        okButton.setOnClickListener(this);
        okButton.setText(okText);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(cancelText);
        if (!showCancel) {
            // INVISIBLE keeps the button's space in the layout, and the back key still goes
            // through the cancel path.
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public void onClick(final View view) {
        // With no listener, neither the buttons nor back do anything, and the dialog stays open.
        if (listener != null) {
            if (view.getId() == R.id.txtDialogOK) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                listener.onConfirm(this);
                this.dismiss();
            }
            else if (view.getId() == R.id.txtDialogCancel) {
                listener.onCancel(this);
                this.dismiss();
            }
        }
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        initView();
    }
    
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true without calling super, so the dialog's default back handling does not
            // run, and a hidden Cancel still fires onCancel.
            this.onClick(this.cancelButton);
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    public void show() {
        super.show();
    }
    
    public interface ActionListener
    {
        void onCancel(final CommonDialog dialog);
        
        void onConfirm(final CommonDialog dialog);
    }
}
