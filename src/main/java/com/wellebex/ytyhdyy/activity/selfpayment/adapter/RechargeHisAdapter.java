/*
 * Binds RechargeHisObj recharge records to item_recharge_histroy rows with six fields: card type,
 * card number, amount, order number, time and payment way. getView inflates the row once, caches
 * all six TextViews in a ViewHolder kept as the view's tag, and rebinds them from the item on each
 * call. FeeCheckListAdapter also binds RechargeHisObj but shows a subset of these fields.
 * addListData appends and notifies the adapter.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_String;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.RechargeHisObj;

import java.util.ArrayList;
import java.util.List;

public class RechargeHisAdapter extends CustomListAdapter<RechargeHisObj> {
    private Context mContext;

    public RechargeHisAdapter(Context context) {
        super(context, new ArrayList<RechargeHisObj>());
        this.mContext = context;
    }

    public RechargeHisAdapter(Context context, List<RechargeHisObj> data) {
        super(context, data);
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RechargeHisObj itemObj = (RechargeHisObj) getItem(position);

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_histroy, null);
            vh.rechargeCardType=(TextView) convertView.findViewById(R.id.recharge_card_type);
            vh.rechargeCardNo=(TextView) convertView.findViewById(R.id.recharge_card_no);
            vh.rechargeHowMuuch=(TextView) convertView.findViewById(R.id.recharge_how_much);
            // The holder field named rechargeAmpleno is bound to the view with id
            // recharge_order_no and receives getAmpleno.
            vh.rechargeAmpleno=(TextView) convertView.findViewById(R.id.recharge_order_no);
            vh.rechargeTime=(TextView) convertView.findViewById(R.id.recharge_time);
            vh.rechargeWay=(TextView) convertView.findViewById(R.id.recharge_way);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every field falls back to an empty string when empty, so a row reused from another
        // position does not keep stale text. A null item, though, leaves the previous text in
        // place.
        if (itemObj != null) {
            vh.rechargeCardType.setText(Handler_String.isEmpty(itemObj.getCardType()) ? "" :itemObj.getCardType());
            vh.rechargeCardNo.setText(Handler_String.isEmpty(itemObj.getCard_no()) ? "" :itemObj.getCard_no());
            // The charge string is shown raw with "元" appended; for example, "100" shows as
            // "100元".
            vh.rechargeHowMuuch.setText(Handler_String.isEmpty(itemObj.getCharge()) ? "" :(itemObj.getCharge()+ "元"));
            vh.rechargeAmpleno.setText(Handler_String.isEmpty(itemObj.getAmpleno()) ? "" :itemObj.getAmpleno());
            vh.rechargeTime.setText(Handler_String.isEmpty(itemObj.getOptime()) ? "" :itemObj.getOptime());
            vh.rechargeWay.setText(Handler_String.isEmpty(itemObj.getCheque_name()) ? "" :itemObj.getCheque_name());
        }
        return convertView;
    }
    public void addListData(List<RechargeHisObj> addData) {
        mData.addAll(addData);
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView rechargeCardType;
        TextView rechargeCardNo;
        TextView rechargeHowMuuch;
        TextView rechargeAmpleno;
        TextView rechargeTime;
        TextView rechargeWay;
    }
}
