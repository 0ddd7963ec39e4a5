/*
 * Asks the common endpoint for version info. When the reported version code differs from the
 * installed versionName, it shows an update dialog whose button starts an inner DownloadTask.
 * DownloadTask reports progress through a single notification and downloads the APK to a fixed
 * save path. It keeps the file only if the package name and signature set match the installed app,
 * then opens it with the package installer and removes the notification. The outer stop() also
 * ends any running download, and the two tasks share mUrl, mDownloadTask and mContext.
 */
package com.android.carwashing_seller.net.task;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.result.CheckUpdateResult;
import com.android.carwashing_seller.util.ResultHandler;
import com.daoshun.lib.communication.data.DownloadParameter;
import com.daoshun.lib.communication.http.DownloadAccessor;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class CheckUpdateTask extends BaseAsyncTask<Void, Integer, CheckUpdateResult> {

    /**
     * Created in the constructor from the same context and reused; it is shown only when the
     * versions differ.
     */
    private Dialog mDialog;
    /**
     * The latest download started from the dialog; null until the first click and again after
     * stop().
     */
    private DownloadTask mDownloadTask;
    private LayoutInflater mInflater;
    /**
     * The download URL from the last successful check; it is set before the dialog appears and
     * read by DownloadTask.doInBackground on its worker thread.
     */
    private String mUrl;

    public CheckUpdateTask(Context context) {
        super(context);
        mDialog = new Dialog(context);
        mInflater = LayoutInflater.from(context);
    }
    
    /**
     * super.stop() stops the check's own accessor and cancels this task. After that, any running
     * download is ended: DownloadTask.stop() halts its accessor and clears the notification, and
     * cancel(true) interrupts its thread.
     */
    public void stop() {
        super.stop();
        if(mDownloadTask != null) {
            mDownloadTask.stop();
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    @Override
    protected CheckUpdateResult doInBackground(Void... params) {
        // Marks the task as running, then sends a map with action getVersion and type 3 to the
        // common endpoint.
        mState = ON_EXECUTE;
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "getVersion");
        paramsMap.put("type", 3);
        return mJsonAccess.execute(Settings.COMMON_URL, paramsMap, CheckUpdateResult.class);
    }

    @Override
    protected void onPostExecute(CheckUpdateResult result) {
        super.onPostExecute(result);
        // At this point mDownloadTask is still null, so stop() only releases the check's accessor
        // and sets AFTER_EXECUTE before the result is handled.
        stop();
        ResultHandler.Handle(mContext, result, new ResultHandler.OnHandleListener<CheckUpdateResult>() {

            @Override
            public void onSuccess(CheckUpdateResult result) {
                // Nothing is shown when the response carries no version info.
                if (result.getVersionInfo() != null) {
                    String appVer = "";
                    mUrl = result.getVersionInfo().getvDownloadurl();
                    try {
                        // Reads the installed versionName; if the lookup throws, appVer keeps its
                        // initial value and the comparison below still runs.
                        appVer = mContext.getPackageManager()
                                .getPackageInfo(mContext.getPackageName(),
                                        PackageManager.GET_CONFIGURATIONS).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Versions are compared as strings for equality: vCode 1.2 against installed
                    // 1.1 opens the dialog, and 1.1 against 1.1 does not.
                    if (!result.getVersionInfo().getvCode().equals(appVer)) {
                        View view = mInflater.inflate(R.layout.update_dialog, null);
                        mDialog.show();
                        // A transparent window background leaves only the inflated layout visible.
                        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        mDialog.setContentView(view);
                        TextView version = (TextView)view.findViewById(R.id.update_version);
                        TextView content = (TextView)view.findViewById(R.id.update_content);
                        version.setText("发现新版本 " + result.getVersionInfo().getvCode());
                        content.setText(result.getVersionInfo().getvContent());
                        TextView execute = (TextView)view.findViewById(R.id.update_execute);
                        // For vType 0 the dialog cannot be cancelled, and the cancel button and
                        // update_v view are not made visible, so the update button is the only
                        // action wired.
                        if(result.getVersionInfo().getvType() == 0) {
                            mDialog.setCancelable(false);
                            execute.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // A new DownloadTask is created for a click once the last one
                                    // has finished, because an AsyncTask instance runs only once.
                                    // It is kept in mDownloadTask so stop() can end it.
                                    if (mDownloadTask == null || mDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                                        mDownloadTask = new DownloadTask();
                                        mDownloadTask.execute();
                                    }
                                }
                            });
                        } else if(result.getVersionInfo().getvType() == 1) {
                            mDialog.setCanceledOnTouchOutside(false);
                            TextView cancel = (TextView)view.findViewById(R.id.update_cancel);
                            View v = view.findViewById(R.id.update_v);
                            cancel.setVisibility(View.VISIBLE);
                            v.setVisibility(View.VISIBLE);
                            execute.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mDownloadTask == null || mDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                                        mDownloadTask = new DownloadTask();
                                        mDownloadTask.execute();
                                    }
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onNetError() {
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });

    }
    
    /**
     * An inner class, so it reads the outer mContext and mUrl; its String params are not used,
     * which is why execute() is called with none.
     */
    private class DownloadTask extends AsyncTask<String, Integer, File> {
        /**
         * Fetched when the task object is built, which happens on the UI thread during the click.
         */
        NotificationManager mNotificationManager = (NotificationManager)mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        private Notification mNotification;
        private DownloadAccessor mDownloadAccessor;

        @Override
        protected void onPreExecute() {
            // Builds a notification the user cannot clear. Its custom layout shows text formatted
            // from update_content with 0 and a progress bar at 0 of 100, and tapping it opens
            // LoginActivity.
            mNotification = new Notification(R.drawable.logo,
                    mContext.getString(R.string.update_content, 0), System
                            .currentTimeMillis());
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotification.contentView = new RemoteViews(mContext
                    .getPackageName(), R.layout.notification_layout);

            Intent notificationIntent = new Intent(mContext, LoginActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mNotification.contentIntent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentView.setTextViewText(R.id.notify_text,
                    mContext.getString(R.string.update_content, 0));
            mNotification.contentView.setProgressBar(R.id.notify_pb, 100, 0,
                    false);
            // Posting with id 777 again in onProgressUpdate replaces this notification, and
            // cancel(777) in onPostExecute and stop() removes it.
            mNotificationManager.notify(777, mNotification);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is a percentage from 0 to 100 that drives both the text and the bar.
            mNotification.contentView.setTextViewText(R.id.notify_text,
                    mContext.getString(R.string.update_content, values[0]));
            mNotification.contentView.setProgressBar(R.id.notify_pb, 100,
                    values[0], false);
            mNotificationManager.notify(777, mNotification);
        }

        @Override
        protected void onPostExecute(File result) {
            if (result != null) {
                // Only a file that passed the signature check reaches this point. It is opened
                // with the APK MIME type, and FLAG_ACTIVITY_NEW_TASK lets startActivity work from
                // a Context that is not an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(result),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            // The notification is removed whether or not an APK was produced.
            mNotificationManager.cancel(777);
        }

        @Override
        protected File doInBackground(String... params) {
            mDownloadAccessor = new DownloadAccessor(mContext);
            // The percent is computed in long arithmetic before the cast: 3,000,000 of 12,000,000
            // bytes gives 300,000,000 / 12,000,000 = 25.
            mDownloadAccessor.setOnProgressListener(new DownloadAccessor.OnProgressListener() {

                @Override
                public void onProgress(long current, long total) {
                    publishProgress((int)(current * 100 / total));
                }
            }, 2000);
            DownloadParameter param = new DownloadParameter();
            // The download is written to update.apk under Settings.APK_SAVE, with temp.apk under
            // Settings.TEMP_PATH as the temporary file.
            param.setSaveFilePath(Settings.APK_SAVE + "/update.apk");
            param.setTempFilePath(Settings.TEMP_PATH + "/temp.apk");
            // A null or false result counts as a failure below.
            Boolean result = mDownloadAccessor.execute(mUrl, param);
            // Progress is set to 100 after the call returns, whether or not the download
            // succeeded.
            publishProgress(100);
            // The File is rebuilt from the same directory and name as the save path.
            File apk = result != null && result.booleanValue() ? new File(Settings.APK_SAVE,
                    "update.apk") : null;
            // A downloaded file whose signatures do not match is deleted and null is returned, so
            // onPostExecute opens nothing.
            if (apk != null && !hasAppSignature(apk)) {
                apk.delete();
                apk = null;
            }
            return apk;
        }

        /**
         * Returns true only when all of these hold: the archive parses, it declares this app's
         * package name, it carries at least one signature, and its signature set equals the
         * installed app's. Sets ignore order and duplicates, so {A,B} matches {B,A}, but {A} does
         * not match {A,B}.
         */
        private boolean hasAppSignature(File apk) {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                if (installed.signatures == null) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(installed.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                // Failing to look up the installed package counts as a mismatch.
                return false;
            }
        }

        /**
         * Called from the outer stop(). It halts a running download once doInBackground has
         * created the accessor, and clears the notification in every case.
         */
        public void stop() {
            if (mDownloadAccessor != null) {
                mDownloadAccessor.stop();
            }
            mNotificationManager.cancel(777);
        }
    }

}
