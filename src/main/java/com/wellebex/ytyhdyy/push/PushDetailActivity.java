/*
 * Shows the detail screen for one push message, built from the JSON string under "data" in the
 * intent data. The push_data object inside it is parsed first for a string taskType and a nested
 * msgContent JSON string. A taskType of "4" fills the two text views with a visit reminder built
 * from department and queue number. Any other value re-reads taskType as an integer and adds a web
 * or text fragment into frame_message, or adds nothing for other values.
 */
package com.wellebex.ytyhdyy.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.fragment.TextMessageDetailFragment;
import com.wellebex.ytyhdyy.fragment.WebMessageDetailFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_push_detail)
public class PushDetailActivity extends HsBaseActivity {

    /**
     * Compared with the integer taskType from push_data, but only after the string value "4" has
     * been ruled out.
     */
    private static int MSG_TYPE_TEXT = 0;

    private static int MSG_TYPE_WEB = 1;

    @InjectView()
    private TextView          tv0;

    @InjectView()
    private TextView          tv1;

    /**
     * These three fields are set only by the first parse; if it throws, they stay null and the
     * else branch runs.
     */
    private String            department;

    private String            queueNum;

    private String            taskType;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject intentData) {
        CommonManager.parseToData(intentData);
        String dataJsonStr = JsonUtils.getStr(intentData, "data");
        try {
            JSONObject dataJson = new JSONObject(dataJsonStr);
            JSONObject pushJson = JsonUtils.getJson(dataJson, "push_data");
            taskType = JsonUtils.getStr(pushJson, "taskType");
            //就诊信息
            String msgContentStr = JsonUtils.getStr(pushJson, "msgContent");
            // msgContent holds JSON text inside push_data, so it needs a second parse to reach
            // department and queueNum.
            JSONObject msgContentJson = new JSONObject(msgContentStr);
            department = JsonUtils.getStr(msgContentJson, "department");
            queueNum = JsonUtils.getStr(msgContentJson, "queueNum");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Calling equals on the literal keeps this check false rather than throwing when taskType
        // is still null.
        if ("4".equals(taskType)) {
            //就诊提醒
            tv1.setVisibility(View.VISIBLE);
            tv0.setVisibility(View.VISIBLE);
            // With department "Cardiology" and queueNum "12", the text says that department has
            // reached number 12.
            tv1.setText("您预约的" + department + "已经就诊到第" + queueNum + "号,请注意您的就诊时间，不要错过！谢谢合作，祝你就诊顺利！！");
        } else {
            JSONObject data = null;
            // dataJsonStr is parsed again because dataJson only exists inside the earlier try
            // block.
            if (dataJsonStr != null) {
                try {
                    data = new JSONObject(dataJsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (data != null) {
                JSONObject pushData = JsonUtils.getJson(data, "push_data");
                if (pushData != null) {
                    Bundle bundle = new Bundle();
                    Fragment fragment = null;
                    // For example, 1 picks the web fragment and 0 the text fragment; any other
                    // number leaves fragment null.
                    int msgType = JsonUtils.getInt(pushData, "taskType");
                    if (msgType == MSG_TYPE_WEB) {//web消息
                        String url = JsonUtils.getStr(pushData, "httpsUrl");
                        // The web fragment gets only the URL, wrapped as {"url": ...} and passed
                        // as the "data" string argument.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("url", url);
                            bundle.putString("data", json.toString());
                            fragment = new WebMessageDetailFragment();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (msgType == MSG_TYPE_TEXT) {//文字消息
                        // The text fragment gets the whole raw data string, not just push_data.
                        bundle.putString("data", dataJsonStr);
                        fragment = new TextMessageDetailFragment();
                    }
                    // fragment is null for an unmatched type or when building the URL JSON threw,
                    // and then no transaction runs.
                    if (fragment != null) {
                        fragment.setArguments(bundle);
                        FragmentManager fm = getSupportFragmentManager();
                        fm.beginTransaction().add(R.id.frame_message, fragment).commit();
                    }
                }
            }
        }

    }

}
