/*
 * Shows one appointment registration built from the JSON passed into the screen: it fills the text
 * fields, draws a QR code of the registration credential and sets the status labels.
 * renderContentView does all the setup in one pass. It parses the JSON into registerData, maps
 * numeric status and order-status codes to Chinese labels, and decides whether the online-payment
 * button stays visible. Tapping that button packs registerData and the summed fees into a JSON
 * string for PayOnlineActivity. The overridden right button asks for confirmation, then posts a
 * cancellation request and closes the screen on success. The screen registers on the default
 * EventBus while rendering so that a RegisterPayEvent can close it, and unregisters in onDestroy.
 */
package com.wellebex.ytyhdyy.activity.depart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Verify;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.PayOnlineActivity;
import com.wellebex.ytyhdyy.activity.selfpayment.event.RegisterPayEvent;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;
import com.medutilities.MessageNewUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Inflates the detail layout into the layout_main container; the code reaches the widgets through
 * the injected vs holder.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_detail)
public class RegisterDetailActivity extends HsBaseActivity {

    @InjectAll
    Views vs;

    class Views{
        private TextView reg_tip_state_text;
        private ImageView reg_tip_state_image;

        private TextView reg_detail_status_text;
        private TextView reg_pay_status_text;
        private TextView reg_hospital_text;
        private TextView reg_detail_time_text;
        private TextView reg_detail_credence_text;
        private TextView reg_detail_name_text;
        private TextView reg_detail_phone_text;
        private TextView reg_detail_sex_text;
        private TextView reg_detail_card_text;
        private TextView reg_detail_dep_name_text;
        private TextView reg_detail_dr_name_text;

