/*
 * Binds a list of DetailItemObj records to rows of the item_detail_query layout, each showing an
 * operation name, an order time and an amount. getView inflates a row once, caches its three
 * TextViews in a ViewHolder stored as the view's tag, and rebinds those cached views on every
 * later call with a recycled row. addListData replaces the whole backing list rather than
 * appending to it, and clearListData empties the list. Both call notifyDataSetChanged so the list
 * redraws.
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
import com.wellebex.ytyhdyy.activity.selfpayment.entity.DetailItemObj;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DetailQueryListAdapter extends CustomListAdapter<DetailItemObj> {
    private Context mContext;

    public DetailQueryListAdapter(Context context) {
        super(context, new ArrayList<DetailItemObj>());
        this.mContext = context;
    }

    public DetailQueryListAdapter(Context context, List<DetailItemObj> data) {
        super(context, data);
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getItem returns an Object, hence the cast; position is supplied by the list view and is
        // expected to lie within the backing list.
        final DetailItemObj itemObj = (DetailItemObj) getItem(position);

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating with a null root means layout_ attributes on the item's root are not
            // resolved against a parent; the class-level SuppressLint hides the lint warning for
            // this.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_query, null);
            vh.detailName=(TextView) convertView.findViewById(R.id.detail_name);
            vh.detailTime=(TextView) convertView.findViewById(R.id.detail_time);
            vh.detailMoney=(TextView) convertView.findViewById(R.id.detail_money);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the holder's views unchanged, so a recycled row keeps the text it
        // showed before.
        if (itemObj != null) {
            vh.detailName.setText(Handler_String.isEmpty(itemObj.getOptName()) ? "" :itemObj.getOptName());
            vh.detailTime.setText(Handler_String.isEmpty(itemObj.getOrderTime()) ? "" :itemObj.getOrderTime());
            // The amount is set only when both name and charge are non-empty, else cleared. Charge
            // must then be numeric text, since Float.parseFloat throws NumberFormatException otherwise.
            if ((!Handler_String.isEmpty(itemObj.getOptName())) && (!Handler_String.isEmpty(itemObj.getCharge()))){
                if ("充值".equalsIgnoreCase(itemObj.getOptName())){
                    vh.detailMoney.setText(ToolUtils.keepDecimal(Float.parseFloat(itemObj.getCharge()), 2));
                }else {
                    vh.detailMoney.setText(ToolUtils.keepDecimal(Float.parseFloat(itemObj.getCharge()), 2));
                }
            } else {
                vh.detailMoney.setText("");
            }
        }
        return convertView;
    }
    public void addListData(List<DetailItemObj> addData) {
        // Clearing first makes this a replace, so calling it twice with the same list shows that
        // list once, not twice.
        mData.clear();
        mData.addAll(addData);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearListData() {
        mData.clear();
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView detailName;
        TextView detailTime;
        TextView detailMoney;
    }
}
