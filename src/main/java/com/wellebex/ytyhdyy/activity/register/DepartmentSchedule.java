/*
 * Shows one department's booking options in two tabs: a doctor list for expert booking, and a
 * panel for ordinary booking that holds the fee, a notice link and, depending on configuration, a
 * phone button or a schedule table. renderContentView reads the schedule and registration modes
 * and the column titles from app config and builds departmentData before it commits the tab
 * fragment, whose getView reads them when it first builds each tab. regExpert or searchExpert
 * fills the doctor list by storing into dataList and then calling setRegExpertList, and the date
 * filter dialog feeds searchExpert. The schedule table maps each row and column to an index in a
 * flat ScheduleData list with the same per-mode arithmetic in getValue, isCellEnable and the cell
 * click handler, so all three must change together. The activity joins the EventBus when content
 * is rendered and leaves it in onDestroy.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Time;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.DoctorBriefActivity;
import com.wellebex.ytyhdyy.activity.register.event.RegisterEvent;
import com.wellebex.ytyhdyy.activity.register.event.TabEvent;
import com.wellebex.ytyhdyy.adapter.DoctorListAdapter;
import com.wellebex.ytyhdyy.adapter.TableAdapter;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.BaseActivity;
import com.wellebex.ytyhdyy.fragment.AbsTabFragment;
import com.wellebex.ytyhdyy.fragment.TableFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.manager.UserManager;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.WheelViewDialog;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

/**
 * Suppresses lint's ValidFragment check, which flags fragments such as TabRegisterFragment that
 * are non-static inner classes and so hold a reference to the enclosing activity.
 */
@SuppressLint("ValidFragment")
public class DepartmentSchedule extends BaseActivity {
    /**
     * Built in renderContentView from the parsed page JSON. Wherever the department is sent to the
     * server, its ID is used when non-empty, otherwise its DeptId.
     */
    private DepartmentData departmentData;
    /**
     * Passed to TabRegisterFragment's setup call when the tab fragment finishes inflating.
     */
    private JSONObject json;
    /**
     * Read from the register_schedule_mode config key. Values 1 to 4 choose the table's column set
     * and the index arithmetic that maps cells to schedule entries; it stays -1 until
     * renderContentView runs, and any value outside 1 to 4 gives zero rows.
     */
    private int register_schedule_mode = -1;//排班模式
    /**
     * Read from the register_mode config key. 1 sends a tapped cell straight to
     * RegistrationActivity, 2 makes a server request first, and any other value makes the tap do
     * nothing after sign-in.
     */
    private int register_mode = -1;//挂号模式

    /**
     * Doctors shown in the expert tab. regExpert and searchExpert replace it wholesale before
     * setRegExpertList wraps it in a new adapter.
     */
    private List<DoctorData> dataList;
    /**
     * Expert tab list and ordinary tab panel. Each is created on the first getView for its tab and
     * reused after that, so the requests that fill them run once per activity instance.
     */
    ListView mLeft;
    View mRight;
    private DoctorListAdapter adapter;

    /**
     * Default bus shared by the app. The onEventMainThread methods below receive events only
     * between register in renderContentView and unregister in onDestroy.
     */
    private EventBus eventBus = EventBus.getDefault();

