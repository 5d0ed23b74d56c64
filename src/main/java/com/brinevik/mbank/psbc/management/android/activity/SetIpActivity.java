/*
 * Lets the user edit the service, resource, menu and ULE addresses, replace the host part of the
 * first three with an IP that is picked from or added to a saved list, switch the web resource
 * cache policy and empty the cache folder. initListener fills the three address fields from
 * StoragePaths and turns the cache toggle on unless the current policy is NO. Pressing update runs
 * saveSettings, which rewrites the addresses when an IP was entered, remembers that IP, applies
 * the addresses through AppConfig.applyUrls, stores a non-empty ULE address and closes the screen.
 * Saved IPs are kept newest first as one comma-separated string under "ipname" in the "iplist"
 * preferences, which saveIp and loadIpList both use.
 */
package com.brinevik.mbank.psbc.management.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.android.widget.togglebutton.ToggleButtonSmart;
import com.brinevik.mbank.psbc.management.utils.webview.ResourceCache;
import com.brinevik.service.StoragePaths;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.ErrorUtils;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class SetIpActivity extends YTBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private EditText serviceUrlEdit;
    private EditText resourceUrlEdit;
    private EditText menuUrlEdit;
    private EditText uleUrlEdit;
    private Button updateButton;
    private ToggleButtonSmart cacheToggle;
    private Button clearCacheButton;
    /**
     * Holds the IP for saveSettings. Picking from the list only fills this field, and nothing is
     * stored until update is pressed.
     */
    private EditText ipReadEdit;
    private ImageView ipChangeButton;
    /**
     * Reloaded from preferences each time the list dialog opens.
     */
    private ArrayList<String> ipList;
    private final String logTag = SetIpActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    protected void initView() {

        LinearLayout settingLay = (LinearLayout) findViewById(R.id.settingLay);
        backButton = (ImageView) findViewById(R.id.title_normal_iv_back);
        titleText = (TextView) findViewById(R.id.title_normal_tv_title);
        serviceUrlEdit = (EditText) findViewById(R.id.setting_et_service_url);
        resourceUrlEdit = (EditText) findViewById(R.id.setting_et_resource_url);
        uleUrlEdit = (EditText) findViewById(R.id.setting_et_ule_url);
        menuUrlEdit = (EditText) findViewById(R.id.setting_et_menu_url);
        updateButton = (Button) findViewById(R.id.setting_bt_update);
        cacheToggle = (ToggleButtonSmart) findViewById(R.id.personal_set_tb_cachetoggle);
        clearCacheButton = (Button) findViewById(R.id.personal_set_btn_clearcache);
        ipReadEdit = (EditText) findViewById(R.id.ip_read);
        ipChangeButton = (ImageView) findViewById(R.id.ip_chance);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        ipChangeButton.setOnClickListener(this);
        uleUrlEdit.setOnClickListener(this);

        // The choice is applied to ResourceCache at once and also stored under name_cache_policy
        // as "1" for PART or "0" for NO.
        cacheToggle.setOnToggleChanged(new ToggleButtonSmart.ToggleListener() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    ResourceCache.getInstance(activity).setPolicy(ResourceCache.CachePolicy.PART);
                    EncryptedPrefs.putString("name_cache_policy", "1");
                } else {
                    ResourceCache.getInstance(activity).setPolicy(ResourceCache.CachePolicy.NO);
                    EncryptedPrefs.putString("name_cache_policy", "0");
                }
            }
        });
        clearCacheButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // 页面标题
        titleText.setText(R.string.ip_settings_btn_update);
        // url输入框填充
        fillUrlFields();
        // 缓存控制
        if (ResourceCache.getInstance(this).getPolicy() != ResourceCache.CachePolicy.NO) {
            cacheToggle.setToggleOn();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_normal_iv_back:
                finish();
                break;
            case R.id.ip_chance:
                showIpListDialog();
                break;
            case R.id.setting_et_ule_url:
                onUleUrlClick();
                break;
            case R.id.setting_bt_update:
                // 保存地址
                saveSettings();
                break;
            case R.id.personal_set_btn_clearcache:
                // 清除缓存
                showClearCacheDialog();
                break;
            default:
                break;
        }
    }

    private void onUleUrlClick() {
    }

    /**
     * 弹出ip列表
     */
    private void showIpListDialog() {
        //获取ip
        ipList = loadIpList(activity);
        // With no saved IPs, no dialog appears.
        if (ipList.size() > 0) {
            //转成数组
            final String[] ips = new String[ipList.size()];
            for (int l = 0; l < ipList.size(); l++) {
                ips[l] = ipList.get(l);
            }
            // The first entry is preselected, and tapping any entry closes the dialog at once.
            new AlertDialog.Builder(activity)
                    .setTitle("IP列表")
                    .setSingleChoiceItems(ips, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            ipReadEdit.setText(ips[whichButton]);
                        }
                    })
                    .show();
        }
    }

    /**
     * 清除缓存确认弹出框
     */
    private void showClearCacheDialog() {
        new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("确定要清除缓存吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isCacheCleared()) {
                            ToastUtils.showToast(activity, "清除成功");
                        } else {
                            ToastUtils.showToast(activity, "清除失败");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private boolean isCacheCleared() {
        // The cached resource files are deleted; the success toast needs every file gone and the
        // folder still there.
        boolean cleared = true;
        // listFiles returns null when the folder is missing or is not a directory; then nothing is
        // deleted and the result depends only on ensureResDir.
        File[] files = new File(ResourceCache.resDir).listFiles();
        if (files != null) {
            for (File file : files) {
                // &= does not short-circuit, so every entry is tried even after a failure;
                // File.delete fails on a non-empty subfolder, which turns the result false.
                cleared &= file.delete();
            }
        }
        return cleared && ResourceCache.getInstance(activity).ensureResDir();
    }

    /**
     * 保存相关url
     */
    private void saveSettings() {
        // All fields are trimmed, so an IP made only of spaces counts as empty.
        String serviceUrl = serviceUrlEdit.getText().toString().trim();
        String resourceUrl = resourceUrlEdit.getText().toString().trim();
        String menuUrl = menuUrlEdit.getText().toString().trim();
        String uleUrl = uleUrlEdit.getText().toString().trim();
        String currentIP = ipReadEdit.getText().toString().trim();
        // The URL rewrite and the saved-IP entry happen only when an IP was entered.
        if (!ErrorUtils.isEmpty(currentIP)) {
            if (hasHostSegment(serviceUrl)) {
            // The text between "://" and the first "/mdc", which is host and port, is replaced by
            // the entered IP, and scheme and path are kept. String.replace swaps every occurrence
            // of that old host text in the URL, not only the first one.
            serviceUrl = serviceUrl.replace(
                    serviceUrl.substring(
                            serviceUrl.indexOf("://") + 3,
                            serviceUrl.indexOf("/mdc"))
                    , currentIP);
            }
            if (hasHostSegment(resourceUrl)) {
            resourceUrl = resourceUrl.replace(
                    resourceUrl.substring(
                            resourceUrl.indexOf("://") + 3,
                            resourceUrl.indexOf("/mdc"))
                    , currentIP);
            }
            if (hasHostSegment(menuUrl)) {
            menuUrl = menuUrl.replace(
                    menuUrl.substring(
                            menuUrl.indexOf("://") + 3,
                            menuUrl.indexOf("/mdc"))
                    , currentIP);
            }
            //保存IP
            saveIp(activity, currentIP);
        }
        // 重置对应变量
        AppConfig.applyUrls(serviceUrl, resourceUrl, menuUrl);
        // The ULE address is saved as typed when not empty, without the IP rewrite applied to the
        // other three URLs.
        if (!StringUtils.isEmpty(uleUrl)) {
            EncryptedPrefs.putString("ULE_URL", uleUrl);
        }
        finish();
    }

    /**
     * True only when "://" exists and the first "/mdc" starts at least one character after it.
     * This keeps the substring range in saveSettings non-negative. A URL without "/mdc" returns
     * false, and so does one with an empty host, where "/mdc" follows "://" directly.
     */
    private boolean hasHostSegment(String url) {
        int scheme = url.indexOf("://");
        return scheme >= 0 && url.indexOf("/mdc") > scheme + 3;
    }

    /**
     * 填充页面url
     */
    private void fillUrlFields() {
        // Only these three fields are filled here; the ULE field is not.
        serviceUrlEdit.setText(StoragePaths.getRootDir());
        resourceUrlEdit.setText(StoragePaths.getLogDir());
        menuUrlEdit.setText(StoragePaths.getTempDir());
    }

    /**
     * 缓存ip
     *
     * @param context
     * @param ip
     */
    public void saveIp(Context context, String ip) {
        // Duplicates are skipped, and a new IP goes to the front: stored "a,b" plus "c" gives
        // "c,a,b". commit writes synchronously before returning.
        if (!loadIpList(context).contains(ip)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("iplist", Context.MODE_PRIVATE);
            String spIpList = sharedPreferences.getString("ipname", "");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //判断不为空的时候用逗号连接而成，为空时直接添加IP；
            String ips = StringUtils.isEmpty(spIpList) ? ip : ip + "," + spIpList;
            editor.putString("ipname", ips);
            editor.commit();
        }
    }

    /**
     * 获取缓存ip
     *
     * @param context
     * @return 缓存的IP列表
     */
    public ArrayList<String> loadIpList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iplist", Context.MODE_PRIVATE);
        String spIpList = sharedPreferences.getString("ipname", "");
        // Empty pieces, such as the one a never-saved list produces, are dropped, so the list may
        // be empty but never holds blank entries.
        String[] ipArray = spIpList.split(",");
        ArrayList<String> ips = new ArrayList<String>();
        for (int l = 0; l < ipArray.length; l++) {
            if (!StringUtils.isEmpty(ipArray[l])) {
                ips.add(ipArray[l]);
            }
        }
        return ips;
    }
}
