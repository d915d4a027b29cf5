/*
 * Patient list used as a picker: tapping a row returns that patient to the caller, and long-press
 * deletion is turned off.
 */
package com.wellebex.ytyhdyy.activity.patient.manager;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.activity.patientnew.PatientListActivity;

public class ManagerPatientListForSearchActivity extends PatientListActivity {
	
	@Override
	public void toTargetActivity(PatientDataNew p, int position) {
		setResult(RESULT_OK, getIntent().putExtra("data", p ));
		finish();

	}

	@Override
	public void setListViewLongClick() {
		// The base list turns long-click on just before calling this hook, so this undoes it.
		vs.patient_name_list.setLongClickable(false);
	}
	

}
