/*
 * Limits how long a stream is watched. The setters configure the switch, the delay in milliseconds
 * and the dialog timeout, and startLimitTimer then schedules a one-shot Timer task. When the task
 * fires it posts to the main thread, shows a "continue?" dialog and queues LIMIT_STREAM_MSG after
 * mLimitDialogTime. If that message is handled, cancelWatching tells the weakly held
 * LimitStreamOps to cancel and dismisses the dialog. Pressing the button or cancelling the dialog
 * removes the message instead, and stopLimitTimer cancels both the timer and any queued message.
 */
package com.videogo.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * </p> 
 * <p>
 * 限码流控制
 * </p>
 */
public class EZLimitStreamController {
    
    private Context mContext;
    private Timer mLimitStreamTimer;
    private AlertDialog mLimitStreamDialog;
    public static final String TAG = "EZLimitStreamController";
    /**
     * Created by getInstance on its first call. Later calls return it and ignore their context and
     * listener arguments.
     */
    private static EZLimitStreamController sLimitStreamControllerInstance;
    private Handler mMainHandler;
    /**
     * The `what` code of the delayed auto-cancel message that the main-thread handler turns into
     * cancelWatching.
     */
    private static final int LIMIT_STREAM_MSG = 10001;
    /**
     * Only the value 1 makes startLimitTimer schedule anything. The default of 0 leaves limiting
     * off.
     */
    private int mLimitSwitch;
    /**
     * The delay in milliseconds before the dialog appears. It is also shown as whole minutes, for
     * example 1800000 / 1000 / 60 = 30, while 90000 shows as 1.
     */
    private int mLimitTime;
    /**
     * How many milliseconds the dialog waits for an answer before the stream is cancelled
     * automatically.
     */
    private int mLimitDialogTime;
    
    /**
     * <p> 关闭码流限制
     * </p>
     */
    public interface LimitStreamOps {
        /**
         * <p> 确定
         * </p>
         */
        void selectOk();
        /**
         * <p> 取消
         * </p>
         */
        void selectCancel();
    }
    
    /**
     * Held weakly so the controller does not keep the listener alive. If it has been collected,
     * cancelWatching only dismisses the dialog.
     */
    private WeakReference<LimitStreamOps> mWeakRefLimitStreamOps;
    
    private class LimitStreamTimerTask extends TimerTask {

        @Override
        public void run() {
            // The Timer runs its task on its own thread, and the dialog must be built and shown on
            // the main thread, hence the post.
            mMainHandler.post(new Runnable(){

                @Override
                public void run() {
                    // 主线程中处理，显示弹出框
                    showLimitDialog(mContext, 0, mLimitTime/1000/60);
                    Message msg = mMainHandler.obtainMessage(LIMIT_STREAM_MSG);
                    // Starts the countdown for the automatic cancel. It is removed if the user
                    // continues or stopLimitTimer runs.
                    mMainHandler.sendMessageDelayed(msg, mLimitDialogTime);
                }
            });
        }
    }
    
    /**
     * <p> 更新 {@link EZLimitStreamController} 实例
     * </p>
     * @param context 上下文
     * @param ref     接口引用
     * @return        更新好的控制句柄
     */
    private static EZLimitStreamController getInstance(Context context, LimitStreamOps ref) {
        if (sLimitStreamControllerInstance == null) {
            sLimitStreamControllerInstance = new EZLimitStreamController(context, ref);
        }
        return sLimitStreamControllerInstance;
    }
    
