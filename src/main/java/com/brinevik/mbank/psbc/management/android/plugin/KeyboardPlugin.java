/*
 * Bridges page JavaScript to native KeyboardDialog instances. Each show method runs on the UI
 * thread. It parses a JSON argument, where len is required and id, callback and text are optional.
 * It then cancels any open keyboard, builds a dialog of the matching type and attaches one
 * show/hide listener and one per-key listener. Every path writes the shared fields keyId,
 * callbackName, maxLength and softKeyboardShown, so only the latest request's values are live. The
 * listeners report back by loading javascript: URLs into the WebView. Fw.Keyboard.onShow and
 * onHidden signal visibility, and the page's callback receives typed text, a masked length, or the
 * encrypted or hashed password on hide.
 */
package com.brinevik.mbank.psbc.management.android.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.plugin.BasePlugin;
import com.brinevik.android.widget.keyboard.KeyboardDialog;
import com.brinevik.android.widget.keyboard.KeyboardDialog.InputCallback;
import com.brinevik.android.widget.keyboard.KeyboardDialog.KeyboardListener;
import com.brinevik.android.widget.keyboard.KeyboardDialog.Result;
import com.brinevik.android.widget.keyboard.crypto.InputEncryptor;
import com.brinevik.mbank.psbc.management.android.application.MyApplication;
import com.brinevik.mbank.psbc.management.utils.UserSession;
import com.brinevik.mbank.psbc.management.utils.webview.WebViewActivity;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.mbank.util.security.RsaEncryptor;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ErrorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示键盘
 * 
 * 
 */
public class KeyboardPlugin extends BasePlugin {
	private WebView webView;
	private Activity activity;
	String keyId;
	String callbackName;
	KeyboardDialog keyboard;
	/**
	 * Length limit from the latest request's len; textChangeListener uses it to stop repeating
	 * callbacks once the input is full.
	 */
	private int maxLength = 0;
	/**
	 * True when the system soft keyboard was up at request time; the show listeners then delay
	 * their onShow notification by 500 ms.
	 */
	private boolean softKeyboardShown = false;
	/**
	 * Text most recently sent by textChangeListener, compared with the next key event.
	 */
	String lastText = "";
	String pendingText;

	public KeyboardPlugin(Activity activity, WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;

		// A clear-key request from NativePlugin empties the current dialog's input, but only while
		// that dialog is showing.
		NativePlugin.setClearKeyListener(new NativePlugin.ClearKeyListener() {

			@Override
			public void clearKey() {
				if ((keyboard != null) && keyboard.isShowing()) {
					keyboard.clearInput();
				}
			}
		});
	}