        private TextView reg_pay_text;
        /**
         * Binds taps on the pay button to the private method named click, so that method must keep
         * this exact name.
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button reg_detail_gopay;


        private TextView reg_service_pay_text;
        private TextView reg_xd_time_text;

        private ImageView reg_detail_image_view;
    }
    /**
     * Starts as an empty object so the field is never null before rendering; renderContentView
     * replaces it with one parsed from the incoming JSON, and payOnline and the cancel dialog read
     * that replacement.
     */
    private RegisterData registerData = new RegisterData();
    private String tip;
    /**
     * Read from AppConfig at render time; when false, the render step leaves the pay button's
     * visibility as the layout declares it, except for the zero-total check at the end.
     */
    boolean isPay = false;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json){
        eventBus.register(this);
        json = CommonManager.parseToData(json);
        tip = JsonUtils.getStr(json, "tip");
        registerData = new RegisterData(json);
        isPay = AppConfig.isPayEnabled(mThis);
        isNoCard = JsonUtils.getBoolean(json, "isNoCard");

        // A null credential shows as empty text; the QR image is drawn only for a non-empty one,
        // so otherwise the image view keeps its layout visibility.
        vs.reg_detail_credence_text.setText(registerData.getPassword() == null ? "" : registerData.getPassword());
        if (!Handler_String.isEmpty(registerData.getPassword())) {

            createImage(registerData.getPassword());
        }
        vs.reg_hospital_text.setText(registerData.getHospName());

        String timeStr = registerData.getTime();
        // With no explicit time, the slot is shown as date, a space, day and a half-day label from
        // the shift code: shift 1 appends 上午, shift 2 appends 下午, and any other shift adds
        // nothing. With a time, the result is date, two spaces, then the time.
        if (TextUtils.isEmpty(timeStr)) {
            timeStr = registerData.getDate() + " " + registerData.getDay();
            switch (registerData.getShift()) {
                case 1:
                    timeStr += "上午";
                    break;
                case 2:
                    timeStr += "下午";
                    break;
                default:
                    break;
            }
        } else {
            timeStr = registerData.getDate() + "  " + timeStr;
        }
        vs.reg_detail_time_text.setText(timeStr);
        vs.reg_xd_time_text.setText(registerData.getXdTime());

        vs.reg_detail_name_text.setText(registerData.getName());
        vs.reg_detail_phone_text.setText(registerData.getPhone());
        // The sex text comes from Handler_Verify applied to the ID card number, not from a
        // separate field.
        vs.reg_detail_sex_text.setText(Handler_Verify.vaildSexStr(registerData.getCard()));
        vs.reg_detail_card_text.setText(registerData.getCard());

        vs.reg_detail_dep_name_text.setText(registerData.getDepName());
        vs.reg_detail_dr_name_text.setText(registerData.getDrName());

        String status = "";
        // Codes without a case, such as 0 or 5, leave the status label empty.
        int codeStatus = registerData.getStatus();
        switch (codeStatus) {
            case -1:
                status = "无效";
                break;
            case 1:
                status = "预约";
                break;
            case 2:
                status = "超时未支付取消订单";
                break;
            case 3:
                status = "退号";
                break;
            case 4:
                status = "违约";
                break;
            case 7:
                status = "已取号";
                break;
            case 9:
                status = "已就诊";
                break;
        }

        String payStatus = "";
        // Order statuses 4 and 6 both read as refund in progress; an unlisted code leaves the
        // payment label empty.
        int orderStatus = registerData.getorder_status();

        switch (orderStatus) {
            case 0:
                payStatus = "未支付";
                break;
            case 1:
                payStatus = "支付中";
                break;
            case 2:
                isPayed = true;
                payStatus = "支付完成";
                break;
            case 3:
                payStatus = "支付失败";
                break;

            case 4:
                payStatus = "退款中";
                break;

            case 5:
                payStatus = "退款成功";
                break;

            case 6:
                payStatus = "退款中";
                break;

            case 9:
                payStatus = "超时未支付，订单取消";
                break;
        }
        vs.reg_detail_status_text.setText(status);
        vs.reg_pay_status_text.setText(payStatus);
        // The tip from the JSON takes priority over the payment label; with no tip, the banner
        // repeats payStatus.
        vs.reg_tip_state_text.setText(Handler_String.isEmpty(tip) ? payStatus : tip);

        // The cost gets a yuan suffix or stays blank, while a missing service fee is shown as 无
        // instead of blank.
        vs.reg_pay_text.setText(Handler_String.isEmpty(registerData.getCost()) ? "" : registerData.getCost() + "元");
        vs.reg_service_pay_text.setText(Handler_String.isEmpty(registerData.getService_fee()) ? "无" : registerData.getService_fee() + "元");

        // The button is shown only for a booked registration (status 1) whose payment is unpaid
        // (0) or failed (3), and which has an insurance card and no isNoCard flag. Every other
        // registration or order state hides it.
        if (isPay) {
            if (codeStatus == 1) {
                switch (orderStatus) {

                    case 0:
                        if (isNoCard || Handler_String.isEmpty(registerData.getInsuranceCard())) {
                            vs.reg_detail_gopay.setVisibility(View.GONE);
                        } else {
                            vs.reg_detail_gopay.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (isNoCard || Handler_String.isEmpty(registerData.getInsuranceCard())) {
                            vs.reg_detail_gopay.setVisibility(View.GONE);
                        } else {
                            vs.reg_detail_gopay.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        vs.reg_detail_gopay.setVisibility(View.GONE);
                        break;
                }
            } else {
                vs.reg_detail_gopay.setVisibility(View.GONE);
            }
        }

        // Empty cost or fee counts as zero
        float totalCost = 0;
        // Cost and fee are strings parsed with Float.valueOf, so a non-numeric value throws
        // NumberFormatException here. For cost "10" and fee "2.5", totalCost is 12.5 and the
        // earlier visibility stands. With both empty the total is 0, and the button is hidden even
        // if the checks above showed it.
        if (!Handler_String.isEmpty(registerData.getCost())) {
            totalCost += Float.valueOf(registerData.getCost());
        }
        if (!Handler_String.isEmpty(registerData.getService_fee())) {
            totalCost += Float.valueOf(registerData.getService_fee());
        }
        if (totalCost <= 0) {
            vs.reg_detail_gopay.setVisibility(View.GONE);
        }

    }

    /**
     * Set from the JSON in renderContentView before the visibility checks read it; a true value
     * keeps the pay button hidden.
     */
    private boolean isNoCard = false;

    private void click(View v){
        if (v == vs.reg_detail_gopay)

        {
            payOnline();
        }
    }

    /**
     * Sums cost and service fee the same way as the render step, so the amount sent matches the
     * one that decided the button's visibility; for example, "10" and "2.5" give cost 12.5. Empty
     * string fields are sent as "", and index is converted to text.
     */
    private void payOnline() {
        JSONObject payInfo = new JSONObject();
        float cost = 0;
        if (!Handler_String.isEmpty(registerData.getCost())) {
            cost += Float.valueOf(registerData.getCost());
        }
        if (!Handler_String.isEmpty(registerData.getService_fee())) {
            cost += Float.valueOf(registerData.getService_fee());
        }
        JsonUtils.put(payInfo, "cost", cost);
        JsonUtils.put(payInfo, "patId", Handler_String.isEmpty(registerData.getPatId()) ? "" : registerData.getPatId());
        JsonUtils.put(payInfo, "patientName", Handler_String.isEmpty(registerData.getName()) ? "" : registerData.getName());
        JsonUtils.put(payInfo, "patIdentifyNo", Handler_String.isEmpty(registerData.getCard()) ? "" : registerData.getCard());
        JsonUtils.put(payInfo, "patPhoneNo", Handler_String.isEmpty(registerData.getPhone()) ? "" : registerData.getPhone());
        JsonUtils.put(payInfo, "cardNo", Handler_String.isEmpty(registerData.getInsuranceCard()) ? "" : registerData.getInsuranceCard());
        JsonUtils.put(payInfo, "bId", Handler_String.isEmpty(registerData.getAccRegId()) ? "" : registerData.getAccRegId());
        JsonUtils.put(payInfo, "targId", Handler_String.isEmpty(registerData.getPassword()) ? "" : registerData.getPassword());
        JsonUtils.put(payInfo, "index", registerData.getIndex() + "");
        JsonUtils.put(payInfo, "paySeq", Handler_String.isEmpty(registerData.getSignalId()) ? "" : registerData.getSignalId());
        JsonUtils.put(payInfo, "businessId", Handler_String.isEmpty(registerData.getID()) ? "" : registerData.getID());

        // The payload reaches PayOnlineActivity as a JSON string through openActivity.
        openActivity(
                makeStyle(PayOnlineActivity.class, 0, "挂号费支付", "back", "返回", null, "首页"), payInfo.toString());
    }

    private void medCardPayHttp() {
        showProgressDialog(this, "正在支付，请稍候。。。");
        final JSONObject json = new JSONObject();
        String url = UrlConfig.getRequestUrl(this, 4104, json);
        RequestParams params = new RequestParams();
        params.put("regId", Handler_String.isEmpty(registerData.getPatId()) ? "" : registerData.getPatId());
        params.put("cardNo", Handler_String.isEmpty(registerData.getInsuranceCard()) ? "" : registerData.getInsuranceCard());

        params.put("bId", Handler_String.isEmpty(registerData.getAccRegId()) ? "" : registerData.getAccRegId());
        params.put("targId", Handler_String.isEmpty(registerData.getPassword()) ? "" : registerData.getPassword());

        params.put("index", registerData.getIndex() + "");
        params.put("paySeq", Handler_String.isEmpty(registerData.getSignalId()) ? "" : registerData.getSignalId());

        params.put("businessId", Handler_String.isEmpty(registerData.getID()) ? "" : registerData.getID());

        CloudUtils.sendPostRequest(url, params, null, false, this, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity entity) {
                RegisterDetailActivity.this.cancelProgressDialog();
                if (entity.isSuccessResult()) {
                    MessageNewUtils.showMessageCustom(RegisterDetailActivity.this, "支付成功", 3);
                    RegisterDetailActivity.this.finish();
                } else {
                    MessageUtils.showMessage(RegisterDetailActivity.this, Handler_String.isEmpty(entity.getMessage()) ? "支付失败" : entity.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                RegisterDetailActivity.this.cancelProgressDialog();
                MessageUtils.showMessage(RegisterDetailActivity.this, Handler_String.isEmpty(entity.getMessage()) ? "支付失败" : entity.getMessage());
            }
        });

    }

    @Override
    protected void clickRightButton(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        builder.setMessage("是否取消预约？");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "accessId", registerData.getAccRegId());
                JsonUtils.put(json, "patientId", registerData.getPatientId());
                String url = UrlConfig.getRequestUrl(mThis, 1028, json);
                CloudUtils.sendPostRequest(url, true, mThis, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity re) {
                        // Only a success result closes the screen. A server refusal shows the
                        // server's message and keeps the screen open, and a transport error shows
                        // the generic request_fail text.
                        if (re.isSuccessResult()) {
                            MessageNewUtils.showMessageCustom(RegisterDetailActivity.this, "取消预约成功", 3);
                            RegisterDetailActivity.this.finish();
                        } else {
                            MessageUtils.showMessage(mThis, re.getMessage());
                        }

                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity re) {
                        MessageUtils.showMessage(mThis, RegisterDetailActivity.this.getResources().getString(R.string.request_fail));
                    }
                });
            }
        });
        // The negative listener is empty, so choosing it only dismisses the dialog and sends
        // nothing.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Size of the QR image in pixels; both values also size the pixel array in createImage, so
     * changing either one changes the array length.
     */
    private int QR_WIDTH = 180;
    private int QR_HEIGHT = 180;

    /**
     * Returns early for a null or empty credential. Otherwise it encodes the credential as a UTF-8
     * QR code with ZXing into a BitMatrix of QR_WIDTH by QR_HEIGHT. It then copies the matrix row
     * by row into an ARGB pixel array, with set modules opaque black and the rest opaque white.
     * Finally it shows the bitmap and makes the image view visible.
     */
    private void createImage(String password) {
        QRCodeWriter writer = new QRCodeWriter();
        if (password == null || "".equals(password) || password.length() < 1) {
            return;
        }
        try {
            writer.encode(password, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
        BitMatrix martix = null;
        try {
            martix = new QRCodeWriter().encode(password, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
        // Pixels are stored row-major: for x 5 and y 2 the pixel lands at index 2 * 180 + 5 = 365.
        for (int y = 0; y < QR_HEIGHT; y++) {
            for (int x = 0; x < QR_WIDTH; x++) {
                if (martix.get(x, y)) {
                    pixels[y * QR_WIDTH + x] = 0xff000000;
                } else {
                    pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }
        }
        Bitmap bmp = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

        vs.reg_detail_image_view.setImageBitmap(bmp);
        vs.reg_detail_image_view.setVisibility(View.VISIBLE);
    }

    // ############### 缴费成功关闭界面

    private EventBus eventBus = EventBus.getDefault();

    /**
     * Runs on the main thread when a RegisterPayEvent is posted to the default bus and closes this
     * detail screen; delivery depends on the registration made at the start of renderContentView.
     */
    public void onEventMainThread(RegisterPayEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so the bus no longer holds this destroyed
        // activity.
        eventBus.unregister(this);
        super.onDestroy();
    }

    private boolean isPayed = false;
}
