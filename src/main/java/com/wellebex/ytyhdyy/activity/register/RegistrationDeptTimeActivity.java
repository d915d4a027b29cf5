/*
 * Lets the user pick a queue number and time slot from one day's department schedule, choose a
 * patient, and submit an appointment. renderContentView parses the incoming JSON into department
 * and schedule data. It then builds a one-row table whose middle cell opens a popup grid of
 * numbers; picking one stores mCurIndex, selectIndex and selectTime. The patient comes back from a
 * separate list screen through onActivityResult. The confirm button checks both choices and may
 * show a card dialog. goRegister then posts the request, opens the result screen, posts a
 * RegisterEvent and finishes.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.medclientengine.object.ScheduleData.Index;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.ytyhdyy.activity.depart.RegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.activity.register.event.RegisterEvent;
import com.wellebex.ytyhdyy.adapter.TableAdapter;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.fragment.TableFragment;
import com.wellebex.ytyhdyy.fragment.TableFragment.OnCellClickListener;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.util.TypedAdapter;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择排号时间界面
 */
public class RegistrationDeptTimeActivity extends RegDoctorBaseActivity {
    /**
     * Only assigned when the parsed content carries a "dep" object; otherwise it stays null and
     * the title and fee labels are left as laid out.
     */
    private DepartmentData departmentData;
    private ArrayAdapter<PatientDataNew> patientAdapter;
    /**
     * Schedule for one date, parsed from the same content; its date, day, ID, cost and number list
     * feed the table, the popup grid and the request body.
     */
    private ScheduleData shData;
    private RelativeLayout			patientSelector;
    private TextView patientText;
    /**
     * Created in getTableAdapter; its width is matched to the table once, in the pre-draw listener
     * set up by onCreate.
     */
    private PopupWindow mPop;
    private PatientDataNew mPatientDataNew;//选择的就诊人

    /**
     * Stays -1 until a grid cell is picked; negative values from the schedule are extra numbers,
     * shown as "加" plus the absolute value, and are sent unchanged as "index".
     */
    private int selectIndex = -1;   //排号对应的序列号
    private String selectTime;
    private String hospId;
    /**
     * Null means no slot chosen yet; onClick refuses to submit while it is null, and the table
     * shows a prompt in its place.
     */
    private Index mCurIndex;

