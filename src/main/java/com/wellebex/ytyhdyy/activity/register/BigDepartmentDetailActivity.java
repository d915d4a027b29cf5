/*
 * Shows a department's summary text taken from the page data and closes the screen when its one
 * bound button is tapped.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_String;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main,value = R.layout.big_department_detail)
public class BigDepartmentDetailActivity extends HsBaseActivity {

    class Views{
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button sectin;
        private TextView sectshow;
    }

    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        //获取解析获取到的数据
        JSONObject jsonobject = CommonManager.parseToData(data);
        String sectstr = JsonUtils.getStr(jsonobject, "sectSummary");

        // An empty or missing "sectSummary" shows the placeholder "暂无介绍" instead of leaving the
        // text view blank.
        vs.sectshow.setText(Handler_String.isEmpty(sectstr) ? "暂无介绍" : sectstr);

    }

    /**
     * Wired to the sectin button through the injection annotation on that field. Any other view
     * that reaches here is ignored.
     */
    private void click(final View v){
        if (v==vs.sectin){
            this.finish();
        }
    }

}
