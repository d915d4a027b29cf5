/*
 * Lets the user pick a queue number on a wheel and registers a reminder for it. The incoming JSON
 * supplies the wheel's range (start, end) and the queue id, card and ID values. The vibration and
 * listen toggles swap their icons and flags, giving a one-time buzz or a two-second ringtone
 * preview as feedback. Confirm saves both flags under the queue id, then posts the chosen number
 * to the server. On success the screen returns RESULT_OK and closes.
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
public class MakeCellRemindActivity extends HsBaseActivity {
    @InjectAll
    Views view;
    
    /**
     * Bounds of the wheel's values; wheel index 0 stands for start.
     */
    private int start;
    private int end;
    
    /**
     * Parsed once in renderContentView and read again by AddAlert for the request fields.
     */
    private JSONObject tempData; //叫号信息
    private Vibrator vibrator;	//设置震动实例
	/**
	 * nav_up marks a toggle as chosen, nav_up2 as not chosen.
	 */
	private Drawable nav_up;
	private Drawable nav_up2; 
	/**
	 * Ringtone preview player; null until the first preview and again after its delayed release
	 * clears it.
	 */
	private MediaPlayer mp;
	/**
	 * Vibrator timing: wait 100 ms, vibrate 400 ms, pause 100 ms, vibrate 400 ms.
	 */
	private long pattern[] = { 100 , 400 , 100 , 400};//用于设置预期的震动效果
	/**
	 * Bound to the thread that creates the activity, so listenRunnable runs there.
	 */
	private Handler handler = new Handler();             //线程方法处理
	private Boolean mIsVibration  = false;     //设置震动默认为“未选择”
	private Boolean mIsListen = false;         //设置倾听默认为“未选择”
	
    @Override
    public void renderContentView(Bundle bundle, JSONObject json) {
    	
    	tempData = CommonManager.parseToData(json);
    	
    	// Both must be numeric strings, because Integer.parseInt throws NumberFormatException
    	// otherwise, before the wheel is set up.
    	start = Integer.parseInt(JsonUtils.getStr(tempData, "start"));
        end   = Integer.parseInt(JsonUtils.getStr(tempData, "end"));
        
        // The adapter lists every integer from start to end inclusive: start 5 and end 12 give
        // eight rows, 5 through 12.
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
        // setCompoundDrawables needs drawables whose bounds are already set, so each icon is sized
        // to its minimum size here.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        
        nav_up2 = getResources().getDrawable(R.drawable.icon_nochoosed_clock);
        nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
        
        // Both toggles start unchosen, matching the false flags.
        view.vibration.setCompoundDrawables(null, null, nav_up2, null);
        view.listen.setCompoundDrawables(null, null, nav_up2, null);
    }
    /**
     * The Views bindings call this method by the name "click", so renaming it unbinds every
     * button. Each tap matches at most one widget.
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
                    // Repeat index -1 plays the pattern once; onStop cancels it if the screen is
                    // left.
                    vibrator.vibrate(pattern,-1);//-1表示只进行一次震动效果，0表示循环震动
                }
            }
    		// 关闭音乐的使用
			if (mp != null && mp.isPlaying()) {
				// mp stays set after this stop, and the delayed release scheduled in
				// listenRunnable still runs on that player later.
				mp.stop();
			}
        }
        if(v == view.listen){  //倾听
        	// Turning a toggle off only swaps the icon back and clears its flag.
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
		// The wheel reports an index, and adding start gives the shown number: start 5 with index
		// 3 gives 8.
		int mNum = view.counts.getCurrentItem();
		int num = mNum + start;
		
		// The index is never negative, so num is zero or less only when start is 0 or below; that
		// case is refused with a prompt.
		if(num>0){
			final JSONObject data=new JSONObject();
			try {
				String patIdentifyNo = JsonUtils.getStr(tempData, "ic");
				String patMedcardNo = JsonUtils.getStr(tempData, "c");
				String orderNo = JsonUtils.getStr(tempData,"queueId");
				
				//保存自定义提醒
				AppConfig.setRmdAlert(this,orderNo,mIsVibration,mIsListen);
				// The flags were handed to AppConfig just above, before the request, whatever the
				// server later answers.
				data.put("queueId", orderNo);
				data.put("num", num);
				data.put("ic", patIdentifyNo);
				data.put("c", patMedcardNo);
			} catch (JSONException e) {
				// If a put fails, the request still goes out with the fields filled so far.
				e.printStackTrace();
			}
			
			
			// The same JSON builds the URL and is also the POST body.
			String url = UrlConfig.getRequestUrl(mThis, 3586, data);
			
			CloudUtils.sendPostRequest(url, data, mThis,new JsonResultHandler() {
				@InjectHttpOk
				private void onSuccess(ResponseEntity r) {
					if(r.isSuccessResult()){						
						MessageUtils.showMessage(MakeCellRemindActivity.this, "添加成功！！！");
						// RESULT_OK tells the opener that a reminder was added.
						setResult(RESULT_OK);
						finish();
					}else{						
						// A refusal from the server shows the response's msg text and keeps the
						// screen open.
						MessageUtils.showMessage(mThis, JsonUtils.getStr(r.getResponse(), "msg"));
					}
				}
	
				@InjectHttpErr
				private void onFailure(ResponseEntity r) {
					// A failed request also shows msg from the response and leaves the screen
					// open.
					MessageUtils.showMessage(MakeCellRemindActivity.this, JsonUtils.getStr(r.getResponse(), "msg"));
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
					// A new player is made only when none is playing, so a second preview never
					// overlaps a running one.
					if(mp == null || !mp.isPlaying()){
						mp = new MediaPlayer();
						// Uses the device's default ringtone; setDataSource, prepare and start
						// must run in this order.
						mp.setDataSource(MakeCellRemindActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)); //设置默认铃声
						mp.prepare();//准备
						mp.start();//开始播放
						// The preview stops after 2000 ms, and its player is released.
						final MediaPlayer player = mp;
						new Handler().postDelayed(new Runnable(){
							public void run() {
								player.stop();
								player.release();
								// A newer player may have replaced mp within the two seconds, for
								// example after vibration stopped the old one and listen was
								// tapped again; mp is cleared only if it is still this player, so
								// that newer one stays reachable.
								if (mp == player) {
									mp = null;
								}
							}
						}, 2000);
					}
				}
			} catch (IllegalArgumentException e) {
				// Any failure to load or play the ringtone is only logged, and the listen toggle
				// stays chosen.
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
		// Stops a vibration still running when the screen is hidden.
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
