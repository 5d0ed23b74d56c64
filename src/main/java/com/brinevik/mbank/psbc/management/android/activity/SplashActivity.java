/*
 * Runs the startup checks as a fixed chain before opening LoginActivity: a rooted-device prompt, a
 * WAP network prompt, a server version check and the VersionUpdater update flow, with the web
 * resource package cache started at the first step. initListener shows the splash view and a wait
 * dialog and, 500 ms later, sends message 1 so the handler starts the chain. It skips all of this
 * when the activity was only brought to the front or opened for a pass-through notification. Each
 * prompt moves on to the next step only through its onSure callback. navigateToLogin succeeds only
 * once both permissionGranted (set in onResume or onActivityResult) and checkFinished (set by the
 * update callbacks) are true.
 */
package com.brinevik.mbank.psbc.management.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.android.entity.VersionControlList;
import com.brinevik.mbank.psbc.management.android.entity.VersionControlVo;
import com.brinevik.mbank.psbc.management.android.entity.VersionInfoVo;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.TwoButtonDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.WaitDialog;
import com.brinevik.mbank.psbc.management.utils.SplashHelper;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.VersionUpdater;
import com.brinevik.mbank.psbc.management.utils.webcache.WebCacheManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.request.ServiceRequest;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.statusbar.StatusBarUtils;

import java.util.List;

public class SplashActivity extends YTBaseActivity {

