/*
 * Supplies rows for a dropdown of TimeItemObj entries, each showing the entry's time text, and
 * highlights one selected row. selectedPosition starts at -1, which matches no row, so nothing is
 * highlighted until setSelectedPosition is called. The list passed to the constructor is kept by
 * reference, so getCount and getItem read it directly and reflect the caller's later changes.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.selfpayment.entity.TimeItemObj;

import java.util.List;

public class SpinnerTimetAdapter extends BaseAdapter{
    /**
     * 选中的一项
     */
    private int selectedPosition = -1;
    private List<TimeItemObj> dateList;
    public SpinnerTimetAdapter(List<TimeItemObj> dateList){
        this.dateList = dateList;
    }

    /**
     * Only stores the index and does not notify the adapter. The highlight therefore changes only
     * when the caller calls notifyDataSetChanged or the rows are next redrawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return dateList.size();
    }

    @Override
    public Object getItem(int position) {
        return dateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wellebex_item_time_a1, null);
            holder.textView = (TextView) convertView.findViewById(R.id.docSpnDate);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        final TimeItemObj date = (TimeItemObj) getItem(position);
        if (date != null){
            holder.textView.setText(date.getTime());
            if (position == selectedPosition){
                Drawable drawableRight = parent.getContext().getResources().getDrawable(R.drawable.wellebex_screen_choose);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to the
                // minimum size first; without bounds the icon would not show.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                        drawableRight.getMinimumHeight());
                holder.textView.setCompoundDrawables(null,null,drawableRight,null);
                holder.textView.setTextColor(parent.getContext().getResources().getColor(R.color.wellebex_app_color_primary));
            }else {
                holder.textView.setTextColor(parent.getContext().getResources().getColor(R.color.wellebex_app_color_87_black));
                holder.textView.setCompoundDrawables(null,null,null,null);
            }
        }
        return convertView;
    }
    private class ViewHolder{
        public TextView textView;
    }
}
