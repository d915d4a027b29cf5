/*
 * Runs a background service that keeps a long-lived SSL push connection and pulls pending push
 * items over HTTP. onCreate registers a connectivity receiver, and onStartCommand takes the host
 * from the intent, then builds the ServiceHandler, the PushRegister and the SSL session handler.
 * The network and session callbacks that post to mHandler depend on that step having run. The
 * handler serializes the work. MSG_PULL_DATA runs requestPushData and then broadcasts the results
 * or posts a notification, and the start messages call startPushClient, right away at first and
 * later after a 30-second delay. Session callbacks flip mIsSessionAlive, and a closed session
 * queues another start.
 */
package com.wellebex.ytyhdyy.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.med.push.client.SSLClient;
import com.wellebex.med.push.client.SSLClientHandler;
import com.wellebex.med.push.po.PushInfoVo;
import com.wellebex.med.push.po.PushRegister;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.ConsultationDetailData;
import com.wellebex.medclientengine.object.PushData;
import com.wellebex.medclientuikit.receiver.NetworkStateReceiver;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.manager.ConsultationDBManager;
import com.wellebex.ytyhdyy.manager.DBManager;
import com.wellebex.ytyhdyy.manager.NetworkManager;
import com.wellebex.ytyhdyy.manager.UserManager;
import com.wellebex.ytyhdyy.util.CloudUtils;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service implements SSLClientHandler.ISessionListener,
        NetworkStateReceiver.INetworkStateListener {

    static final String                              LOG_TAG                           = "HS_Hostital_"
                                                                                           + PushService.class
                                                                                               .getSimpleName();

    /**
     * Extra key whose string value becomes mPushClientHost in onStartCommand.
     */
    public static final String                       PUSH_HOST                         = "push_host";

    /**
     * Delay in milliseconds (30 000) before a start attempt made after the first two.
     */
    private static final int                         RETRY_START_PUSH_CLIENT_DELAYED   = 30 * 1000;

    //startPushClient调用次数，防止死循环
    private static int startPushCount = 0;

    /**
     * Filled with the user and hospital ids in startPushClient before each connect.
     */
    private PushRegister                             mPushRegister                     = null;
    private SSLClientHandler mPushClientHandler        = null;
    private String           mPushClientHost           = null;
    /**
     * Fixed port passed to SSLClient.connect together with the host from the start intent.
     */
    private int              mPushClientPort           = 7000;
    /**
     * volatile because the session callbacks write it while the connect thread and the handler
     * read it.
     */
    private volatile boolean mIsSessionAlive           = false;

    private NetworkStateReceiver                     mNetworkStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only as a started service.
        return null;
    }

    /**
     * Callback for requestPushData; when the user is not signed in, neither method is called.
     */
    public interface IPushDataResultListener {
        public void onPushDataReceived(ArrayList<PushData> pushList, ArrayList<ConsultationDetailData> consultationList);

        public void onNoNewPushData();
    }

    /**
     * 拉取推送数据，保存并回执服务器
     */
    public static void requestPushData(final Context ctx, final IPushDataResultListener listener) {
        // Without a signed-in user, nothing is requested and the listener gets no callback.
        if (UserManager.isSignin(ctx)) {
            // 拉取推送数据
            String url = UrlConfig.getRequestUrl(ctx, 0, new JSONObject());
            // Every item gets a receipt entry, whatever its type. The receipt is posted after the
            // local saves, so a save that throws reports onNoNewPushData and the server, not
            // acknowledged, sends the items again.
            com.android.pc.utilsplus.CloudUtils.sendGetRequest(url, ctx, new JsonResultHandler() {
                @InjectHttpOk()
                protected void success(final ResponseEntity re) {
                    JSONObject retJson = re.getResponse();
                    try {
                        JSONObject usReleaseEntity = new JSONObject();
                        usReleaseEntity.put("usId", UserManager.getUserId(ctx));

                        JSONArray array = new JSONArray();
                        JSONArray items = JsonUtils.getJsonArray(retJson, "content");
                        ArrayList<PushData> pushListData = new ArrayList<PushData>();
                        ArrayList<ConsultationDetailData> consultListData = new ArrayList<ConsultationDetailData>();
                        for (int i = 0; i < items.length(); i++) {
                            // A content entry that is not a JSON object throws here; the catch
                            // below then reports onNoNewPushData.
                            JSONObject item = (JSONObject) items.opt(i);
                            // Type 3 goes to the consultation list; type 4 is stored as push data
                            // and also sent as an alert broadcast; any other type is stored as
                            // plain push data.
                            int taskType = JsonUtils.getInt(item, "taskType");
                            if (taskType == 3) {
                                ConsultationDetailData data = new ConsultationDetailData(item, true, 1);
                                consultListData.add(data);
                            } else if (taskType == 4) {
                                // 预登记推送
                                PushData psData = new PushData(item);
                                pushListData.add(psData);

                                if (null != psData) {
                                    String content = psData.getContent();
                                    CloudUtils.sendAlertBroadcast(ctx, content);
                                }
                            } else {
                                PushData psData = new PushData(item);
                                pushListData.add(psData);
                            }

                            // For two items, the receipt looks like {"usId": ..., "items":
                            // [{"termId": ...}, {"termId": ...}]}, with each termId taken from
                            // that item's psTempId.
                            JSONObject tmp = new JSONObject();
                            tmp.put("termId", JsonUtils.getStr(item, "psTempId"));
                            array.put(tmp);
                        }

                        usReleaseEntity.put("items", array);

                        DBManager.getInstance().addPush(ctx, pushListData);
                        ConsultationDBManager.getInstance().addData(ctx, consultListData);

                        UserManager.postPushData(ctx, usReleaseEntity);

                        // An empty content array still reaches this point, so the listener gets
                        // two empty lists rather than onNoNewPushData.
                        if (listener != null) {
                            listener.onPushDataReceived(pushListData, consultListData);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onNoNewPushData();
                        }
                    }
                }

                @InjectHttpErr()
                protected void fail(final ResponseEntity re) {
                    // An HTTP failure is reported the same way as a response with nothing new.
                    if (listener != null) {
                        listener.onNoNewPushData();
                    }
                }
            });
        } else {
            LogUtils.logInfo(LOG_TAG, "requestPushData...No Signin");
        }
    }

    @Override
    public void onCreate() {
        // Listens for connectivity broadcasts; onNetworkConnected and onNetworkDisconnected
        // receive them through this listener.
        mNetworkStateReceiver = new NetworkStateReceiver();
        mNetworkStateReceiver.setNetworkStateListener(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, mFilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the intent or its PUSH_HOST extra is missing, the host from an earlier start
        // command is kept.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String data = (String) bundle.get(PUSH_HOST);
                if (data != null) {
                    mPushClientHost = new String(data);
                }
            }
        }

        // A null host is only logged; setup goes on, and a later connect receives null.
        if (mPushClientHost == null) {
            LogUtils.logError(LOG_TAG, "onStartCommand: Host is null!");
        }

        // Every start command replaces the handler, the register and the session handler.
        mHandler = new ServiceHandler(this);
        mPushRegister = new PushRegister();
        //推送信息
        mPushClientHandler = new SSLClientHandler(0, mPushRegister);
        mPushClientHandler.setSessionListener(this);

        return START_REDELIVER_INTENT; // REDELIVER：service重新启动时会传递最后一个intent
    }

    @Override
    public void onDestroy() {
        // Closes the shared socket before unregistering the receiver, which was registered in
        // onCreate.
        SSLClient.getInstance(getApplicationContext()).disconnect();
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 启动PushClient，长连接
     */
    private void startPushClient() {
        {
            // Counts every call, including calls that do nothing because a session is alive; the
            // handler uses this count to choose between starting now and starting later.
            startPushCount++;
            if (!mIsSessionAlive) {
                boolean isConnected = NetworkManager.checkConnected(this);
                boolean isSignin = UserManager.isSignin(this);

                // A connect is attempted only when the device is online and a user is signed in.
                if (isConnected && isSignin) {
                    // Pulls pending items over HTTP first, so anything sent while disconnected is
                    // fetched without waiting for a socket event.
                    mHandler.sendEmptyMessage(ServiceHandler.MSG_PULL_DATA);
                    String userId = UserManager.getUserId(this);
                    String hospitalId = AppConfig.getHospitalID(this);
                    // The ids are set before setHandler and connect, so the session registers with
                    // the current user and hospital.
                    mPushRegister.setUserId(userId);
                    mPushRegister.setHospitalId(hospitalId);

                    // 长连接
                    SSLClient.getInstance(getApplicationContext()).setHandler(mPushClientHandler);
                    // connect runs on its own thread, off the handler's thread. It checks
                    // mIsSessionAlive again because a session may have opened after this thread
                    // was scheduled.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            if (!mIsSessionAlive) {
                                try {
                                    SSLClient.getInstance(getApplicationContext()).connect(mPushClientHost,
                                            mPushClientPort);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    thread.start();
                }
            }
        }
    }

    @Override
    public void onSessionOpened() {
        mIsSessionAlive = true;
    }

    @Override
    public void onSessionClosed() {
        // The restart goes through the handler, so the count and delay rules in
        // MSG_START_PUSH_CLIENT apply to it.
        mIsSessionAlive = false;
        mHandler.sendEmptyMessage(ServiceHandler.MSG_START_PUSH_CLIENT);
    }

    public void onNewPushData(PushInfoVo pushInfo) {
        // The socket event only triggers a pull; the items themselves come from the HTTP request
        // in requestPushData.
        mHandler.sendEmptyMessage(ServiceHandler.MSG_PULL_DATA);
    }

    @Override
    public void onNetworkConnected() {
        mHandler.sendEmptyMessage(ServiceHandler.MSG_START_PUSH_CLIENT);
    }

    @Override
    public void onNetworkDisconnected() {
        // Drops only queued immediate starts; a queued MSG_DELAY_START_PUSH_CLIENT still fires.
        mHandler.removeMessages(ServiceHandler.MSG_START_PUSH_CLIENT);
    }

    /**
     * Posts one notification for the whole list, titled from the first item, and does nothing for
     * an empty list. It always uses the app_name id, so a newer notification replaces the older
     * one, and FLAG_UPDATE_CURRENT refreshes the extras of the matching PendingIntent.
     */
    static void notifyPushData(Context ctx, NotificationManager nfyMgr, ArrayList<PushData> pushos) {

        if (pushos.size() > 0) {
            Intent intent = new Intent(ctx, StartActivity.class);
            // These extras make StartActivity open the message tab with a header carrying a back
            // button.
            intent.putExtra("SelectFragment", "HMC_MESSAGE");
            JSONObject json = new JSONObject();
            try {
                CommonUtils.makeHeaderStyle(0, "动态消息", null, "back", "返回", null, null,
                        json);
                intent.putExtra("json", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PendingIntent pi = PendingIntent.getActivity(ctx, R.string.app_name, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification noti = new NotificationCompat.Builder(ctx).setContentTitle("您有新的消息")
                    .setContentText(pushos.get(0).getTitle()).setContentIntent(pi)
                    .setSmallIcon(R.drawable.ic_notification).setTicker(ctx.getText(R.string.app_name))
                    .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND 
                            | Notification.DEFAULT_LIGHTS).setLights(Color.GREEN, 500, 1000).setAutoCancel(true).getNotification();

            noti.flags |= Notification.FLAG_SHOW_LIGHTS;

            if (null != nfyMgr) {
                nfyMgr.notify(R.string.app_name, noti);
            }
        }
    }

    /**
     * Holds the service through a WeakReference, so queued messages do not keep a destroyed
     * service reachable.
     */
    static class ServiceHandler extends Handler {
        public static final int       MSG_PULL_DATA              = 0x100;
        public static final int       MSG_START_PUSH_CLIENT      = 0x101;
        public static final int       MSG_DELAY_START_PUSH_CLIENT = 0x102;

        WeakReference<PushService>    mPushService;

        public ServiceHandler(PushService service) {
            mPushService = new WeakReference<PushService>(service);
        }

        public void handleMessage(Message msg) {
            final PushService service = mPushService.get();
            // If the service has been collected, the message is logged and dropped, and
            // super.handleMessage is not called.
            if (service == null) {
                LogUtils.logError(LOG_TAG, "handleMessage, service == null");
            } else {
                switch (msg.what) {
                case MSG_PULL_DATA: {
                    // Removes other queued pulls, so a burst of triggers leads to one request.
                    removeMessages(MSG_PULL_DATA);
                    requestPushData(service.getApplicationContext(), new IPushDataResultListener() {
                        public void onPushDataReceived(ArrayList<PushData> pushList,
                                ArrayList<ConsultationDetailData> consultationList) {
                            Context ctx = service.getApplicationContext();
                            // Push items go to a broadcast with the unread count while the app is
                            // in the foreground, and to a notification otherwise. Consultations
                            // are handled only when there are no push items, and only by a
                            // foreground broadcast.
                            if (pushList.size() > 0) {
                                boolean isRunningForeground = ToolUtils
                                        .isRunningForeground(ctx);
                                if (isRunningForeground) {
                                    int noReadCount = DBManager.getInstance()
                                            .getMsgPushNoReadCount(ctx);
                                    ToolUtils.sendMessageBroadcast(ctx, noReadCount,
                                            pushList);

                                } else {
                                    PushService.notifyPushData(
                                            ctx,
                                            (NotificationManager) ctx
                                                    .getSystemService(Context.NOTIFICATION_SERVICE),
                                            pushList);
                                }
                            } else if (consultationList.size() > 0) {
                                boolean isRunningForeground = ToolUtils
                                        .isRunningForeground(ctx);
                                if (isRunningForeground) {
                                    ToolUtils.sendConsultationBroadcast(ctx,
                                            consultationList);
                                }
                            }
                        }

                        @Override
                        public void onNoNewPushData() {
                            LogUtils.logInfo(LOG_TAG, "MSG_PULL_DATA::onNoNewPushData");
                        }
                    });
                }
                    break;
                case MSG_START_PUSH_CLIENT: {
                    if (!service.mIsSessionAlive) {
                        // startPushCount is read before startPushClient increments it. Counts 0
                        // and 1 therefore start right away, and from 2 on each request is deferred
                        // by 30 s. The field is static and is only ever incremented here, so the
                        // count carries across service instances in the same process.
                        if(startPushCount <= 1){
                            //第一次调用就联系后台，第二次调用,就采用延迟方式，防止网络请求不成功又反复联系后台的情况
                            service.startPushClient();
                        }else{
                            // The delayed message calls startPushClient directly, skipping this
                            // count check. Only the latest request stays queued.
                            removeMessages(MSG_DELAY_START_PUSH_CLIENT);
                            this.sendEmptyMessageDelayed(MSG_DELAY_START_PUSH_CLIENT,
                                    RETRY_START_PUSH_CLIENT_DELAYED);
                        }
                    } else {
                        // With a live session, any pending start requests are discarded.
                        removeMessages(MSG_START_PUSH_CLIENT);
                    }
                }
                    break;
                case MSG_DELAY_START_PUSH_CLIENT: {
                    service.startPushClient();
                }
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Assigned in onStartCommand; every callback that posts messages reads it.
     */
    private ServiceHandler mHandler;
}
