/*
 * Shows a radio group preselected from the sex value parsed out of the given JSON, plus a cancel
 * button that only dismisses. The dialog saves nothing itself; callers react to a new choice by
 * registering a listener through setOnSexChangeListener.
 */
package com.wellebex.ytyhdyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.wellebex.medclientengine.object.PersonalData;
import com.wellebex.ytyhdyy.R;

import org.json.JSONObject;

public class SexDialog extends Dialog {
	private RadioGroup groupSex;
	private Button btnCancel;

	public SexDialog(Context context, JSONObject json) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_sex_switch);

		groupSex = (RadioGroup) findViewById(R.id.dialog_sex_sex_group);
		btnCancel = (Button) findViewById(R.id.dialog_sex_cancel_button);
		
		PersonalData plData = new PersonalData(json);
		
		// A value of 0 checks the woman button and any other value checks man; no listener can be
		// set yet, so this initial check reports nothing.
		if(plData.getSex()==0){
			groupSex.check(R.id.dialog_sex_woman_button);
		}else{
			groupSex.check(R.id.dialog_sex_man_button);
		}
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setOnSexChangeListener(RadioGroup.OnCheckedChangeListener listener){
		// A null listener is ignored instead of clearing one set earlier.
		if(groupSex != null && listener != null){
			groupSex.setOnCheckedChangeListener(listener);
		}
	}

}
