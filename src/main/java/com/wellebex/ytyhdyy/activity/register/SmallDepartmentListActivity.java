/*
 * Shows the sub-departments of one department section and routes the user onward from a chosen
 * entry. renderContentView builds departmentData from the incoming JSON, then initData fetches the
 * list by section id. On success, initData stores the list in depList, binds it to the ListView
 * through SmallDepAdapter and sends item taps to request(). request() branches on mModuleType,
 * either opening a schedule or expert screen directly or first fetching doctor data. The right
 * title button opens a detail screen carrying the section summary.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.depart.ShowDoctorActivity;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.util.ViewHolder;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 小科列表
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.small_department_list)
public class SmallDepartmentListActivity extends HsBaseActivity {
    @InjectView
    private ListView sds;
    /**
     * Built once in renderContentView; supplies the section id for the list request and the
     * section name and summary for the right button.
     */
    private DepartmentData departmentData;

    /**
     * Assigned only in the list request's success handler; SmallDepAdapter reads this field
     * directly.
     */
    private List<DepartmentData> depList;
    private SmallDepAdapter adapter;

    @Override
    public void renderContentView(Bundle bundle, JSONObject obj) {

        JSONObject jsonObject = CommonManager.parseToData(obj);
        departmentData = new DepartmentData(jsonObject);

        // Must come after departmentData is assigned, because initData reads its section id.
        initData();

    }

    private void initData() {
        JSONObject obj = new JSONObject();
        JsonUtils.put(obj, "id", departmentData.getSectId());
        // Request code 921 with the section id as the only parameter.
        String url = UrlConfig.getRequestUrl(mThis, 921, obj);
        CloudUtils.sendGetRequest(url, true, mThis,
                new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity res) {
                        JSONObject obj = res.getResponse();
                        if (res.isSuccessResult()) {
                            depList = DepartmentData
                                    .parseDepartmentListData(obj);
                            adapter = new SmallDepAdapter(mThis, depList);
                            sds.setAdapter(adapter);

                            sds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The item comes from the adapter at the tapped position, so
                                    // it follows depList order.
                                    SmallDepAdapter adapter = (SmallDepAdapter) parent
                                            .getAdapter();
                                    DepartmentData departmentData = adapter
                                            .getItem(position);
                                    request(departmentData);

                                }
                            });
                        } else {
                            // Falls back to a fixed text when the server message is empty.
                            String msg = res.getMessage();
                            MessageUtils.showMessage(mThis,
                                    (Handler_String.isEmpty(msg) ? "获取门诊列表失败" : msg));
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity res) {
                        MessageUtils.showMessage(mThis, getResources()
                                .getString(R.string.request_fail));
                    }
                });
    }

    private void request(final DepartmentData departmentData) {
        // Module types 2 and 8 open the next screen directly, 22 and 5 fetch doctors first, and
        // any other type does nothing on tap.
        if (2 == mModuleType || 8 == mModuleType) {

            // 医生模式：1、3 进入科室排班，2 进入专家列表
            int doctorConf = AppConfig.versionParamInteger(SmallDepartmentListActivity.this, "doctor_mode");
            // A doctor_mode value other than 1, 2 or 3 matches no case, so nothing opens.
            switch (doctorConf) {
                case 1:
                case 3:
                    JSONObject json = departmentData.toJson();
                    // deptId is added to the department JSON so the schedule screen receives it
                    // under that key.
                    JsonUtils.put(json, "deptId", departmentData.getDeptId());
                    openActivity(makeStyle(DepartmentSchedule.class, mModuleType, mTitle, "back", "返回", null, null), json
                            .toString());
                    break;

                case 2:
                    openActivity(makeStyle(RegExpertListActivity.class, mModuleType, mTitle, "back", "返回", null, null),
                            departmentData.toJson().toString());
                    break;

            }
        } else if (22 == mModuleType || 5 == mModuleType) {
            JSONObject obj = new JSONObject();
            JsonUtils.put(obj, "id", departmentData.getDeptId());
            // Request code 774, keyed by the chosen department's id rather than the section id.
            String url = UrlConfig.getRequestUrl(mThis, 774, obj);
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {
                    JSONObject obj = res.getResponse();
                    if (res.isSuccessResult()) {
                        // The selected department is added to the response under "dep", so the
                        // next screen gets both the doctor data and the department.
                        JsonUtils.put(obj, "dep", departmentData.toJson());
                        // The screen title here is the department name, while the first branch
                        // reuses mTitle.
                        openActivity(makeStyle(ShowDoctorActivity.class, mModuleType, departmentData.getDeptName(),
                                "back", "返回", null, null), obj.toString());
                    } else {
                        // On an unsuccessful result the "msg" field of the response body is shown.
                        MessageUtils.showMessage(mThis, JsonUtils.getStr(obj, "msg"));
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });

        }
    }

    /**
     * Ignores its constructor arguments; count and items always come from the activity's depList
     * field.
     */
    public class SmallDepAdapter extends BaseAdapter {

        public SmallDepAdapter(Context context, List<DepartmentData> list) {

        }

        public int getCount() {

            return depList.size();
        }

        public DepartmentData getItem(int position) {

            return depList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, inflating and tagging a
         * new row only when none is passed in.
         */
        public View getView(int index, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mThis).inflate(
                        R.layout.small_department_list_item, null);
                viewHolder.label1 = (TextView) view.findViewById(R.id.sm_id);
                viewHolder.view = view;
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            DepartmentData dd = getItem(index);
            // A null entry leaves the recycled row's previous text in place.
            if (dd != null) {
                viewHolder.label1.setText(dd.getDeptName());
            }
            return view;
        }

    }

    /**
     * Sends only the section summary, with the section name as the title.
     */
    @Override
    protected void clickRightButton(View v) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "sectSummary", departmentData.getSectSummary());
        openActivity(makeStyle(BigDepartmentDetailActivity.class, mModuleType, departmentData.getSectName(), "back",
                "返回", null, null), json.toString());
    }

}
