/*
 * Shows a PDF stored at the external storage root, with the file name and header styling taken
 * from the launching intent's extras, and offers one bottom action chosen by btnType. initView
 * finds the views, and initData and initListener need them: initData attaches click handling,
 * while initListener reads the extras, styles the header, sets up the button and loads the file.
 * Action "1" opens a signing web page for busiId. Action "2" asks for confirmation and then posts
 * a contract-return request carrying the customer fields from the extras. Closing by back, or by a
 * successful return request, finishes with AppConfig.pdfClosedCode, and onDestroy deletes the
 * local file.
 */
package com.brinevik.mbank.psbc.management.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.android.entity.ContractReturnVo;
import com.brinevik.mbank.psbc.management.android.widget.dialog.LoadingDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.TwoButtonDialog;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.request.ServiceRequest;
import com.brinevik.utils.DeviceHelper;

import java.io.File;

public class PDFActivity extends YTBaseActivity implements View.OnClickListener {

    private PDFView pdfView;
    /**
     * Shown on creation and again for each return request; dismissLoading is the only place it is
     * closed.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Created lazily by showErrorDialog and reused, so repeated errors reconfigure one dialog.
     */
    private SingleButtonDialog confirmDialog = null;
    private LinearLayout titleBar;
    private TextView titleText;
    private ImageView backButton;
    private TextView statusText;
    private Button actionButton;
    private TwoButtonDialog twoButtonDialog;

