/*
 * Shows a confirmation dialog for one phone number passed in by the caller. The cancel text closes
 * it. The OK text starts an ACTION_CALL intent for that number through the constructor's context
 * and then closes it.
 */
package com.wellebex.ytyhdyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.ytyhdyy.R;

public class CallDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String callNumber;

    private TextView txtCancel, txtOk, txtNumber;

    public CallDialog(Context context, String strNumber) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_call);

        mContext = context;
        callNumber = strNumber;

        txtNumber = (TextView) findViewById(R.id.dialog_call_number_text);
        txtCancel = (TextView) findViewById(R.id.dialog_call_cancel_text);
        txtOk = (TextView) findViewById(R.id.dialog_call_ok_text);

        txtNumber.setText(callNumber);

        txtCancel.setOnClickListener(this);
        txtOk.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Returning true for the first back press (repeat count 0) consumes it, so the base
            // Dialog never receives it and does not cancel; repeated key events fall through to
            // super.
            if (event.getRepeatCount()==0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == txtCancel) {
            dismiss();
        } else if (v == txtOk) {
            // The number gets the tel: scheme prefix, e.g. 123 becomes tel:123; ACTION_CALL places
            // the call directly instead of opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
            mContext.startActivity(intent);
            dismiss();
        }
    }
}
