/*
 * Binds RechargeHisObj records to rows of the item_check layout, showing card type, card number
 * and charge. getView creates a row and its ViewHolder on first use and keeps the holder as the
 * view's tag; on recycled rows it only rebinds the text. addListData appends to the inherited
 * backing list and notifies the adapter, so repeated calls accumulate rows.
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

public class FeeCheckListAdapter extends CustomListAdapter<RechargeHisObj> {
    private Context mContext;

    public FeeCheckListAdapter(Context context) {
        super(context, new ArrayList<RechargeHisObj>());
        this.mContext = context;
    }

    public FeeCheckListAdapter(Context context, List<RechargeHisObj> data) {
        super(context, data);
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RechargeHisObj itemObj = (RechargeHisObj) getItem(position);

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check, null);
            vh.checkName=(TextView) convertView.findViewById(R.id.item_check_name);
            vh.checkCount=(TextView) convertView.findViewById(R.id.item_check_count);
            vh.checkMoney=(TextView) convertView.findViewById(R.id.item_check_money);
            vh.checkItem1=(TextView) convertView.findViewById(R.id.item_check_item1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Each text is set on every bind because the row may be recycled from another position. An
        // empty field becomes an empty string rather than leaving the old text in place.
        if (itemObj != null) {
            vh.checkName.setText(Handler_String.isEmpty(itemObj.getCardType()) ? "" :itemObj.getCardType());
            vh.checkCount.setText(Handler_String.isEmpty(itemObj.getCard_no()) ? "" :itemObj.getCard_no());
            // Both the money view and the item1 view show the same value: the raw charge string
            // followed by "元", with no numeric formatting. For example, a charge of "12.5" shows
            // as "12.5元".
            vh.checkMoney.setText(Handler_String.isEmpty(itemObj.getCharge()) ? "" :(itemObj.getCharge()+ "元"));
            vh.checkItem1.setText(Handler_String.isEmpty(itemObj.getCharge()) ? "" :(itemObj.getCharge()+ "元"));
        }
        return convertView;
    }
    public void addListData(List<RechargeHisObj> addData) {
        mData.addAll(addData);
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView checkName;
        TextView checkCount;
        TextView checkMoney;
        TextView checkItem1;
    }
}
