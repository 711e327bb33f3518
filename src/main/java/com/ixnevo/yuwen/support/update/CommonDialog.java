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
    
    public CommonDialog(final Context context, final String s, final String s2, final String okText, final String cancelText, final boolean showCancel, final ActionListener listener) {
        super(context, R.style.custom_dialog);
        this.listener = null;
        title = s;
        message = s2;
        this.okText = okText;
        this.cancelText = cancelText;
        this.showCancel = showCancel;
        this.listener = listener;
    }
    
    private void initView() {
        this.setContentView(R.layout.dialog_common);
        this.setCancelable(true);
        titleView = (TextView)findViewById(R.id.txtDialogTitle);
        descView = (TextView)findViewById(R.id.txtDialogDesc);
        okButton = (TextView)findViewById(R.id.txtDialogOK);
        cancelButton = (TextView)findViewById(R.id.txtDialogCancel);
        titleView.setText((CharSequence)title);
        descView.setText((CharSequence)message);
        okButton.setOnClickListener((View.OnClickListener)this);
        okButton.setText((CharSequence)okText);
        cancelButton.setOnClickListener((View.OnClickListener)this);
        cancelButton.setText((CharSequence)cancelText);
        if (!showCancel) {
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public void onClick(final View view) {
        if (listener != null) {
            if (view.getId() == R.id.txtDialogOK) {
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
    
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean b = true;
        if (n == 4) {
            this.onClick(this.cancelButton);
        }
        else {
            b = super.onKeyDown(n, keyEvent);
        }
        return b;
    }
    
    public void show() {
        super.show();
    }
    
    public interface ActionListener
    {
        void onCancel(final CommonDialog p0);
        
        void onConfirm(final CommonDialog p0);
    }
}
