/*
 * Handles uncaught exceptions for the whole process. init installs it and keeps the handler it
 * replaced. When Config.LOGGING is false, it saves the app version, every static Build field and
 * the stack trace with all its causes as a Properties file named crash-<millis>.cr in the app's
 * private files directory, waits three seconds and kills the process. When LOGGING is true, it
 * passes the crash to the saved handler, or kills the process without a report if none was saved.
 * The device-info map is kept between crashes, so later reports overwrite earlier entries.
 */
package com.videogo.main;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;

import com.videogo.constant.Config;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * App未捕获异常全局捕获类<br>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG          = "CrashHandler";

    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler      mDefaultHandler;
    /** CrashHandler实例 */
    private static CrashHandler INSTANCE = null;
    /** 程序的Context对象 */
    private static Context      mContext;
    /** 使用Properties来保存设备的信息和错误堆栈信息 */
    private Properties   mDeviceCrashInfo = new Properties();
    private static final String  VERSION_NAME    = "versionName";
    private static final String  VERSION_CODE    = "versionCode";
    private static final String  STACK_TRACE     = "STACK_TRACE";
    /** 错误报告文件的扩展名 */
    public static final String CRASH_REPORTER_EXTENSION = ".cr";

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {

    }

    /**
     * 获取CrashHandler实例 ,单例模式<br>
     */
    public static CrashHandler getInstance() {
        // Created on the first call; init must still be called to install the instance.
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * 初始化<br>
     *          注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器<br>
     */
    public void init(Context ctx) {
        // init has to run before any crash is handled, since it both installs the handler and sets
        // the static Context that saveCrashInfoToFile writes through.
        mContext = ctx;
        // The previous handler is saved before it is replaced, so crashes can still be passed on
        // when LOGGING is true.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // With LOGGING false, handleException runs and always returns true, so the process is
            // killed. With LOGGING true, the && stops before handleException, no report is
            // written, and a null saved handler also leads to the kill.
            if ((!Config.LOGGING && handleException(ex)) || mDefaultHandler == null) {
                // 如果处理了异常或者不想让弹出系统错误提示就延时3秒让错误先显示
                try {
                    // The report has already been written at this point, so the pause only delays
                    // killProcess.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LogUtil.errorLog(TAG, "error : ", e);
                }

                //退出程序
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        } catch (Exception e) {
            // Any Exception raised while handling is logged and dropped, and an Error is not
            // caught here.
            LogUtil.errorLog(TAG, "error : ", e);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件
     * @param ex
     * @return true：如果处理了该异常信息
     *         false:未处理该异常信息
     */
    private boolean handleException(Throwable ex) {
        // The new thread prepares a Looper and blocks in loop on its own message queue, while the
        // crashing thread goes on to write the report without waiting. BadTokenException is a
        // RuntimeException, and it is printed around each step.
        new Thread() {

            @Override
            public void run() {

                try {
                    Looper.prepare();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }

                try {
                    Looper.loop();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        //收集设备参数信息
        collectCrashDeviceInfo(mContext);
        //保存日志文件
        String crashFileName = saveCrashInfoToFile(ex);

        // crashFileName is null if writing failed, yet true is still returned, so the process is
        // killed in both cases.
        LogUtil.infoLog(TAG, "saveCrashInfoToFile:"+crashFileName);
        return true;
    }

    /**
     * 获取错误报告文件名
     * @param ctx
     * @return
     */
    private String[] getCrashReportFiles(Context ctx) {
        // Lists only names ending in .cr in the same private directory that saveCrashInfoToFile
        // writes to. File.list returns null if that directory cannot be read.
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);
    }

    /**
     * 保存错误信息到文件中
     * @param ex
     * @return  返回文件名称
     */
    private String saveCrashInfoToFile(Throwable ex) {
        // With no throwable, no file is written and null is returned, though the device info has
        // already been collected.
        if(ex==null){return null;}
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        // ex.printStackTrace already lists the "Caused by" chain, and each cause is printed again
        // in full after it, so the causes appear twice in the text.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();
        printWriter.close();
        // Goes under the same STACK_TRACE key every time, replacing the trace of any earlier crash
        // kept in the map.
        mDeviceCrashInfo.put(STACK_TRACE, result);
        long timestamp = System.currentTimeMillis();
        // For example, a crash at 12345 ms gives the name crash-12345.cr. Two crashes in the same
        // millisecond would write to the same file.
        String fileName = "crash-" + timestamp + CRASH_REPORTER_EXTENSION;
        FileOutputStream trace = null;
        try {
            // MODE_PRIVATE creates or truncates the file in the app's files directory, and only
            // this app can read it.
            trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            // store writes escaped key=value lines after an empty comment line and a timestamp
            // comment.
            mDeviceCrashInfo.store(trace, "");
            trace.flush();
            // The stream is closed here and again in finally, and a second close on a
            // FileOutputStream does nothing.
            trace.close();
            return fileName;
        } catch (FileNotFoundException e) {
            LogUtil.errorLog(TAG, "an error occured while writing report file..." + fileName, e);
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "an error occured while writing report file..." + fileName, e);
        } finally {
            if (trace != null) {
                try {
                    trace.close();
                } catch (IOException e) {
                    LogUtil.errorLog(TAG, "error : ", e);
                }
            }
        }
        // Reached only when opening or writing the file failed.
        return null;
    }

    /**
     * 收集程序崩溃的设备信息
     * @param ctx
     */
    public void collectCrashDeviceInfo(Context ctx) {
        //产品版本号
        LocalInfo localInfo = LocalInfo.getInstance();
        // If LocalInfo.getInstance returns null, the report holds an empty version name and
        // version code 0.
        String versionName = "";
        int versionCode = 0;
        if (localInfo != null) {
            versionName = localInfo.getVersionName();
            versionCode = localInfo.getVersionCode();
        }
        mDeviceCrashInfo.put(VERSION_NAME, String.valueOf(versionName));
        mDeviceCrashInfo.put(VERSION_CODE, String.valueOf(versionCode));

        // 使用反射来收集设备信息.在Build类中包含各种设备信息
        Field[] fields = Build.class.getDeclaredFields();
        // field.get(null) reads a static value; an instance field (a runtime may add one) is
        // skipped, as get(null) would throw on it and lose the report.
        for (Field field : fields) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // setAccessible lets non-public static fields be read as well.
                field.setAccessible(true);
                // String.valueOf turns null into "null" and an array into its type-and-hash text,
                // not its contents.
                mDeviceCrashInfo.put(field.getName(), String.valueOf(field.get(null)));
                LogUtil.debugLog(TAG, field.getName() + " : " + String.valueOf(field.get(null)));
            } catch (SecurityException e) {
                LogUtil.errorLog(TAG, "Error while collect crash info", e);
            } catch (IllegalAccessException e) {
                LogUtil.errorLog(TAG, "Error while collect crash info", e);
            } catch (IllegalArgumentException e) {
                LogUtil.errorLog(TAG, "Error while collect crash info", e);
            }
        }
    }

    /**
     * Prints the stack trace of a new RuntimeException, which shows the Java call path into this
     * method. It writes no report and does not end the process.
     */
    public static void onNativeCrashed() 
    {  
        LogUtil.errorLog(TAG, "onNativeCrashed");  
        new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();  
    }  
}
