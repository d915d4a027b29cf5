/*
 * Lists departments in a grid. The "dep_mode" version parameter selects which name each cell shows
 * and what a tap does. In mode 1 a tap goes through request, where "doctor_mode" picks the
 * schedule or expert list screen. In mode 2 a tap opens the sub-department list for that section.
 * The right title button opens search.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.SearchActivity_new;
import com.wellebex.ytyhdyy.adapter.GridAdapter;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_register_dep)
public class RegdepartmentList extends HsBaseActivity {

    @InjectAll
    Views vs;

    class Views {
        GridView cate_grid;
    }

    /**
     * Read from the raw incoming JSON, not from the unwrapped payload used for the list.
     */
    String hospId;

    //科室模式
    int depModule;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        JSONObject parsed = CommonManager.parseToData(data);

        // The department list is parsed from the unwrapped payload before the adapter is built.
        List<DepartmentData> list = DepartmentData.parseDepartmentListData(parsed);

        depModule = AppConfig.versionParamInteger(this, "dep_mode");
        hospId = JsonUtils.getStr(data, "hid");

        vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, list) {
            @Override
            protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
                TextView v = (TextView) typedView;
                DepartmentData itemData = (DepartmentData) getItem(position);
                if (depModule == 1) {
                    // Mode 1 shows the department name and mode 2 the section name. A null item
                    // gets null text instead of throwing.
                    v.setText(itemData != null ? itemData.getName() : null);
                } else if (depModule == 2) {
                    v.setText(itemData != null ? itemData.getSectName() : null);
                }

                // Enabled cells alternate backgrounds by position: position 0 is blue and position
                // 1 uses the right-hand style. A disabled cell always gets the right-hand style.
                v.setBackgroundResource(isEnabled(position) && position % 2 == 0 ? R.drawable.selector_module_bg_blue : R.drawable.selector_module_bg_right);

            }
        });
        vs.cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter through the AdapterView, so it is the same
                // DepartmentData the cell was drawn from.
                DepartmentData itemData = (DepartmentData) parent.getItemAtPosition(position);
                if (depModule == 1) {
                    request(itemData);
                } else if (depModule == 2) {
                    JSONObject extraJS = itemData.toJson();
                    // The tapped section is serialised to JSON and passed as the next screen's
                    // data, titled with the section name.
                    openActivity(makeStyle(SmallDepartmentListActivity.class, mModuleType, itemData.getSectName(), "back", "返回", null, "科室介绍"), extraJS.toString());
                }
            }
        });

    }

    /**
     * The department is serialised once and shared by every branch. doctor_mode 1 and 3 both open
     * the department schedule titled with the department name. Mode 2 opens the expert list and
     * keeps the current title. Any other value does nothing.
     */
    private void request(DepartmentData itemData) {
        JSONObject extraJS = itemData.toJson();
        int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
        switch (doctorMode) {
            case 1: {
                openActivity(makeStyle(DepartmentSchedule.class, mModuleType, itemData.getName(), "back", "返回", null, "科室介绍"), extraJS.toString());
                break;
            }
            case 3: {
                openActivity(makeStyle(DepartmentSchedule.class, mModuleType, itemData.getName(), "back", "返回", null, "科室介绍"), extraJS.toString());
                break;
            }
            case 2: {
                openActivity(makeStyle(RegExpertListActivity.class, mModuleType, mTitle, "back", "返回", null, null), extraJS.toString());
                break;
            }
        }
    }

    @Override
    protected void clickRightButton(View v) {
        // The base handling runs first, then the search screen opens with no extra data.
        super.clickRightButton(v);
        openActivity(makeStyle(SearchActivity_new.class, 2, "搜索", "back", "返回", null, null), null, null);
    }

}