    private String pdfType;
    private String pdfTitle;
    private String pdfFileName;
    /**
     * Built in initListener from the external storage root and pdfFileName; onDestroy deletes
     * whatever file it names.
     */
    private String filePath;
    private String typeText;
    private String backgroundColor;
    private String textColor;
    /**
     * "0" hides the action button, "1" labels it for signing and "2" labels it for return; any
     * other value, null included, leaves the button as the layout made it, and clicks on it do
     * nothing.
     */
    private String btnType;
    /**
     * busiId is both the query parameter of the signing page and a field of the return request;
     * the customer fields below feed only the return request.
     */
    private String busiId;
    private String tranType;
    private String cusName;
    private String certificateType;
    private String certNo;
    private String busiType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_view;
    }

    @Override
    protected void initView() {
        // Every branch of the file loading in initListener closes the loading dialog opened here.
        loadingDialog = LoadingDialog.showLoading(activity);
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        statusText = (TextView) findViewById(R.id.tv_pdf_status);
        actionButton = (Button) findViewById(R.id.bt_pdf_action);
        titleText = (TextView) findViewById(R.id.title_normal_tv_title);
        backButton = (ImageView) findViewById(R.id.title_normal_iv_back);
        titleBar = (LinearLayout) findViewById(R.id.title_bg_rl);
    }

    @Override
    protected void initData() {
        //监听
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // Without extras every field stays null, so the title is set to null and no header styling
        // or button label is applied.
        Intent intent = getIntent();
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            pdfType = intentExtras.getString("PDF_TYPE");
            pdfTitle = intentExtras.getString("PDF_TITLE");
            pdfFileName = intentExtras.getString("pdfFileName");
            typeText = intentExtras.getString("typeText");
            backgroundColor = intentExtras.getString("backgroundColor");
            textColor = intentExtras.getString("textColor");
            btnType = intentExtras.getString("btnType");
            busiId = intentExtras.getString("busiId");
            tranType = intentExtras.getString("tranType");
            cusName = intentExtras.getString("cusName");
            certificateType = intentExtras.getString("certificateType");
            certNo = intentExtras.getString("certNo");
            busiType = intentExtras.getString("busiType");
            //本地文件地址
            filePath = Environment.getExternalStorageDirectory().getPath() + "/" + pdfFileName;
        }
        //设置标题
        titleText.setText(pdfTitle);
        //设置头部控件
        if (!TextUtils.isEmpty(typeText)) {
            statusText.setText(typeText);
        }
        if (!TextUtils.isEmpty(textColor)) {
            // Color.parseColor takes strings such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException for text it cannot parse.
            statusText.setTextColor(Color.parseColor(textColor));
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            statusText.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        // 设置底部按钮
        if ("0".equals(btnType)) {
            actionButton.setVisibility(View.GONE);
            // The cast needs the PDF view's parent to be a RelativeLayout; a zero bottom margin
            // lets the PDF take the space freed by the hidden button.
            RelativeLayout.LayoutParams pdfViewLayoutParams = (RelativeLayout.LayoutParams) pdfView.getLayoutParams();
            pdfViewLayoutParams.bottomMargin = 0;
            pdfView.setLayoutParams(pdfViewLayoutParams);
        } else if ("1".equals(btnType)) {
            actionButton.setText("我要签署");
        } else if ("2".equals(btnType)) {
            actionButton.setText("申请退回");
        }
        //加载本地文件
        File file = new File(filePath);
        if (file.exists()) {
            try {
                // Opens on the first page with vertical scrolling and swiping enabled; the loading
                // dialog closes as soon as load() returns, not when pages finish rendering.
                pdfView
                        .fromFile(file)
                        .defaultPage(0)
                        .swipeHorizontal(false)
                        .enableSwipe(true)
                        .load();
                dismissLoading();
            } catch (Exception e) {
                dismissLoading();
                Log.e("PDFActivity", "PDF load failed", e);
                // Confirming this error dialog finishes the activity, so the screen is never left
                // open without a document.
                showErrorDialog("文件加载失败", 0);
            }
        } else {
            dismissLoading();
            showErrorDialog("文件不存在", 0);
        }
    }


    @Override
    protected void setStatusBarColor() {

        super.setStatusBarColor();

    }

    private void dismissLoading() {
        // Checks for null and for isShowing, so a call after the dialog has closed does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_normal_iv_back:
                // Both back paths, this icon and the system back key, finish with
                // AppConfig.pdfClosedCode.
                setResult(AppConfig.pdfClosedCode);
                finish();
                break;
            case R.id.bt_pdf_action:
                if ("1".equals(btnType)) {//跳转前端页面，我要签署。
                    // openWebPage adds busiId as the query parameter; this screen stays open
                    // underneath the web page.
                    openWebPage("page/executiveSign/sign/sgin.html");
                } else if ("2".equals(btnType)) {//提示框提示 申请退回
                    showTwoButtonDialog("申请退回", "内容填写有误，我要申请退回修改");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提示框
     *
     * @param message
     * @param responseCode
     */
    private void showErrorDialog(String message, int responseCode) {
        if (confirmDialog == null) {
            confirmDialog = new SingleButtonDialog(activity);
        }
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setMessageText(message);
        confirmDialog.setConfirmText("确 定");
        confirmDialog.show();
        // The listener is replaced on each call; confirming closes the dialog and finishes the
        // activity without setting a result here.
        confirmDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                finish();
            }
        });

    }

    /**
     * 提示对话框，取消退回
     */
    private void showTwoButtonDialog(String title, String msg) {
        if (twoButtonDialog == null) {
            twoButtonDialog = new TwoButtonDialog(activity);
        }
        twoButtonDialog.setTitleText(title);
        twoButtonDialog.setMessageText(msg);
        twoButtonDialog.setButtonTexts("取消", "退回");
        twoButtonDialog.setButtonColors("#8E8E92", "#74B595");
        twoButtonDialog.show();
        // Only the onCancel callback sends the return request; onSure just closes the dialog.
        twoButtonDialog.OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                twoButtonDialog.dismiss();
            }

            @Override
            public void onCancel() {
                twoButtonDialog.dismiss();
                queryContractReturn();
            }
        });
    }

    /**
     * 申请退回
     */
    private void queryContractReturn() {
        loadingDialog = LoadingDialog.showLoading(activity);
        // Posts to channel/http.do under the resolved root path. The same generated key is handed
        // to both the JsonCallback that parses ContractReturnVo and the post call.
        final ServiceRequest request = new ServiceRequest("executiveSingningService/queryESB_S_executiveContractReturn");
        final String key = CryptoUtil.generateKey();
        request.put("tranType", tranType); // 操作方式
        request.put("busiId", busiId); // 业务信息id
        request.put("cusName", cusName); // 客户名称
        request.put("certificateType", certificateType);// 证件类型
        request.put("certNo", certNo);// 证件号码
        ApiClient.post(StoragePaths.resolveRootPath("channel/http.do"),
                request,
                new JsonCallback<ContractReturnVo>(ContractReturnVo.class, key) {
                    @Override
                    public void onSuccess(ContractReturnVo data) {
                        // Success returns pdfClosedCode, as the back paths do, and the response
                        // body is not read.
                        setResult(AppConfig.pdfClosedCode);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A failure shows the server message, and confirming it finishes the
                        // activity.
                        showErrorDialog(message, code);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog opened at the start of this method, after
                        // either success or failure.
                        dismissLoading();
                    }
                },
                key);
    }


    /**
     * 打开webview
     */
    public void openWebPage(String webUrl) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        // Example: busiId "B01" gives "page/executiveSign/sign/sgin.html?busiId=B01"; a null
        // busiId becomes the text "null".
        webUrl = webUrl + "?busiId=" + busiId;
        bundle.putString("MENU_URL", webUrl);
        it.putExtras(bundle);
        it.setClass(PDFActivity.this, WebViewActivity.class);
        startActivity(it);
    }


    /**
     * 生命周期管理
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除本地文件
        DeviceHelper.deleteFile(filePath);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so that the result code is set before finishing.
        setResult(AppConfig.pdfClosedCode);
        finish();
    }


}
