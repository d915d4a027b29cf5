/*
 * Shows the signed-in user's registration list, refetched on every resume through request code
 * 1025 and rebuilt by request() from the response's "items" array. request() also attaches the row
 * listeners. A tap fetches that row's details (code 1026) by id and opens TRegisterDetailActivity
 * with the raw response. A long press asks for confirmation, sends the row's JSON in a delete
 * request (code 1028), and drops the row from the adapter on success. RegisterAdapter turns each
 * RegisterData into a row with time, patient, department and doctor, cost and a coloured status
 * badge.
 */
package com.wellebex.ytyhdyy.activity.regtoday;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout is injected from activity_reg_list, and the Views fields are filled by the injection
 * framework before any lifecycle method here runs.
 */
@InjectLayer(R.layout.activity_reg_list)
public class TRegisterListActivity extends HsBaseActivity {

	@InjectAll
	private Views vs;
	/**
	 * Set on every row tap and read only when that row's detail response arrives, where it becomes
	 * the last makeStyle argument; null when the tapped row's status is not 1.
	 */
	private String reigitTitle= null;
	/**
	 * Scratch value that getView overwrites for each row before putting it on the badge.
	 */
	private String status = "";
	class Views {
		public ListView reg_list_listview;
		private ImageView reg_img_no_data;
	}
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	
	}

	@Override
	public void onResume() {
		// Fetching here rather than in renderContentView makes the list reload every time the
		// screen comes back, for example after the detail screen closes.
		super.onResume();
		try {			
			JSONObject req=new JSONObject(); 
			String url=UrlConfig.getRequestUrl(mThis, 1025,req);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
				@InjectHttpOk
				private void success(ResponseEntity re){
					// A reply the server marks as failed shows its own message, while a transport
					// error (fail below) shows the generic request_fail text.
					if(re.isSuccessResult()){
						request(re.getResponse());
					}else{
						MessageUtils.showMessage(mThis, re.getMessage());
					}
				}
				@InjectHttpErr
				private void fail(ResponseEntity re){
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Builds the row list from result's "items", switches between the no-data image and the list,
	 * and installs a fresh adapter and both listeners; any exception along the way is printed and
	 * the screen is left as it was.
	 */
	public void request(JSONObject result){
		try {
			List<RegisterData> ls=new ArrayList<RegisterData>();
				JSONArray jarray=JsonUtils.getJsonArray(result, "items");
				for(int i =0;i<jarray.length();i++){		
					JSONObject object=(JSONObject) jarray.opt(i);
					RegisterData rd=new RegisterData(object);
					ls.add(rd);
				}
				// An empty result still gets an adapter installed below, just with the list view
				// hidden behind the no-data image.
				if(ls != null && ls.size() == 0){
					vs.reg_img_no_data.setVisibility(View.VISIBLE);					
					vs.reg_list_listview.setVisibility(View.GONE);
				}else{
					vs.reg_img_no_data.setVisibility(View.GONE);
					vs.reg_list_listview.setVisibility(View.VISIBLE);
				}
				vs.reg_list_listview.setAdapter(new RegisterAdapter(this, ls));
				vs.reg_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
												
						// The row is read back from the adapter attached to the clicked list, not
						// from ls, so it matches what is on screen.
						RegisterAdapter regAdapter = (RegisterAdapter) parent.getAdapter();
						RegisterData rd=(RegisterData)regAdapter.getItem(position);
						// For example, a row with status 1 sets the title used by the detail
						// screen, while a row with status 3 leaves it null.
						if(rd.getStatus()==1){
							reigitTitle = "取消预约";
						}else{
							reigitTitle = null;
						}
						try {
							JSONObject json1=new JSONObject();
							// Only the row id goes into the detail request; the detail screen gets
							// everything else from the server's reply.
							json1.put("id", rd.getID());
							String url=UrlConfig.getRequestUrl(mThis, 1026,json1);
							CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
								@InjectHttpErr
								protected void onFailure(ResponseEntity re) {
									MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
								}
								@InjectHttpOk
								protected void onSuccess(ResponseEntity re) {
									JSONObject json=re.getResponse();
									if(re.isSuccessResult()){
										// The whole detail response is handed to the detail
										// activity as a JSON string.
										openActivity(makeStyle(TRegisterDetailActivity.class, mModuleType,"挂号单详情", "back","返回",
												null,reigitTitle), json.toString());
									}else{
										MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
									}
						
								}});
							} catch (Exception e) {
							e.printStackTrace();
						}
				
					}
				});
				vs.reg_list_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						final RegisterAdapter regAdapter = (RegisterAdapter) parent.getAdapter();
						// position is final because the delete callback uses it later to remove
						// the same row.
						final RegisterData rd=(RegisterData)regAdapter.getItem(position);
						AlertDialog.Builder builder = new AlertDialog.Builder(TRegisterListActivity.this);
						builder.setMessage("是否要取消预约？");

						  builder.setPositiveButton(R.string.ok,
						    new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog, int which) {
								try {
									// The full row, serialised by toJson, is the request data for
									// the delete call.
									String url = UrlConfig.getRequestUrl(mThis,
											1028,
											rd.toJson());
									CloudUtils.sendDeleteRequest(url, true,
											mThis, new JsonResultHandler() {

												@InjectHttpOk
												private void success(
														ResponseEntity re) {
													if (re.isSuccessResult()) {
														
														// Removes the row by the position captured at
														// long-press time, then notifyDataSetChanged redraws
														// the list without a refetch.
														regAdapter.delItem(position);
														regAdapter.notifyDataSetChanged();
													} else {
														MessageUtils
																.showMessage(
																		mThis,
																		re.getMessage());
													
													}
												}

												@InjectHttpErr
												private void fail(
														ResponseEntity re) {
													MessageUtils
															.showMessage(
																	mThis,
																	getResources()
																			.getString(
																					R.string.request_fail));
												
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}

						     }
						    });
						  // The negative button has no action of its own; the dialog simply
						  // closes.
						  builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						   public void onClick(DialogInterface dialog, int which) {
						   }

						  });

						  builder.show();				
						
						// Returning true consumes the long press, so the row's tap listener does
						// not also fire.
						return true;
					}
					
				});
			
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		
	}
	/**
	 * Row adapter for RegisterData; getView builds each row and delItem supports removing a row
	 * after a cancellation.
	 */
	public class RegisterAdapter extends CustomListAdapter<RegisterData>{

		public RegisterAdapter(Context context, List<RegisterData> data) {
			super(context, data);
		}
		/**
		 * Does nothing when there is no data list; callers must call notifyDataSetChanged
		 * afterwards to refresh the view.
		 */
		public void delItem(int position){
			if(mData!=null){
				mData.remove(position);
			}
		}
		@SuppressLint("NewApi") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused as is, so every text and background below is set again
			// on each call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_reg_today, null);
			}
			TextView item_reg_staus = (TextView) convertView.findViewById(R.id.item_reg_staus);
			TextView textTime=(TextView)convertView.findViewById(R.id.item_reg_list_time);
			TextView tv_pat_name=(TextView)convertView.findViewById(R.id.tv_pat_name);
			TextView tv_dep_dr=(TextView)convertView.findViewById(R.id.tv_dep_dr);
			TextView tv_cost=(TextView)convertView.findViewById(R.id.tv_cost);
			
			RegisterData rd=(RegisterData)getItem(position);
			
			String strTime=rd.getDate()+"（"+rd.getDay()+"）";
			// Shift 0, 1 and 2 each append a period label after the date; shift 3 and any other
			// value append nothing before the time.
			switch(rd.getShift()){
				case 0:{strTime+="白天";}break;
				case 1:{strTime+="上午";}break;
				case 2:{strTime+="下午";}break;
				case 3:default:{}break;
			}
			textTime.setText(strTime+"  "+rd.getTime());
			tv_pat_name.setText("就诊人："+rd.getName());
			String depdr=null;
			// With a doctor the text reads department followed by the doctor in parentheses; with
			// a null doctor only the department shows.
			if(rd.getDrName()!=null){
				depdr=rd.getDepName()+"（"+rd.getDrName()+"）";
			}else{
				depdr=rd.getDepName();
			}
			
			tv_dep_dr.setText(depdr);
			tv_cost.setText(rd.getCost());
			int statusCode = rd.getStatus();	
			// Reset first so that a code matching no case below, such as 5, leaves the badge text
			// empty.
			status = "";
			switch (statusCode) {
			case 1://已预约
				status="已预约";
				break;
			case 2://已失效
				status="已失效";
				break;
			case 4://已爽约
				status="已爽约";
				break;
			case 3://已退号
				status="已退号";
				break;
			case 7://已取号
				status="已取号";
				break;
			case -1://无效
				status="无效";
				break;
			case 9://已就诊
				status="已就诊";
				break;
			}
			
			
			// Status 1 is refined by order_status: 0 gives the unpaid label and drawable, 2 the
			// registered label, any other value the plain booked label.
			if(statusCode==1&&rd.getorder_status()==0){
				status="挂号未支付";
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_reg_today_nopay);

			}else if(statusCode==1&&rd.getorder_status()==2){
				status="已挂号";
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_reg_today);
			}else if(statusCode==1){
				status="已预约";
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_reg);
			}else{
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_end);
			
			}
			
			
			item_reg_staus.setText(status);
			
			
			
			return convertView;
		}
		
		
		
		
	
	}

	
}
