/*
 * Offers two phone numbers and a cancel text from the dialog_calling layout. Tapping either number
 * starts an ACTION_CALL intent for the text that view currently shows, then closes the dialog.
 * Unlike CallDialog, the numbers come from the layout and not from the caller.
 */
package com.wellebex.ytyhdyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.wellebex.ytyhdyy.R;

public class MakeCallDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView txtNumWork, txtNumHos,btnCancel;

    public MakeCallDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_calling);

        mContext = context;

        txtNumWork = (TextView) findViewById(R.id.phone_no_work);
        txtNumHos = (TextView) findViewById(R.id.phone_no_hos);
        btnCancel = (TextView)findViewById(R.id.dialog_cancel);

        txtNumHos.setOnClickListener(this);
        txtNumWork.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel){
            dismiss();
        }
        else if (v == txtNumWork) {
            // The shown text is trimmed before the tel: prefix is added, so padding such as " 123
            // " becomes tel:123 and not tel: 123.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + txtNumWork.getText().toString().trim()));
            mContext.startActivity(intent);
            dismiss();

        }else if(v == txtNumHos){
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + txtNumHos.getText().toString().trim()));
            mContext.startActivity(intent);
            dismiss();
        }
    }
}
