/*
 * Shows one doctor's details above a schedule grid of bookable slots, and starts registration when
 * a signed-in user taps a slot. renderContentView reads two config integers:
 * register_schedule_mode picks how the schedule JSON becomes a flat ScheduleData list and which
 * column titles appear, and register_mode picks what a tap does. The adapter's getValue and
 * isCellEnable and the click listener each map a (row, column) cell to an index in that flat list
 * with the same per-mode arithmetic, so every copy must match the others and the parser's slots
 * per row. setDoctorTitle fills mDoctor, whose ids the click path later sends. The activity joins
 * the EventBus when content is rendered, leaves it in onDestroy, and closes itself on a successful
 * RegisterEvent.
 */
package com.wellebex.ytyhdyy.activity.depart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.event.GoMainEvent;
import com.wellebex.ytyhdyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationActivity;
import com.wellebex.ytyhdyy.activity.register.RegistrationTimeActivity;
import com.wellebex.ytyhdyy.activity.register.event.RegisterEvent;
import com.wellebex.ytyhdyy.adapter.TableAdapter;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.BaseActivity;
import com.wellebex.ytyhdyy.fragment.FlagImageView;
import com.wellebex.ytyhdyy.fragment.TableFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.manager.UserManager;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 功能描述：挂号医生基类，按排班表展示医生的号源并进入挂号
 */
public class RegDoctorBaseActivity extends BaseActivity {
    /**
     * 医生
     */
    protected DoctorData mDoctor;
    /**
     * Grid fragment found in the reg_date layout; renderContentView gives it the adapter and the
     * cell click listener.
     */
    public TableFragment mTable;
    /**
     * Passed to setDoctorTitle; while true, the doctor's skill text is written into its label.
     */
    boolean is_goodAt = true;
    /**
     * Config value read in renderContentView: 1 opens the registration form straight from the
     * tapped slot, 2 first fetches the slot's time periods. At -1, or any other value, a signed-in
     * tap does nothing.
     */
    private int register_mode = -1;
    /**
     * Config value 1 to 4 that selects the parser, the column titles and the slots per row (2, 5,
     * 5 or 4). At -1, or any other value, the list stays empty and the titles stay empty, so the
     * grid has no rows or columns.
     */
    private int register_schedule_mode = -1;
    /**
     * Column headers; getColumns returns its length, so it sets the grid width. Column 0 is always
     * the release-day column.
     */
    private String[] title = new String[]{};
    private TextView mTvSubmit;
    /**
     * 预约须知
     */
    private TextView mTvKnown;

