/*
 * Drives the login screen: it restores and masks the last used account, lets the user log in with
 * a teller number or a phone number plus a password, and offers fingerprint login when UserSession
 * reports a stored session. Password logins digest the password together with the account before
 * sending. Phone logins first look up the customer number bound to the phone and log in with that
 * number. When the captcha row is visible, a captcha check request runs before the login request,
 * and each failed password login reveals that row. On success the session, cookies and remembered
 * account are stored, device info is reported and a web page is opened.
 */
package com.brinevik.mbank.psbc.management.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltalio.mobile.push.ITokenReceiveListener;
import com.veltalio.mobile.push.MessageMananger;
import com.brinevik.android.activity.ActivityStack;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.widget.keyboard.KeyboardDialog;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.application.AppLoginChecker;
import com.brinevik.mbank.psbc.management.android.entity.PhoneNumList;
import com.brinevik.mbank.psbc.management.android.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.management.android.fingerprint.AuthResult;
import com.brinevik.mbank.psbc.management.android.fingerprint.FingerprintDialog;
import com.brinevik.mbank.psbc.management.android.fingerprint.FingerprintSupport;
import com.brinevik.mbank.psbc.management.android.widget.GifLoader;
import com.brinevik.mbank.psbc.management.android.widget.dialog.LoadingDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.SingleButtonDialog;
import com.brinevik.mbank.psbc.management.android.widget.dialog.TwoButtonDialog;
import com.brinevik.mbank.psbc.management.config.AppConfig;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.service.CaptchaLoader;
import com.brinevik.service.StoragePaths;
import com.brinevik.service.http.ApiClient;
import com.brinevik.service.http.JsonCallback;
import com.brinevik.service.request.ServiceRequest;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.EncryptedPrefs;
import com.brinevik.utils.ErrorUtils;
import com.brinevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录页面
 */
public class LoginActivity extends YTBaseActivity implements View.OnClickListener {

	/**
	 * Static, so the count is shared by every instance in the process; only password-type failures
	 * in executeLogin increment it, and any value it reaches after an increment is at least 1.
	 */
	private static AtomicInteger failCount = new AtomicInteger(0);// 密码登录失败次数记录

	// 输入布局
	private EditText accountInput;
	/**
	 * A YTSafeEditText whose typed value is read through getRealText(), not getText(), in every
	 * login path below.
	 */
	private YTSafeEditText passwordInput;
	/**
	 * Row holding the captcha input and image; it is hidden by default, and its visibility decides
	 * whether checkCaptcha runs before executeLogin.
	 */
	private LinearLayout confirmCodeLayout;
	private YTSafeEditText confirmCodeInput;
	private ImageView confirmCodeImage;

	// 辅助布局
	private ImageView settingIcon;// 设置切换按钮
	private CheckBox saveCheckBox;
	/**
	 * When checked, the account field takes a phone number and the Login button calls doPhoneLogin
	 * instead of doAccountLogin.
	 */
	private CheckBox phoneNumCheckBox;
	private Button loginButton;
	/**
	 * Made visible while the password or captcha keyboard is shown, so the layout keeps room below
	 * the inputs.
	 */
	private View codeSpace;// 验证码下方空白区域
    private TextView versionText; // 版本编号
	private ImageView loadingView; // GIF背景
	private FingerprintDialog fingerprintDialog = null;// 指纹弹出框

	// 业务数据
    private String pushToken; // 推送用的唯一标识
	/**
	 * Set by doAccountLogin or doPhoneLogin just before a login and read later by executeLogin,
	 * which sends it only for password logins.
	 */
	private String encryptedPassword; // 被加密的用户输入密码
	/**
	 * Holds the real account (the saved one when the masked text was left untouched), not the
	 * masked text shown in the field.
	 */
	private String loginAccount;// 用户登录账号
	/**
	 * True while the password keyboard is up; its false state on the next show is what makes the
	 * password field get cleared.
	 */
	private boolean keyboardShown = false; // 软键盘是否弹出
	/**
	 * Read by onBackPressed to decide between the default back action and the exit confirmation.
	 */
	private boolean inputFocused = false; // 编辑框获得焦点
	/**
	 * Both the captcha-refresh and Login buttons store their tap time under the single key
	 * "LAST_CLICK", so a tap on one also debounces the other.
	 */
	public Map<String,Long> clickTimes = new HashMap<String,Long>();
	private long lastClickTime;
	/**
	 * Stays false while the field shows the masked saved account; the first touch sets it and
	 * clears the field, after which the typed text is used as the account.
	 */
	private boolean accountEdited = false; // 判断账号是读取的还是用户输入的(登录账号是否被编辑过)
	/**
	 * Index 0 is treated as the most recent account, both for the masked display and as the real
	 * account when the field was not edited.
	 */
	private ArrayList<String> savedAccounts;// 获取已经保存的登录账号(所有)
	private LoadingDialog loadingDialog;
	private SingleButtonDialog tipDialog = null;// 单按钮提示框
	/**
	 * Chooses the login path, the hint and the remember-checkbox label; it is kept in step with
	 * phoneNumCheckBox by the change listener.
	 */
	private boolean isPhoneLogin = false; // 是否为手机号登录

