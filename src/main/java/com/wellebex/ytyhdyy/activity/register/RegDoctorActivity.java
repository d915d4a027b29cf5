/*
 * Fills a doctor's profile header from the page data, defines a schedule table adapter, and then
 * requests the doctor's schedule in their department. The adapter reads the schedule list as pairs
 * of entries per release day, a morning entry followed by an afternoon entry. It spreads each pair
 * over three columns: date, morning and afternoon. A network failure on the schedule request shows
 * a long toast.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.adapter.TableAdapter;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.fragment.FlagImageView;
import com.wellebex.ytyhdyy.fragment.TableFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.reg_doctor_activity)
public class RegDoctorActivity extends HsBaseActivity{
	class Views {
		TextView cate_doc_name;
		TextView cate_name;
		TextView cate_doc_skill;
		FlagImageView avatar;
		TextView hos_name;
	}
	@InjectAll
	Views vs;
    /**
     * Built from the page data in renderContentView and read later by Request for the department
     * and doctor ids, so Request must run after it is set.
     */
    DoctorData  docData;
	protected TableFragment mTable;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject date) {
		JSONObject json=CommonManager.parseToData(date);
		docData=new DoctorData(json);
		//医生名字
		String docname=docData.getName();
		// Each header field is set only when its value is non-null; otherwise the layout's text
		// stays in place.
		if(docname!=null){
			vs.cate_name.setText(docname);
		}
		//医生职称
		String doc_name=docData.getTitle();
		if(doc_name!=null){
			vs.cate_doc_name.setText(doc_name);
		}
		//科室名字
		String deptname=docData.getDepName();
		if(deptname!=null){
			vs.hos_name.setText(deptname);
		}
		//主攻方向
		String good_At=docData.getGoogAt();
		if(good_At!=null){
			vs.cate_doc_skill.setText("擅长:"+good_At);
		}
		//医生头像
		if (vs.avatar!=null) {
			// The expert flag is shown for any nonzero expert value. The null check lets a layout
			// without an avatar view skip both the flag and the image load.
			vs.avatar.setFlag(docData.getExpert()!=0);
			ImageUtils.loadImage(mThis, docData.getImage(), 5, vs.avatar);
		}
	 // Runs last, after docData has been built, because it reads the ids from it.
	 Request();
	}
	/**
	 * 医生坐诊列表适配器
	 * @param data
	 * @return
	 */
	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		// Row r uses entries at index r*2 (morning) and r*2+1 (afternoon). Either entry may be
		// null when that shift has no schedule.
		return new TableAdapter() {
			String[] title = new String[] { "放号日", "上午", "下午" };
			

			@Override
			public int getColumnHighlight(int column) {
				return column == 0 ? getResources().getColor(R.color.white_bg) : 0;
			}
			
			@Override
			public int getColumns() {
				return title.length;
			}
			
			@Override
			public int getRowHighlight(int row) {
				return row == -1 ? getResources().getColor(R.color.white_bg) : 0;
			}
			
			@Override
			public int getRows() {
				// Integer division drops any trailing unpaired entry; for example, 7 entries give
				// 3 rows.
				return data.size() / 2;
			}
			
			@Override
			public CharSequence getTitle(int column) {
				return column < 0 || column >= getColumns() ? null : title[column];
			}
			
			@Override
			public CharSequence getValue(int row, int column) {
				// Columns 0 and 1 map to the row's morning entry and column 2 to its afternoon
				// entry. For example, row 2, column 2 reads index 2*2+1 = 5.
				int location = row * 2 + column / 2;
				ScheduleData d = data.get(location);
				CharSequence ret = null;
				// A null entry yields no text, except in the date column, which then takes its
				// date from the afternoon entry of the same row.
				if (d != null || column == 0) {
					switch (column) {
					case 0:                  //第一列
						if (d == null) {
							d = data.get(location + 1);
						}
						// substring(5) drops the first five characters of the date before the
						// weekday is appended. The bold span covers everything up to the first
						// space, which is the shortened date.
						ret = d.getDate().substring(5) + ' ' + d.getDay();
						SpannableString s = new SpannableString(ret);
						s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s;
						break;
					
					case 1: //第二列上午
						// A cell shows text only when the entry's shift matches its column. The
						// entry's own description is used first, and if it is empty the text for
						// its state code is used instead.
						if (d.getShift() == 1) {
							ret = d.getDesc();
							if (TextUtils.isEmpty(ret)) {
								ret = ScheduleConstants.getStateDesc(d.getState());
							}
						}	
						break;
					
					case 2: //第三列下午
						if (d.getShift() == 2) {
							ret = d.getDesc();
							if (TextUtils.isEmpty(ret)) {
								ret = ScheduleConstants.getStateDesc(d.getState());
							}
						}
						break;
					}
					// Every non-empty cell, including the already bolded date, is shrunk to 80% of
					// the normal text size.
					if (!TextUtils.isEmpty(ret)) {
						SpannableString s = new SpannableString(ret);
						s.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s;
					}
				}
				return ret;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				// A cell is enabled only in the shift columns, and only when its entry is non-null
				// with state 1. The date column is never enabled.
				ScheduleData sd = data.get(row * 2 + column / 2);
				return column > 0 && sd != null && sd.getState() == 1;
			}
		};
	}
	/**
	 * 功能描述：查询医生的坐诊排班
	 *
	 */
	private void Request() {
	  // The department id goes under "id" and the doctor id under "docId" for request code 776. A
	  // JSONException only prints its trace, and the request is still sent.
	  String depId=docData.getDepId();
	  String docId=docData.getID();
	  JSONObject param=new JSONObject();
	  try {
		param.put("id", depId);
		param.put("docId", docId);
	} catch (JSONException e) {
        e.printStackTrace();
	}

	 //获取坐诊信息
	 String url = UrlConfig.getRequestUrl(mThis, 776, param);
	 CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
	 //成功返回
	 @SuppressWarnings("unused")
	 @InjectHttpOk
	 private void success(ResponseEntity re) {
		if(re.isSuccessResult()){	
		}
	 }
	 //网络请求失败
	 @SuppressWarnings("unused")
	 @InjectHttpErr
	 private void fail(ResponseEntity re) {
		Toast.makeText(RegDoctorActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
		}
	 });
		
	}
	

}
