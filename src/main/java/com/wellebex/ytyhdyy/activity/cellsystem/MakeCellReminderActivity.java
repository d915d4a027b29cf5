/*
 * Shows a wheel of queue numbers and registers a reminder for the one chosen. The incoming JSON
 * gives the range (start, end), the queue id and the card and ID values. The vibration and listen
 * toggles swap icons and flags, with a single buzz or a two-second ringtone preview as feedback.
 * Confirm stores both flags under the queue id, then posts the number to the server. On success
 * the screen sets RESULT_OK and finishes.
 */
package com.wellebex.ytyhdyy.activity.cellsystem;

import android.app.Service;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.io.IOException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义提醒界面
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_makecellremind)
public class MakeCellReminderActivity extends HsBaseActivity {
    @InjectAll
    Views view;
    
    /**
     * Wheel range; index 0 on the wheel is start.
     */
    private int start;
    private int end;
    
    /**
     * Both are filled from the incoming JSON in renderContentView; AddAlert reads the same keys
     * again into locals of the same names.
     */
    private String patIdentifyNo;//身份证号码
    private String patMedcardNo;//卡号
    
    /**
     * Parsed once in renderContentView and reused by AddAlert.
     */
    private JSONObject tempData; //叫号信息
    private Vibrator vibrator;	//设置震动实例
	/**
	 * nav_up is the chosen icon, nav_up2 the unchosen one.
	 */
	private Drawable nav_up;
	private Drawable nav_up2; 
	/**
	 * Preview player; null before the first preview and after its delayed release clears it.
	 */
	private MediaPlayer mp;
	/**
	 * Vibrator timing: 100 ms delay, 400 ms on, 100 ms off, 400 ms on.
	 */
	private long pattern[] = { 100 , 400 , 100 , 400};//用于设置预期的震动效果
	/**
	 * Created with the activity, so posted runnables run on the thread that built it.
	 */
	private Handler handler = new Handler();             //线程方法处理
	private Boolean mIsVibration  = false;     //设置震动默认为“未选择”
	private Boolean mIsListen = false;         //设置倾听默认为“未选择”
	
