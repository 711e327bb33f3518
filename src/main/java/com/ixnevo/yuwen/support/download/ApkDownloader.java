/*
 * Downloads an APK over HTTP into the configured cache directory while showing a progress
 * notification, then opens the system installer on the finished file. start() logs an analytics
 * event and loads an optional icon on an AsyncTask. When the icon load finishes, showNotification
 * builds the notification and launches a DownloadThread. That thread reports failure, completion
 * and progress as messages 101, 102 and 103 to the handler, so notification updates, listener
 * calls and install run on the handler's thread. The downloading flag is set in showNotification
 * and cleared on 101 or 102, which keeps a second download from starting while one is running.
 */
package com.ixnevo.yuwen.support.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.MainActivity;
import com.ixnevo.yuwen.support.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class ApkDownloader {
	
	private NotificationManager notificationManager;
	private Notification notification;
	private String url;
	private String appName;
	private String progressTitle;
	private boolean downloading;
	private Context context;
	/**
	 * Last percent pushed to the notification; used to skip progress messages that would not
	 * change the shown value.
	 */
	private int lastProgress;
	private String iconUrl;
	private DownloadListener listener;

	// 101: download failed, 102: download complete, 103: progress update
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 101:
				if ( listener != null ) { listener.onFailure(); }
				downloading = false;
				if ( notificationManager != null ) {
					// 12011 is the same id passed to notify, so this removes the progress
					// notification.
					notificationManager.cancel(12011);
				}
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				break;
			case 102:
				downloading = false;
				if ( notificationManager != null ) {
					notificationManager.cancel(12011);
				}
				install(msg.obj.toString());
				break;
			case 103:
				final DownloadProgress progress = (DownloadProgress) msg.obj;
				int percent = progress.percent();
				// Redraws only when the integer percent has risen by at least one point or reached
				// 100; e.g. 1 KB chunks of a 2048 KB file give about 20 messages per point, and
				// only the first of each point updates the notification.
				if ( percent > 0 && 
					 ( (percent - lastProgress) >= 1 || percent == 100) ) {
					lastProgress = percent;
					if ( notificationManager != null && notification != null ) {
						notification.contentView.setProgressBar(R.id.pbDownloadNotify, 100, percent, false);
						notificationManager.notify(12011, notification);
					}
				}
				break;
			}
		}
		
	};

	public ApkDownloader(Context context,String url) {
		// Shorter form with no icon and no listener; the given label goes into the notification
		// title.
		this(context, url, "开始更新", null, null);
	}
	
	public ApkDownloader(Context context, String url, String appName, String iconUrl, DownloadListener listener) {
		this.downloading = false;
		this.lastProgress = 0;
		this.listener = null;
		this.context = context;
		this.url = url;
		this.appName = appName;
		this.iconUrl = iconUrl;
		this.progressTitle = "正在下载" + appName;
		this.listener = listener;
	}
	
	private void showNotification(Bitmap bitmap) {
		// A call made before message 101 or 102 clears the flag does nothing, so downloads never
		// overlap.
		if (!downloading) {
			downloading = true;
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = progressTitle;
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_downloadapp);
			notification.contentView.setTextViewText(R.id.txtDownloadNotifyTitle, progressTitle);
			notification.contentView.setProgressBar(R.id.pbDownloadNotify, 100, 0, false);
			// A null icon from a failed fetch keeps the layout's default image.
			if ( bitmap != null ) {
				notification.contentView.setImageViewBitmap(R.id.imgDownloadNotifyIcon, bitmap);
			}
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			notificationManager.notify(12011, notification);
			if ( listener != null ) {
				listener.onStart();
			}
			// The thread gets the handler so that its results come back on the handler's thread.
			new DownloadThread(handler).start();
		}
	}
	
	/**
	 * Can be called more than once; each call logs the event and fetches the icon again, but
	 * showNotification ignores calls while a download is running.
	 */
	public void start() {
		
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("AppName", appName);
		MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_downloadapp), data);
		new AsyncTask<String, Integer, Bitmap>(){

			@Override
			protected Bitmap doInBackground(String... urls) {
				return fetchIcon(urls);
			}
			
			protected void onIconLoaded(Bitmap result) {
				showNotification(result);
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				onIconLoaded(result);
			}
			
			// Returns a decoded bitmap only on HTTP 200; other status codes, malformed URLs and
			// I/O errors give null, and decodeStream also gives null for data it cannot decode.
			protected Bitmap fetchIcon(String ...urls){
				Bitmap bitmap = null;
				URL u;
				try {
					u = new URL(urls[0]);
					HttpURLConnection conn = (HttpURLConnection) u.openConnection();
					conn.setConnectTimeout(6 * 1000);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.connect();
					InputStream is;
					if ( conn.getResponseCode() == 200 ) {
						is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
					} else {
						bitmap = null;
					}
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}
		}.execute(iconUrl);
	}
	
	public void install(String apkPath) {
		File file = new File(apkPath);
		Intent intent = new Intent();
		// NEW_TASK is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Passes the APK's file URI and the package MIME type to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);		
	}
	
	class DownloadThread extends Thread{
		
		private Handler handler;
		private File targetFile;
		
		public DownloadThread(Handler handler) {
			super();
			this.handler = handler;
		}
		
		/**
		 * Logs an exception analytics event and posts 101, which clears the download state and
		 * removes the notification.
		 */
		private void notifyFailed() {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("AppName", appName);
			MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_downloadapp_exception), data);
			this.handler.sendEmptyMessage(101);
		}
		
		private void notifyComplete() {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("AppName", appName);
			MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_downloadapp_complete), data);
			Message msg = this.handler.obtainMessage();
			msg.what = 102;
			// The absolute path travels in the message so that case 102 can pass it to install.
			msg.obj = targetFile.getAbsolutePath();
			this.handler.sendMessage(msg);			
		}
		
		public void publishProgress(DownloadProgress progress) {
			Message msg = this.handler.obtainMessage();
			msg.what = 103;
			msg.obj = progress;
			this.handler.sendMessage(msg);
		}
		
		public void run(){
			
			FileOutputStream fileOutputStream = null;
			URL u;
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			
			try {
				// The target directory comes from the gPathCache config value and is created if it
				// is absent.
				File path = new File(AppConfig.getInstance().getValue("gPathCache"));
				if ( !path.exists() ) {
					path.mkdirs();
				}
				u = new URL(url);
				// The file name is the last segment of the URL path, e.g. app.apk for
				// /files/app.apk; a path ending in a slash gives an empty name, which is replaced
				// by a random UUID name.
				String file = new File(u.getFile()).getName();
				if ( TextUtils.isEmpty(file) ) {
					file = UUID.randomUUID().toString() + ".apk";
				}
				targetFile = new File(path, file);
				// Any earlier file with that name is removed, so the download starts from an empty
				// file.
				if ( targetFile.exists() ) {
					targetFile.delete();
				}
				conn = (HttpURLConnection) u.openConnection();
				int length = conn.getContentLength();
				// An unknown (-1) or zero Content-Length fails before any file is written, because
				// the percent needs a total.
				if ( length <= 0 ) {
					notifyFailed();
					return;
				}
				fileOutputStream = new FileOutputStream(targetFile);
				bis = new BufferedInputStream(conn.getInputStream());
				byte[] buf = new byte[1024];
				int len = 0;
				int totalRead = 0;
				
				// read returns -1 at end of stream, which ends the loop; each buffer read posts
				// one progress message.
				while ( (len = bis.read(buf)) > 0 ) {
					fileOutputStream.write(buf, 0, len);
					totalRead += len;
					publishProgress(new DownloadProgress(length, totalRead));
				}
				
				notifyComplete();
			} catch (Exception e) {
				e.printStackTrace();
				notifyFailed();
			} finally {
				// Cleanup runs on every path, including the early return; errors while closing are
				// ignored.
				if (conn != null) conn.disconnect();
				if (fileOutputStream != null) {
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
 }