    private LinearLayout containerLayout;
    /**
     * Shared by the root and WAP prompts: it is created once, then reconfigured, and its listener
     * is replaced each time.
     */
    private TwoButtonDialog versionDialog = null;
    /**
     * Created by showMessageDialog; the failure handler in checkVersion relies on it existing
     * after that call.
     */
    private SingleButtonDialog confirmDialog = null;
    /**
     * Filled from the first server entry in checkVersion and then passed to VersionUpdater.
     */
    private VersionInfoVo versionInfo = new VersionInfoVo();
    /**
     * Becomes true once the needed permissions count as granted; below API 23 onResume sets it
     * directly.
     */
    private boolean permissionGranted = false;
    /**
     * Set by any VersionUpdater callback; it stays false while a failing version request is being
     * retried.
     */
    private boolean checkFinished = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置状态栏图标为深色
            StatusBarUtils.setStatusBarDarkMode(this, true);
        }
    }

    @Override
    protected void initView() {

        containerLayout = (LinearLayout) findViewById(R.id.llSplash);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // A launch that only brought an existing task to the front, or a notification marked
        // "passthrough", closes the splash without running any checks.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        if ("passthrough".equals(getIntent().getStringExtra("notification"))) {
            finish();
            return;
        }

        // 设置闪屏
        SplashHelper.SplashView splash = SplashHelper.init(activityHelper)
                .createSplashView(activity);
        containerLayout.addView(splash.getView());
        //更改登录状态
        UserSession.getInstance().setLoggedIn(false);
        //显示等待
        WaitDialog.showWait(activity,"正在进入应用...",false, null);
        // The chain starts 500 ms later through the handler rather than directly from here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 500);
    }

    /**
     * Created during field initialization, so it uses the looper of the thread constructing the
     * activity; only message 1 is handled, and it starts checkRootStatus.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 开始检测流程
                    checkRootStatus();
                    break;
            }
        }
    };
    /**
     * 跳转到登录界面
     */
    private void navigateToLogin() {
        // Both flags must be true, and calls made while either is false do nothing. The update
        // callbacks, the permission result and onResume (when permissions become granted) call
        // this.
        if (permissionGranted && checkFinished) {
            startActivity(new Intent(activity, LoginActivity.class));
            WaitDialog.dismissWait();
            finish();
        }
    }
    /**
     * 检测手机是否root
     */
    private void checkRootStatus() {
        // The web cache starts before the root result is known, so it runs even if the user then
        // chooses to exit.
        updateWebCache();
        //判断是否root
        boolean root = DeviceHelper.isRooted();
        if (root){
            //退出程序
            if(activity.isFinishing()){
                System.exit(0);
            }else {
                if (versionDialog == null) versionDialog = new TwoButtonDialog(activity);
                versionDialog.setTitleText("温馨提示");
                versionDialog.setMessageText("您的手机已经root，在该手机上运行示例金融可能存在潜在风险,是否继续？");
                versionDialog.setButtonTexts("确 定", "取 消");
                versionDialog.show();
                // onSure goes on to the network check, and onCancel ends the process.
                versionDialog.OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
                    @Override
                    public void onSure() {
                        versionDialog.dismiss();
                        checkNetworkType();
                    }

                    @Override
                    public void onCancel() {
                        versionDialog.dismiss();
                        System.exit(0);
                    }
                });

            }

        }else {
            checkNetworkType();
        }
    }
    /**
     * 初始化缓存机制，并加载最新资源包
     */
    private void updateWebCache() {
        String vesion = DeviceHelper.getAppVersionName(activity);
        WebCacheManager.getInstance().init("webapp.zip", vesion);
        WebCacheManager.getInstance().start();
    }
    /**
     * 检查网络类型
     */
    private void checkNetworkType() {
        // An empty network type counts as not WAP; only the exact text "WAP" triggers the prompt.
        boolean isWAP = StringUtils.isEmpty(DeviceHelper.getNetworkType(activity)) ? false : DeviceHelper.getNetworkType(activity).equals("WAP");
        if (isWAP) {
            if(activity.isFinishing()){
                System.exit(0);
            }else {
                if (versionDialog == null) versionDialog = new TwoButtonDialog(activity);
                versionDialog.setTitleText("温馨提示");
                versionDialog.setMessageText("检测到您的手机网络处在WAP模式，为保证手机银行的正常使用，建议您将手机网络切换至NET模式");
                versionDialog.setButtonTexts("继续使用", "前往设置");
                versionDialog.show();
                // onSure goes on to the version check. onCancel opens the APN settings and leaves
                // the dialog and the chain where they are, so the chain continues only after the
                // user comes back and chooses onSure.
                versionDialog.OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
                    @Override
                    public void onSure() {
                        versionDialog.dismiss();
                        checkVersion();
                    }

                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
        } else {
            checkVersion();
        }
    }

    /**
     * 检查版本号
     */
    private void checkVersion() {
        final ServiceRequest request = new ServiceRequest("loginService/executeVersionCheck");
        final String key = CryptoUtil.generateKey();
        // Sends the app version name, "A" as the OS and "001" as the app type; the key from
        // generateKey goes to both the callback and the post call.
        request.put("CLIENT_VES",DeviceHelper.getAppVersionName(activity));
        request.put("CLIENT_OS","A");
        request.put("APP_TYPE","001");
        ApiClient.post(StoragePaths.resolveRootPath("channel/http.do"),
                request,
                new JsonCallback<VersionControlList>(VersionControlList.class, key) {
                    @Override
                    public void onSuccess(VersionControlList data) {
                        List<VersionControlVo> versionlist = data.getResult();
                        // Only the first entry of the result list is read.
                        String isNeedUpd = versionlist.get(0).getIS_NEED_UPD();
                        //封装版本信息
                        versionInfo.setVER_DESC(versionlist.get(0).getVER_DESC());
                        versionInfo.setVER_URL(versionlist.get(0).getVER_URL());
                        //更新
                        if(isNeedUpd.equals("0")){
                            versionInfo.setIS_NEED_UPD("0");
                        }else if(isNeedUpd.equals("1")){
                            versionInfo.setIS_NEED_UPD("1");
                        }else if(isNeedUpd.equals("2")){
                            versionInfo.setIS_NEED_UPD("2");
                        }else {
                            versionInfo.setIS_NEED_UPD("0");
                        }
                        //更新检查
                        startUpdateCheck();
                    }

                    @Override
                    public void onFailure(int code,String msg) {
                        // On failure a message is shown and confirming it runs the version check
                        // again. checkFinished stays false until a check completes.
                        showMessageDialog(msg);
                        // This retry listener is set after showMessageDialog and replaces the
                        // plain dismiss listener that method installs.
                        confirmDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                confirmDialog.dismiss();
                                checkVersion();
                            }
                        });
                    }
                },
                key);
    }
    private void startUpdateCheck() {
        // Each callback sets checkFinished before acting, so any navigateToLogin call that follows
        // sees the flag already true.
        VersionUpdater.getInstance().init(activity, new VersionUpdater.UpdateCallback() {

            @Override
            public void onStatusChanged(int status) {
                checkFinished = true;
                // Statuses -1 and 0 go straight to login. Statuses 1 and 2 only close the wait
                // dialog and leave the splash open for the user's choice, which arrives in
                // onUserAction. Any other status only sets the flag.
                if (status == -1) {
                    navigateToLogin();
                } else if (status == 0) {
                    navigateToLogin();
                } else if (status == 1) {
                    //关闭等待
                    WaitDialog.dismissWait();
                } else if (status == 2) {
                    //关闭等待
                    WaitDialog.dismissWait();
                }
            }

            @Override
            public void onUserAction(int userAction, boolean isSuccess) {
                checkFinished = true;
                // A successful user action closes the wait dialog and stays on this screen; a
                // failed one goes to login.
                if(isSuccess){
                    WaitDialog.dismissWait();
                }else {
                    navigateToLogin();
                }
            }

        }, false, versionInfo);
    }
    /**
     * 提示框
     *
     * @param message
     */
    private void showMessageDialog(String message) {
        // The dialog is shown only while the activity is not finishing, but its title, text and
        // listener are set either way.
        if(confirmDialog == null) confirmDialog =new SingleButtonDialog(activity);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setMessageText(message);
        confirmDialog.setConfirmText("确 定");
        if(!activity.isFinishing()){
            confirmDialog.show();
        }

        confirmDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The four permissions are checked on every resume, so coming back from the settings
            // screen checks them again.
            boolean granted = hasPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
            if (!granted) {
                // permissionRequesting stops a second request from starting while one is already
                // pending.
                if (!permissionRequesting) {
                    startPermissionRequest(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            } else if (!permissionGranted) {
                permissionGranted = true;
                navigateToLogin();
            }
        } else {
            // Below API 23 the flag is set without calling navigateToLogin; navigation then comes
            // from the update callbacks.
            permissionGranted = true;
        }

    }

    /**
     * 申请权限的授权回调
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for AppConfig.eventCodeBase are handled. RESULT_OK leads to a dialog
        // offering this app's settings page or exit. Any other result code clears
        // permissionRequesting, marks permissions as granted and tries to navigate.
        if (requestCode == AppConfig.eventCodeBase) {
            if (resultCode == RESULT_OK) {
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage(getResString(R.string.string_help_text))
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package: URI opens this app's own details page; returning
                                // from it triggers onResume, which checks the permissions again.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        }).show();
            } else {
                permissionRequesting = false;
                permissionGranted = true;
                navigateToLogin();
            }
        }
    }

}
