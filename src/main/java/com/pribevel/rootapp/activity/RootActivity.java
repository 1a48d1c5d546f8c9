/*
 * Shows device details and the live progress of a task run by RootService, which it reaches
 * through IRootService. onCreate binds the service, and once it connects the activity registers
 * rootCallback and starts the task; later resumes start it again. rootCallback turns each service
 * event into a numbered Message for UiHandler on the main looper. UiHandler switches between the
 * info panel (ll_initContainer) and the progress panels, updates text and shows dialogs. onDestroy
 * cancels the task and unbinds.
 */
package com.pribevel.rootapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.victor.loading.rotate.RotateLoading;
import com.pribevel.rootapp.IRootService;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.RootCallback;
import com.pribevel.rootapp.service.RootService;
import com.pribevel.rootapp.ui.dialog.AdDialog;
import com.pribevel.rootapp.util.AppInfo;
import com.pribevel.rootapp.util.PrefsHelper;
import com.pribevel.rootapp.util.SystemStats;
import com.elnorex.ad.config.AppConfigLoader;

import pl.tajchert.waitingdots.DotsTextView;

public class RootActivity extends BaseActivity {

  private RotateLoading rotateLoadingView;
  private DotsTextView dotsTextView;
  private TextView rootDesc;
  private TextView textrate;

  private LinearLayout ll_initContainer;  //系统信息的父容器
  private LinearLayout ll_rootContainer;  //root过程的父容器
  private RelativeLayout rl_rotateContainer;   //动画和文字的父容器
  private TextView pinpai;  //手机品牌
  private TextView xinghao;  //手机型号
  private TextView android;  //安卓版本
  private TextView fenbianlv;  //分辨率
  private TextView yunxingneicun;  //运行内存
  private TextView neizhicunchu;  //内置存储
  private TextView mac;  //MAC地址
  private TextView nfc;  //NFC
  private TextView lanya;  //蓝牙
  /**
   * Runs on the main looper; every rootCallback event goes through it, so UI work happens only on
   * the main thread.
   */
  private UiHandler handler;
  /**
   * True between onResume and onPause; notice messages (code 500) are dropped while it is false.
   */
  private boolean resumed = false;

  private PrefsHelper spHelper;
  /**
   * Null until onServiceConnected and again after onServiceDisconnected; each call site checks it
   * first and catches RemoteException.
   */
  private IRootService rootService;
  /**
   * Created once in initRootViews and reused by message 500, so repeated notices reuse one dialog
   * instead of building new ones.
   */
  AdDialog upgradeDialog;

  @Override
  public boolean showsTitleBar() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_root;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created before bindService so the handler already exists when the first callback arrives.
    handler = new UiHandler(Looper.getMainLooper());
    initTitleBar();
    setTitle(AppInfo.getAppName());

