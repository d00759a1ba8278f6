/*
 * Reminds the viewer after a set playing time and stops playback if they do not answer. Once the
 * setters have configured it, startLimitTimer schedules a one-shot Timer for limitTime
 * milliseconds when limitSwitch is 1. The timer task posts to a main-looper Handler, which shows a
 * top-aligned dialog with the elapsed minutes and queues MSG_LIMIT_TIMER for limitDialogTime
 * milliseconds later. Pressing the button or cancelling the dialog removes that pending message.
 * If the message arrives first, selectCancel is called on the weakly held ops and the dialog is
 * dismissed. stopLimitTimer cancels both the timer and any pending timeout.
 */
package com.videogo.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
 * 限制视频播放时间提醒
 */
public class EZLimitStreamController {
    public static final String TAG = "EZLimitStreamController";
    /**
     * 播放提醒dialog
     */
    private AlertDialog dialog;

    /**
     * One-shot timer created by startLimitTimer and cancelled and cleared by stopLimitTimer.
     */
    private Timer limitTimer;

    /**
     * 播放限制时间
     */
    private int limitTime;
    /**
     * 播放提醒的超时时间
     */
    private int limitDialogTime;

    private static EZLimitStreamController instance;

    private static final int MSG_LIMIT_TIMER = 10001;


    /**
     * Held weakly so the controller does not keep the ops object alive. If it has been collected,
     * a timeout only dismisses the dialog.
     */
    private WeakReference<LimitStreamOps> opsRef;

    /**
     * Bound to the main looper so the dialog and the timeout run on the UI thread, even though the
     * Timer task runs on the Timer's own thread.
     */
    private Handler handler;

    private Context mContext;

    private static EZLimitStreamController getInstance(Context context,LimitStreamOps limitStreamOps) {
        if (instance == null) {
            instance = new EZLimitStreamController(context, limitStreamOps);
        }
        return instance;
    }


    public interface LimitStreamOps {
        void selectOk();

        void selectCancel();
    }

    /**
     * Only stores the context and ops and builds the handler. limitSwitch, limitTime and
     * limitDialogTime stay 0 until their setters are called.
     */
    public EZLimitStreamController(Context context, LimitStreamOps limitStreamOps) {
        mContext = context;
        opsRef = new WeakReference<LimitStreamOps>(limitStreamOps);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_LIMIT_TIMER:
                        handleLimitTimeout();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void startLimitTimer() {
        LogUtil.i(TAG, "Enter startLimitTimer: ");
        // Any value other than 1, including the default 0, makes this call do nothing.
        if (limitSwitch == 1) {
            limitTimer = new Timer();
            // The delay is in milliseconds. For example, 1800000 fires after 30 minutes, and the
            // dialog then reads 30.
            limitTimer.schedule(new LimitStreamTimerTask(), limitTime);
        }
    }

    public void stopLimitTimer() {
        LogUtil.i(TAG, "Enter stopLimitTimer: ");
        if (limitTimer != null) {
            limitTimer.cancel();
            limitTimer = null;
        }

        // Also drops a pending timeout, so a dialog already on screen will no longer trigger
        // selectCancel; the dialog itself stays open.
        handler.removeMessages(MSG_LIMIT_TIMER);
    }

    private class LimitStreamTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Integer division turns milliseconds into whole minutes: 90000 gives 1, and
                    // anything under 60000 gives 0.
                    showLimitDialog(mContext, 0, limitTime / 1000 / 60);
                    Message msg = handler.obtainMessage(MSG_LIMIT_TIMER);
                    // The answer window starts when the dialog appears, not when the timer was
                    // scheduled.
                    handler.sendMessageDelayed(msg, limitDialogTime);
                }
            });

        }
    }

    /**
     * The viewer chose to continue: removing the queued timeout is what keeps selectCancel from
     * running.
     */
    private void dismissDialog() {
        handler.removeMessages(MSG_LIMIT_TIMER);
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Reached only when no button press or cancel happened within limitDialogTime.
     */
    private void handleLimitTimeout() {
        LimitStreamOps ops = opsRef.get();
        if (ops != null)
            ops.selectCancel();

        if (dialog != null)
            dialog.dismiss();
    }

    private void showLimitDialog(Context context, int errorStatus, int limit_minutes) {
        LogUtil.i(TAG, "Enter showLimitDialog: " + limit_minutes);
        // Only a negative value is rejected, which happens only when limitTime is negative.
        if (limit_minutes < 0) {
            LogUtil.i(TAG, "showLimitDialog: limite_minutes invalid params");
            return;
        }
        LinearLayout passwordErrorLayout = new LinearLayout(context);
        passwordErrorLayout.setId(1);
        FrameLayout.LayoutParams layoutLp; // 布局的参数
        layoutLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(layoutLp);

        TextView message1 = new TextView(context);
        message1.setId(2);
        LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 控件大小的参数
        message1Lp.gravity = Gravity.CENTER_HORIZONTAL; // 控件对齐方式的参数
        message1Lp.leftMargin = Utils.dip2px(context, 10);
        message1Lp.rightMargin = Utils.dip2px(context, 10);
        message1Lp.topMargin = Utils.dip2px(context, 20);
        message1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        message1.setTextColor(Color.rgb(255, 255, 255));
        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message1, message1Lp);

        Button btn = new Button(context);
        btn.setText("继续");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 控件大小的参数
        buttonLp.gravity = Gravity.CENTER_HORIZONTAL; // 控件对齐方式的参数
        buttonLp.topMargin = Utils.dip2px(context, 30);
        buttonLp.bottomMargin = Utils.dip2px(context, 10);
        btn.setPadding(50, 10, 50, 10); // 控件间距，四个参数为距离左，上，右，下的距离
        btn.setTextColor(Color.rgb(255, 255, 255));
        btn.setBackgroundColor(Color.GRAY); // 背景颜色

        passwordErrorLayout.addView(btn, buttonLp);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        message1.setText("您已观看视频" + limit_minutes + "分钟，是否继续?");
        // Back press or outside touch goes through onCancel to dismissDialog, so it counts the
        // same as pressing the button.
        builder.setCancelable(true);
        builder.setView(passwordErrorLayout);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog();
            }
        });

        // Replaces the previous dialog reference each time, so dismissal only reaches the most
        // recently shown dialog.
        dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP); // 此处可以设置dialog显示的位置
        // Leaves the content behind undimmed and places the dialog 50 pixels below the top edge at
        // 85% opacity.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.y = 50;
        lp.alpha = 0.85f; // 透明度
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * 0 by default, which keeps the timer off until setLimitSwitch(1) is called.
     */
    private int limitSwitch;

    /**
     * The setters return this so they can be chained. limitSwitch and limitTime are read when
     * startLimitTimer runs; limitDialogTime is read when the dialog is shown.
     */
    public EZLimitStreamController setLimitSwitch(int limitSwitch) {
        this.limitSwitch = limitSwitch;
        return this;
    }

    public EZLimitStreamController setLimitTime(int limitTime) {
        this.limitTime = limitTime;
        return this;
    }

    public EZLimitStreamController setLimitDialogTime(int limitDialogTime) {
        this.limitDialogTime = limitDialogTime;
        return this;
    }
}
