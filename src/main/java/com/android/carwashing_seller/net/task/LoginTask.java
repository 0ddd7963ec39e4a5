/*
 * Logs a merchant in against the user endpoint and opens the home screen that matches the merchant
 * type. In the background it stores the entered login input in the app's preferences and then
 * posts a login map. onPostExecute calls stop(), and ResultHandler picks a callback; every
 * callback dismisses LoginActivity's loading dialog. On success the task also saves the merchant
 * user's id, merchant id, portrait and type to preferences, sets the user on CarwashingApplication
 * and starts the matching screen. On errors the user stays on the login screen.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.activity.HomeActivity;
import com.android.carwashing_seller.activity.LetMeGoActivity;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.NoCooperationActivity;
import com.android.carwashing_seller.activity.valetPark.ValetParkHomeActivity;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.MerchantUser;
import com.android.carwashing_seller.data.param.LoginParam;
import com.android.carwashing_seller.data.result.LoginResult;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.util.ResultHandler;

import java.util.HashMap;

public class LoginTask extends BaseAsyncTask<LoginParam, Integer, LoginResult> {
    private static final String TAG = "LoginTask";
    public LoginTask(Context context) {
        super(context);
    }

    @Override
    protected LoginResult doInBackground(LoginParam... params) {
        mState = ON_EXECUTE;
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The input is written before the request, so it remains in preferences even when login
        // fails. commit() writes synchronously, and here it runs on the background thread.
        saveInputParam(params[0].getmPhone(), params[0].getmPassWord());
        paramsMap.put("action", "login");
        paramsMap.put("phone", params[0].getmPhone());
        paramsMap.put("password", params[0].getmPassWord());
        // the password is left out of the log
        DSLog.d(TAG, "action=login, phone=" + params[0].getmPhone());
        return mJsonAccess.execute(Settings.USER_URL, paramsMap, LoginResult.class);
    }


    private void saveInputParam(String phone, String psw) {
        SharedPreferences preferences = mContext.getSharedPreferences(Constant.PREF_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phone", phone);
        editor.putString("password", psw);
        editor.commit();
    }


    @Override
    protected void onPostExecute(final LoginResult loginResult) {
        super.onPostExecute(loginResult);
        stop();
        ResultHandler.Handle(mContext, loginResult, new ResultHandler.OnHandleListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                ((LoginActivity) mContext).getLoadingDialog().dismiss();
                // Preferences are written before the application-wide user is set, and both happen
                // before any screen is started, so the next activity can read either one.
                saveMerchantUserInfo(result.getMerchantuser());
                CarwashingApplication.getInstance().setMerchantUser(result.getMerchantuser());
                // open the home screen that fits the merchant type
                if (1 == result.getMerchantuser().getType()) {
                    // Types 1 and 2 pass the park state as the parkstate extra, while types 4 and
                    // 5 start their screens with no extras. For example, type 2 opens
                    // NoCooperationActivity with parkstate and then finishes LoginActivity.
                    Intent intent1 = new Intent(mContext, LetMeGoActivity.class);
                    intent1.putExtra("parkstate", result.getMerchantuser().getParkstate());
                    mContext.startActivity(intent1);
                    ((LoginActivity) mContext).finish();
                } else if (4 == result.getMerchantuser().getType()) {
                    mContext.startActivity(new Intent(mContext, HomeActivity.class));
                    ((LoginActivity) mContext).finish();
                } else if (2 == result.getMerchantuser().getType()) {
                    Intent intent2 = new Intent(mContext, NoCooperationActivity.class);
                    intent2.putExtra("parkstate", result.getMerchantuser().getParkstate());
                    mContext.startActivity(intent2);
                    ((LoginActivity) mContext).finish();
                } else if (5 == result.getMerchantuser().getType()) {
                    // A type that matches no branch starts no screen and leaves LoginActivity
                    // open, with its dialog already dismissed.
                    mContext.startActivity(new Intent(mContext, ValetParkHomeActivity.class));
                    ((LoginActivity) mContext).finish();
                }
            }

            @Override
            public void onNetError() {
                ((LoginActivity) mContext).getLoadingDialog().dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                ((LoginActivity) mContext).getLoadingDialog().dismiss();
            }
        });
    }

    private void saveMerchantUserInfo(MerchantUser merchantUser) {
        SharedPreferences preferences = mContext.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The numeric id is stored as a string by joining it to an empty string, while the type is
        // kept as an int, so readers must use the matching getter for each.
        editor.putString("user_id", "" + merchantUser.getId());
        editor.putString("merchant_id", merchantUser.getMerchant_id());
        editor.putString("portrait", merchantUser.getPortraiturl());
        editor.putInt("type",merchantUser.getType());
        editor.commit();
    }
}
