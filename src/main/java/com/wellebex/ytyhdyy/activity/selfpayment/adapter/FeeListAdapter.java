/*
 * Binds FeeChildObj fee entries to item_fee_clinic rows showing subject, order time and amount.
 * getView inflates a row and its ViewHolder only when no recycled view is offered. It then rebinds
 * the holder's three TextViews from the item at the given position. addListData appends the new
 * entries to the inherited list and notifies the adapter.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_String;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeChildObj;

import java.util.ArrayList;
import java.util.List;

/**
 * @des <p>门诊缴费住院缴费</p>
 */
@SuppressLint("InflateParams")
public class FeeListAdapter extends CustomListAdapter<FeeChildObj> {
    private Context mContext;

    public FeeListAdapter(Context context) {
        super(context, new ArrayList<FeeChildObj>());
        this.mContext = context;
    }

    public FeeListAdapter(Context context, List<FeeChildObj> data) {
        super(context, data);
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FeeChildObj itemObj = (FeeChildObj) getItem(position);

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // The class-level SuppressLint covers inflating with a null parent. As a result, the
            // row root's layout_ attributes are not applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fee_clinic, null);
            vh.feeClinicName=(TextView) convertView.findViewById(R.id.fee_clinic_name);
            vh.feeClinicTime=(TextView) convertView.findViewById(R.id.fee_clinic_time);
            vh.feeClinicMoney=(TextView) convertView.findViewById(R.id.fee_clinic_money);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (itemObj != null) {
            vh.feeClinicName.setText(Handler_String.isEmpty(itemObj.getSubject()) ? "" :itemObj.getSubject());
            vh.feeClinicTime.setText(Handler_String.isEmpty(itemObj.getOrderTime()) ? "" :itemObj.getOrderTime());
            // The amount goes through keepDecimal with 2 and gets a "￥" prefix. Empty subject or
            // time becomes an empty string so a recycled row does not keep old text.
            vh.feeClinicMoney.setText("￥"+ToolUtils.keepDecimal(itemObj.getAmount(), 2));
        }
        return convertView;
    }
    public void addListData(List<FeeChildObj> addData) {
        mData.addAll(addData);
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView feeClinicName;
        TextView feeClinicTime;
        TextView feeClinicMoney;
    }
}