    /**
     * Builds the screen in a set order: the two config modes are read before the schedule is
     * parsed, because they choose the parser and titles, and the doctor header is filled before
     * the adapter is set, because the click path reads mDoctor.
     */
    @Override
    public void renderContentView(Bundle savedInstanceState, final JSONObject param) {
        // Registered here and unregistered in onDestroy so that onEventMainThread can receive
        // RegisterEvent.
        EventBus.getDefault().register(this);
        addMainView(R.layout.reg_date);
        register_mode = AppConfig.versionParamInteger(mThis, "register_mode");
        register_schedule_mode = AppConfig.versionParamInteger(mThis, "register_schedule_mode");
        // Unwraps the page parameter; the same object feeds both the schedule parser and the
        // doctor header.
        JSONObject data = CommonManager.parseToData(param);
        mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.date_frag);
        mTable.setBorderStyle(2, 0);
        mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
        List<ScheduleData> list = new ArrayList<ScheduleData>();
        // Modes 2 and 3 both use the five-slot parser but show only some of the slots: mode 2
        // shows three of the five, and mode 3 shows only the last.
        if (register_schedule_mode == 1) {
            list = ScheduleData.parseScheduleData(data);
            String titles[] = new String[]{"放号日", "上午", "下午"};
            this.title = titles;
        } else if (register_schedule_mode == 2) {
            list = ScheduleData.parseScheduleDataFiveColumn(data);
            String titles[] = new String[]{"放号日", "上午", "下午", "全天"};
            this.title = titles;
        } else if (register_schedule_mode == 3) {
            list = ScheduleData.parseScheduleDataFiveColumn(data);
            String titles[] = new String[]{"放号日", "白天"};
            this.title = titles;
        } else if (register_schedule_mode == 4) {
            list = ScheduleData.parseScheduleDataFourColumn(data);
            String titles[] = new String[]{"放号日", "上午", "午间", "下午", "晚间"};
            this.title = titles;
        }
        setDoctorTitle(data, is_goodAt);
        // Only a toast is shown; the grid is still set up with an empty list, which gives zero
        // rows.
        if (list == null || list.size() == 0)
            MessageUtils.showMessage(this, "暂无排班信息");
        // list is reassigned above, so the anonymous listener needs this final copy to capture it.
        final List<ScheduleData> scheduleDatas = list;
        mTable.setTableAdapter(getTableAdapter(list));
        mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
            @Override
            public void onCellClick(View v, int row, int column) {
                // Unsigned users are sent to sign-in for every tap, before any slot lookup
                // happens.
                if (!UserManager.isSignin(mThis))
                    CommonManager.gotoSignin(mThis);
                else {
                    if (register_mode == 1) {
                        try {
                            JSONObject json = new JSONObject();
                            JsonUtils.put(json, "did", mDoctor.getID());
                            JSONObject scheduleJson = new JSONObject();
                            // Starts at 0, so a column that no branch matches (such as column 0 in
                            // modes 2 to 4) resolves to the first slot of the list.
                            int location = 0;
                            if (register_schedule_mode == 1) {
                                // Two slots per row: column 1 gives row*2 and column 2 gives
                                // row*2+1. For example, row 3 column 2 gives 6+1 = 7.
                                location = row * 2 + column / 2;
                            } else if (register_schedule_mode == 2) {
                                if (column == 1)
                                    location = row * 5;
                                if (column == 2)
                                    location = row * 5 + 1;
                                if (column == 3)
                                    location = row * 5 + 4;
                            } else if (register_schedule_mode == 3) {
                                if (column == 1)
                                    location = row * 5 + 4;
                            } else if (register_schedule_mode == 4) {
                                if (column == 1)
                                    location = row * 4;
                                if (column == 2)
                                    location = row * 4 + 2;
                                if (column == 3)
                                    location = row * 4 + 1;
                                if (column == 4)
                                    location = row * 4 + 3;
                            }
                            // Any exception thrown in this block, including an index past the list
                            // end, is caught below and only printed, so the tap then has no
                            // effect.
                            JsonUtils.put(scheduleJson, "id", scheduleDatas.get(location).getID());
                            JsonUtils.put(scheduleJson, "date", scheduleDatas.get(location).getDate());
                            JsonUtils.put(scheduleJson, "day", scheduleDatas.get(location).getDay());
                            JsonUtils.put(scheduleJson, "shift", scheduleDatas.get(location).getShift());
                            JsonUtils.put(scheduleJson, "cost", scheduleDatas.get(location).getCost());
                            JsonUtils.put(json, "schedule", scheduleJson);
                            JsonUtils.put(json, "hid", mDoctor.getHosId());
                            JsonUtils.put(json, "hid", mDoctor.getHosId());
                            // JsonUtils.put returns the object, so the chain adds the doctor JSON
                            // and then serializes the whole payload (did, schedule, hid, doc) as
                            // the next screen's parameter string.
                            openActivity(makeStyle(RegistrationActivity.class, 0, "预约挂号", "back", "返回", null, "首页"), JsonUtils.put(json, "doc", mDoctor.toJson()).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (register_mode == 2) {
                        // Same cell-to-slot arithmetic as the register_mode 1 branch; both must
                        // stay in step with getValue.
                        int location = 0;
                        if (register_schedule_mode == 1) {
                            location = row * 2 + column / 2;
                        } else if (register_schedule_mode == 2) {
                            if (column == 1)
                                location = row * 5;
                            if (column == 2)
                                location = row * 5 + 1;
                            if (column == 3)
                                location = row * 5 + 4;
                        } else if (register_schedule_mode == 3) {
                            if (column == 1)
                                location = row * 5 + 4;
                        } else if (register_schedule_mode == 4) {
                            if (column == 1)
                                location = row * 4;
                            if (column == 2)
                                location = row * 4 + 2;
                            if (column == 3)
                                location = row * 4 + 1;
                            if (column == 4)
                                location = row * 4 + 3;
                        }
                        JSONObject urlParam = new JSONObject();
                        JsonUtils.put(urlParam, "did", mDoctor.getID());
                        JsonUtils.put(urlParam, "sid", scheduleDatas.get(location).getID());
                        JsonUtils.put(urlParam, "hid", mDoctor.getHosId());
                        // The URL is built from request code 782 with the doctor, schedule and
                        // hospital ids as query values.
                        String url = UrlConfig.getRequestUrl(mThis, 782, urlParam);
                        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                            @SuppressWarnings({"unused"})
                            @InjectHttpOk
                            protected void onsuccess(ResponseEntity response) {
                                JSONObject json = response.getResponse();
                                // On success the response itself is forwarded after did and the
                                // doctor JSON are added to it, so the time screen receives the
                                // server data plus the doctor.
                                if (response.isSuccessResult()) {
                                    JsonUtils.put(json, "did", mDoctor.getID());
                                    // The screen title depends on the app-wide registration
                                    // module: 1 gives same-day registration and any other value
                                    // gives appointment registration.
                                    String s = MedicalApplication.getInstance().getRegModule() == 1 ? "当日挂号" : "预约挂号";
                                    openActivity(makeStyle(RegistrationTimeActivity.class, 0, s, "back", "返回",
                                            "", "首页"), JsonUtils.put(json, "doc", mDoctor.toJson()).toString());
                                } else {
                                    // The server's msg is shown when present; otherwise a fixed
                                    // failure text is used.
                                    String msg = JsonUtils.getStr(json, "msg");
                                    MessageUtils.showMessage(mThis, Handler_String.isEmpty(msg) ? "获取排班时间段失败" : msg);
                                }
                            }

                            // Transport-level failure, as opposed to a response that arrives but
                            // is not a success; it shows the generic request_fail string.
                            @InjectHttpErr
                            protected void onfail(ResponseEntity response) {
                                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 排班表适配器
     */
    TableAdapter getTableAdapter(final List<ScheduleData> list) {
        // Adapter over the flat schedule list. It reads register_schedule_mode and title at call
        // time rather than copying them.
        return new TableAdapter() {
            @Override
            public int getColumns() {
                return title.length;
            }

            @Override
            public int getRows() {
                int rows = 0;
                if (register_schedule_mode == 1) {
                    rows = list.size() / 2;
                } else if (register_schedule_mode == 2) {
                    rows = list.size() / 5;
                } else if (register_schedule_mode == 3) {
                    rows = list.size() / 5;
                } else if (register_schedule_mode == 4) {
                    rows = list.size() / 4;
                }
                return rows;
            }

            @Override
            public CharSequence getTitle(int column) {
                return column >= 0 && column < getColumns() ? title[column] : null;
            }

            @Override
            public CharSequence getValue(final int row, final int column) {
                // Unlike the other lookups, mode 3 here ignores the column, so column 0 also
                // starts from the row's fifth slot.
                int location = 0;
                if (register_schedule_mode == 1) {
                    location = row * 2 + column / 2;
                } else if (register_schedule_mode == 2) {
                    if (column == 1)
                        location = row * 5;
                    if (column == 2)
                        location = row * 5 + 1;
                    if (column == 3)
                        location = row * 5 + 4;
                } else if (register_schedule_mode == 3) {
                    location = row * 5 + 4;
                } else if (register_schedule_mode == 4) {
                    if (column == 1)
                        location = row * 4;
                    if (column == 2)
                        location = row * 4 + 2;
                    if (column == 3)
                        location = row * 4 + 1;
                    if (column == 4)
                        location = row * 4 + 3;
                }

                // Slots in the list may be null; the checks below handle a null entry.
                ScheduleData d = list.get(location);
                CharSequence ret = null;
                // A null slot leaves the cell text null, except in column 0, which searches the
                // row for a non-null slot to take the date from.
                if ((d != null) || (column == 0)) {
                    if (register_schedule_mode == 1) {
                        switch (column) {
                            case 0:
                                // Column 0 resolves to the row's first slot (row*2); if that slot
                                // is null, the date is taken from the second one.
                                if (d == null) {
                                    d = list.get(location + 1);
                                }
                                // substring(5) drops the first five characters of the date, and
                                // the space that follows is what the bold span below ends at, so
                                // only the date part is bold.
                                ret = d.getDate().substring(5) + ' ' + d.getDay();
                                SpannableString spanString = new SpannableString(ret);
                                // 粗体
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ret = spanString;
                                break;
                            case 1:
                                // A slot's text shows only when its shift matches the column:
                                // shift 1 in column 1 and shift 2 in column 2. With seats
                                // remaining, the slot's own description is shown, falling back to
                                // the state description; with none remaining, the text is fixed.
                                if (d.getShift() == 1) {
                                    if (d.getRemain() > 0) {
                                        ret = d.getDesc();
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    } else {
                                        ret = "已满";
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    }
                                }
                                break;
                            case 2:
                                if (d.getShift() == 2) {
                                    if (d.getRemain() > 0) {
                                        ret = d.getDesc();
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    } else {
                                        ret = "已满";
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    }
                                }
                                break;
                        }
                    } else if (register_schedule_mode == 2) {
                        switch (column) {
                            case 0:
                                // Takes the date from the first non-null of the row's five slots.
                                for (int i = 0; i < 5; i++) {
                                    d = list.get(row * 5 + i);
                                    if (d != null)
                                        break;
                                }
                                ret = d.getDate().substring(5) + ' ' + d.getDay();
                                SpannableString spanString = new SpannableString(ret);
                                // 粗体
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ret = spanString;
                                break;
                            // In mode 2, column 1 requires shift 1, column 2 requires shift 2, and
                            // column 3 requires shift 0. These text cells do not look at remaining
                            // seats.
                            case 1:
                                if (d.getShift() == 1) {
                                    ret = d.getDesc();
                                    if (TextUtils.isEmpty(ret))
                                        ret = ScheduleConstants.getStateDesc(d.getState());
                                }
                                break;
                            case 2:
                                if (d.getShift() == 2) {
                                    ret = d.getDesc();
                                    if (TextUtils.isEmpty(ret))
                                        ret = ScheduleConstants.getStateDesc(d.getState());
                                }
                                break;
                            case 3:
                                if (d.getShift() == 0) {
                                    ret = d.getDesc();
                                    if (TextUtils.isEmpty(ret))
                                        ret = ScheduleConstants.getStateDesc(d.getState());
                                }
                                break;
                        }
                    } else if (register_schedule_mode == 3) {
                        switch (column) {
                            case 0:
                                for (int i = 0; i < 5; i++) {
                                    d = list.get(row * 5 + i);
                                    if (d != null)
                                        break;
                                }
                                ret = d.getDate().substring(5) + ' ' + d.getDay();
                                SpannableString spanString = new SpannableString(ret);
                                // 粗体
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ret = spanString;
                                break;
                            case 1:
                                // The single column shows the row's fifth slot only when its shift
                                // is 0.
                                if (d.getShift() == 0) {
                                    ret = d.getDesc();
                                    if (TextUtils.isEmpty(ret))
                                        ret = ScheduleConstants.getStateDesc(d.getState());
                                }
                                break;
                        }
                    } else if (register_schedule_mode == 4) {
                        switch (column) {
                            case 0:
                                // Finds the first non-null of the row's four slots for the date.
                                for (int i = 0; i < 4; i++) {
                                    d = list.get(row * 4 + i);
                                    if (d != null)
                                        break;
                                }
                                // The newline after the space puts the day on a second line; the
                                // bold span still ends at the space.
                                ret = d.getDate().substring(5) + ' ' + "\n" + d.getDay();
                                SpannableString spanString = new SpannableString(ret);
                                // 粗体
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ret = spanString;
                                break;
                            case 1:
                                if (d.getShift() == 1) {
                                    if (d.getRemain() > 0) {
                                        ret = d.getDesc();
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    } else {
                                        ret = "已满";
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    }
                                }
                                break;
                            case 2:
                                // Mode 4 shifts by column: 1, 12, 2 and 0 for columns 1 to 4. Each
                                // uses the same rule as mode 1: description while seats remain,
                                // otherwise the fixed full text.
                                if (d.getShift() == 12) {
                                    if (d.getRemain() > 0) {
                                        ret = d.getDesc();
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    } else {
                                        ret = "已满";
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    }
                                }
                                break;
                            case 3:
                                if (d.getShift() == 2) {
                                    if (d.getRemain() > 0) {
                                        ret = d.getDesc();
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    } else {
                                        ret = "已满";
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    }
                                }
                                break;
                            case 4:
                                if (d.getShift() == 0) {
                                    if (d.getRemain() > 0) {
                                        ret = d.getDesc();
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    } else {
                                        ret = "已满";
                                        if (TextUtils.isEmpty(ret))
                                            ret = ScheduleConstants.getStateDesc(d.getState());
                                    }
                                }
                                break;
                        }
                    }
                    // Every non-empty cell, including the date column, is finally wrapped at 0.8
                    // relative size. Because SpannableString is built from ret, the earlier bold
                    // span on the date is carried into the new wrapper.
                    if (!TextUtils.isEmpty(ret)) {
                        SpannableString spanString = new SpannableString(ret);
                        // 小字
                        spanString.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ret = spanString;
                    }
                }
                return ret;
            }

            @Override
            public boolean isCellEnable(int row, int column) {
                // This placeholder is replaced in modes 1 to 4; in other modes it reaches the
                // check below unchanged.
                ScheduleData sd = new ScheduleData();
                if (register_schedule_mode == 1) {
                    sd = list.get(row * 2 + column / 2);
                } else if (register_schedule_mode == 2) {
                    int location = 0;
                    if (column == 1)
                        location = row * 5;
                    if (column == 2)
                        location = row * 5 + 1;
                    if (column == 3)
                        location = row * 5 + 4;
                    sd = list.get(location);
                } else if (register_schedule_mode == 3) {
                    int location = 0;
                    if (column == 1)
                        location = row * 5 + 4;
                    sd = list.get(location);
                } else if (register_schedule_mode == 4) {
                    int location = 0;
                    if (column == 1)
                        location = row * 4;
                    if (column == 2)
                        location = row * 4 + 2;
                    if (column == 3)
                        location = row * 4 + 1;
                    if (column == 4)
                        location = row * 4 + 3;
                    sd = list.get(location);
                }
                // A cell is enabled only when it is not column 0, its slot is non-null, its
                // registration status is not F (in any case), and its state equals 1. For example,
                // state 1 with status f gives false, and state 1 with any other status gives true.
                return (sd != null && sd.getRegStatus() != null && sd.getRegStatus().equalsIgnoreCase("F")) || column <= 0 || sd == null ? false
                        : sd.getState() == 1;
            }

            @Override
            public int getColumnHighlight(int column) {
                // Only the date column gets a background colour; the value 0 means no highlight.
                return column == 0 ? getResources().getColor(R.color.mui_leftdrawer_bg) : 0;
            }

            @Override
            public int getRowHighlight(int row) {
                // Only row index -1 receives the break-line colour; every real row returns 0.
                return row == -1 ? getResources().getColor(R.color.mui_module_breakline) : 0;
            }
        };
    }
    /**
     * 需要收藏
     */
    protected boolean needFavour() {
        // Returns true here; being protected, it can be overridden per screen.
        return true;
    }

    @Override
    protected void clickRightButton(View v) {
        // The GoMainEvent is posted before navigating, so registered subscribers receive it even
        // as this screen moves to the main page.
        EventBus.getDefault().post(new GoMainEvent());
        CommonManager.gotoMain(mThis);
    }

    /**
     * Builds mDoctor and fills the header views. Each view is looked up and null-checked, so
     * layouts that lack a view skip it; only btn_reg_doc is used without a check. When data is
     * null, nothing happens and mDoctor keeps its previous value.
     */
    protected void setDoctorTitle(JSONObject data, boolean is_goodAt) {
        if (data != null) {
            // Accepts the doctor either nested under doc or as the object itself.
            JSONObject json = data.has("doc") ? JsonUtils.getJson(data, "doc") : data;
            mDoctor = new DoctorData(json);
            // 非专家号医生隐藏在线挂号按钮
            if (mDoctor.getExpert() == 0) {
                RelativeLayout reg_doc = (RelativeLayout) findViewById(R.id.btn_reg_doc);
                reg_doc.setVisibility(View.GONE);
            }
            // 设置头像
            FlagImageView vIcon = (FlagImageView) findViewById(R.id.avatar);
            if (vIcon != null) {
                // The avatar flag is on for any non-zero expert value.
                vIcon.setFlag(mDoctor.getExpert() != 0);
                if (!Handler_String.isEmpty(mDoctor.getImage())) {
                    ImageUtils.loadImage(mThis, mDoctor.getImage(), 5, vIcon);
                }
            }
            // 设置医生姓名
            TextView vLabel = (TextView) findViewById(R.id.cate_name);
            if (vLabel != null)
                vLabel.setText(mDoctor.getName());
            // 医生职称
            vLabel = (TextView) findViewById(R.id.cate_doc_name);
            if (vLabel != null)
                vLabel.setText(mDoctor.getTitle() == null ? "" : mDoctor.getTitle());
            // 擅长
            vLabel = (TextView) findViewById(R.id.cate_doc_skill);
            // The label is left untouched when is_goodAt is false; when true, an empty skill
            // clears it.
            if (vLabel != null && is_goodAt) {
                vLabel.setText(Handler_String.isEmpty(mDoctor.getGoogAt()) ? "" : "擅长：" + mDoctor.getGoogAt());
            }
            // 挂号金额
            vLabel = (TextView) findViewById(R.id.cate_doc_money);
            if (vLabel != null) {
                String cost = mDoctor.getCost();
                // 是否有挂号费
                if (cost != null && !"".equals(cost) && !"0".equals(cost) && !"0.0".equals(cost)) {
                    // Only the first run of digits in the label's existing layout text is
                    // replaced. For a cost of 12.5, the money string is the fullwidth yen sign
                    // followed by 12.50 (six characters), and a label such as "费用 10 元" becomes
                    // "费用 ￥12.50 元".
                    Pattern p = Pattern.compile("\\d+");
                    DecimalFormat d = new DecimalFormat("0.00");
                    // A cost that is not numeric makes Double.valueOf throw NumberFormatException,
                    // since this call is not wrapped in a try.
                    Double moneyD = Double.valueOf(cost);
                    String money = "\uffe5" + d.format(moneyD);
                    String src = p.matcher(vLabel.getText().toString()).replaceFirst(money);
                    SpannableString stroke = new SpannableString(src);
                    // start is the money string's index in the new text, and end is its length,
                    // not an index; both spans cover start to start+end.
                    int start = src.indexOf(money);
                    int end = money.length();
                    // 挂号费用红色放大显示
                    stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    vLabel.setText(stroke);
                } else {
                    vLabel.setText("暂无挂号费信息");
                }
            }
            // 预约须知
            TextView mTvKnown = (TextView) findViewById(R.id.reg_txt_to_reg_notice);
            if (mTvKnown != null) {
                // LinkMovementMethod is what lets the ClickableSpan below receive taps; without
                // it, the notice text shows but does not respond.
                mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());
                String txt = "挂号前请仔细阅读《预约须知》";
                SpannableString ss = new SpannableString(txt);
                // Text before the first 《 is greyed. From that character
                // to the end is the clickable part, which opens the notice screen.
                ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
                    }
                }, txt.indexOf('《'), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvKnown.setText(ss);
            }
            // 设置科室名
            vLabel = (TextView) findViewById(R.id.hos_name);
            if (vLabel != null)
                vLabel.setText(mDoctor.getDepName() == null ? "" : mDoctor.getDepName());
        }
    }

    /**
     * Delivered on the main thread through the registration made in renderContentView; only a
     * successful registration closes this screen, so a failed one leaves the grid open.
     */
    public void onEventMainThread(RegisterEvent registerEvent) {
        if (registerEvent.isSuccess()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so that no further events reach the activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
