/*
 * Shows the receipt for a paid registration fee. renderContentView unwraps the incoming JSON,
 * copies the order id, amount, time and payment method into fields, and refreshView writes them
 * into the injected text views. requestData sends a GET request for request code 4100 with the
 * order id. A successful reply shows the detail layout; a failed one hides it and shows a message.
 * The right title button returns to the main screen.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * The layout is injected into the base activity's R.id.layout_main container, so the views below
 * exist before renderContentView runs.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_pay_success)
public class RegPaySuccessActivity extends HsBaseActivity {

    /**
     * Detail container; requestData makes it visible or hides it, depending on whether the server
     * reports success.
     */
    @InjectView
    private View reg_pay_detail_layout;

    //支付状态图片
    @InjectView
    private ImageView reg_pay_state_image;

    //支付状态文字
    @InjectView
    private TextView reg_pay_state_text;

    //支付类型
    @InjectView
    private TextView reg_pay_type;

    //凭证单号
    @InjectView
    private TextView reg_pay_no;

    //支付总金额
    @InjectView
    private TextView reg_pay_how_much;

    //支付时间
    @InjectView
    private TextView reg_pay_time;

    //支付方式
    @InjectView
    private TextView reg_pay_way;

    //订单编号
    private String orderId;
    //金额
    private String cost;
    //支付时间
    private String time;
    //支付方式
    private String payMethod;
    @Override
    public void renderContentView(Bundle savedInstanceState,
            JSONObject obj) {
        // The payload is unwrapped first, so the four keys below are read from the inner data
        // object and not from the raw response.
        obj = CommonManager.parseToData(obj);
        orderId = JsonUtils.getStr(obj,"targId");
        cost = JsonUtils.getStr(obj,"cost");
        time = JsonUtils.getStr(obj,"time");
        payMethod = JsonUtils.getStr(obj,"payMethod");
        // All four fields must be filled before the views are refreshed, because refreshView reads
        // only the fields.
        refreshView();
    }

    /**
     * A missing value shows an empty text, not "null". The amount gets a currency prefix, so a
     * cost of "25" is shown as "￥25".
     */
    private void refreshView(){
        //支付状态成功
        reg_pay_type.setText("挂号费");
        reg_pay_no.setText(Handler_String.isEmpty(orderId)?"":orderId);
        reg_pay_how_much.setText(Handler_String.isEmpty(cost)?"":"￥"+cost);
        reg_pay_time.setText(Handler_String.isEmpty(time)?"":time);
        // When no payment method is supplied, a fixed default label is shown, so this view is
        // never blank.
        reg_pay_way.setText(Handler_String.isEmpty(payMethod)?"掌上医院支付":payMethod);
    }

    /**
     * The order id goes into the URL parameters under the key "oId"; UrlConfig builds the address
     * from request code 4100.
     */
    private void requestData(String orderId){
        JSONObject entity = new JSONObject();
        JsonUtils.put(entity, "oId", orderId);
        String url = UrlConfig.getRequestUrl(mThis, 4100, entity);
        CloudUtils.sendGetRequest(url, false, mThis, new JsonResultHandler(){
            @InjectHttpOk
            private void success(ResponseEntity r) {
                JSONObject result = r.getResponse();
                // isSuccessResult separates a business failure from the transport error handled by
                // fail below.
                if (r.isSuccessResult()){
                    reg_pay_detail_layout.setVisibility(View.VISIBLE);
                    reg_pay_type.setText(JsonUtils.getStr(result,"cardType"));
                    reg_pay_no.setText("");
                    reg_pay_how_much.setText("元");
                    reg_pay_time.setText("");
                    reg_pay_way.setText("");
                }else {
                    reg_pay_detail_layout.setVisibility(View.GONE);
                    // The server's "msg" is shown when present; an empty one falls back to the
                    // generic lookup-failure text.
                    String msg = JsonUtils.getStr(result,"msg");
                    MessageUtils.showMessage(mThis,Handler_String.isEmpty(msg)?"获取订单信息失败":msg);
                }
            }

            // Called when the request itself fails, so there is no server message to show.
            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mThis,"获取订单信息失败");
            }
        });
    }


    /**
     * The right title button leaves the payment flow and returns to the app's main screen.
     */
    @Override
    protected void clickRightButton(View v) {
        CommonManager.gotoMain(this);
    }

}
