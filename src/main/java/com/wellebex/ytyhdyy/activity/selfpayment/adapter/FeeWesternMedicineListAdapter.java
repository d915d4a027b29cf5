/*
 * Binds FeeChildItemObj line items to item_western_medicine rows with name, quantity, total and
 * unit price. getView builds a row and a four-field ViewHolder on first use and stores the holder
 * as the view's tag; recycled rows fetch the holder back and are rebound in place. addListData
 * appends entries and notifies the adapter, leaving existing rows in place.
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
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.FeeChildItemObj;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FeeWesternMedicineListAdapter extends CustomListAdapter<FeeChildItemObj> {
    private Context mContext;

    public FeeWesternMedicineListAdapter(Context context) {
        super(context, new ArrayList<FeeChildItemObj>());
        this.mContext = context;
    }

    public FeeWesternMedicineListAdapter(Context context, List<FeeChildItemObj> data) {
        super(context, data);
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FeeChildItemObj itemObj = (FeeChildItemObj) getItem(position);

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_western_medicine, null);
            vh.westernMedicineName=(TextView) convertView.findViewById(R.id.item_western_medicine_name);
            vh.westernMedicineCount=(TextView) convertView.findViewById(R.id.item_western_medicine_count);
            vh.westernMedicineMoney=(TextView) convertView.findViewById(R.id.item_western_medicine_money);
            vh.westernMedicineItem1=(TextView) convertView.findViewById(R.id.item_western_medicine_item1);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the name has an empty-string fallback. The other three views are always set, which
        // also overwrites any text left from a recycled row.
        if (itemObj != null) {
            vh.westernMedicineName.setText(Handler_String.isEmpty(itemObj.getItemName()) ? "" :itemObj.getItemName());
            // Prefixing an empty string converts the quantity to its string form, whatever its
            // type, before setText.
            vh.westernMedicineCount.setText(""+itemObj.getQuantity());
            // The total and the unit cost are concatenated raw after "￥" without passing through
            // keepDecimal, so they show whatever digits their string form has. For example, a
            // total of 3.5 shows as "￥3.5".
            vh.westernMedicineMoney.setText("￥"+itemObj.getItemTotal());
            vh.westernMedicineItem1.setText("单价：￥"+itemObj.getItemCost());
        }
        return convertView;
    }
    public void addListData(List<FeeChildItemObj> addData) {
        mData.addAll(addData);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView westernMedicineName;
        TextView westernMedicineCount;
        TextView westernMedicineMoney;
        TextView westernMedicineItem1;
    }
}