    @Override
    public void renderContentView(Bundle bundle, JSONObject json) {
    	
    	tempData = CommonManager.parseToData(json);
    	patIdentifyNo = JsonUtils.getStr(tempData, "ic");
    	patMedcardNo = JsonUtils.getStr(tempData, "c");
    	
    	// Integer.parseInt throws NumberFormatException unless both values are numeric strings,
    	// and then the wheel is never set up.
    	start = Integer.parseInt(JsonUtils.getStr(tempData, "start"));
        end   = Integer.parseInt(JsonUtils.getStr(tempData, "end"));
        
        // Every integer from start to end inclusive becomes a row: start 3 and end 6 give rows 3,
        // 4, 5 and 6.
        view.counts.setViewAdapter(new NumericWheelAdapter(this, start, end));
        view.counts.setVisibleItems(4);
        
        
        view.counts.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                }
        });
        view.counts.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                }
                public void onScrollingFinished(WheelView wheel) {
                    wheel.getCurrentItem();
                }
        });
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);// 震动服务
        
        //添加对震动、倾听效果图片的处理
        nav_up = getResources().getDrawable(R.drawable.icon_choosed_clock);
        // setCompoundDrawables draws only drawables with bounds already set, hence the explicit
        // sizing.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        
        nav_up2 = getResources().getDrawable(R.drawable.icon_nochoosed_clock);
        nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
        
        // Both toggles begin unchosen, in step with the false flags.
        view.vibration.setCompoundDrawables(null, null, nav_up2, null);
        view.listen.setCompoundDrawables(null, null, nav_up2, null);
    }
    /**
     * Reached by name through the "click" bindings in Views, so the name must stay. A tap matches
     * at most one widget.
     */
    private void click(View v) {
    	if(v == view.vibration){ //震动
        	if (mIsVibration) {
                //设置震动图片到TextView
    			view.vibration.setCompoundDrawables(null, null, nav_up2, null);
                //设置震动状态
                mIsVibration = false;
            } else {
                if (!mIsVibration) {
                    //设置震动图片到TextView
                	view.vibration.setCompoundDrawables(null, null, nav_up, null);
                    //设置震动状态
                    mIsVibration = true;
                    // With repeat -1 the pattern plays once; onStop cancels a buzz still running.
                    vibrator.vibrate(pattern,-1);//-1表示只进行一次震动效果，0表示循环震动
                }
            }
    		// 关闭音乐的使用
			if (mp != null && mp.isPlaying()) {
				// mp is still set after this stop, and its delayed release later runs on that same
				// player.
				mp.stop();
			}
        }
        if(v == view.listen){  //倾听
        	// Switching off only restores the unchosen icon and clears the flag.
        	if (mIsListen) {
                //设置倾听图片到TextView
        		view.listen.setCompoundDrawables(null, null, nav_up2, null);
                //设置倾听状态
                mIsListen = false;
            } else {
                if (!mIsListen) {
                    //设置倾听图片到TextView
                	view.listen.setCompoundDrawables(null, null, nav_up, null);
                    //设置倾听状态
                    mIsListen = true;
                    handler.post(listenRunnable);
                }
            }
        }
		if(v==view.make_cell_confirm_btn){
			//确定
			if(end>start){
				AddAlert();
			}else{
				finish();
			}
		}
		if(v==view.make_cell_cancel_btn){
			//取消
			finish();
		}
    }
    
	private void AddAlert(){	
		int mNum = view.counts.getCurrentItem();
		// The wheel gives an index, and start turns it into the shown number: start 10 and index 2
		// give 12.
		int num = mNum + start;
		
		// Since the index is never negative, num can be zero or less only when start is 0 or
		// below, and then the user is prompted instead.
		if(num>0){
			final JSONObject data=new JSONObject();
			try {
				String patIdentifyNo = JsonUtils.getStr(tempData, "ic");
				String patMedcardNo = JsonUtils.getStr(tempData, "c");
				String orderNo = JsonUtils.getStr(tempData,"queueId");
				
				//保存自定义提醒
				AppConfig.setRmdAlert(this,orderNo,mIsVibration,mIsListen);
				// AppConfig received the flags above, before the request, regardless of the
				// server's answer.
				data.put("queueId", orderNo);
				data.put("num", num);
				data.put("c", patMedcardNo);
				data.put("ic", patIdentifyNo);
			} catch (JSONException e) {
				// A failed put is only logged, and the request still goes out with the fields
				// already added.
				e.printStackTrace();
			}
			
			
			// One JSON object both builds the URL and is the POST body.
			String url = UrlConfig.getRequestUrl(mThis, 3586, data);
			
			CloudUtils.sendPostRequest(url, data,true,mThis,new JsonResultHandler() {
				@InjectHttpOk
				private void onSuccess(ResponseEntity r) {
					if(r.isSuccessResult()){						
						MessageUtils.showMessage(MakeCellReminderActivity.this, "添加成功！！！");
						// RESULT_OK lets the opening screen know a reminder was added.
						setResult(RESULT_OK);
						finish();
					}else{						
						// When the server refuses, its msg text is shown and the screen stays
						// open.
						MessageUtils.showMessage(mThis, JsonUtils.getStr(r.getResponse(), "msg"));
					}
				}
	
				@InjectHttpErr
				private void onFailure(ResponseEntity r) {
					// A failed request also shows the response's msg and keeps the screen open.
					MessageUtils.showMessage(MakeCellReminderActivity.this, JsonUtils.getStr(r.getResponse(), "msg"));
				}
			});
		}else{
			MessageUtils.showMessage(mThis, "请选择你需要提醒的号码!");
		}
	}
	
	/**
	 * 听
	 */
	private Runnable listenRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				synchronized(this){
					// A player is created only when none is playing, so previews never overlap.
					if(mp == null || !mp.isPlaying()){
						mp = new MediaPlayer();
						// Default ringtone; setDataSource, prepare and start have to run in this
						// order.
						mp.setDataSource(MakeCellReminderActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)); //设置默认铃声
						mp.prepare();//准备
						mp.start();//开始播放
						// The preview stops after 2000 ms, and its player is released.
						final MediaPlayer player = mp;
						new Handler().postDelayed(new Runnable(){
							public void run() {
								player.stop();
								player.release();
								// Within the two seconds mp may already point to a newer player,
								// for example after vibration stopped this one and listen was
								// tapped again; checking identity before clearing keeps that newer
								// player reachable.
								if (mp == player) {
									mp = null;
								}
							}
						}, 2000);
					}
				}
			} catch (IllegalArgumentException e) {
				// Load or playback errors are only logged, and the listen toggle stays chosen.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 离开这个界面，清空震动效果
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Cancels any vibration still running once the screen is hidden.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
    class Views {// 注入所有控件
        /**
         * Not bound to clicks; AddAlert reads its current index.
         */
        private WheelView counts;
        @InjectBinder(listeners = {OnClick.class}, method = "click")
		private Button make_cell_confirm_btn;
        @InjectBinder(listeners = {OnClick.class}, method = "click")
		private Button make_cell_cancel_btn;
        @InjectBinder(listeners = {OnClick.class}, method = "click")
		private TextView vibration;//震动
        @InjectBinder(listeners = {OnClick.class}, method = "click")
		private TextView listen;//倾听
    }
}
