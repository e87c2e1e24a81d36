/*
 * Application subclass that, on start, keeps itself in a static field, hands ContextKeeper a
 * Handler bound to the main thread, and starts JPush in debug mode. It also offers a lazily built
 * pool shared across the app, with five threads. It keeps a stack of activities: screens push and
 * pop themselves, so that exitAll or exitApp can finish them all together.
 */
package com.zenletec.tcms.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.logic.util.ContextKeeper;

import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application类<p></p>
 *
 */
public class App extends Application {
    private static final String TAG = App.class.getSimpleName();

    /**
     * Set only in onCreate, so getApplication returns null until the application has been created.
     */
    private static App mApp;

    private static ExecutorService mExecutorService;

    private Stack<Activity> mActivityStack = new Stack<Activity>();

    /**
     * Read only when the pool is first built; changing it afterwards does not resize an existing
     * pool.
     */
    private static int MAX_THREAD_NUM = 5;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.printI(TAG, "app start...");
        mApp = this;

        //设置全局使用的Context对象
        ContextKeeper.init(this, new Handler());

        //设置调试模式
        JPushInterface.setDebugMode(true);
        //初始化Jpush服务
        JPushInterface.init(this);
    }

    /**
     * 获取Application实例<p></p>
     * 
     * @return App实例
     */
    public static App getApplication() {
        return mApp;
    }

    /**
     * 获取线程池实例<p></p>
     * 
     * @return 线程池实例
     */
    public static synchronized ExecutorService getThreadPool() {
        // Synchronized, so two threads making the first call together share one pool.
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_NUM);
        }
        return mExecutorService;
    }

    /**
     * 退栈<p></p>
     * 
     * @param aty
     */
    public void pop(Activity aty) {
        // Removes the first matching entry wherever it sits, not only the top; an activity that is
        // not on the stack is ignored.
        if (mActivityStack != null)
            mActivityStack.remove(aty);
    }

    /**
     * 入栈<p></p>
     * 
     * @param aty
     */
    public void push(Activity aty) {
        if (mActivityStack != null) {
            mActivityStack.push(aty);
        }
    }

    /**
     * 退出所有activity<p></p>
     */
    public void exitAll() {
        try {
            for (Activity aty : mActivityStack) {
                if (aty != null)
                    aty.finish();
            }
            // finish does not take entries off the stack, so it is cleared once every activity has
            // been finished.
            mActivityStack.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出<p></p>
     */
    public void exitApp() {
        AppLog.printI(TAG, "App exit");
        int number = 0;
        // Unlike exitAll, this finishes from the top down and pops as it goes; three non-null
        // entries end with number 3.
        while (!mActivityStack.empty()) {
            Activity aty = mActivityStack.peek();
            if (aty != null) {
                aty.finish();
                pop(aty);
                number++;
            }
        }
        AppLog.printI(TAG, "App exit activity number is:" + number);
    }
}
