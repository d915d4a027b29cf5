/*
 * Shows a patient's queue entries for the calling system and lets them switch a call reminder on
 * or off for each entry. renderContentView parses the incoming JSON into tempData, fills the name
 * and card labels, and calls getList, whose GET request fills list and a new MyCellListAdapter and
 * then shows the list, an empty-data image or an error image. tempData is shared state: it
 * supplies the parameters for the list request, and the switch delegate adds queueId, start and
 * end to it before it opens the reminder screen with request code 101 or before DeleteAlert sends
 * its DELETE request. The list reloads on the right header button, on RESULT_OK from that screen
 * and after a successful delete.
 */
package com.wellebex.ytyhdyy.activity.cellsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MyCellListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 叫号系统我的排队列表界面（预约详情显示）
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyCellListActivity extends HsBaseActivity {

    @InjectAll
    Views view;
    /**
     * Holds the rows from the last successful load and is replaced on each reload. MyDelegate
     * indexes into it by the row position it captured, so it must hold the same data as the
     * adapter.
     */
    private List<MyCellListData> list = null;// 叫号系统：获取预约详情列表数据
    private MyCellListAdapter adapter;
    private String patName, patIdentifyNo, patMedcardNo, patPahoneNo;
    /**
     * Set from the launching JSON and reused to build every list request. MyDelegate puts queueId,
     * start and end into this same object, so those keys are present when later requests are built
     * from it.
     */
    private JSONObject tempData;

    /* (non-Javadoc)
                     * @see com.wellebex.ytyhdyy.base.HsBaseActivity#renderContentView(android.os.Bundle, org.json.JSONObject)
                     */
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject active) {
        // Every later request reads its parameters from tempData, so it must be set before getList
        // runs below.
        tempData = CommonManager.parseToData(active);
        patName = JsonUtils.getStr(tempData, "n");
        patIdentifyNo = JsonUtils.getStr(tempData, "ic");
        patPahoneNo = JsonUtils.getStr(tempData, "m");
        patMedcardNo = JsonUtils.getStr(tempData, "c");
        // An empty value leaves only the label prefix: an empty "n" shows just "姓名：", and an empty
        // "c" shows just "卡号：".
        view.comlist_patient_name.setText(Handler_String.isEmpty(patName) ? "姓名：" : "姓名：" + patName);
        view.comlist_patient_id.setText(Handler_String.isEmpty(patMedcardNo) ? "卡号：" : "卡号：" + patMedcardNo);
        getList();
    }

    /** 
     * 叫号系统：获取预约详情列表数据
     *
     */
    private void getList() {

        // The request id 3585 and tempData are handed to UrlConfig to build the URL.
        String url = UrlConfig.getRequestUrl(mThis, 3585, tempData);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

            @InjectHttpOk
            private void success(ResponseEntity res) {
                // A completed request whose result is not a success shows the error image, not the
                // empty-data image.
                if (res.isSuccessResult()) {
                    list = MyCellListData.parseReportListData(res.getResponse());
                    // A new adapter is created on each successful load, so after a success the
                    // adapter field and list refer to the same data.
                    adapter = new MyCellListAdapter(MyCellListActivity.this, list);
                    view.comlist.setAdapter(adapter);

                    // Each branch leaves exactly one of the three views visible. An empty result,
                    // with size 0, shows only img_no_data.
                    if (list.size() == 0) {
                        view.comlist.setVisibility(View.GONE);
                        view.img_error.setVisibility(View.GONE);
                        view.img_no_data.setVisibility(View.VISIBLE);
                    }
                    else {
                        view.comlist.setVisibility(View.VISIBLE);
                        view.img_error.setVisibility(View.GONE);
                        view.img_no_data.setVisibility(View.GONE);
                    }
                }
                else {
                    view.comlist.setVisibility(View.GONE);
                    view.img_error.setVisibility(View.VISIBLE);
                    view.img_no_data.setVisibility(View.GONE);
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity response) {
                // The server's msg is shown for every failure. Only the three kinds below change
                // visibility, and any other kind leaves the views as they were.
                MessageUtils.showMessage(MyCellListActivity.this, JsonUtils.getStr(response.getResponse(), "msg"));
                if (JsonUtils.getStr(response.getResponse(), "kind").equals("REQUEST_ERROR")) {
                    view.comlist.setVisibility(View.GONE);
                    view.img_error.setVisibility(View.VISIBLE);
                    view.img_no_data.setVisibility(View.GONE);
                }
                else if (JsonUtils.getStr(response.getResponse(), "kind").equals("SESSION_TIME_OUT")) {
                    view.comlist.setVisibility(View.GONE);
                    view.img_error.setVisibility(View.VISIBLE);
                    view.img_no_data.setVisibility(View.GONE);
                }
                else if (JsonUtils.getStr(response.getResponse(), "kind").equals("INTERNAL_SERVER_ERROR")) {
                    view.comlist.setVisibility(View.GONE);
                    view.img_error.setVisibility(View.VISIBLE);
                    view.img_no_data.setVisibility(View.GONE);
                }

            }
        });
    }

    /* (non-Javadoc)
     * @see com.wellebex.ytyhdyy.base.HsBaseActivity#clickRightButton(android.view.View)
     */
    @Override
    protected void clickRightButton(View v) {
        // The base class handles the click first, then the list reloads so the queue numbers are
        // fetched again.
        super.clickRightButton(v);
        getList();
    }

    /* (non-Javadoc)
     * @see com.wellebex.ytyhdyy.base.HsBaseActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code MyDelegate uses to open the reminder screen. RESULT_OK
            // reloads the list; a cancelled screen rebinds the rows, so the switch goes back off.
            case 101:// 返回提醒列表界面
                if (resultCode == Activity.RESULT_OK) {
                    getList();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Groups the widgets this screen toggles. After each completed load, one of comlist, img_error
     * and img_no_data is the visible one.
     */
    class Views {

        private TextView comlist_patient_name;
        private TextView comlist_patient_id;
        private ListView comlist;
        private ImageView img_error;
        private ImageView img_no_data;

    }

    /**
     * 预约列表的Adapter
     *
     */
    public class MyCellListAdapter extends CustomListAdapter<MyCellListData> {

        /**
         * These point at the widgets of the row bound most recently. getView reassigns every one
         * of them on each call, so they carry no per-row state.
         */
        private LinearLayout waitTimelayout;
        private TextView depTextView;
        private TextView numberTextView;
        private TextView curNameTextView;
        private TextView curNnumberTextView;
        private TextView waitTimeTextView;
        private TextView timeTextView;
        private TextView rmindNumberTextView;
        private SwitchView isClockSwitchView;
        private TextView remidStateTextView;

        public MyCellListAdapter(Context context, List<MyCellListData> data) {
            super(context, data);
        }

        /**
         * Removes the item from the adapter's data without notifying the list, so the caller must
         * call notifyDataSetChanged. position must be within the data's size, or List.remove
         * throws.
         */
        public void delItem(int position) {
            if (mData != null) {
                mData.remove(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyCellListData myCellData = (MyCellListData) getItem(position);
            // A recycled row is reused as is. Every widget below is rewritten on each bind, so no
            // value from a previous row survives.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mycelllist, null);
            }

            waitTimelayout = (LinearLayout) convertView.findViewById(R.id.item_wait_time_layout);

            depTextView = (TextView) convertView.findViewById(R.id.item_dep_text);

            numberTextView = (TextView) convertView.findViewById(R.id.item_number);

            curNameTextView = (TextView) convertView.findViewById(R.id.item_cur_name);

            curNnumberTextView = (TextView) convertView.findViewById(R.id.item_cur_number);

            waitTimeTextView = (TextView) convertView.findViewById(R.id.item_wait_time);

            timeTextView = (TextView) convertView.findViewById(R.id.item_time);

            rmindNumberTextView = (TextView) convertView.findViewById(R.id.item_remid_number);

            isClockSwitchView = (SwitchView) convertView.findViewById(R.id.button_clock_switch);

            remidStateTextView = (TextView) convertView.findViewById(R.id.item_remid_state);

            // The wait-time block is hidden in every row, whatever the wait time.
            waitTimelayout.setVisibility(View.GONE);

            // 部门
            depTextView.setText(myCellData.getDep() == null ? "" : myCellData.getDep());

            // 当前号码
            numberTextView.setText(myCellData.getCurNnumber() + "号");

            // 当前就诊号
            curNameTextView.setText("当前就诊号: ");

            // 就诊排队号
            if (myCellData.getNumber() <= 0) {
                curNnumberTextView.setText("您的就诊排队号：");
            }
            else {
                curNnumberTextView.setText("您的就诊排队号：" + myCellData.getNumber() + "号");
            }

            // 预计时长
            String waitTimeTip = Handler_String.isEmpty(myCellData.getExpectWaitTime()) ? "未知" : myCellData.getExpectWaitTime();
            waitTimeTextView.setText("预计候诊时长：" + waitTimeTip);

            // 预计时间
            String timeTip = Handler_String.isEmpty(myCellData.getExpectCliniTime()) ? "未知" : myCellData.getExpectCliniTime();
            timeTextView.setText("预计就诊时间：" + timeTip);

            // 开启提醒
            isClockSwitchView.setToggleText("开", "关");
            isClockSwitchView.setToggleValue(myCellData.getIsClock());
            // The delegate is set again on every bind with this row's position, so a recycled
            // switch reports for the row it now shows.
            isClockSwitchView.setDelegate(new MyDelegate(position));
            // 判断是否开启提醒
            if (myCellData.getIsClock() == 1) {
                remidStateTextView.setText("已开启提醒");
                rmindNumberTextView.setVisibility(View.VISIBLE);
                rmindNumberTextView.setText("第" + myCellData.getRmindNumber() + "号");
            }
            else {
                remidStateTextView.setText("暂未开启提醒");
                rmindNumberTextView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /** 
         * 取消提醒
         *
         */
        private void DeleteAlert(MyCellListData selectItem) {
            // Builds the DELETE parameters from the tapped item and the "ic" and "c" values kept
            // in tempData. A JSONException is only printed, and the request is still sent with
            // whatever keys were already put.
            JSONObject data = new JSONObject();
            try {
                String ic = JsonUtils.getStr(tempData, "ic");
                String c = JsonUtils.getStr(tempData, "c");
                data.put("queueId", selectItem.getQueueId());
                data.put("num", selectItem.getRmindNumber());// 输入提醒的号码(删除提醒)
                data.put("ic", ic);
                data.put("c", c);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            String url = UrlConfig.getRequestUrl(mThis, 3587, data);
            CloudUtils.sendDeleteRequest(url, false, mThis, new JsonResultHandler() {

                @InjectHttpErr
                private void onFailure(ResponseEntity entity) {
                    MessageUtils.showMessage(MyCellListActivity.this, JsonUtils.getStr(entity.getResponse(), "msg"));
                    // Rebinding the rows resets the switch to the item's unchanged getIsClock
                    // value, so the row still shows the reminder as on.
                    notifyDataSetChanged();
                }

                @InjectHttpOk
                private void onSuccess(ResponseEntity entity) {
                    // A successful delete reloads the list, so the switch and reminder text show
                    // the server's state again; a refused one rebinds the rows, so the switch goes back on.
                    if (entity.isSuccessResult()) {
                        getList();
                    }
                    else {
                        MessageUtils.showMessage(MyCellListActivity.this, JsonUtils.getStr(entity.getResponse(), "msg"));
                        notifyDataSetChanged();
                    }
                }
            });

        }

        private class MyDelegate implements SwitchView.SwitchViewDelegate {
            /**
             * Captured when the row was bound. It indexes list, so it refers to the right row only
             * while list stays unchanged.
             */
            private int mPosition;

            MyDelegate(int position) {
                mPosition = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // A reminder applies only while the patient's number is still ahead of the one
                    // being called. For example, number 15 with 12 being called passes and sets
                    // start to 13 and end to 15, while number 12 with 12 being called goes to the
                    // else branch.
                    if (list.get(mPosition).getNumber() > list.get(mPosition).getCurNnumber()) {
                        tempData.put("queueId", list.get(mPosition).getQueueId());// 排队序号
                        tempData.put("start", list.get(mPosition).getCurNnumber() + 1);// 当前叫号的下一个号码
                        tempData.put("end", list.get(mPosition).getNumber());// 号码

                        if (isChecked) {
                            // Opens the reminder screen with request code 101 and passes tempData
                            // as text. onActivityResult handles the return.
                            openActivityForResult(101, makeStyle(MakeCellReminderActivity.class, 17, "叫号提醒设置", "back", "返回", null, null), tempData.toString());
                        }
                        else {
                            // Turning the switch off removes the reminder on the server for this
                            // item.
                            DeleteAlert(list.get(mPosition));
                        }
                    }
                    else {
                        // The number has already been called, so the tapped switch goes back to off.
                        // notifyDataSetChanged rebinds the rows from their items' getIsClock
                        // values.
                        ((SwitchView) buttonView).setToggleValue(0);
                        adapter.notifyDataSetChanged();
                        MessageUtils.showMessage(mThis, "请注意就诊时间，非常抱歉您的号码已经过号！");
                    }
                }
                catch (JSONException e) {
                    // If a put fails, the lines after it are skipped, so neither the reminder
                    // screen nor the delete runs for that tap.
                    e.printStackTrace();
                }

            }

        }

        /**
         * Maps a queue status code from 0 to 7 to its label. Any other value, such as 8 or -1,
         * returns an empty string.
         */
        public String stateString(int queueStatus) {
            String queueStatusDesc = "";
            if (queueStatus == 0) {
                queueStatusDesc = "暂停...";
            }
            else if (queueStatus == 1) {
                queueStatusDesc = "等待...";
            }
            else if (queueStatus == 2) {
                queueStatusDesc = "准备...";
            }
            else if (queueStatus == 3) {
                queueStatusDesc = "受理...";
            }
            else if (queueStatus == 4) {
                queueStatusDesc = "完成...";
            }
            else if (queueStatus == 5) {
                queueStatusDesc = "放弃...";
            }
            else if (queueStatus == 6) {
                queueStatusDesc = "退号...";
            }
            else if (queueStatus == 7) {
                queueStatusDesc = "暂挂...";
            }
            return queueStatusDesc;
        }

    }

}