    /**
     * <p> constructor
     * </p>
     * @param context 上下文
     * @param ref     接口引用
     */
    public EZLimitStreamController(Context context, LimitStreamOps ref) {
        mContext = context;
        mWeakRefLimitStreamOps = new WeakReference<EZLimitStreamController.LimitStreamOps>(ref);
        // Bound to the main looper, so the dialog and the cancelWatching call it triggers run on
        // the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            /* (non-Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case LIMIT_STREAM_MSG:
                    cancelWatching();
                    break;
                default:
                    break;
                }
            }
        };
    }
    
    /**
     * <p> 流限制模块逻辑，打开计时器和弹出框
     * </p>
     */
    public void startLimitTimer() {
        LogUtil.i(TAG, "Enter startLimitTimer: ");
        if (mLimitSwitch == 1) {
            //开始限制码流
            mLimitStreamTimer = new Timer();
            // Scheduled once with no period, so a single dialog appears per start.
            mLimitStreamTimer.schedule(new LimitStreamTimerTask(), mLimitTime);
        }
    }
    
    /**
     * <p> 流限制模块逻辑，关闭计时器
     * </p>
     */
    public void stopLimitTimer() {
        LogUtil.i(TAG, "Enter stopLimitTimer: ");
        if (mLimitStreamTimer != null) {
            mLimitStreamTimer.cancel();
            mLimitStreamTimer = null;
        }
        // Also drops an auto-cancel queued by a dialog that is already showing.
        mMainHandler.removeMessages(LIMIT_STREAM_MSG);
    }
    
    /**
     * <p> 继续当前流，等同于取消弹出框，并继续
     * </p>
     */
    private void continueWatching() {
        // Removes the pending message before dismissing, so the automatic cancel cannot fire after
        // the user chose to continue.
        mMainHandler.removeMessages(LIMIT_STREAM_MSG);
        if (mLimitStreamDialog != null)
            mLimitStreamDialog.dismiss();
    }
    
    /**
     * <p> 停止当前流
     * </p>
     */
    private void cancelWatching() {
        LimitStreamOps ref = mWeakRefLimitStreamOps.get();
        if (ref != null) {
            // The listener is told to stop the stream before the dialog is dismissed.
            ref.selectCancel();
        }
        if (mLimitStreamDialog != null) {
            mLimitStreamDialog.dismiss();
        }
    }
    
    /**
     * <p> 显示流限制功能的弹出框界面及设置控制等事件回调
     * </p>
     * @param context         上下文
     * @param limitType       模块分类
     * @param limite_minutes  限制时间
     */
    private void showLimitDialog(Context context, int limitType, int limite_minutes) {
        LogUtil.i(TAG, "Enter showLimitDialog: " + limite_minutes);
        // A negative minute count is rejected before any view is built.
        if (limite_minutes < 0) {
            LogUtil.i(TAG, "showLimitDialog: limite_minutes invalid params");
            return;
        }
        LinearLayout passwordErrorLayout = new LinearLayout(context);
        passwordErrorLayout.setId(1);
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(layoutLp);
        
        TextView message1 = new TextView(context);
        message1.setId(2);
        LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message1Lp.leftMargin = Utils.dip2px(context, 10);
        message1Lp.rightMargin = Utils.dip2px(context, 10);
        message1Lp.topMargin = Utils.dip2px(context, 20);
        message1.setGravity(Gravity.CENTER);
        message1.setTextColor(Color.rgb(255, 255, 255));
        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        passwordErrorLayout.addView(message1, message1Lp);
        
        Button btn = new Button(context);
        btn.setText("继续");
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                continueWatching();
            }
        });
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLp.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLp.topMargin = Utils.dip2px(context, 30);
        buttonLp.bottomMargin = Utils.dip2px(context, 10);
        btn.setPadding(50, 10, 50, 10);
        btn.setTextColor(Color.rgb(255, 255, 255));
        btn.setBackgroundColor(Color.GRAY);
        passwordErrorLayout.addView(btn, buttonLp);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        message1.setText("您已观看视频" + limite_minutes + "分钟，是否继续?");
        // Cancelable, so dismissing with back runs the OnCancelListener, which continues watching
        // just like the button does.
        builder.setCancelable(true);
        builder.setView(passwordErrorLayout);
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                continueWatching();
            }
        });
        
        mLimitStreamDialog = builder.create();
        // The window is adjusted after create and before show: it sits at the top, 50 px down,
        // with no background dimming and 85% opacity.
        Window window = mLimitStreamDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.y = 50;
        lp.alpha = 0.85f;
        window.setAttributes(lp);
        mLimitStreamDialog.show();
    }

    /**
     * <p> 设置是否打开流限制功能
     * </p>
     * @param limitSwitch
     */
    public EZLimitStreamController setLimitSwitch(int limitSwitch) {
        // Each setter returns this for chaining. Call the setters before startLimitTimer, because
        // the values are read when the timer is scheduled and when it fires.
        mLimitSwitch = limitSwitch;
        return this;
    }

    /**
     * <p> 设置流限制延时功能
     * </p>
     * @param limitTime
     */
    public EZLimitStreamController setLimitTime(int limitTime) {
        mLimitTime = limitTime;
        return this;
    }

    /**
     * <p> 设置流控功能弹出框展示时长
     * </p>
     * @param limitDialogTime
     */
    public EZLimitStreamController setLimitDialogTime(int limitDialogTime) {
        mLimitDialogTime = limitDialogTime;
        return this;
    }
    
    
}