	/** 显示金额键盘 */
	@JavascriptInterface
	public void showMoneyKeyboard(final String args) {
		// Posted to the UI thread because JavascriptInterface calls arrive on a background thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// 点击时移除前面显示的键盘
					if (keyboard != null) {
						// The previous dialog is cancelled before the shared fields below are
						// overwritten, so one keyboard is open at a time.
						keyboard.cancelKeyboard();
					}
					JSONObject jsonObj = new JSONObject(args);
					String textStr = jsonObj.optString("text");
					// getInt throws JSONException when len is missing or not numeric, and then
					// nothing is shown; optString gives an empty string for a missing id, callback
					// or text.
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");

					// Read before the dialog opens so onShowKeyboard can choose between an
					// immediate and a delayed onShow notification.
					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();

					keyboard = new KeyboardDialog(activity,
							KeyboardDialog.KeyboardType.MONEY, false, plen,
							null, false, webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);

					// The dialog is prefilled with the page's current value only when one was
					// passed.
					if (!StringUtils.isEmpty(textStr)) {
						keyboard.setInputText(textStr, textStr.length());
					}
					// Plain-text keyboards pair simpleKeyListener for visibility with
					// textChangeListener, which sends the visible text to the callback on each
					// key.
					keyboard.setKeyboardListener(simpleKeyListener);
					keyboard.setInputListener(textChangeListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/** 显示数字键盘 */
	@JavascriptInterface
	public void showNumberKeyboard(final String args) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// 点击时移除前面显示的键盘
					if (keyboard != null) {
						keyboard.cancelKeyboard();
					}
					JSONObject jsonObj = new JSONObject(args);
					String textStr = jsonObj.optString("text");
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");
					jsonObj.optString("keyRandom", "0");

					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();

					keyboard = new KeyboardDialog(activity,
							KeyboardDialog.KeyboardType.NUMBER, false, plen,
							null, false, webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);

					if (!StringUtils.isEmpty(textStr)) {
						keyboard.setInputText(textStr, textStr.length());
					}
					keyboard.setKeyboardListener(simpleKeyListener);
					keyboard.setInputListener(textChangeListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/** 显示身份证键盘 */
	@JavascriptInterface
	public void showIDCKeyboard(final String args) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (keyboard != null)
						keyboard.cancelKeyboard();
					JSONObject jsonObj = new JSONObject(args);
					String textStr = jsonObj.optString("text");
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");
					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();
					keyboard = new KeyboardDialog(activity,
							KeyboardDialog.KeyboardType.IDCARD, false, plen,
							null, webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);
					if (!StringUtils.isEmpty(textStr)) {
						keyboard.setInputText(textStr, textStr.length());
					}
					keyboard.setKeyboardListener(simpleKeyListener);
					keyboard.setInputListener(textChangeListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/** 显示交易密码键盘 */
	@JavascriptInterface
	public void showTPwdKeyboard(final String args) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (keyboard != null)
						keyboard.cancelKeyboard();
					// Password keyboards read no text argument, so they always open empty.
					JSONObject jsonObj = new JSONObject(args);
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");
					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();
					keyboard = new KeyboardDialog(
							activity,
							KeyboardDialog.KeyboardType.ABC_NUMBER,
							true, plen,
							null,
							webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);
					// 安全键盘输入
					keyboard.setKeyboardListener(plainPwdListener);
					keyboard.setInputListener(keyInputListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/** 显示登录密码键盘 */
	@JavascriptInterface
	public void showLPwdKeyboard(final String args) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (keyboard != null)
						keyboard.cancelKeyboard();
					JSONObject jsonObj = new JSONObject(args);
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");
					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();
					keyboard = new KeyboardDialog(activity,
							KeyboardDialog.KeyboardType.CHARACTER, true, plen,
							null, webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);
					// The login keyboard's input is sent on hide as a salted digest from
					// encryptedPwdListener rather than through InputEncryptor.
					keyboard.setKeyboardListener(encryptedPwdListener);
					keyboard.setInputListener(keyInputListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/** 显示数字密码键盘 */
	@JavascriptInterface
	public void showNumberPwdKeyboard(final String args) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (keyboard != null)
						keyboard.cancelKeyboard();
					JSONObject jsonObj = new JSONObject(args);
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");
					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();
					keyboard = new KeyboardDialog(activity,
							KeyboardDialog.KeyboardType.NUMBER, true, plen,
							null, webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);
					keyboard.setKeyboardListener(plainPwdListener);
					keyboard.setInputListener(keyInputListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/** 显示数字密码键盘 包含全字符 */
	@JavascriptInterface
	public void showNumberPwdCharacterKeyboard(final String args) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (keyboard != null)
						keyboard.cancelKeyboard();
					JSONObject jsonObj = new JSONObject(args);
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");
					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();
					keyboard = new KeyboardDialog(activity,
							KeyboardDialog.KeyboardType.CHARACTER, true, plen,
							null, webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);
					keyboard.setKeyboardListener(plainPwdListener);
					keyboard.setInputListener(keyInputListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/** 显示全键盘 */
	@JavascriptInterface
	public void showQwerKeyboard(final String args) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (keyboard != null)
						keyboard.cancelKeyboard();
					JSONObject jsonObj = new JSONObject(args);
					String textStr = jsonObj.optString("text");
					int plen = jsonObj.getInt("len");
					maxLength = plen;
					keyId = jsonObj.optString("id");
					callbackName = jsonObj.optString("callback");
					softKeyboardShown = activity instanceof WebViewActivity && ((WebViewActivity) activity).isKeyboardShown();
					keyboard = new KeyboardDialog(activity,
							KeyboardDialog.KeyboardType.CHARACTER, false, plen,
							null, false, webView
									.getApplicationWindowToken());
					keyboard.setWaitDialogEnabled(true);
					if (!StringUtils.isEmpty(textStr)) {
						keyboard.setInputText(textStr, textStr.length());
					}
					keyboard.setKeyboardListener(simpleKeyListener);
					keyboard.setInputListener(textChangeListener);
					keyboard.showKeyboard();
				} catch (JSONException e) {

				}
			}
		});

	}

	/**
	 * 隐藏手机键盘
	 */
	@JavascriptInterface
	public void hindPhoneKeyBoard() {
		// 隐藏系统的键盘
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a window token, taken here from the focused view; with no focused view
		// nothing is hidden.
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getApplicationWindowToken(), 0);
		}
	}

	/** 密码键盘 */
	boolean plainPwdShown = false;
	/**
	 * Hide listener for password keyboards; it sends the input encrypted by InputEncryptor
	 * together with a dotted mask.
	 */
	private KeyboardListener plainPwdListener = new KeyboardListener() {

		@Override
		public void onShowKeyboard(KeyboardDialog dialog) {
			// 设置当前的键盘
			if (softKeyboardShown) {
				// The Handler binds to the current thread's Looper, the UI thread here; the 500 ms
				// delay applies only when the system keyboard was showing at request time.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:Fw.Keyboard.onShow()");
					}
				}, 500);
			} else {
				webView.loadUrl("javascript:Fw.Keyboard.onShow()");
			}
			// Marks that onShow went out so that hiding sends one matching onHidden.
			plainPwdShown = true;
		}

		@Override
		public void onHideKeyboard(KeyboardDialog dialog, Result result) {
			// Once an earlier hide has cleared both id and callback, later hide events are
			// ignored, so no second callback is sent.
			if (StringUtils.isEmpty(keyId) && StringUtils.isEmpty(callbackName)) {
				return;
			}

			if (plainPwdShown) {
				String url = "javascript:Fw.Keyboard.onHidden('" + keyId + "')";
				webView.loadUrl(url);
			}
			plainPwdShown = false;
			// 拼接callback方法
			String keypw = "";
			String keypw2 = "";
			String input = dialog.getInputText();
			// Empty input sends no callback; otherwise the callback gets the encrypted text plus
			// one ● per character, so input 123456 gives six dots.
			if (!StringUtils.isEmpty(input)) {
				keypw = InputEncryptor.encrypt(MyApplication.getInstance(), input);
				for (int i = 0; i < input.length(); i++)
					keypw2 += "●";
			}
			// An empty encryption result also suppresses the callback.
			if (!StringUtils.isEmpty(keypw2) && !StringUtils.isEmpty(keypw)) {
				String url = "javascript:" + callbackName + "('" + keypw
						+ "','" + keypw2 + "')";
				webView.loadUrl(url);
			}

			// Clearing id and callback makes the early return above apply to any later hide of
			// this dialog.
			keyId = "";
			callbackName = "";
			pendingText = "";

		}
	};

	/** 简单键盘 */
	boolean simpleKeyShown = false;
	private KeyboardListener simpleKeyListener = new KeyboardListener() {

		@Override
		public void onShowKeyboard(KeyboardDialog dialog) {
			if (softKeyboardShown) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:Fw.Keyboard.onShow()");
					}
				}, 500);
			} else {
				webView.loadUrl("javascript:Fw.Keyboard.onShow()");
			}
			simpleKeyShown = true;
		}

		@Override
		public void onHideKeyboard(KeyboardDialog dialog, Result result) {
			// Only visibility is reported here; typed text goes through textChangeListener, and
			// keyId and callbackName stay set after hiding.
			if (simpleKeyShown) {
				String url = "javascript:Fw.Keyboard.onHidden('" + keyId + "')";
				webView.loadUrl(url);
			}
			simpleKeyShown = false;
		}
	};

	/** 加密键盘 */
	boolean encryptedPwdShown = false;
	private KeyboardListener encryptedPwdListener = new KeyboardListener() {

		@Override
		public void onShowKeyboard(KeyboardDialog dialog) {
			// 设置当前的键盘
			if (softKeyboardShown) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:Fw.Keyboard.onShow()");
					}
				}, 500);
			} else {
				webView.loadUrl("javascript:Fw.Keyboard.onShow()");
			}
			encryptedPwdShown = true;
		}

		@Override
		public void onHideKeyboard(KeyboardDialog dialog, Result result) {
			if (StringUtils.isEmpty(keyId) && StringUtils.isEmpty(callbackName)) {
				return;
			}

			if (encryptedPwdShown) {
				String url = "javascript:Fw.Keyboard.onHidden('" + keyId + "')";
				webView.loadUrl(url);
			}
			encryptedPwdShown = false;
			// 拼接callback方法
			String keypw = "";
			String keypw2 = "";
			String input = dialog.getInputText();
			// 加密
			if (!StringUtils.isEmpty(input)) {
				// The customer code from the session goes into the salt; without a user or a code,
				// an empty code is used.
				String custCode = "";
				if (((UserSession.getInstance().getUserInfo() != null) && (UserSession.getInstance()
								.getUserInfo().getCUST_CODE() != null))) {
					custCode = UserSession.getInstance().getUserInfo()
							.getCUST_CODE();
				}
				try {
					// The digest input is the password followed by a braced suffix made of a fixed
					// prefix, the customer code and a fixed suffix; a digest failure leaves keypw
					// empty, which suppresses the callback below.
					keypw = DigestUtil
							.digest(input
									+ "{PLACEHOLDER_SALT_PREFIX-"
									+ custCode
									+ "PLACEHOLDER_SALT_SUFFIX}");
				} catch (Exception e) {
				}
				for (int i = 0; i < input.length(); i++)
					keypw2 += "●";
			}
			if (!StringUtils.isEmpty(keypw2) && !StringUtils.isEmpty(keypw)) {
				String url = "javascript:" + callbackName + "('" + keypw
						+ "','" + keypw2 + "')";
				webView.loadUrl(url);
			}

			keyId = "";
			callbackName = "";
			pendingText = "";

		}
	};

	/** 输入一个字符类的事件 */
	private InputCallback keyInputListener = new InputCallback() {

		@Override
		public void afterKeyInput(KeyboardDialog dialog, String text,
				int inputLength) {

			// Only the length reaches the page: the callback gets '1' and one ● per entered
			// character, so three characters give ('1','●●●').
			String keypw2 = "";
			for (int i = 0; i < inputLength; i++)
				keypw2 += "●";
			String url = "javascript:" + callbackName + "('1','" + keypw2
					+ "')";
			webView.loadUrl(url);
		}
	};

	/** 简单键盘输入事件监听器 */
	private InputCallback textChangeListener = new InputCallback() {

		// The callback is skipped only when the text equals lastText, is non-empty, and its length
		// equals both inputLength and a non-zero maxLength. With len 6, a repeat event carrying
		// 123456 and length 6 sends nothing, while any other event sends the text.
		@Override
		public void afterKeyInput(KeyboardDialog dialog, String text,
				int inputLength) {

			// 内容未变化且已达到最大长度时不再回调
			if (lastText.equals(text) && (text.length() == inputLength)
					&& !StringUtils.isEmpty(text) && (maxLength != 0)
					&& (maxLength == inputLength)
					&& (maxLength == text.length())) {

			} else {
				// lastText changes only when a callback is actually sent.
				lastText = text;
				// 转义后再放入js字符串
				String escaped = text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
				String url = "javascript:" + callbackName + "('" + escaped + "')";
				webView.loadUrl(url);
			}

		}
	};

	/**
	 * 加密密码
	 * 
	 * @param password
	 *            原始密码
	 * @return 加密后密码
	 */
	public String encryptPasswordDer(String password) {
		// Returns an empty string for empty input or when loading the UserCert.der key or
		// encrypting throws; otherwise returns the RSA result with every space removed.
		String encrypt = "";
		if (!ErrorUtils.isEmpty(password)) {
			try {
				encrypt = RsaEncryptor
						.getInstance(MyApplication.getInstance(), "UserCert.der")
						.encrypt(password).replaceAll(" ", "");
			} catch (Exception e) {
			}
		}
		return encrypt;
	}

}
