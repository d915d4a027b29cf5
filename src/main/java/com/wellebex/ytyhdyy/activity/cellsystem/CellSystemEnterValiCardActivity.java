/*
 * Collects a patient's name and visit card number, then opens the call list screen with them.
 * Tapping the name field opens the patient list for a result, after sign-in if needed. The chosen
 * patient fills the name, card, phone and ID values, and the screen is redrawn. Submitting checks
 * that name and card are not blank and passes all four values to MyCellListActivity as one JSON
 * string.
 */
package com.wellebex.ytyhdyy.activity.cellsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.manager.UserManager;

import org.json.JSONObject;

/**
 * 就诊人信息进入
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_cellsystem)
public class CellSystemEnterValiCardActivity extends HsBaseActivity {
    /**
     * Filled by injection before use; holds the widgets whose taps reach click.
     */
    @InjectAll 
    Views            view;
    
    private String patName;
    private String patMedcardNo;    
    private String patPahoneNo; //就诊人手机号码
    private String patIdentifyNo; //就诊人身份证号码
    
    @Override
    public void renderContentView(Bundle bundle, JSONObject json) {
    }
    /**
     * 事件处理
     */
    public void click(View v) {
        // The name is never typed in: a signed-in user picks a patient, and the pick returns to
        // onActivityResult under request code 1000.
        if(v == view.cellsystem_user_name){ // 输入就诊人
           if (!UserManager.isSignin(mThis)) {
                CommonManager.gotoSignin(mThis);
            } else {
                openActivityForResult(1000,makeStyle(ManagerPatientListForSearchActivity.class, 17, "就诊人信息列表",
                        "back", "返回",null, "新增"), null);
        }
        } else if(v == view.cellsystem_submit_button){ //提交
           doSearch();
        }
    }
    
    /**
     * 校验输入后打开我的叫号列表
     */
    private void doSearch(){
        // Both values are read from the widgets at submit time, so a card number typed over a
        // picked patient's card is the one sent.
        patName = view.cellsystem_user_name.getText().toString().trim();
        patMedcardNo = view.cellsystem_user_card.getText().toString().trim();
        if(Handler_String.isEmpty(patName) || Handler_String.isEmpty(patMedcardNo)){
            MessageUtils.showMessage(mThis, "相关信息不能为空！");
            return;
        }
        try{
            JSONObject data = new JSONObject();

            data.put("n", patName);//就诊人姓名
            data.put("c", patMedcardNo);//就诊卡号
            // Phone and ID are set only in onActivityResult; if no patient was picked they are
            // null, and JSONObject.put drops those keys, leaving only n and c.
            data.put("m", patPahoneNo);//就诊人手机号码
            data.put("ic", patIdentifyNo);//就诊人身份证号
            
            // The call list screen gets the values as a JSON string with the short keys n, c, m
            // and ic.
            openActivity(makeStyle(MyCellListActivity.class, 17, "我的叫号", "back", "返回",null, "刷新"), data.toString());
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView(){
        view.cellsystem_user_name.setText(Handler_String.isEmpty(patName) ? "" : patName);
        view.cellsystem_user_card.setText(Handler_String.isEmpty(patMedcardNo) ? "" : patMedcardNo);
    }
    
    /**
     * 返回本地选择的就诊人信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the answer to the pick opened from the name field is used; a cancelled pick leaves
        // every field as it was.
        if(requestCode == 1000 && resultCode == RESULT_OK && data != null){
            PatientDataNew patientData = (PatientDataNew)data.getSerializableExtra("data");
            patName = patientData.getPatientName();
            patIdentifyNo = patientData.getCardNo();
            patPahoneNo =patientData.getPhoneNo();
            // getCardNo fills patIdentifyNo and getHosPatCardNo fills patMedcardNo, the value
            // shown in the card field.
            patMedcardNo =  patientData.getHosPatCardNo();//卡号
            refreshView();
        }
    }
    class Views {// 注入所有控件
        @InjectBinder(listeners = {OnClick.class}, method = "click")
        private TextView cellsystem_user_name; 
        /**
         * Not bound to clicks; its text is read only in doSearch.
         */
        private EditText cellsystem_user_card;
        @InjectBinder(listeners = {OnClick.class}, method = "click")
        private Button cellsystem_submit_button;
    }
}
