package com.pribevel.rootapp.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.pribevel.rootapp.IRootService;
import com.pribevel.rootapp.RootCallback;
import com.pribevel.rootapp.util.PrefsHelper;

public class RootService extends Service {

    private static final String[] initMessages = {
            "正在检测设备...",
            "正在检测系统...",
            "正在检测内存...",
            "正在cpu初始化...",
            "正在内存初始化...",
            "初始化完成！"
    };
    private static final String[] patchMessages = {
            "正在升级补丁中"
    };
    private static final String[] patchTips = {
            "升级补丁用时较长, 请耐心等待",
            "如长时间停留，可能补丁升级失败了",
            "请尽量不要离开当前界面， 否则容易造成升级失败"
    };
    private static final String[] failMessages = {
            "补丁升级失败, 请稍后再试"
    };

    private Handler handler;
    private PatchTask patchTask;
    private volatile boolean upgrading;

    PrefsHelper patchHelper;
    private RemoteCallbackList<RootCallback> callbacks = new RemoteCallbackList<>();

    private IRootService.RootControl binder = new IRootService.RootControl () {

        @Override
        public void registerCallback(RootCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregister(RootCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void startTask() {
            RootService.this.startTask();
        }

        @Override
        public void cancelTask() {
            RootService.this.cancelTask();
        }

        @Override
        public void restartTask() {
            RootService.this.restartTask();
        }

        @Override
        public void setUpgrading(boolean upgrading) {
            RootService.this.setUpgrading(upgrading);
        }

        @Override
        public boolean isTaskRunning() {
            return RootService.this.isTaskRunning();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Start and cancel are posted here so patchTask is only read and written on the main
        // thread, where AsyncTask.execute is also called.
        handler = new Handler(Looper.getMainLooper());
        patchHelper = new PrefsHelper(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (patchTask != null) {
            patchTask.cancel(true);
        }
        callbacks.kill();
    }

    private boolean isTaskRunning() {
        // cancelTask clears patchTask only once its posted runnable runs, so right after
        // cancelTask this can still report true.
        return patchTask != null && !patchTask.isCancelled();
    }

    private void restartTask() {
        // Both post to the same handler in order, so the cancel clears patchTask before startTask
        // checks it; otherwise the new task would not be created.
        cancelTask();
        startTask();
    }

    private void cancelTask() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (patchTask != null) {
                    // cancel(true) interrupts the worker; its sleep catches the interruption and
                    // the isCancelled check at the loop top ends the run.
                    patchTask.cancel(true);
                    patchTask = null;
                }
            }
        });
    }

    private void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    private void startTask() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A start while a task already exists is ignored.
                if (patchTask == null) {
                    patchTask = new PatchTask();
                    patchTask.execute();
                }
            }
        });
    }

    /**
     * RemoteCallbackList allows one broadcast at a time; synchronized keeps these methods, called
     * from worker and main threads, from overlapping.
     */
    private synchronized void broadcastMessage(String msg) {
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                // A failing callback is logged and the remaining callbacks still receive the
                // message.
                if (callbacks.getBroadcastItem(i) != null) callbacks.getBroadcastItem(i).onMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private synchronized void broadcastCheckpoint() {
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                if (callbacks.getBroadcastItem(i) != null) callbacks.getBroadcastItem(i).onCheckpoint();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private synchronized void broadcastMessageWithTotal(String msg, int totalCount) {
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                if (callbacks.getBroadcastItem(i) != null) callbacks.getBroadcastItem(i).onMessageWithTotal(msg, totalCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private synchronized void broadcastProgress(int progress) {
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                if (callbacks.getBroadcastItem(i) != null) callbacks.getBroadcastItem(i).onProgress(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private synchronized void broadcastNotice() {
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                if (callbacks.getBroadcastItem(i) != null) callbacks.getBroadcastItem(i).onNotice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @SuppressLint("StaticFieldLeak")
    private class PatchTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("root", "onPreExecute");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.i("root", "doInBackground");
            int progress = 0;
            int messageIndex = 0;
            // Each upgrade pass adds one to progress, so the loop ends after 900 passes.
            while (progress < 900) {
                if (isCancelled()) {
                    // 如果任务取消了
                    break;
                }
                // 每种任务创建后持续的时间只运行一遍初始化文字
                if (messageIndex < initMessages.length) {
                    // The index is always below the length here, so the modulo has no effect; the
                    // total lets clients size their display.
                    broadcastMessageWithTotal(initMessages[messageIndex % initMessages.length], initMessages.length);

                    // Sent once, with the last init message, and only if upgrading was not already
                    // set.
                    if (messageIndex == initMessages.length - 1 && !upgrading) {
                        broadcastNotice();
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    messageIndex++;
                } else if(upgrading) {
                    // 如在升级中则不全的时间循环展示升级时提示
                    if (progress % 10 == 6 || progress % 10 == 7
                            || progress % 10 == 8 || progress % 10 == 9) {
                        // Passes ending in 6 to 9 show a tip picked by progress modulo 3, e.g.
                        // progress 16 shows the second tip.
                        broadcastMessage(patchTips[progress % patchTips.length]);
                    } else {
                        broadcastMessage(patchMessages[progress % patchMessages.length]);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    progress++;

                    int publishProgress;
                    // Example: progress 20 gives 10, 21 gives 14, 117 gives 78 with an extra wait
                    // of 78 * 20 = 1560 ms; from 118 on the value is 99.
                    if (progress <= 20) {
                        // 前期进度缓慢增长
                        publishProgress = progress / 2;
                    } else if (progress >= 118) {
                        // 超过一定次数后进度停在99
                        publishProgress = 99;
                    } else {
                        // 其余时间进度按1.5倍换算，并随进度增加额外等待
                        publishProgress = (int) (progress / 1.5);
                        try {
                            Thread.sleep(publishProgress * 20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (publishProgress > 99) {
                            publishProgress = 99;
                        }
                    }

                    // Checkpoint 3 fires at progress 6 and 7, 39 only at 59, 69 only at 104, and
                    // 99 at progress 135, 180 and every further multiple of 45.
                    if (publishProgress == 3 || publishProgress == 39 || publishProgress == 69
                            || (publishProgress == 99 && progress % 45 == 0)) {
                        broadcastCheckpoint();
                    }

                    publishProgress(publishProgress);
                }
            }

            // 100 is published only when the loop ends without cancellation.
            if (!isCancelled()) {
                publishProgress(100);
            }
            // The result is not read; onPostExecute posts the failure message for any run that was
            // not cancelled.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.i("root", "onPostExecute");
            // Finished, so a later start makes a new task.
            patchTask = null;
            if (!isCancelled()) {
                broadcastMessage(failMessages[0]);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.i("root", "onProgressUpdate");
            if (!isCancelled() && values != null && values.length != 0) {
                broadcastProgress(values[0]);
            }
        }

    }
}