    //检查是否添加电话
    void checkPhone(){
        try {
            // Requests numeric key 780's sibling 778 with an empty parameter object; only a
            // successful response whose type is 1 and whose tel is non-empty adds the call button
            // to the panel.
            String url = UrlConfig.getRequestUrl(mThis, 778,new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
                @InjectHttpErr
                private void fail(ResponseEntity entity){
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }//end of fail
                @InjectHttpOk
                private void success(ResponseEntity entity){
                    // isSuccessResult separates a server-reported failure, whose message is shown,
                    // from a payload that can be read.
                    if (entity.isSuccessResult()) {
                        JSONObject json = entity.getResponse();
                        try {
                            // Parsing errors are caught below and only logged, so a malformed
                            // payload leaves the panel without a button.
                            int type = JsonUtils.getInt(json, "type");
                            if(1 == type) {
                                String strNumber = JsonUtils.getStr(json, "tel");
                                if(null != strNumber && strNumber.length() > 0){
                                    onPhone(strNumber);
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        MessageUtils.showMessage(mThis, entity.getMessage());
                    }
                }//end of success
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //电话
    void onPhone(final String strNumber){
        // mRight must already be inflated and its root must be a LinearLayout; checkPhone is only
        // called right after reg_pt is inflated, and the button is appended after the panel's
        // existing children.
        LinearLayout right = (LinearLayout) mRight;
        Button r = new Button(mThis);
        r.setBackgroundResource(R.drawable.selector_button);
        r.setText("电话预约");
        r.setTextSize(20.0F);
        r.setTextColor(getResources().getColor(R.color.newui_lightcolor));
        // Padding and margins here are raw pixels, not dp, so the button's spacing changes with
        // screen density.
        r.setPadding(40, 10, 40, 10);
        r.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials the number directly rather than opening the dialer, which
                // Android allows only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(
                       Intent.ACTION_CALL, Uri.parse("tel:"+ strNumber));
               startActivity(intent);

            }
        });
        // FILL_PARENT width makes the button span the panel; the topMargin assignment below
        // overrides the zero top margin that setMargins sets.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 0);// 四个参数按顺序分别是左上右下
        lp.gravity = Gravity.CENTER;
        lp.topMargin = 20;
        right.addView(r, lp);
    }

    //专家预约
    void regExpert(final DepartmentData depData){
        // The id parameter is the department field's ID, or its DeptId when ID is empty, the same
        // choice used for every department request in this class.
        JSONObject urlParam = new JSONObject();
        if (Handler_String.isEmpty(departmentData.getID())) {
            JsonUtils.put(urlParam, "id", departmentData.getDeptId());
        }
        else {
            JsonUtils.put(urlParam, "id", departmentData.getID());
        }
        // The response to key 780 is parsed as a doctor list and replaces dataList.
        String reqUrl = UrlConfig.getRequestUrl(mThis, 780, urlParam);
        CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity entity) {
                if (entity.isSuccessResult()) {
                    JSONObject json = entity.getResponse();
                    dataList = DoctorData.parseDoctorListData(json);
                    // An empty list only shows a message and leaves the list view's current
                    // adapter in place; otherwise the list is rebuilt from dataList.
                    if (dataList != null && dataList.size() == 0) {
                        MessageUtils.showMessage(mThis, "该科室没有医生数据！");
                    } else {
                        setRegExpertList();
                    }
                }else {
                    MessageUtils.showMessage(mThis, entity.getMessage());
                }
            }//end of success

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });
    }

    /**
     * Column headings for the schedule table, set per schedule mode by renderContentView.
     * getColumns returns its length, so the table has no columns until that runs.
     */
    private String[] title = {};
    /**
     * Wraps a flat schedule list in which each table row, one date, takes a fixed-size block of
     * entries: 2 in mode 1, 5 in modes 2 and 3, and 4 in mode 4. A null entry inside a block gives
     * a blank cell.
     */
    TableAdapter getTableAdapter(final List<ScheduleData> data) {
        return new TableAdapter() {

            @Override
            public int getColumnHighlight(int column) {
                return column == 0 ? getResources().getColor(R.color.table_bg)
                        : Color.TRANSPARENT;
            }

            @Override
            public int getColumns() {
                return title.length;
            }

            @Override
            public int getRowHighlight(int row) {
                // Only the row indexed -1 gets table_bg; every data row is transparent.
                return row == -1 ? getResources().getColor(R.color.table_bg)
                        : Color.TRANSPARENT;
            }

            @Override
            public int getRows() {
                // Rows are the list size divided by the block size, and integer division drops any
                // partial block. For example, 35 entries in mode 2 give 35 / 5 = 7 rows, 9 entries
                // in mode 1 give 4, and an unknown mode gives 0.
                int rows = 0;
                if(register_schedule_mode == 1) {
                    rows = data.size()/2;
                }
                else if(register_schedule_mode == 2) {
                    rows = data.size()/5;
                }
                else if(register_schedule_mode == 3) {
                    rows = data.size()/5;
                }
                else if(register_schedule_mode == 4) {
                    rows = data.size()/4;
                }
                return rows;
            }

            @Override
            public CharSequence getTitle(int column) {
                // Out-of-range columns return null instead of throwing.
                return column >= 0 && column < getColumns() ? title[column]
                        : null;
            }

            // location and d are fields of the adapter that every getValue call reuses. location
            // is reset at the start of each call, and d is overwritten before it is read.
            int location = 0;
            ScheduleData d;
            @Override
            public CharSequence getValue(int row, int column) {
                // Mode 1 uses row * 2 + column / 2, so row 3 gives 6 for column 1 and 7 for column
                // 2. Mode 2 uses offsets 0, 1 and 4 of the row's five-entry block for columns 1 to
                // 3, so row 3 column 3 gives 19. Mode 3 always uses offset 4. Mode 4 uses offsets
                // 0, 2, 1 and 3 for columns 1 to 4, so column 2 reads offset 2, not 1.
                location = 0;
                if(register_schedule_mode == 1) {
                    location = row * 2 + column/2;
                }
                else if(register_schedule_mode == 2) {
                    if(column == 1) {
                        location = row * 5 ;
                    }
                    if(column == 2) {
                        location = row * 5 + 1 ;
                    }
                    if(column == 3) {
                        location = row * 5 + 4 ;
                    }
                }
                else if(register_schedule_mode == 3) {
                    location = row * 5 + 4 ;
                }
                else if(register_schedule_mode == 4) {
                    if(column == 1) {
                        location = row * 4 ;
                    }
                    if(column == 2) {
                        location = row * 4 + 2 ;
                    }
                    if(column == 3) {
                        location = row * 4 + 1 ;
                    }
                    if(column == 4) {
                        location = row * 4 + 3 ;
                    }
                }

                // data.get throws when location passes the end of the list, so the block sizes
                // here must match what the parser chosen in the table request produces for the
                // same mode.
                d = data.get(location);
                CharSequence ret = null;
                // A missing entry leaves a shift cell blank. Column 0 carries on because it finds
                // a non-null entry of its own in the branches below.
                if (d == null && column != 0) {
                    return ret;
                }
                //两个时段(上午 下午)
                if(register_schedule_mode == 1) {
                    switch (column) {
                        case 0: {
                            // In mode 1 a date without a morning entry takes its label from the
                            // afternoon entry at location + 1.
                            if (d == null) {
                                d = data.get(location+1);
                            }
                            // substring(5) drops the first five characters of the date string, and
                            // the day follows after a space. The bold span ends at that first
                            // space, so only the date part is bold.
                            ret = d.getDate().substring(5) + ' ' + d.getDay();
                            SpannableString s = new SpannableString(ret);
                            s.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                    ret.toString().indexOf(' '),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ret = s;
                            break;
                        }
                        case 1: {// 上午
                            // A morning cell shows text only when its entry's shift is 1: the
                            // entry's description while remain is above 0, or the state
                            // description if the description is empty. It shows 已满 when remain is
                            // 0 or less. An entry with any other shift leaves the cell null.
                            if (d.getShift() == 1 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 1) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                        case 2: {// 下午
                            // Same rule as the morning column, applied to entries whose shift is
                            // 2.
                            if (d.getShift() == 2 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 2) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                    }
                }
                //三个时段(上午,下午,全天)
                else if(register_schedule_mode == 2) {
                    switch (column) {

                        case 0: {//标题
                            // The date column scans the row's five entries and takes the first
                            // non-null one, so the date shows as long as any entry of that block
                            // exists.
                            for(int i = 0; i < 5; i++) {
                                d = data.get(row * 5 + i);
                                if(d != null) {
                                    break;
                                }
                            }
                            ret = d.getDate().substring(5) + ' ' + d.getDay();
                            SpannableString s = new SpannableString(ret);
                            s.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                    ret.toString().indexOf(' '),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ret = s;
                            break;
                        }
                        case 1: {//上午
                            // Column 1 reads block offset 0 and accepts only shift 1, under the
                            // same remain and description rules as mode 1.
                            if (d.getShift() == 1 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 1) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                        case 2: {//下午
                            // Column 2 reads block offset 1 and accepts only shift 2.
                            if (d.getShift() == 2 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 2) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                        case 3: {//全天
                            // The 全天 column reads block offset 4 and accepts only entries whose
                            // shift is 0.
                            if (d.getShift() == 0 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 0) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                    }
                }
                //一个时段(白天)
                else if(register_schedule_mode == 3) {
                    switch (column) {

                        case 0: {//标题
                            // Mode 3 uses the same five-entry blocks as mode 2 but shows only
                            // offset 4, the shift-0 entry, under the 白天 heading.
                            for(int i = 0; i < 5; i++) {
                                d = data.get(row * 5 + i) ;
                                if(d != null) {
                                    break;
                                }
                            }
                            ret = d.getDate().substring(5) + ' ' + d.getDay();

                            SpannableString s = new SpannableString(ret);
                            s.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                    ret.toString().indexOf(' '),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ret = s;
                            break;
                        }
                        case 1: {//白天
                            if (d.getShift() == 0 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 0) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }

                    }
                }
                //四个时段(上午,午间,下午,晚间)
                else if(register_schedule_mode == 4) {
                    switch (column) {
                        case 0: {//标题
                            // Mode 4 scans its four-entry block for the first non-null entry to
                            // label the date.
                            for(int i =0;i<4;i++) {
                                d = data.get(row*4+i);
                                if(d != null){
                                    break;
                                }
                            }

                            // The newline after the space puts the day on a second line. Bold
                            // still stops at the space, so it covers only the date.
                            ret = d.getDate().substring(5) + ' ' + "\n" + d.getDay();

                            SpannableString s = new SpannableString(ret);
                            s.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                    ret.toString().indexOf(' '),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ret = s;
                            break;
                        }
                        case 1: {// 上午
                            // The 上午 column reads block offset 0 and accepts shift 1.
                            if (d.getShift() == 1 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 1) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                        case 2: {// 午间
                            // The 午间 column reads block offset 2 and accepts only entries whose
                            // shift is 12.
                            if (d.getShift() == 12 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 12) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                        case 3: {// 下午
                            // The 下午 column reads block offset 1 in this mode and accepts shift 2.
                            if (d.getShift() == 2 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 2) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                        case 4: {// 晚间
                            // The 晚间 column reads block offset 3 and accepts only entries whose
                            // shift is 0.
                            if (d.getShift() == 0 && d.getRemain() > 0) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            } else if (d.getShift() == 0) {
                                ret = "已满";
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d
                                            .getState());
                                }
                            }
                            break;
                        }
                    }
                }
                // Any non-empty cell text, date labels included, is shrunk to 0.8 of normal size.
                // Wrapping it in a new SpannableString keeps the bold span already set on date
                // labels.
                if (!TextUtils.isEmpty(ret)) {
                    SpannableString e = new SpannableString(ret);
                    e.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ret = e;
                }

                return ret;
            }

            // Recomputes the same index as getValue. A cell is disabled when its entry's regStatus
            // equals F ignoring case; otherwise it is enabled only in a shift column whose entry
            // exists and has state 1. The column > 0 test keeps column 0 disabled in every mode.
            @Override
            public boolean isCellEnable(int row, int column) {
                // The fresh ScheduleData is replaced for modes 1 to 4; for any other mode it is
                // the object that gets checked.
                ScheduleData sd = new ScheduleData();
                if(register_schedule_mode == 1) {
                    sd = data.get(row * 2 + column/2);
                }
                else if(register_schedule_mode == 2) {
                    int location = 0;
                    if(column == 1) {
                        location = row * 5 ;
                    }
                    if(column == 2) {
                        location = row * 5 + 1 ;
                    }
                    if(column == 3) {
                        location = row * 5 + 4 ;
                    }
                    sd = data.get(location);
                }
                else if(register_schedule_mode == 3) {
                    // Mode 3 maps only column 1; column 0 falls back to index 0 and is disabled
                    // anyway by the column > 0 test.
                    int location = 0;
                    if(column == 1) {
                        location = row * 5 + 4;
                    }
                    sd = data.get(location);
                }
                else if(register_schedule_mode == 4) {
                    int location = 0;
                    if(column == 1) {
                        location = row * 4 ;
                    }
                    if(column == 2) {
                        location = row * 4 + 2 ;
                    }
                    if(column == 3) {
                        location = row * 4 + 1 ;
                    }
                    if(column == 4) {
                        location = row * 4 + 3 ;
                    }
                    sd = data.get(location);
                }
                return sd != null && sd.getRegStatus() != null && sd.getRegStatus().equalsIgnoreCase("F") ? false//不能预约的
                        : (column > 0 && sd != null) && sd.getState() == 1;//可以预约的
            }
        };
    }

    /**
     * Order matters: the modes, column titles and departmentData must be set before the tab
     * fragment is committed, because the fragment's getView reads all of them when it first builds
     * a tab.
     */
    @Override
    public void renderContentView(Bundle bundle, JSONObject json) {

        // Pairs with unregister in onDestroy. Events posted before this point are not delivered to
        // this activity.
        eventBus.register(this);
        // The 筛选 filter is offered only with reg module 2, and onEventMainThread(TabEvent) shows
        // or clears it again as tabs change.
        if (MedicalApplication.getInstance().getRegModule() == 2) {
            //专家预约筛选
            setRightButton(null, "筛选");
        }

        // A schedule mode outside 1 to 4 leaves title empty and getRows returns 0, so the table
        // stays empty.
        int schedule_mode = AppConfig.versionParamInteger(mThis, "register_schedule_mode");
        register_schedule_mode = schedule_mode;
        register_mode = AppConfig.versionParamInteger(mThis, "register_mode");
        if(schedule_mode == 1) {
            // Each titles array has one entry more than the shift columns that getValue fills,
            // because column 0 is always the date label.
            String[] titles = { "放号日", "上午", "下午"};
            this.title = titles;
        }
        else if(schedule_mode == 2) {
            String[] titles = { "放号日", "上午", "下午", "全天"};
            this.title = titles;
        }
        else if(schedule_mode == 3) {
            String[] titles = { "放号日", "白天"};
            this.title = titles;
        }
        else if(schedule_mode == 4) {
            String[] titles = { "放号日", "上午", "午间", "下午", "晚间"};
            this.title = titles;
        }
        // CommonManager.parseToData unwraps the incoming page JSON before DepartmentData reads it.
        JSONObject object = CommonManager.parseToData(json);
        departmentData = new DepartmentData(object);
        // replace swaps any fragment already in layout_main for a new TabRegisterFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_main, new TabRegisterFragment()).commit();
    }

    @Override
    public void clickRightButton(View v) {
        // The right title-bar button opens the date filter wheel.
        showTimeFilter();
    }

    /**
     * Last date picked in the filter dialog, kept in the wheel's display form.
     */
    private String selectedDate;
    private void showTimeFilter() {
        Calendar calendar = Calendar.getInstance();
        // Each wheel item is the date in yyyy年MM月dd日 form, a space and the weekday text from
        // WheelViewDialog. searchExpert relies on the first ten characters being the year, month
        // and day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        // Slots are filled from index 0 in the order that WheelViewDialog.dateToWeek returns the
        // dates.
        final String[] datesStr = new String[15];// 固定生成15天
        List<Date> dates = WheelViewDialog.dateToWeek(new Date());
        Date d;
        String dateStr;
        String weekOfDate;
        for (int i = 0; i < dates.size(); i++) {
            d = dates.get(i);
            calendar.setTime(d);

            dateStr = format.format(d);
            weekOfDate = WheelViewDialog.getWeekOfDate(d);
            datesStr[i] = dateStr + " " + weekOfDate;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("选择时间：");

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);//水平排列

        final WheelView category1 = new WheelView(this);
        category1.setVisibleItems(5);
        // Cyclic scrolling wraps from the last date back to the first, with five items visible at
        // once.
        category1.setCyclic(true);// 可以循环滚动

        category1.setViewAdapter(new ArrayWheelAdapter<String>(mThis, datesStr));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(category1, lp);

        // getCurrentItem indexes datesStr directly, so the wheel and the array must keep the same
        // order and length. The chosen text is kept in selectedDate and passed to searchExpert.
        dialog.setButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedDate = datesStr[category1.getCurrentItem()];
                searchExpert(selectedDate);
                dialog.dismiss();
            }
        });

        // Cancel only closes the dialog, and selectedDate and the list stay as they were.
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setView(ll);
        dialog.show();
    }

    //筛选专家
    private void searchExpert(String selectedDate) {
        // An empty date only shows a message, and no request is sent.
        if (Handler_String.isEmpty(selectedDate))
        {
            MessageUtils.showMessage(this, "日期不能为空");
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            // A wheel item in yyyy年MM月dd日 plus weekday form is cut to its first ten characters,
            // yyyy年MM月dd, which drops the trailing 日. The two remaining markers then become
            // dashes, giving yyyy-MM-dd.
            selectedDate = selectedDate.substring(0, 10).replace("年", "-").replace("月", "-");
            Date d = null;
            try {
                // Parsing and reformatting normalise the date to yyyy-MM-dd. A string that does
                // not parse shows a conversion message and ends the search without a request.
                d = dateFormat.parse(selectedDate);
                selectedDate = dateFormat.format(d);
            }catch (Exception e) {
                e.printStackTrace();
                MessageUtils.showMessage(this, "日期转换异常");
                return;
            }

            // The department goes as deptId, ID first and DeptId when ID is empty, and the
            // normalised date goes as schDate, both under key 781.
            JSONObject urlParamJson = new JSONObject();
            if (Handler_String.isEmpty(departmentData.getID())) {
                JsonUtils.put(urlParamJson, "deptId", departmentData.getDeptId());
            }
            else {
                JsonUtils.put(urlParamJson, "deptId", departmentData.getID());
            }
            JsonUtils.put(urlParamJson, "schDate", selectedDate);

            String reqUrl = UrlConfig.getRequestUrl(mThis, 781, urlParamJson);
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        // Each result is copied field by field into a DoctorData built from an
                        // empty JSON object, so the list adapter and the detail request get the
                        // same type that regExpert produces.
                        dataList = new ArrayList<DoctorData>();
                        List<DoctorDataNew> listData = DoctorDataNew.parseToList(entity.getResponse());
                        // No doctors hides the list view completely; a later non-empty result
                        // makes it visible again.
                        if(listData == null || listData.size() == 0){
                            mLeft.setVisibility(View.GONE);
                            MessageUtils.showMessage(mThis, "暂无医生排班");
                        }
                        else {
                            mLeft.setVisibility(View.VISIBLE);
                            for(DoctorDataNew doctorDataNew : listData) {
                                JSONObject jsonnull = new JSONObject();
                                DoctorData d = new DoctorData(jsonnull);
                                if (Handler_String.isEmpty(departmentData.getID())) {
                                    d.setDepId(departmentData.getDeptId());
                                } else {
                                    d.setDepId(departmentData.getID());
                                }
                                d.setExpert(doctorDataNew.getIsExpert());
                                d.setGoogAt(doctorDataNew.getGoodAt());
                                d.setID(doctorDataNew.getDocId());
                                d.setImage(doctorDataNew.getHeadPhoto());
                                d.setName(doctorDataNew.getName());
                                d.setTitle(doctorDataNew.getMediLevel());
                                // The stored flag is true only for a Y value compared ignoring
                                // case; any other value, null included, gives false.
                                if ("Y".equalsIgnoreCase(doctorDataNew.getUsStoreupFlag())) {
                                    d.setStored(true);
                                } else {
                                    d.setStored(false);
                                }
                                dataList.add(d);
                            }
                            setRegExpertList();
                        }
                    } else {
                        // On failure dataList becomes an empty list, but the list view keeps its
                        // current adapter until setRegExpertList runs again.
                        dataList = new ArrayList<DoctorData>();
                        MessageUtils.showMessage(mThis, "获取医生列表失败");
                    }
                }//end of success

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    dataList = new ArrayList<DoctorData>();
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        }
    }

    /**
     * Creates a fresh adapter on every call, so dataList must be set first; the item click
     * listener is attached again each time as well.
     */
    private void setRegExpertList() {
        adapter = new DoctorListAdapter(dataList);
        mLeft.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap sends the tapped doctor's JSON under key 773. The returned details gain a
                // depId, ID first then DeptId, and open DoctorBriefActivity titled with the
                // doctor's name followed by 医生.
                final DoctorData doc = (DoctorData) parent.getItemAtPosition(position);
                String reqUrl = UrlConfig.getRequestUrl(mThis, 773, doc.toJson());
                CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                    @InjectHttpOk
                    private void success(ResponseEntity entity) {
                        if (entity.isSuccessResult()) {
                            JSONObject json = entity.getResponse();
                            if (Handler_String.isEmpty(departmentData.getID())) {
                                JsonUtils.put(json, "depId", departmentData.getDeptId());
                            }
                            else {
                                JsonUtils.put(json, "depId", departmentData.getID());
                            }
                            openActivity(
                                    makeStyle(
                                    		DoctorBriefActivity.class,
                                            mModuleType,
                                            doc.getName() + "医生",
                                            "back",
                                            "返回",
                                            null,
                                            "预约挂号"),
                                    json.toString());
                        } else {
                            // An empty server message falls back to a fixed failure text.
                            MessageUtils.showMessage(mThis, Handler_String.isEmpty(entity.getMessage()) ? "获取医生详情失败" : entity.getMessage());
                        }
                    }//end of success

                    @InjectHttpErr
                    private void fail(ResponseEntity entity) {
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }
                });

            }
        });
    }

    /**
     * The 筛选 button shows only on tab 0 with reg module 2; any other tab or module clears it.
     */
    public void onEventMainThread(TabEvent tabEvent){
        if (tabEvent.getTabIndex() == 0 && MedicalApplication.getInstance().getRegModule() == 2) {
            setRightButton(null, "筛选");//专家预约筛选
        } else {
            setRightButton(null, null);
        }
    }

    /**
     * Any successful registration posted on the bus closes this screen, and unsuccessful events
     * are ignored.
     */
    public void onEventMainThread(RegisterEvent registerEvent) {
        if (registerEvent.isSuccess()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Non-static inner fragment, so it reads and fills the activity's fields directly, including
     * mLeft, mRight, departmentData and both modes.
     */
    class TabRegisterFragment extends AbsTabFragment
    {

        @Override
        protected void onFinishInflate()
        {
            // Tabs fill the width at 40dp high with no margins, and setup builds them from the
            // activity's json field.
            setFillTab(true);
            setTabHeightAndMargin((int) PixValue.dip.valueOf(40.0f), 0, 0, 0, 0);
            setup(DepartmentSchedule.this.json);

        }

        @Override
        protected ContentFactory getContentFactory(JSONObject json)
        {
            // Tab 0 is the expert doctor list and any other index is the ordinary booking panel.
            // The tab titles array here shadows the activity's column title field.
            return new ContentFactory()
            {
                String[] title = { "专家预约", "普通预约" };

                @Override
                public View getView(int tab)
                {
                    View v = null;
                    if (tab == 0) {
                        // The list is built once and returned again on later calls without
                        // reloading. With reg module 2 it loads every doctor of the department;
                        // otherwise it loads the doctors scheduled on today's date label.
                        if (mLeft == null){
                            mLeft = new ListView(getActivity());

                            if(MedicalApplication.getInstance().getRegModule() == 2){
                                regExpert(departmentData);
                            }
                            else {
                                String selectedDate = Handler_Time.getInstance().getYYYYMMDDLabel();
                                searchExpert(selectedDate);
                            }
                        }

                        v = mLeft;
                    }
                    else // 普通预约
                    {
                        // The panel is inflated and filled once, and later calls return the same
                        // view.
                        if (mRight == null)
                        {
                            mRight = View.inflate(DepartmentSchedule.this, R.layout.reg_pt, null);
                            // doctor_mode picks the extra content: 1 adds the phone button if the
                            // server returns a number, 3 loads the schedule table, and other
                            // values leave only the fee and the notice.
                            int doctorMode = AppConfig.versionParamInteger(DepartmentSchedule.this, "doctor_mode");

                            TextView vLabel = (TextView) mRight.findViewById(R.id.reg_cate_doc_money);
                            if (vLabel != null)
                            {
                                String cost = departmentData.getCost();
                                // null, empty, 0 and 0.0 all count as no fee. Any other value must
                                // parse as a number for Double.valueOf.
                                if (cost == null || "".equals(cost) || "0.0".equals(cost) || "0".equals(cost)){
                                    vLabel.setText("暂无挂号费信息");
                                }
                                else{
                                    // The first run of digits in the layout's label text is
                                    // replaced by the formatted fee, so a cost of 15 becomes
                                    // ￥15.00. That substring, found by indexOf in the new text, is
                                    // then coloured red and enlarged 1.2 times.
                                    Pattern p = Pattern.compile("\\d+");
                                    DecimalFormat d = new DecimalFormat("0.00");
                                    Double moneyD = Double.valueOf(cost);
                                    String money = "￥" + d.format(moneyD);
                                    String src = p.matcher(vLabel.getText().toString()).replaceFirst(money);
                                    SpannableString stroke = new SpannableString(src);
                                    int start = src.indexOf(money);
                                    int end = money.length();
                                    stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + end,
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + end,
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    vLabel.setText(stroke);
                                }
                            }

                            TextView mTvKnown = (TextView) mRight.findViewById(R.id.reg_txt_to_reg_notice);
                            // LinkMovementMethod lets the ClickableSpan below receive taps.
                            mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());

                            String txt = "挂号前请仔细阅读《预约须知》";
                            SpannableString ss = new SpannableString(txt);
                            // The text must contain the character 《. Everything
                            // before it is grey, and the rest opens the notice screen. If the
                            // character were missing, indexOf would return -1 and setSpan would
                            // throw.
                            ss.setSpan(new ForegroundColorSpan(0x55000000), 0,
                                    txt.indexOf('《'),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The clickable part runs from 《 to the end of the text and opens the
                            // notice screen with no extra data.
                            ss.setSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View widget) {
                                    openActivity(
                                            makeStyle(
                                                    HospitalRegisterIntroActivity.class,
                                                    0,
                                                    "预约须知",
                                                    "back",
                                                    "返回",
                                                    null,
                                                    null), null);
                                }
                            }, txt.indexOf('《'), ss.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            mTvKnown.setText(ss);

                            // checkPhone adds its button asynchronously, after the panel has
                            // already been returned.
                            if(doctorMode == 1) {
                                checkPhone();
                            }

                            // 医生模式
                            if (doctorMode == 3)
                            {
                                // The table is looked up through the activity's fragment manager,
                                // so a fragment with id dep_reg_date_frag must be attached there
                                // by the time this runs.
                                final TableFragment mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.dep_reg_date_frag);
                                mTable.setBorderStyle(2, 0);
                                mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);

                                // Schedules are requested under key 775 for the department, ID
                                // first then DeptId.
                                JSONObject urlParam = new JSONObject();
                                if (Handler_String.isEmpty(departmentData.getID())) {
                                    JsonUtils.put(urlParam, "id", departmentData.getDeptId());
                                }
                                else {
                                    JsonUtils.put(urlParam, "id", departmentData.getID());
                                }
                                String url = UrlConfig.getRequestUrl(mThis, 775, urlParam);

                                CloudUtils.sendGetRequest(url, false, mThis, new JsonResultHandler()
                                {

                                    @InjectHttpOk
                                    protected void onsuccess(ResponseEntity entity)
                                    {
                                        JSONObject json = entity.getResponse();
                                        // The parser must match the block size the adapter
                                        // assumes. Mode 1 uses parseScheduleData, mode 4 uses
                                        // parseScheduleDataFourColumn, and every other mode, 2 and
                                        // 3 included, uses parseScheduleDataFiveColumn.
                                        final List<ScheduleData> datas = register_schedule_mode == 1 ? ScheduleData.parseScheduleData(json)
                                                : register_schedule_mode == 4 ? ScheduleData.parseScheduleDataFourColumn(json) : ScheduleData.parseScheduleDataFiveColumn(json);

                                        mTable.setTableAdapter(getTableAdapter(datas));
                                        mTable.setOnCellClickListener(new TableFragment.OnCellClickListener()
                                        {
                                            @Override
                                            public void onCellClick(View v, int row, int column)
                                            {
                                                // Any cell tap first requires sign-in. A signed-out
                                                // user is sent to the sign-in screen and nothing
                                                // else happens.
                                                if (!UserManager.isSignin(mThis))
                                                {
                                                    CommonManager.gotoSignin(mThis);

                                                }
                                                else
                                                {
                                                    // Same cell-to-index mapping as getValue, and column
                                                    // 0 keeps location 0. For example, in mode 4 row 1
                                                    // column 3 gives 1 * 4 + 1 = 5.
                                                    int location = 0;
                                                    if(register_schedule_mode == 1) {
                                                        location = row * 2 + column/2;
                                                    }
                                                    else if(register_schedule_mode == 2) {
                                                        if(column == 1) {
                                                            location = row * 5 ;
                                                        }
                                                        if(column == 2) {
                                                            location = row * 5 + 1 ;
                                                        }
                                                        if(column == 3) {
                                                            location = row * 5 + 4 ;
                                                        }
                                                    }
                                                    else if(register_schedule_mode == 3) {
                                                        if(column == 1) {
                                                            location = row * 5 + 4 ;
                                                        }
                                                    }
                                                    else if(register_schedule_mode == 4) {
                                                        if(column == 1) {
                                                            location = row * 4 ;
                                                        }
                                                        if(column == 2) {
                                                            location = row * 4 + 2 ;
                                                        }
                                                        if(column == 3) {
                                                            location = row * 4 + 1 ;
                                                        }
                                                        if(column == 4) {
                                                            location = row * 4 + 3 ;
                                                        }
                                                    }
                                                    if(register_mode == 1) {
                                                        JSONObject json = new JSONObject();
                                                        JSONObject scheduleJson = new JSONObject();
                                                        // RegistrationActivity receives the chosen entry's
                                                        // id, date, day, shift and cost, together with the
                                                        // department's name and address and the hospital id.
                                                        JsonUtils.put(scheduleJson, "id", datas.get(location).getID());
                                                        JsonUtils.put(scheduleJson, "date", datas.get(location).getDate());
                                                        JsonUtils.put(scheduleJson, "day", datas.get(location).getDay());
                                                        JsonUtils.put(scheduleJson, "shift", datas.get(location).getShift());
                                                        JsonUtils.put(scheduleJson, "cost", datas.get(location).getCost());
                                                        JsonUtils.put(json, "schedule", scheduleJson);
                                                        JsonUtils.put(json, "deptName", departmentData.getName());
                                                        JsonUtils.put(json, "deptAddress", departmentData.getAddress());
                                                        JsonUtils.put(json, "hid", AppConfig.getHospitalID(mThis));
                                                        openActivity(
                                                                makeStyle(
                                                                        RegistrationActivity.class,
                                                                        0,
                                                                        "预约挂号",
                                                                        "back",
                                                                        "返回",
                                                                        null,
                                                                        "首页"),
                                                                json.toString());
                                                    }
                                                    else if(register_mode == 2){
                                                        // Mode 2 asks the server under key 785 for the
                                                        // department, sent as dpid, and the schedule entry,
                                                        // sent as sid. It then passes the response, with the
                                                        // department JSON added under dep, to
                                                        // RegistrationDeptTimeActivity.
                                                        JSONObject json = new JSONObject();
                                                        if (Handler_String.isEmpty(departmentData.getID())) {
                                                            JsonUtils.put(json, "dpid", departmentData.getDeptId());
                                                        }
                                                        else {
                                                            JsonUtils.put(json, "dpid", departmentData.getID());
                                                        }
                                                        JsonUtils.put(json, "sid", datas.get(location).getID());
                                                        String url = UrlConfig.getRequestUrl(mThis, 785, json);
                                                        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                                                            @InjectHttpErr
                                                            private void fail(ResponseEntity entity) {
                                                                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                                                            }

                                                            @InjectHttpOk
                                                            private void success(ResponseEntity entity) {
                                                                JSONObject jsonObject = entity.getResponse();
                                                                if (entity.isSuccessResult()) {
                                                                    JsonUtils.put(jsonObject, "dep", departmentData.toJson());
                                                                    String s;
                                                                    // The next screen's title reads 当日挂号 for reg module
                                                                    // 1 and 预约挂号 for any other module.
                                                                    if(MedicalApplication.getInstance().getRegModule() == 1) {
                                                                        s = "当日挂号";
                                                                    }
                                                                    else {
                                                                        s = "预约挂号";
                                                                    }
                                                                    openActivity(
                                                                            makeStyle(
                                                                            		RegistrationDeptTimeActivity.class,
                                                                                    0,
                                                                                    s,
                                                                                    "back",
                                                                                    "返回",
                                                                                    null,
                                                                                    null),
                                                                            jsonObject.toString());
                                                                } else {
                                                                    // A failed result shows the msg field of the
                                                                    // response.
                                                                    MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });

                                    }

                                    // A schedule-load failure shows the msg field of the response
                                    // body, and the table keeps whatever adapter it had.
                                    @InjectHttpErr
                                    protected void onfail(ResponseEntity entity)
                                    {
                                        JSONObject json = entity.getResponse();
                                        MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                                    }

                                });
                            }

                        }
                        // Tab 0 returns mLeft and every other index returns mRight.
                        v = mRight;
                    }

                    return v;
                }

                @Override
                public int getCount()
                {
                    // Two tabs, counted from the local title array.
                    return title.length;
                }

                @Override
                public String getTitle(int tab)
                {
                    return title[tab];
                }
            };
        }

    }

}