	// 指纹登录相关变量
	private boolean fingerprintEnabled = false;	//当前登录账号是否已开启指纹登录功能
	/**
	 * Tracks which container is visible: LOGIN_MODE_PSW for pswLoginView, LOGIN_MODE_FINGER for
	 * fingerLoginView.
	 */
	private int loginMode = LOGIN_MODE_PSW;	// 登录方式，默认为密码登录
	/**
	 * Masked form of savedAccounts.get(0); its "*" characters are how the rest of the class tells
	 * that the field still shows the saved account.
	 */
	private String maskedAccount = ""; // 打码后的账号
	private View pswLoginView; // 密码登录视图容器
	private View fingerLoginView; // 指纹登录视图容器
	private TextView fingerMoreText; // 指纹登录视图里的“更多”
	private TextView pswMoreText; // 密码登录视图里的“更多”
	private ImageView fingerIcon; // 指纹图标
	private TextView fingerAccountText; // 指纹登录界面账号显示

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		confirmCodeLayout = (LinearLayout) findViewById(R.id.llConfirmCode);
		accountInput = (EditText) findViewById(R.id.etAccount);
		passwordInput = (YTSafeEditText) findViewById(R.id.etPassword);
		confirmCodeInput = (YTSafeEditText) findViewById(R.id.etConfirmCode);
		confirmCodeImage = (ImageView) findViewById(R.id.ivConfirmCode);
		saveCheckBox = (CheckBox) findViewById(R.id.cbSave);
		phoneNumCheckBox = (CheckBox) findViewById(R.id.phoneNum);
		loginButton = (Button) findViewById(R.id.btnLogin);
		codeSpace = findViewById(R.id.vCodeSpace);
		loadingView = (ImageView) findViewById(R.id.gifCardLoading); // GIF背景区
		versionText = (TextView) findViewById(R.id.getVersion); // 获取版本号
		// Shown as "Version " followed by the app's version name.
		versionText.setText("Version " + DeviceHelper.getAppVersionName(this)); // 展示版本号
		// 设置GIF
		GifLoader.initWithContext(this).loadResource(R.drawable.dc_bg_login_new).start(loadingView);

		// A non-empty "phoneNum" preference means the last login went through doPhoneLogin, which
		// stores a non-empty value, while doAccountLogin stores "".
		if(StringUtils.isEmpty(EncryptedPrefs.getEncryptedString("phoneNum", ""))){
			saveCheckBox.setText("  记住柜员号");
			phoneNumCheckBox.setChecked(false);
			isPhoneLogin = false;
		}else {
			saveCheckBox.setText("  记住手机号");
			phoneNumCheckBox.setChecked(true);
			isPhoneLogin = true;
		}