    initRootViews();
    initInfoViews();
    // BIND_AUTO_CREATE creates RootService if needed; the task itself is started in
    // onServiceConnected, not here.
    bindService(new Intent(this, RootService.class), serviceConnection, BIND_AUTO_CREATE);
    // Assigned after bindService, but connection callbacks and handler messages run on the main
    // thread only after onCreate returns, so showRootStatus and onCreateOptionsMenu find it set.
    spHelper = new PrefsHelper(this);
  }

  private void initRootViews() {
    if (upgradeDialog == null) {
      upgradeDialog = new AdDialog(this);
    }

    // Not cancelable, so back presses and outside taps cannot dismiss it; message 500 sets this
    // again before showing.
    upgradeDialog.setCancelable(false);

    rootDesc = findViewById(R.id.rootDesc);
    textrate = findViewById(R.id.textrate);

    rotateLoadingView = findViewById(R.id.rotateloading);
    dotsTextView = findViewById(R.id.dots);
    startLoading();
  }


  private void initInfoViews() {
    ll_initContainer = findViewById(R.id.ll_initContainer);
    ll_rootContainer = findViewById(R.id.ll_rootContainer);
    rl_rotateContainer = findViewById(R.id.rl_rotateContainer);
    pinpai = findViewById(R.id.pinpai);
    xinghao = findViewById(R.id.xinghao);
    android = findViewById(R.id.android);
    fenbianlv = findViewById(R.id.fenbianlv);
    yunxingneicun = findViewById(R.id.yunxingneicun);
    neizhicunchu = findViewById(R.id.neizhicunchu);
    mac = findViewById(R.id.mac);
    nfc = findViewById(R.id.nfc);
    lanya = findViewById(R.id.lanya);

    pinpai.setText(DeviceUtils.getManufacturer());
    xinghao.setText(DeviceUtils.getModel());
    android.setText(DeviceUtils.getSDKVersionName());
    // Width first, then height, for example 1080x1920.
    fenbianlv.setText(ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight());
    // Reads as available/total, with both values formatted by SystemStats.formatSize using the
    // same false flag.
    yunxingneicun.setText(SystemStats.formatSize(SystemStats.getAvailableMemory(context), false) + "/" + SystemStats.formatSize(SystemStats.getTotalMemory(context), false));
    neizhicunchu.setText(SystemStats.formatSize(SystemStats.getAvailableExternalStorage(), false) + "/" + SystemStats.formatSize(SystemStats.getTotalExternalStorage(), false));
    mac.setText(DeviceUtils.getMacAddress());
    boolean isSupportNfc = getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    nfc.setText(isSupportNfc ? "支持" : "不支持");
    // Fixed text that is not read from the device.
    lanya.setText("4.0");
  }

  private void stopLoading() {
    dotsTextView.b();
    rotateLoadingView.b();
  }

  private void startLoading() {
    rotateLoadingView.a();
    dotsTextView.a();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshes the banner in the baiduad container on every resume, using the adManager field
    // from the base class.
    initAd();
    resumed = true;


    // On the first resume the service is not yet connected, so this is skipped and
    // onServiceConnected starts the task; later resumes restart it here.
    try {
      if (rootService != null) {
        rootService.setUpgrading(true);
        rootService.startTask();
      }
    } catch (RemoteException e1) {
      e1.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;

  }

  //初始化广告
  private void initAd() {
    LinearLayout ad_content = findViewById(R.id.baiduad);
    adManager.showBanner(ad_content, this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_root, menu);
    // The item shows only when searchPay is false or unset here, and
    // AppConfigLoader.isBlockedChannel() is true. The default is false here but true in
    // showRootStatus, so with no stored value the item can show while the button cannot.
    boolean searchPay = spHelper.getBoolean("searchPay", false);
    MenuItem item = menu.findItem(R.id.action_dashang);
    item.setVisible(!searchPay && AppConfigLoader.isBlockedChannel());
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_dashang) {
      // Consumes the tap and does nothing more; action_zixun instead opens ZiXunActivity and then
      // falls through to the superclass.
      return true;
    } else if (id == R.id.action_zixun) {
      startActivity(new Intent(this, ZiXunActivity.class));
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    stopLoading();
    try {
      // The task is cancelled while the binding still exists, before unbindService below.
      if (rootService != null) {
        rootService.cancelTask();
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    unbindService(serviceConnection);
  }

  /**
   * Appends one 16sp line per status to ll_initContainer. When the container's child count equals
   * status.getCount(), and searchPay is stored as false, it also appends a button whose click does
   * nothing. For example, a total of 3 triggers on the third child. Every child counts, including
   * any the container already held.
   */
  private void showRootStatus(RootStatus status) {
    if (status != null) {
      TextView textView = new TextView(RootActivity.this);
      textView.setTextSize(16);
      textView.setText(status.getText());
      ll_initContainer.addView(textView);
      if (ll_initContainer.getChildCount() == status.getCount()) {
        // The default is true, so the button appears only when false has actually been stored.
        boolean searchPay = spHelper.getBoolean("searchPay", true);
        if (!searchPay) {
          Button btn = new Button(this);
          // Fixed height of 110 pixels.
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 110);
          btn.setLayoutParams(params);
          btn.setGravity(Gravity.CENTER);
          btn.setBackground(getResources().getDrawable(R.drawable.button_click_background));
          btn.setText("开通ROOT");
          btn.setTextColor(getResources().getColor(R.color.white));
          ll_initContainer.addView(btn);
          btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
          });
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back asks for confirmation instead of finishing immediately.
    showExitDialog(this);
  }

  private void showExitDialog(Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("提示")
      .setMessage("确定退出" + AppInfo.getAppName() + "吗？退出如需使用，需要重新下载升级包哦")
      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          // Only the positive button finishes; the negative button leaves the activity and its
          // task running.
          finish();
        }
      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
      }
    }).show();
  }

  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      // The callback is registered before startTask, so events from the task have a receiver from
      // the start.
      rootService = IRootService.RootControl.asInterface(iBinder);
      try {
        rootService.registerCallback(rootCallback);
        rootService.setUpgrading(true);
        rootService.startTask();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // Only drops the reference; after this, onResume and onDestroy skip their service calls.
      if (rootService != null) {
        try {
          rootService = null;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };


  /**
   * Maps service events to message codes: 100 for text, 400 for text with a total, 200 for
   * progress, 300 for a checkpoint and 500 for a notice. UiHandler decodes the same codes, so both
   * sides must change together.
   */
  private RootCallback.Callback rootCallback = new RootCallback.Callback() {
    @Override
    public void onMessage(String value) {
      handler.sendMessage(handler.obtainMessage(100, value));
    }

    @Override
    public void onMessageWithTotal(String value, int count) {
      RootStatus status = new RootStatus();
      status.setText(value);
      status.setCount(count);
      handler.sendMessage(handler.obtainMessage(400, status));
    }

    @Override
    public void onProgress(int value) {
      handler.sendMessage(handler.obtainMessage(200, value));
    }

    @Override
    public void onCheckpoint() {
      handler.sendMessage(handler.obtainMessage(300));
    }

    @Override
    public void onNotice() {
      handler.sendMessage(handler.obtainMessage(500));
    }
  };

  private class UiHandler extends Handler {

    public UiHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Code 100 shows the text and switches from the info panel to the progress and animation
      // panels.
      if (msg.what == 100) {
        rootDesc.setText((CharSequence) msg.obj);
        ll_initContainer.setVisibility(View.INVISIBLE);
        ll_rootContainer.setVisibility(View.VISIBLE);
        rl_rotateContainer.setVisibility(View.VISIBLE);
      } else if (msg.what == 200) {
        textrate.setText(msg.obj + "");
        // obj is the boxed Integer from onProgress; a value of 100 shows "100" and hides the dots,
        // while the number stays visible.
        if (((Integer) msg.obj) == 100) {
          dotsTextView.setVisibility(View.INVISIBLE);
        }
      } else if (msg.what == 300) {
        // A new dialog is built for each checkpoint, unlike the reused upgradeDialog.
        AdDialog checkpointDialog = new AdDialog(RootActivity.this);
        checkpointDialog.show();
      } else if (msg.what == 400) {
        // Code 400 switches back to the info panel before appending the status line.
        ll_initContainer.setVisibility(View.VISIBLE);
        ll_rootContainer.setVisibility(View.INVISIBLE);
        rl_rotateContainer.setVisibility(View.INVISIBLE);
        RootStatus status = (RootStatus) msg.obj;
        showRootStatus(status);
      } else if (msg.what == 500) {
        // Notices that arrive while paused are discarded, not queued for later.
        if (!resumed) {
          return;
        }
        if (upgradeDialog == null) {
          upgradeDialog = new AdDialog(RootActivity.this);
        }
        upgradeDialog.setCancelable(false);
        upgradeDialog.setTitle("提示");
        upgradeDialog.setMessage("升级时间长，不妨看看资讯？");
        upgradeDialog.setPositiveButton("看资讯");
        upgradeDialog.setAutoClose(true);
        // The isShowing check stops a second notice from showing a dialog that is already open.
        if (upgradeDialog != null && !upgradeDialog.isShowing()) {
          upgradeDialog.show();
        }

      }
    }
  }

  /**
   * Holds one status line and the total number of lines expected, as sent by onMessageWithTotal;
   * its setters return this for chaining.
   */
  private class RootStatus {
    private String text;
    private int count;

    public String getText() {
      return text;
    }

    public RootStatus setText(String s) {
      text = s;
      return this;
    }

    public int getCount() {
      return count;
    }

    public RootStatus setCount(int c) {
      count = c;
      return this;
    }
  }

}