    /**
     * Written in onClick just before goRegister runs, and read later in the success handler to tag
     * the result JSON.
     */
    private boolean isNoCard = false;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Changes three things: the dialog text, what the dialog's continue button does, and whether
     * "regType" 1 is added to the request.
     */
    private  boolean isTodayReg  = false; // 是否是当日挂号
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject content) {
        // Registers this activity on the default bus, the same bus that goRegister posts its
        // success event to.
        eventBus.register(this);
        isTodayReg = MedicalApplication.getInstance().getRegModule() == 1;
        addMainView(R.layout.go_dep_reg);
        JSONObject jso = CommonManager.parseToData(content);
        hospId = JsonUtils.getStr(jso, "hid");
        JSONObject data = JsonUtils.getJson(jso, "dep");
        // Without "dep" no DepartmentData is built, so setDepTitle is never called.
        if (data != null) {
            departmentData = new DepartmentData(data);
            setDepTitle(departmentData);
        }
        // mTable must be assigned before getTableAdapter runs, because that method attaches the
        // cell-click listener to it and shows the popup anchored to its view.
        mTable = (TableFragment)getSupportFragmentManager().findFragmentById(R.id.date_frag_detail);
        mTable.setBorderStyle(1, 0);
        mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
        // The schedule has to be parsed before the adapter is built, since both the table values
        // and the popup grid read from sd.
        shData = ScheduleData.parseScheduleData2(jso);
        mTable.setTableAdapter(getTableAdapter(shData));
        patientSelector = (RelativeLayout) findViewById(R.id.go_reg_patient_layout);
        patientText = (TextView)findViewById(R.id.go_reg_patient);

        //就诊人选择
        patientSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 2 matches the onActivityResult branch that stores the returned
                // patient and shows the name.
                openActivityForResult(2,
                        makeStyle(ManagerPatientListForSearchActivity.class, 2, "就诊人信息列表", "back", "返回", null,"新增"), null);
            }
        });
    }

    //头部返回主页按钮，返回主页面
    @Override
    protected void clickRightButton(View v) {
        CommonManager.gotoMain(this);
    }

    /**
     * Builds the number-picker popup as a side effect, storing it in mPop, and returns a one-row,
     * three-column table adapter for date, number and time. Both read the same schedule, and
     * clicks in the grid write the selection fields that getValue later displays.
     */
    TableAdapter getTableAdapter(final ScheduleData sd) {
        // One dip, rounded to pixels, is used for both the padding and the spacing, so the
        // translucent dark background shows through as thin lines between the cells.
        final int border = Math.round(PixValue.dip.valueOf(1f));
        final GridView popContent = new GridView(this);
        mPop = new PopupWindow(popContent,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popContent.setNumColumns(3);
        popContent.setPadding(border, border, border, border);
        popContent.setHorizontalSpacing(border);
        popContent.setVerticalSpacing(border);
        popContent.setCacheColorHint(0);
        // An empty ColorDrawable selector keeps the grid from drawing its default pressed
        // highlight over the cell backgrounds.
        popContent.setSelector(new ColorDrawable());
        popContent.setBackgroundColor(0x33000000);
        popContent.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//选中排号
                // Taken cells and blank padding cells report disabled through isEnabled, so only a
                // free number reaches this point.
                mCurIndex = (Index) parent.getItemAtPosition(position);
                selectIndex = mCurIndex.getIndex();
                selectTime = mCurIndex.getTime();
                mTable.invalidate(4);
                mTable.invalidate(5);
                mPop.dismiss();
            }
        });
        mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mTable.setOnCellClickListener(new OnCellClickListener() {

            @Override
            public void onCellClick(View v, int row, int column) {//点击选择排号
                // Whatever table cell is clicked, the same popup opens just below the table view,
                // raised by one pixel.
                mPop.showAsDropDown(mTable.getView(),0, -1);
            }
        });
        popContent.setAdapter(new TypedAdapter<Index>(sd.getIndies()) {

            @Override
            protected int getType(int position) {
                return 0;
            }

            @Override
            protected int getTypeCount() {
                return 1;
            }

            // Pads the count up to a whole number of rows so the last row stays aligned. For
            // example, 7 numbers with 3 columns gives 7%3=1, then (7/3+1)*3=9, so two blank cells
            // are added. 9 stays 9 and 0 stays 0.
            @Override
            public int getCount() {//生成排号对应的格子
                int ret = super.getCount();
                int columns = popContent.getNumColumns();
                if(ret%columns != 0){
                    ret = (ret/columns + 1)*columns;//这是通过隐藏数据的方式，使列对齐
                }
                return ret;
            }

            @Override
            protected View getTypedView(int position, int type, ViewGroup parent) {
                return getLayoutInflater().inflate(R.layout.grid_item_new, parent,false);
            }

            // Cells with a null item, such as the padding added by getCount, are blanked and
            // disabled. Taken numbers are greyed and disabled, and free ones use the selectable
            // background.
            @Override
            protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
                LinearLayout v = (LinearLayout) typedView;
                TextView no = (TextView) v.findViewById(R.id.gride_item_no);
                TextView time = (TextView) v.findViewById(R.id.gride_item_time);
                Index value = getItem(position);
                if (value != null) {
                    if(value.hasTaken){
                        v.setBackgroundColor(getResources().getColor(R.color.gray_text));
                    }else {
                        v.setBackgroundResource(R.drawable.selector_module_bg_right);
                    }
                    time.setText(Handler_String.isEmpty(value.getTime()) ? "" : value.getTime());
                    // Non-negative numbers show as "第n号", and negative ones as extra numbers. For
                    // example, -2 is shown as "加2号".
                    if(value.getIndex() >= 0){
                        no.setText("第" + value.getIndex() + "号");
                        v.setEnabled(!value.hasTaken);//已经被选择了，就不能被再次选择
                    }else {
                        no.setText("加" + Math.abs(value.getIndex()) + "号");
                        v.setEnabled(!value.hasTaken);
                    }
                } else {
                    no.setBackgroundColor(Color.WHITE);
                    no.setText("");
                    time.setText("");
                    v.setEnabled(false);
                }
            }

            // The GridView uses this check to ignore taps, so blank and taken positions can never
            // reach onItemClick.
            @Override
            public boolean isEnabled(int position) {
                Index i = getItem(position);
                return i != null && !i.hasTaken;
            }
        });
        return new TableAdapter() {
            String[] title = new String[] { "日期", "排号", "时段" };

            @Override
            public int getRows() {
                return 1;
            }

            @Override
            public int getRowHighlight(int row) {
                // Row -1 is the header row; it alone gets the drawer background colour, and data
                // rows get 0.
                if (row == -1) {
                    return getResources().getColor(R.color.mui_leftdrawer_bg);
                }
                return 0;
            }

            @Override
            public int getColumns() {
                return title.length;
            }

            @Override
            public int getColumnHighlight(int column) {
                return 0;
            }

            @Override
            public CharSequence getTitle(int column) {
                return column >= 0 && column < getColumns() ? title[column]
                        : null;
            }

            @Override
            public CharSequence getValue(int row, int column) {//选择排号时候，排号对应的header
                CharSequence ret = null;
                switch (column) {
                    case 0:
                        ret = sd.getDate().substring(5) + ' ' + sd.getDay();
                        SpannableString ss = new SpannableString(ret);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString()
                                        .indexOf(' '),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ret = ss;
                        break;
                    case 1:
                        if (mCurIndex == null) {
                            ret = "选择排号";
                        } else {
                            if(mCurIndex.getIndex()>=0){
                                ret = "第" + mCurIndex.getIndex() + "号";
                            }else {
                                ret = "加" + Math.abs(mCurIndex.getIndex()) + "号";
                            }
                        }
                        break;
                    default:
                        if (mCurIndex != null) {
                            ret = mCurIndex.getTime();
                        }
                        break;
                }
                // Every non-null value is shrunk to 0.8 of the normal text size; a null time skips
                // this step.
                if (ret != null) {
                    SpannableString ss = new SpannableString(ret);
                    ss.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ret = ss;
                }
                return ret;
            }

            @Override
            public boolean isCellEnable(int row, int column) {
                // Only the number column is marked as enabled.
                return column == 1;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");//获取新增加的就诊人
            patientAdapter.add(p);
        }
        // The patient list screen returns a serialized PatientDataNew under "data". It becomes the
        // patient used for the card check and the request, and its name is shown in the selector.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");//获取新的就诊人
            mPatientDataNew = p;
            patientText.setText(p.getPatientName());
        }
    }

    @Override
    public void onClick(View v) {
        // The checks run in order, each ending the handling with a message: slot first, then
        // patient, then the hospital card number.
        switch (v.getId()) {
            case R.id.btn_ensure_reg:
                if (mCurIndex == null) {
                    MessageUtils.showMessage(this, "请选择时段");
                } else if(mPatientDataNew == null){
                    MessageUtils.showMessage(this, "请选择就诊人");
				}else if(mPatientDataNew.getHosPatCardNo()!=null){//表示就诊人中有备案
                        isNoCard = false;
                        goRegister();
                }else{
                        // Without a card, the dialog explains the situation. For same-day
                        // registration, continuing opens the personal centre and closes this
                        // screen without registering. Otherwise continuing registers with isNoCard
                        // still true.
                        isNoCard = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    if(isTodayReg) {
                        builder.setMessage(R.string.reg_today_no_card);
                    }else {
                        builder.setMessage(R.string.valid_no_card);
                    }
                    builder.setPositiveButton(R.string.conti, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(isTodayReg) {//当日预约时
                                goPatientManager();
                                finish();
                            } else {//获取不到就诊卡，并且不是当日预约，就可以进入挂号界面
                                //isNoCard:false正常流程，true无卡挂号流程
                                goRegister();
                            }
                        }
                    });
                    // Cancel has an empty handler, so the dialog just closes and no registration
                    // or navigation happens.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                        builder.show();
                    }
                    break;
        }
    }


    private void goPatientManager() {
        // The "SelectFragment" extra with value "HMC_MY" is handed to StartActivity, titled as the
        // personal centre.
        HashMap<String, String> intentExtrasMap = new HashMap<>();
        intentExtrasMap.put("SelectFragment", "HMC_MY");
        openActivity(makeStyle(StartActivity.class, 0, "个人中心", "back", "返回", null, null),null,intentExtrasMap);
    }

    /**
     *  提交预约挂号请求
     */
    private void goRegister() {
        try {
            // The request body is {hid, expect:{id, date, index, time?}, patient:{id}}, plus
            // "regType" 1 for same-day registration. urlParam stays empty and only goes into
            // building the URL.
            JSONObject urlParam = new JSONObject();
            JSONObject jsonEntity = new JSONObject();
            JSONObject jsonExpect = new JSONObject();
            JSONObject jsonPatient = new JSONObject();
            jsonExpect.put("id", shData.getID());
            jsonExpect.put("date", shData.getDate());
            jsonExpect.put("index", selectIndex);
            // The time is only sent when the chosen slot has a non-empty time.
            if (!Handler_String.isEmpty(selectTime)) {
                jsonExpect.put("time", selectTime);
            }
            jsonPatient.put("id", mPatientDataNew.getPatId());
            jsonEntity.put("hid", hospId);
            jsonEntity.put("expect", jsonExpect);
            jsonEntity.put("patient", jsonPatient);
            if(isTodayReg){
                jsonEntity.put("regType", 1);
            }
            String url = UrlConfig.getRequestUrl(this, 1024, urlParam);
            CloudUtils.sendPostRequest(url, jsonEntity, true, this, new JsonResultHandler() {
                @InjectHttpOk
                protected void onsuccess(ResponseEntity entity) {
                    // The response JSON is given the schedule cost, a success tip, and the
                    // isNoCard flag only when it is true. On success it also gets "hid", and the
                    // whole object is passed as text to the result screen.
                    JSONObject json = entity.getResponse();
                    JsonUtils.put(json, "cost", shData.getCost());
                    JsonUtils.put(json, "tip", "预约成功");
                    if (isNoCard) {
                        JsonUtils.put(json, "isNoCard", isNoCard);
                    }
                    if (entity.isSuccessResult()) {
                        JsonUtils.put(json, "hid", hospId);
                        //挂号成功后，跳转到挂号成功的界面
                        openActivity(makeStyle(RegisterDetailActivity.class, 0, "预约结果", "back", "返回", null, "取消预约"), json.toString());

                        //通知预约界面已经挂号成功，进行刷新
                        RegisterEvent registerEvent = new RegisterEvent();
                        // Subscribers to RegisterEvent learn the booking succeeded, and this
                        // screen then closes, so going back does not return to a slot that is now
                        // taken.
                        registerEvent.setSuccess(true);
                        eventBus.post(registerEvent);
                        RegistrationDeptTimeActivity.this.finish();
                    } else {
                        // When the response is not a success result, the server's "msg" is shown.
                        // If that key is missing, getString throws and the generic failure text is
                        // shown instead.
                        try {
                            MessageUtils.showMessage(mThis, json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageUtils.showMessage(mThis, "预约失败！");
                        }
                    }
                }

                @InjectHttpErr
                protected void onfail(ResponseEntity entity) {
                    String str = JsonUtils.getStr(entity.getResponse(), "msg");
                    // Falls back to the generic failure text when the response gives an empty
                    // "msg".
                    MessageUtils.showMessage(mThis, str.isEmpty() ? "预约失败！" : str);
                }

            });
        } catch (Exception e) {
            // Any exception while building the JSON or sending the request ends here with the
            // generic failure message.
            e.printStackTrace();
            MessageUtils.showMessage(mThis, "预约失败！");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // v must be non-null here, so the layout holding the table fragment has to be in place by
        // the time super.onCreate returns.
        final View v = findViewById(R.id.date_frag_detail);
        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mPop != null) {
                    // Matching the popup width to the table makes the number grid drop down
                    // exactly as wide as the header it hangs from; the null check covers the case
                    // where the popup was not built.
                    mPop.setWidth(v.getWidth());
                }
                // 只需设置一次弹窗宽度，设置后移除监听
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                // The listener removes itself first, so the width is set only once. Returning
                // false then cancels this one drawing pass, and the next frame draws with the new
                // size.
                return false;
            }
        });
    }


    public void setDepTitle(DepartmentData dep) {//设置挂号费用提示信息
        // The department name falls back to an empty string when it is null or empty.
        TextView vLabel = (TextView) findViewById(R.id.dep_cate_name);
        if(vLabel != null){//显示科室名称
            String name = dep.getDeptName();
            if(TextUtils.isEmpty(name)){
                name = "";
            }
            vLabel.setText(name);
        }
        vLabel = (TextView) findViewById(R.id.cate_doc_money);
        if(vLabel != null){
            String cost = dep.getCost();
            // A null, empty, "0" or "0.0" cost is treated as unknown and shown as a no-fee notice.
            if(cost == null||"".equals(cost)||"0.0".equals(cost)||"0".equals(cost)){
                vLabel.setText("暂无挂号费信息");
            }else{
                // The cost is formatted to two decimals with a yuan sign, for example "12.5"
                // becomes "￥12.50". That money text then replaces the first run of digits already
                // in the label's laid-out text.
                Pattern p = Pattern.compile("\\d+");
                DecimalFormat d=new DecimalFormat("0.00");
                Double moneyD = Double.valueOf(cost);
                String money = "￥"+d.format(moneyD);
                String src = p.matcher(vLabel.getText().toString()).replaceFirst(money);
                SpannableString stroke = new SpannableString(src);
                int start = src.indexOf(money);
                // end holds the money text's length, not an index, so the span runs from start to
                // start+end and colours and enlarges only the inserted amount.
                int end = money.length();
                stroke.setSpan(new ForegroundColorSpan(Color.RED),start, start + end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                vLabel.setText(stroke);
            }
        }
        TextView mTvKnown = (TextView) findViewById(R.id.go_reg_dep_notice);
        if(mTvKnown != null){//预约须知
            // Without LinkMovementMethod, the ClickableSpan below would not receive taps.
            mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());//使超链接可点击
            String txt = "挂号前请仔细阅读《预约须知》";
            SpannableString ss = new SpannableString(txt);
            // The text before "《" is dimmed, and the span from "《" to the end is the tappable link
            // that opens the appointment notice screen.
            ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {//点击《预约须知》超链接，显示预约须知内容
                    openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
                }
            }, txt.indexOf('《'),ss.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvKnown.setText(ss);
        }
    }
}
