/*
 * Binds FeeHistroyObj payment records to item_fee_history rows holding an order number, an amount,
 * a time and a subject. A ViewHolder cached in each row's tag lets recycled rows skip
 * findViewById, and getView fills all four views on each call. addListData appends rather than
 * replaces, so each call adds rows after the existing ones.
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
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeHistroyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * @des <p>费用历史</p>
 */
@SuppressLint("InflateParams")
public class FeeHistoryListAdapter extends CustomListAdapter<FeeHistroyObj> {
    private Context mContext;

    public FeeHistoryListAdapter(Context context) {
        super(context, new ArrayList<FeeHistroyObj>());
        this.mContext = context;
    }

    public FeeHistoryListAdapter(Context context, List<FeeHistroyObj> data) {
        super(context, data);
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FeeHistroyObj itemObj = (FeeHistroyObj) getItem(position);

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fee_history, null);
            vh.itemFeeHistoryNo=(TextView) convertView.findViewById(R.id.item_fee_histroy_no);
            vh.itemFeeHistoryMoney=(TextView) convertView.findViewById(R.id.item_fee_histroy_money);
            vh.itemFeeHistoryTime=(TextView) convertView.findViewById(R.id.item_fee_histroy_time);
            vh.itemFeeHistoryName=(TextView) convertView.findViewById(R.id.item_fee_histroy_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (itemObj != null) {
            // The "缴费单号：" label is always shown, so an empty order number leaves just the label
            // instead of a blank view.
            vh.itemFeeHistoryNo.setText(Handler_String.isEmpty(itemObj.getAccPayNo()) ? "缴费单号：" :"缴费单号：" + itemObj.getAccPayNo());
            // getAmount is passed to keepDecimal with 2 and prefixed with "￥"; unlike the other
            // fields, it has no empty check.
            vh.itemFeeHistoryMoney.setText("￥" + ToolUtils.keepDecimal(itemObj.getAmount(), 2));
            vh.itemFeeHistoryTime.setText(Handler_String.isEmpty(itemObj.getOrderTime()) ? "" :itemObj.getOrderTime());
            // An empty subject falls back to the fixed text "门诊医疗费" rather than an empty string.
            vh.itemFeeHistoryName.setText(Handler_String.isEmpty(itemObj.getSubject()) ? "门诊医疗费" :itemObj.getSubject());
        }
        return convertView;
    }
    /**
     * Appends to the inherited mData list and calls notifyDataSetChanged so the list view rebuilds
     * its visible rows.
     */
    public void addListData(List<FeeHistroyObj> addData) {
        mData.addAll(addData);
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView itemFeeHistoryName;
        TextView itemFeeHistoryNo;
        TextView itemFeeHistoryTime;
        TextView itemFeeHistoryMoney;
    }
}
