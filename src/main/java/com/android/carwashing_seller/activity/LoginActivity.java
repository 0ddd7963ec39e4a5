/*
 * Shows a login screen prefilled with the phone and password saved in shared preferences, and
 * sends them through a LoginTask when the register button is clicked or the keyboard's done action
 * fires on the password field. Both triggers run the same sequence: checkInput rejects blank
 * fields with a toast, the loading dialog is shown, then doLogin builds a LoginParam from the two
 * fields. mLoginTask and mLoadDialog are created in addListeners, so onCreate must call it before
 * any submit can happen. getLoadingDialog hands out the same dialog shown here.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.param.LoginParam;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.net.task.LoginTask;
import com.android.carwashing_seller.view.LoadingDialog;

public class LoginActivity extends Activity {

	private TitleBar mTitle;
	private EditText mUsername;
	private EditText mPassword;
	private Button mRegister;
	private LoadingDialog mLoadDialog;

	private String name1 = "admin1";
	private String password1 = "PASSWORD_PLACEHOLDER";
	private String name2 = "admin2";
	private String password2 = "PASSWORD_PLACEHOLDER";
	private String name3 = "admin3";
	private String password3 = "PASSWORD_PLACEHOLDER";

	private static final int LOGIN_DELAY = 3000;

	private LoginTask mLoginTask = null;
	private Handler mUIHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// findViews must come first because addListeners and initData both use the views it looks
		// up.
		findViews();
		addListeners();
		initData();
	}

	private void findViews() {
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mUsername = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		mRegister = (Button) findViewById(R.id.register);
	}

	private void addListeners() {
		mTitle.setTitle(getString(R.string.login_title));

		// Creating the task and dialog here, before the listeners are set, keeps them non-null
		// when a click arrives.
		mLoginTask = new LoginTask(this);
		mLoadDialog = new LoadingDialog(this, true);

		mRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					mLoadDialog.show();
					doLogin();
				}
			}
		});
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_DONE)) {
					if (checkInput()) {
						mLoadDialog.show();
						doLogin();
					}
				}
				// Returning false leaves the action unconsumed, so the default handling of the
				// done key still runs.
				return false;
			}
		});
	}

	private void login() {
		SharedPreferences preferences = getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE);
		boolean auto = preferences.getBoolean("auto", true);
		if (auto) {
			mUIHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					if (checkInput()) {
						mLoadDialog.show();
						doLogin();
					}
				}
			}, LOGIN_DELAY);
		}
	}

	private void initData() {
		SharedPreferences preferences = getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE);
		// A missing key yields an empty string, which leaves the field blank so checkInput blocks
		// a submit until the user types.
		String phone = preferences.getString("phone", "");
		String password = preferences.getString("password", "");
		mUsername.setText(phone);
		mPassword.setText(password);
	}

	/**
	 * Both fields must be non-empty; text made only of spaces counts as input and passes.
	 */
	private boolean checkInput() {
		if (!"".equals(mUsername.getText().toString()) && !"".equals(mPassword.getText().toString())) {
			return true;
		} else {
			Toast.makeText(getApplicationContext(), "请输入手机号或密码", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Acts on the task's state: PRE_EXECUTE runs the current task, and AFTER_EXECUTE swaps in a
	 * fresh LoginTask before running it. In any other state nothing is started, so a repeat tap
	 * while a login is under way shows the dialog but sends no second request.
	 */
	private void doLogin() {
		int state = mLoginTask.getState();
		if (state == BaseAsyncTask.PRE_EXECUTE) {
			LoginParam loginParam = new LoginParam();
			loginParam.setmPhone(mUsername.getEditableText().toString());
			loginParam.setmPassWord(mPassword.getEditableText().toString());
			mLoginTask.execute(loginParam);
		} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
			mLoginTask = null;
			mLoginTask = new LoginTask(this);
			LoginParam loginParam = new LoginParam();
			loginParam.setmPhone(mUsername.getEditableText().toString());
			loginParam.setmPassWord(mPassword.getEditableText().toString());
			mLoginTask.execute(loginParam);
		}
	}

	public LoadingDialog getLoadingDialog() {
		return mLoadDialog;
	}

}