		// Each switch clears a field whose text would not fit the new mode: turning phone mode on
		// clears it if it was already phone mode or still shows the masked saved account, and
		// turning phone mode off always clears it.
		phoneNumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (phoneNumCheckBox.isChecked()){
					if (isPhoneLogin || accountInput.getText().toString().contains("*")){
						clearAccountInput();
					}
					accountInput.setHint("请输入手机号");
					saveCheckBox.setText("  记住手机号");
					isPhoneLogin = true;
				}else{
					clearAccountInput();
					accountInput.setHint("请输入柜员号");
					saveCheckBox.setText("  记住柜员号");
					isPhoneLogin = false;
				}
			}
		});


		// The fingerprint and password containers are looked up separately because each holds its
		// own "更多" button.
		pswLoginView = findViewById(R.id.view_psw_login);
		fingerLoginView = findViewById(R.id.view_finger_login);
		fingerIcon = (ImageView) fingerLoginView.findViewById(R.id.ivFingerIcon);
		fingerMoreText = (TextView) fingerLoginView.findViewById(R.id.tvMore2);
		pswMoreText = (TextView) pswLoginView.findViewById(R.id.tvMore);
		fingerAccountText = (TextView) fingerLoginView.findViewById(R.id.tvFingerLoginAccount);
	}

	@Override
	protected void initData() {

		// All five views share onClick, which dispatches on the view id.
		confirmCodeImage.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		fingerIcon.setOnClickListener(this);
		fingerMoreText.setOnClickListener(this);
		pswMoreText.setOnClickListener(this);

		// 设置界面切换按钮隐藏
		settingIcon = (ImageView) findViewById(R.id.ivSetting);
		// The setting icon is hidden and its click listener does nothing.
		settingIcon.setVisibility(View.GONE);
		settingIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 取消长按选择文本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Returning false from onCreateActionMode stops the insertion action mode from
			// starting, so no paste menu appears on the account field.
			accountInput.setCustomInsertionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {

				}
			});

			// The selection action mode is blocked the same way, so long-pressing the account
			// field offers no copy or cut menu.
			accountInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {

				}
			});
		}

		// 触摸事件
		accountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Returns false so the touch still reaches the EditText for focus and cursor handling
		// after the flags are updated.
		accountInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					inputFocused = true;
					accountInput.setHint("");

					// Only the first touch clears the field, which removes the masked saved
					// account before the user types over it.
					if (!accountEdited) {
						accountEdited = true;
						clearAccountInput();
					}
				}
				return false;
			}
		});
		// Strips spaces from the account while keeping the cursor the same distance from the end
		// of the text.
		accountInput.addTextChangedListener(new TextWatcher() {

			// Number of characters after the cursor, measured in onTextChanged before any spaces
			// are removed.
			int cursorOffset = 0;
			// Turned off around the internal setText so that the recursive onTextChanged keeps the
			// offset measured for the user's edit.
			boolean trackCursor = true;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(trackCursor) {
					// Example: typing a space after "ab" in "abc" gives "ab c" with the cursor at
					// 3, so the offset is 4 - 3 = 1.
					cursorOffset = s.toString().length() - accountInput.getSelectionEnd();
				}
				trackCursor = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				String origText = "";
				boolean noBlank = false;

				if(s.toString().contains(" ")) {
					noBlank = true;
					origText = accountInput.getText().toString().replaceAll(" ", "");
				}

				// 把空格处理
				if(noBlank) {
					trackCursor = false;
					accountInput.setText(origText);

					// Continuing the example: "abc" has length 3, so the cursor goes to 3 - 1 = 2,
					// between b and c; a negative result is clamped to 0.
					accountInput.setSelection((origText.length() - cursorOffset) >= 0 ? (origText.length() - cursorOffset) : 0);
				}
			}
		});

		// The password is cleared each time its keyboard opens from the hidden state, so the user
		// always retypes it in full.
		passwordInput.setKeyboardStateListener(new YTSafeEditText.KeyboardStateListener() {

			@Override
			public void onKeyboardShown(View view) {
				inputFocused = true;
				passwordInput.setHint("");

				if (!keyboardShown) {
					clearPasswordInput();
				}
				keyboardShown = true;
				codeSpace.setVisibility(View.VISIBLE);
			}

			@Override
			public void onKeyboardHidden(View view, KeyboardDialog.Result result) {
				inputFocused = false;
				keyboardShown = false;
				codeSpace.setVisibility(View.GONE);
			}
		});

		// Unlike the password keyboard, opening the captcha keyboard does not clear the captcha
		// text.
		confirmCodeInput.setKeyboardStateListener(new YTSafeEditText.KeyboardStateListener() {

			@Override
			public void onKeyboardShown(View view) {
				inputFocused = true;
				confirmCodeInput.setHint("");
				codeSpace.setVisibility(View.VISIBLE);
			}

			@Override
			public void onKeyboardHidden(View view, KeyboardDialog.Result result) {
				inputFocused = false;
				codeSpace.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initListener() {
		// 默认加载最近一次的登录账号
		savedAccounts = UserSession.getInstance().loadLoginNames(this);
		if (savedAccounts != null && savedAccounts.size() > 0) {
			// Masking applies only when the first saved account has non-space characters; a blank
			// entry is shown as it is.
			if (savedAccounts.get(0).trim().length() > 0) {
				// Masking rules: under 6 characters only the first is kept, so "12345" becomes
				// "1****". From 6 to 10 characters the first one and the last two are kept, so
				// "1234567" becomes "1****67". From 11 characters the first three and the last
				// four are kept, so "13812345678" becomes "138****5678".
				if (savedAccounts.get(0).length() < 6 ) {
					// 打码处理
					maskedAccount = savedAccounts.get(0).substring(0, 1) + maskString(savedAccounts.get(0).length() - 1);
				}else if (savedAccounts.get(0).length() < 11) {
					// 打码处理
					maskedAccount = savedAccounts.get(0).substring(0, 1) + maskString(savedAccounts.get(0).length() - 3) + savedAccounts.get(0).substring(savedAccounts.get(0).trim().length() - 2);
				} else {
					// 打码处理
					maskedAccount = savedAccounts.get(0).substring(0, 3) + maskString(savedAccounts.get(0).length() - 7) + savedAccounts.get(0).substring(savedAccounts.get(0).trim().length() - 4);
				}
				// The masked text goes into the field, and accountEdited stays false, so
				// doAccountLogin and doPhoneLogin later substitute savedAccounts.get(0).
				accountInput.setText(maskedAccount);
			} else {
				accountInput.setText(savedAccounts.get(0));
			}
			// Puts the cursor at the end of whatever text was set.
			accountInput.setSelection(accountInput.getText().toString().length());
		}

		// The saved id is an "&"-joined string, laid out like the key built in executeLogin:
		// customer code, then a mobile number or login account, then "1" or "2".
		String lastLoginId = UserSession.getInstance().getSavedLoginId();
		if (!StringUtils.isEmpty(lastLoginId)) {
			String[] arr = lastLoginId.split("&");
			String accountNo = "";

			// A third part equal to "2" marks a phone-number login, so the second part is shown;
			// any other form shows the first part.
			if (arr.length == 3 && "2".equals(arr[2])) {
				accountNo = arr[1];
			} else {
				accountNo = arr[0];
			}

			if (accountNo.length() > 0) {
				String displayName;
				// 打码处理
				if (accountNo.length() < 6 && accountNo.length() > 2) {
					displayName = accountNo.substring(0, 1) + maskString(accountNo.length() - 1);
				}else if (accountNo.length() < 11) {
					displayName = accountNo.substring(0, 1) + maskString(accountNo.length() - 3) + accountNo.substring(accountNo.trim().length() - 2);
				} else {
					displayName = accountNo.substring(0, 3) + maskString(accountNo.length() - 7) + accountNo.substring(accountNo.trim().length() - 4);
				}
				// 设置登录账号
				fingerAccountText.setText(displayName);
			}
		}

		// 检测本地是否已有登录用户信息, 是则自动切换到指纹登录
		updateLoginMode(0, true);
		// With a stored session, the fingerprint prompt opens at once instead of waiting for a tap
		// on the fingerprint icon.
		if (fingerprintEnabled) {
			startFingerprintLogin();
		}

		// 获取Push Token
        MessageMananger.getInstance().getToken(
                new ITokenReceiveListener() {
                    @Override
                    public void onTokenReceive(String token) {
                        if (!StringUtils.isEmpty(token)) {
                            pushToken = token;
                        }
                    }
                });
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
            // 指纹按钮
            case R.id.ivFingerIcon:
                startFingerprintLogin();
                break;
            // 指纹登录界面的更多按钮，切换到密码登录
            case R.id.tvMore2:
                // Switches straight to the password view without calling updateLoginMode, so
                // fingerprintEnabled keeps its last value.
                pswLoginView.setVisibility(View.VISIBLE);
                fingerLoginView.setVisibility(View.GONE);
                loginMode = LOGIN_MODE_PSW;
                break;
            // 刷新验证码按钮
            case R.id.ivConfirmCode:
		        // 防点击处理
                lastClickTime = System.currentTimeMillis();
                if (clickTimes != null && clickTimes.get("LAST_CLICK") != null) {
                    long timeD = lastClickTime - clickTimes.get("LAST_CLICK");
                    // The time is stored even for a dropped tap, so a run of taps each under 1500
                    // ms apart keeps being ignored.
                    clickTimes.put("LAST_CLICK", lastClickTime);
                    if (timeD < 1500L) {
                        return;
                    }
                }
                clickTimes.put("LAST_CLICK", lastClickTime);
                // A false result shows a network error tip instead of loading a new captcha.
                boolean isNetVisited = AppLoginChecker.checkLogin(activity, activity, true);
                if (isNetVisited) {
                    refreshCaptcha();
                } else {
                    showTip("网络异常，请检查网络连接");
                }
                break;
            // 密码登录界面的更多按钮
            case R.id.tvMore:
                // Recomputes fingerprintEnabled from the current account text and switches the
                // view when fingerprint login applies.
                updateLoginMode(0, false);
                if (!fingerprintEnabled) {
                    showTip("请登录后到移动办公-用户管理-登录管理开启指纹登录");
                } else {
                    startFingerprintLogin();
                }
                break;
            // 登录按钮
            case R.id.btnLogin:

                // 防点击处理
                lastClickTime = System.currentTimeMillis();
                if (clickTimes != null && clickTimes.get("LAST_CLICK") != null) {
                    long timeD = lastClickTime - clickTimes.get("LAST_CLICK");
                    clickTimes.put("LAST_CLICK", lastClickTime);
                    if (timeD < 1000L) {
                        return;
                    }
                }
                clickTimes.put("LAST_CLICK", lastClickTime);
                boolean canVisited = AppLoginChecker.checkLogin(activity, activity, true);
                if (canVisited) {
                    // The phone path first resolves the customer number on the server, while the
                    // teller path logs in directly with the entered number.
                    if (isPhoneLogin){
                        doPhoneLogin();
                    }else {
                        doAccountLogin();
                    }
                }else {
                    showTip("网络异常，请检查网络连接");
                }
                break;
            default:
                break;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the pending flag each time the screen resumes.
		if (UserSession.getInstance().isPendingFlag()) {
			UserSession.getInstance().setPendingFlag(false);
		}
	}


	/**
	 * On a press outside the focused EditText the soft keyboard is hidden before the event is
	 * dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean ret;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			// isTouchOutsideEditText returns false when nothing has focus, so getWindowToken is
			// only reached with a non-null view.
			if (isTouchOutsideEditText(v, ev)) {
				inputFocused = false;

				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				if (manager != null) {
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			ret = super.dispatchTouchEvent(ev);
		} else {
			// Events other than ACTION_DOWN go to the window first and fall back to onTouchEvent,
			// like the default Activity dispatch but without onUserInteraction.
			if (getWindow().superDispatchTouchEvent(ev)) {
				ret = true;
			} else {
				ret = onTouchEvent(ev);
			}
		}

		return ret;
	}

	/**
	 * Compares the event's window coordinates with the view's bounds from getLocationInWindow; a
	 * point on the edge counts as inside, and a null or non-EditText view gives false.
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent e) {
		boolean ret = false;

		if (v != null && v instanceof EditText) {
			int[] location = {0, 0};
			v.getLocationInWindow(location);

			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (e.getX() >= left && e.getX() <= right && e.getY() >= top && e.getY() <= bottom) {
				ret = false;
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Clearing with setText also runs the TextWatcher, which finds no spaces and changes nothing.
	 */
	private void clearAccountInput() {
		accountInput.setText("");
	}

	private void clearPasswordInput() {
		// Both the displayed text and the widget's own input value are reset, since getRealText is
		// what the login code reads.
		passwordInput.setText("");
		passwordInput.setInputText("", 0);
	}


	// 生成指定个数的*用于打码
	private String maskString(int n) {
		// A count of zero or less gives an empty string.
		String str = "";
		for (int i = 0; i < n; i++) {
			str += "*";
		}
		return str;
	}

	// 单按钮提示框
	private void showTip(String message ) {
		// One dialog is created lazily and reused, so a new message replaces the previous one.
		if (tipDialog == null) {
			tipDialog = new SingleButtonDialog(activity);
		}
		tipDialog.setTitleText("温馨提示");
		tipDialog.setMessageText(message);
		tipDialog.setConfirmText("确 定");
		// show() is skipped while the activity is finishing, but the texts and listener are still
		// updated.
		if (!activity.isFinishing()) {
			tipDialog.show();
		}

		// 设置监听
		tipDialog.OnConfirmDialogClickListener(new SingleButtonDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				tipDialog.dismiss();
			}
		});
	}

	/*登录部分代码开始*/
	private void doAccountLogin() {
		// If saved accounts exist and the field was never touched, the real saved account replaces
		// the masked text in the field.
		if (savedAccounts != null && savedAccounts.size() > 0) {
			loginAccount = accountInput.getText().toString().trim();
			// 登录页面展示的账号被使用
			if (!accountEdited) {
				loginAccount = savedAccounts.get(0);
			}
		} else {
			loginAccount = accountInput.getText().toString().trim();
		}
		String password = passwordInput.getRealText().toString().trim();

		// 账号为空提示
		if (StringUtils.isEmpty(loginAccount)) {
			showTip(getString(R.string.login_account_cannot_empty));
		} else if (StringUtils.isEmpty(password)) {
			showTip(getString(R.string.login_pwd_cannot_empty));
		} else if (password.length() < 6) {
			showTip(getString(R.string.login_pwd_cannot_short));
		} else {
			// 验证码判断
			if (confirmCodeLayout.getVisibility() == View.VISIBLE) {
				if (StringUtils.isEmpty(confirmCodeInput.getRealText().toString().trim())) {
					showTip(getString(R.string.login_check_code_cannot_empty));
					return;
				} else if (confirmCodeInput.getRealText().toString().trim().length() < 4) {
					showTip(getString(R.string.login_check_code_cannot_short));
					return;
				}
			}
			// The loading dialog stays up until executeLogin's onFinish or a failure path
			// dismisses it.
			loadingDialog = LoadingDialog.showLoading(this);// 正在登录中
			if (loadingDialog != null) {
				loadingDialog.show();
			}

			try {
				// 密码加密，用于登录验证
				encryptedPassword = DigestUtil.digest(password + "{dhjdfu34i34u34-zmew8732dfhjd-" + loginAccount + "" + "dfhjdf8347sdhxcye-ehjcbeww34}");
			} catch (Exception e) {
				// On a digest exception an empty value is sent instead of aborting the login.
				encryptedPassword = "";
			}

			String code = confirmCodeInput.getRealText().toString().trim();
			if (confirmCodeLayout.getVisibility() == View.VISIBLE) {
				// Writing "" marks this as a teller-number login, so the next launch starts with
				// the phone checkbox off.
				EncryptedPrefs.putEncryptedString("phoneNum", "");
				// With the captcha row visible, checkCaptcha calls executeLogin only after the
				// server accepts the captcha.
				checkCaptcha(code, loginAccount);
			} else {
				// 登录
				executeLogin("", false, "1", "", loginAccount);
				EncryptedPrefs.putEncryptedString("phoneNum", "");
			}
		}
	}

	private void doPhoneLogin(){
		// Account resolution and validation match doAccountLogin, except the empty-account tip
		// uses the phone-number string.
		if (savedAccounts != null && savedAccounts.size() > 0) {
			loginAccount = accountInput.getText().toString().trim();
			// 登录页面展示的账号被使用
			if (!accountEdited) {
				loginAccount = savedAccounts.get(0);
			}
		} else {
			loginAccount = accountInput.getText().toString().trim();
		}
		final String password = passwordInput.getRealText().toString().trim();

		// 账号为空提示
		if (StringUtils.isEmpty(loginAccount)) {
			showTip(getString(R.string.login_account_cannot_empty1));
		} else if (StringUtils.isEmpty(password)) {
			showTip(getString(R.string.login_pwd_cannot_empty));
		} else if (password.length() < 6) {
			showTip(getString(R.string.login_pwd_cannot_short));
		} else {
			// 验证码判断
			if (confirmCodeLayout.getVisibility() == View.VISIBLE) {
				if (StringUtils.isEmpty(confirmCodeInput.getRealText().toString().trim())) {
					showTip(getString(R.string.login_check_code_cannot_empty));
					return;
				} else if (confirmCodeInput.getRealText().toString().trim().length() < 4) {
					showTip(getString(R.string.login_check_code_cannot_short));
					return;
				}
			}

			// Asks the server which customer number is bound to the entered phone; the login
			// itself waits for this reply.
			ServiceRequest request = new ServiceRequest("phoneLoginService/getBindInfo");// 查询手机号绑定信息
			String requestId = CryptoUtil.generateKey();
			// 业务参数设置
			request.put("PHONE", loginAccount);

			ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), request,
					new JsonCallback<PhoneNumList>(PhoneNumList.class, requestId) {
						@Override
						public void onSuccess(PhoneNumList resp) {
							// Only the first result is used, and its CUST_NO becomes the account
							// for both the digest and the login request.
							String custNo = resp.getResult().get(0).getCUST_NO();
							//手机账号是否绑定柜员号
							if (custNo.equals("")){
									showTip(getString(R.string.login_up_phone_num2));
							} else {

								// The loading dialog is shown only once the binding lookup
								// succeeds, so it is not visible during the lookup.
								loadingDialog = LoadingDialog.showLoading(LoginActivity.this);// 正在登录中
								if (loadingDialog != null) {
									loadingDialog.show();
								}
								try {
									// 密码加密，用于登录验证
									encryptedPassword = DigestUtil.digest(password + "{dhjdfu34i34u34-zmew8732dfhjd-" + custNo + "" + "dfhjdf8347sdhxcye-ehjcbeww34}");
								} catch (Exception e) {
									encryptedPassword = "";
								}

								String code = confirmCodeInput.getRealText().toString().trim();
								if (confirmCodeLayout.getVisibility() == View.VISIBLE) {
									// A non-empty value marks this as a phone login, so the next
									// launch starts with the phone checkbox on.
									EncryptedPrefs.putEncryptedString("phoneNum", "phoneNum");
									checkCaptcha(code, custNo);
								} else {
									// 登录
									executeLogin("", false, "1", "", custNo);
									EncryptedPrefs.putEncryptedString("phoneNum", "phoneNum");
								}

							}





						}

						@Override
						public void onFailure(int code, String msg) {
							// A failed lookup only shows the message; no loading dialog was opened
							// on this path.
							showTip(msg);
						}
					},requestId);



		}
	}

	/**
	 * 刷新验证码
	 */
	private void refreshCaptcha() {
		// Both captcha refreshes and the initial captcha after a failed login load from this path.
		String url = StoragePaths.resolveRootPath("CaptchaServlet");
		CaptchaLoader.getInstance().load(url, new CaptchaLoader.CaptchaCallback() {
			@Override
			public void onLoaded(String url, Bitmap bmp) {
				confirmCodeImage.setImageBitmap(bmp);
			}

			@Override
			public void onError(String url, int code, String message) {
				// On error a reload image is shown, and tapping it refreshes the captcha again.
				confirmCodeImage.setImageResource(R.drawable.code_reload_press);
			}
		});
	}

	/**
	 * 验证码校验
	 *
	 * @param checkCode 当前验证码
	 * @param account   账号
	 */
	private void checkCaptcha(String checkCode, String account) {
		// 验证码校验
		ServiceRequest request = new ServiceRequest("loginService/getCaptchaStatus");// 校验验证码
		// Only the captcha is sent; the account is kept for the executeLogin call that follows a
		// successful check.
		request.put("CAPTCHA", checkCode);
		String requestId = CryptoUtil.generateKey();
		ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), request, new JsonCallback<Map>(Map.class, requestId) {
					@Override
					public void onSuccess(Map res) {
						// validateResult is cast straight to Boolean; true continues to
						// executeLogin with the same captcha and the loading dialog still up.
						if ((Boolean) res.get("validateResult")) {
							executeLogin(checkCode, true, "1", "", account);
						} else {
							// The server message is preferred, with a default captcha error text
							// when it is empty.
							String msg = getResponse().getMessage();
							if (!StringUtils.isEmpty(msg)) {
								showTip(msg);
							} else {
								showTip("验证码错误，请核对后重新输入");
							}
							// 刷新验证码
							refreshCaptcha();

							if (confirmCodeLayout.getVisibility() == View.VISIBLE) {
								// A rejected captcha is cleared and a new image loaded, since the
								// old image will not validate again.
								confirmCodeInput.setInputText("", 0);
							}
							if (loadingDialog != null) {
								loadingDialog.dismiss();// 关闭弹出框
							}
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						// The tip is skipped when ErrorUtils treats the message as empty, but the
						// loading dialog is always dismissed.
						if (!ErrorUtils.isMessageEmpty(msg)) {
							showTip(msg);
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();// 关闭弹出框
						}
					}

					@Override
					public void onFinish() {
					}
				}, requestId);
	}

	/**
	 * 执行登录
	 *
	 * @param checkCode     验证码
	 * @param existsCode    是否有验证码
	 * @param loginType     登录类型 1.密码登录 2.指纹登录 3.手势登录
	 * @param errorCount    未使用
	 * @param account       账号
	 */
	private void executeLogin(final String checkCode, final boolean existsCode, final String loginType, String errorCount, final String account) {
		// Maps the numeric type to the server code: "1" to PWD, "2" to FGR, "3" to GER; any other
		// value sends an empty LOGIN_TYPE.
		String loginTypeCode = "";
		if (loginType.equals("1")) {
			loginTypeCode = "PWD";
		} else if (loginType.equals("3")) {
			loginTypeCode = "GER";
		} else if (loginType.equals("2")) {
			loginTypeCode = "FGR";//指纹登录
		}

		ServiceRequest request = new ServiceRequest("loginService/executeLogin");// 执行登录
		String version = DeviceHelper.getAppVersionName(this.activity);
		String requestId = CryptoUtil.generateKey();
		// 业务参数设置
		request.put("GYH", account);
		request.put("LOGIN_TYPE", loginTypeCode);
		request.put("CLIENT_VES", version);

        // The captcha is added only on the path coming from checkCaptcha.
        if (existsCode) {
			request.put("CAPTCHA", checkCode);
		}
		// Only password logins send the digested password; fingerprint logins send the account
		// without it.
		if (loginType.equals("1")) {
			request.put("GYMM", encryptedPassword);
		}

		ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), request,
				new JsonCallback<UserInfoVo>(UserInfoVo.class, requestId) {

                    @Override
                    public void onSuccess(UserInfoVo res) {
                        // User info is stored before the remember logic, which reads CUST_CODE and
                        // MOBILENO from the same response.
                        UserSession.getInstance().setUserInfo(res);
                        // Non-password logins always count as saved, and only a password login
                        // lets the checkbox decide.
                        boolean isSave = true;//是否保存
                        if ((!StringUtils.isEmpty(loginType)) && loginType.equals("1")) {
                            isSave = saveCheckBox.isChecked();
                        }

                        // Unchecking "remember" stores an empty remembered key.
                        if (!isSave) { // 未选择记住柜员号则保存空值
                            EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, "");
                        } else {
	                        // Fingerprint logins keep the existing remembered key; the other login
	                        // types rebuild it as customer code & account-or-mobile & "1" (teller)
	                        // or "2" (phone).
	                        if (!"2".equals(loginType)) {
		                        String isPhoneNum = "1";
		                        if (phoneNumCheckBox.isChecked()) {
			                        isPhoneNum = "2";
		                        }
		                        if (isPhoneLogin){
			                        // Phone logins keep the phone number the user typed as the
			                        // middle part, while teller logins take the mobile number from
			                        // the response.
			                        String key = res.getCUST_CODE() + "&" + loginAccount + "&" +  isPhoneNum;
			                        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey,key);
		                        }else {
			                        String key = res.getCUST_CODE() + "&" + res.getMOBILENO() + "&" + isPhoneNum;
			                        EncryptedPrefs.putEncryptedString(AppConfig.lastRememberAccountKey, key);
		                        }
	                        }
                        }

						if (isPhoneLogin){
							// A fingerprint login does not set loginAccount, so the phone number
							// is taken from the second part of the saved id before it is stored.
							if (loginType.equals("2")){
								loginAccount = UserSession.getInstance().getSavedLoginId().split("&")[1];
							}
							UserSession.getInstance().saveLoginName(activity, loginAccount, isSave);
							UserSession.getInstance().setLoggedIn(true);
							UserSession.getInstance().setCookies(ApiClient.getCookies());
						}else {
							// Teller logins store the account passed in, which was the resolved
							// saved account or the typed number.
							UserSession.getInstance().saveLoginName(activity, account, isSave);
							UserSession.getInstance().setLoggedIn(true);
							UserSession.getInstance().setCookies(ApiClient.getCookies());
						}
                        // Runs on every successful login, regardless of the login type.
                        reportMobileInfo(res);

                    }

					@Override
					public void onFailure(int code, String msg) {
                        // Both secure inputs are cleared after any failure, so the user must
                        // re-enter them.
                        passwordInput.setInputText("", 0);
                        confirmCodeInput.setInputText("", 0);
						if (!ErrorUtils.isMessageEmpty(msg)) {
							showTip(msg);
                        } else {
                            showTip("登录失败，请稍候重试");
                        }
						if (loadingDialog != null) {
							loadingDialog.dismiss();// 关闭弹出框
						}
						// This false value is what keeps onFinish from opening the home page.
						UserSession.getInstance().setLoggedIn(false);//登录状态 false

						//记录登录失败次数
						if (loginType.equals("1")) {
							int count = failCount.incrementAndGet();
							if (count >= 1) {
								confirmCodeLayout.setVisibility(View.VISIBLE);
								refreshCaptcha();
							}
						}
					}

					@Override
					public void onFinish() {
						// Dismissing here covers the success path, where onSuccess leaves the
						// dialog open.
						if (loadingDialog != null) {
							loadingDialog.dismiss();// 关闭弹出框
						}

						// Reads the logged-in flag that onSuccess sets to true and onFailure sets
						// to false.
						if (UserSession.getInstance().isLoggedIn()) {
							String password = passwordInput.getRealText().toString().trim();
							// After a fingerprint login the password field is normally empty, so
							// this prompt only follows a password login that used "000000".
							if (!StringUtils.isEmpty(password) && password.equals("000000")) {
								final TwoButtonDialog dialog = new TwoButtonDialog(LoginActivity.this);
								dialog.setTitleText("温馨提示");
								dialog.setMessageText("您的密码过于简单，可能存在风险，建议您去修改密码！");
								dialog.setButtonTexts("确认", "取消");
								dialog.show();
								dialog.OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
									@Override
									public void onSure() {
										dialog.dismiss();
										// The account is URI-encoded into the query string; this
										// branch opens the change-password page without finishing
										// the login screen.
										openWebPage("page/changePasswordOfCust/changePasswordOfCust.html?CUST_NO=" + Uri.encode(account));
									}

									@Override
									public void onCancel() {
										dialog.dismiss();
										// Declining still opens the home page and closes the login
										// screen, the same as the normal success path.
										openWebPage("page/index.html");
										finish();
									}
								});
							} else {
								openWebPage("page/index.html");
								finish();
							}
						}
					}
				},requestId);
	}

    /**
     * APP信息上报
     * @param userInfo 用户信息vo
     */
    private void reportMobileInfo(final UserInfoVo userInfo) {

        // A fire-and-forget request: both callbacks ignore the outcome, so a reporting failure
        // never affects the login.
        ServiceRequest request = new ServiceRequest("loginService/executeMobileInfo");// 执行上报
        String requestId = CryptoUtil.generateKey();
        // 业务参数设置
        request.put("TELLER_NO", userInfo.getCUST_CODE());
        request.put("PACKAGE_NAME", "com.brinevik.mbank.psbc.management");
        // pushToken is still null if the token listener set up in initListener has not yet
        // received a non-empty token.
        request.put("ET_NUMBER", pushToken);
        request.put("TYPE", "A");
        request.put("CERTIFICATE","");
        ApiClient.getEncrypted(StoragePaths.resolveRootPath("channel/http.do"), request,
                new JsonCallback<Object>(Object.class, requestId) {

                    @Override
                    public void onSuccess(Object res) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                },requestId);
    }

	/*登录部分代码结束*/


	public void openWebPage(String url) {
		Bundle bundle = new Bundle();
		// The page path is passed as the relative "MENU_URL" extra; WebViewActivity decides how it
		// is resolved.
		bundle.putString("MENU_URL", url);
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// With an unspecified soft input mode the focus flag is treated as stale and reset, so the
		// exit confirmation is shown.
		if (inputFocused && getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			inputFocused = false;
		}

		// Without input focus, back asks to quit and finishes every activity in ActivityStack;
		// with focus, the default back action runs.
		if (!inputFocused) {
			final TwoButtonDialog dialog = new TwoButtonDialog(this);
			dialog.setTitleText("温馨提示");
			dialog.setMessageText("您确定要退出客户端吗？");
			dialog.setButtonTexts("确认", "取消");
			dialog.show();
			dialog.OnDialogClickListener(new TwoButtonDialog.ButtonListener() {
				@Override
				public void onSure() {
					dialog.dismiss();
					ActivityStack.getInstance().finishAll();
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	// 密码登录
	private static final int LOGIN_MODE_PSW = 1;
	// 指纹登录
	private static final int LOGIN_MODE_FINGER = 2;

	/**
	 * 页面弹出/切换登录方式 动态更新登录界面
	 *
	 * @param targetMode 目标操作，0 为按指纹登录开启状态刷新登录界面
	 * @param checkLogin true:为页面弹出检测本地是否已登录  否则为切换登录方式
	 */
	public void updateLoginMode(int targetMode, boolean checkLogin) {

		// On first display fingerprint availability depends only on whether a stored session
		// exists.
		if (checkLogin) { // 初始化该界面的时候
			// 判断本地是否存有当前手机登录过的信息
			if (UserSession.getInstance().hasActiveSession()) {
				// 开启指纹登录检查
				fingerprintEnabled = true;
			} else {
				fingerprintEnabled = false;
			}

		} else { // 点击登录方式切换按钮的时候

			// A "*" in the field means the masked saved account is still shown, so the
			// stored-session check is used as on first display.
			if (accountInput.getText().toString().contains("*")) {	//当前展示的是最近登录账号
				// 判断本地是否存有当前手机登录过的信息
				if (UserSession.getInstance().hasActiveSession()) {
					// 开启指纹登录检查
					fingerprintEnabled = true;
				} else {
					fingerprintEnabled = false;
				}
			} else {
				// Otherwise the typed account must equal the saved id's second part in phone mode
				// or its first part in teller mode, and then pass isActiveUser.
				if (!StringUtils.isEmpty(UserSession.getInstance().getSavedLoginId())) {
					String[] lastRemSeparate = UserSession.getInstance().getSavedLoginId().split("&");
					// In phone mode the second part is compared only when it exists and is
					// non-empty.
					if (phoneNumCheckBox.isChecked() && lastRemSeparate.length > 1 && !StringUtils.isEmpty(lastRemSeparate[1]) && lastRemSeparate[1].equals(accountInput.getText().toString())) {

						// 判断用户名是否是上次登录用户名
						if (UserSession.getInstance().isActiveUser(accountInput.getText().toString())) {
							// 开启指纹登录检查
							fingerprintEnabled = true;
						} else {
							fingerprintEnabled = false;
						}

					}else if(!phoneNumCheckBox.isChecked() && !StringUtils.isEmpty(lastRemSeparate[0]) && lastRemSeparate[0].equals(accountInput.getText().toString())) {
						// 判断用户名是否是上次登录用户名
						if (UserSession.getInstance().isActiveUser(accountInput.getText().toString())) {
							// 开启指纹登录检查
							fingerprintEnabled = true;
						} else {
							fingerprintEnabled = false;
						}
					} else {
						fingerprintEnabled = false;
					}
				} else {
					fingerprintEnabled = false;
				}
			}

		}

		// loginMode only ever holds 1 or 2, so targetMode 0 always passes this check and the view
		// is reset from fingerprintEnabled on every call.
		if (targetMode != loginMode) {
			switch (targetMode) {
				/* 按指纹登录开启状态切换界面 */
				case 0:
					if (fingerprintEnabled) {
						pswLoginView.setVisibility(View.GONE);
						fingerLoginView.setVisibility(View.VISIBLE);
						loginMode = LOGIN_MODE_FINGER;
					} else {
						pswLoginView.setVisibility(View.VISIBLE);
						fingerLoginView.setVisibility(View.GONE);
						loginMode = LOGIN_MODE_PSW;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 启动指纹登录
	 */
	private void startFingerprintLogin() {
		// When the enrolled fingerprints have changed, the stored fingerprint status for the saved
		// id is blanked and the mode is recomputed instead of prompting.
		if (FingerprintSupport.isFingerprintChanged(this)) {
			showTip("您设备的指纹已发生变化，现指纹登录和指纹支付交易已关闭，如需使用请重新开启");
			EncryptedPrefs.putEncryptedString(UserSession.getInstance().getSavedLoginId() + AppConfig.fingerStatusKey, "");
			UserSession.getInstance().getSavedLoginId().split("&");
			EncryptedPrefs.putEncryptedString(UserSession.getInstance().getSavedLoginId() + AppConfig.fingerStatusKey, "");
			updateLoginMode(0, false);
		} else {
			// Checks run in order: device support, then at least one enrolled fingerprint; each
			// failure shows its own dialog.
			if (FingerprintSupport.isSupported(activity)) {
				if (FingerprintSupport.hasEnrolled(activity)) {
					// A new dialog is created on every call instead of reusing the previous one.
					fingerprintDialog = new FingerprintDialog(activity);// 指纹弹出框
					if (!activity.isFinishing()) {
						fingerprintDialog.show();
					}
					fingerprintDialog.setOnFingerPrintListener(new FingerprintDialog.FingerprintListener() {
						@Override
						public void onResult(AuthResult result) {
							// Results other than SUCCESS are ignored, so the dialog handles
							// retries itself and no login request is sent.
							if (result == AuthResult.SUCCESS) {
								loadingDialog = LoadingDialog.showLoading(activity);// 正在登录中
								if (loadingDialog != null) {
									loadingDialog.show();
								}
								Toast.makeText(activity, "指纹验证成功", Toast.LENGTH_SHORT).show();
								// Fingerprint login sends the first part of the saved id, the
								// customer code, as the account with login type "2".
								String[] lastRememberLoginManager = UserSession.getInstance().getSavedLoginId().split("&");
								// 指纹登录参数: 1,账号 2.登录类指纹
								executeLogin("", false, "2", "", lastRememberLoginManager[0]);
							}
						}

						@Override
						public void onCancel() {
						}
					});
				} else {
					new AlertDialog.Builder(activity).setTitle("温馨提示").
							setMessage("请添加指纹后重新登录，或切换其他登录方式").
							setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 未录入指纹则跳转至系统设置界面
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									activity.startActivity(intent);
								}
							}).
							setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) { }
							}).show();
				}
			} else {
				// On devices without fingerprint support both buttons just close the dialog.
				new AlertDialog.Builder(activity).setTitle("温馨提示").
						setMessage("当前设备不支持指纹登录功能或指纹功能未开启，请切换其他登录方式").
						setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { }
						}).
						setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { }
						}).show();
			}
		}
	}
}
