/*
 * Downloads an app update over HTTP into FileUtils.updateFile, shows progress in a notification
 * and then opens the package installer. onStartCommand reads the app name and URL extras, creates
 * the target file, builds the notification and starts DownloadThread. The thread runs
 * downloadUpdateFile and posts DOWN_OK or DOWN_ERROR to handler, which updates the notification
 * and stops the service on the main thread. isloading keeps a second start from launching another
 * download while one is running.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.sylato.calvanix.util.FileUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApplicationUpdateService extends Service
{
	private NotificationManager notificationManager;

	private Notification notification;
	private RemoteViews contentView;
	private PendingIntent pendingIntent;
	/**
	 * Applied to both the connect and the read timeout, 10,000 ms each.
	 */
	private static final int TIMEOUT = 10 * 1000;// 超时
	private static String down_url;
	private String app_name;
	public static final String Install_Apk="Install_Apk";

	private boolean isloading=false;

	private static final int DOWN_OK = 1;
	private static final int DOWN_ERROR = 0;
	private DownloadThread mDownLoadThread=new DownloadThread();
	
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 下载完成
			case DOWN_OK:
			{
				Uri update = Uri.fromFile(FileUtils.updateFile);

				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(update, "application/vnd.android.package-archive");
				pendingIntent = PendingIntent.getActivity(ApplicationUpdateService.this, 0, installIntent, 0);
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				builder1.setContentTitle(app_name);
				builder1.setContentText(getString(R.string.app_down_sucess));

				// Re-posts the same notification id; installApk then launches the installer
				// directly rather than waiting for a tap.
				notificationManager.notify(R.layout.item_uptate_notification, notification);

				installApk();

				stopSelf();
				break;
			}
			// 下载失败
			case DOWN_ERROR:
			{
				builder1.setContentText(getString(R.string.app_down_fail));
				notification = builder1.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(R.layout.item_uptate_notification, notification);

				stopSelf();
				break;
			}
			default:
				break;
			}
		}

	};

	Notification.Builder builder1;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A start while a download is running only shows a toast and keeps the current download
		// going.
		if(isloading){
			Toast.makeText(this, getString(R.string.auto_app_updateing), Toast.LENGTH_SHORT).show();
		}else{
			// A null intent carries no URL or name, so the service stops itself.
			if (intent == null)
			{
				Toast.makeText(this, getString(R.string.check_sd_card), Toast.LENGTH_SHORT).show();
				stopSelf();
			}else{
				app_name = intent.getStringExtra("Key_App_Name");
				down_url = intent.getStringExtra("Key_Down_Url");
				FileUtils.createFile(app_name);
				
				// FileUtils reports the result of createFile through this flag, so the flag must
				// be read right after that call.
				if (FileUtils.isCreateFileSucess)
				{
					createNotification();
					createThread();
				}else{
					Toast.makeText(this, getString(R.string.check_sd_card), Toast.LENGTH_SHORT).show();
					stopSelf();
				}
			}	
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		stopForeground(true);
		if(notification!=null){
			notification.flags=Notification.FLAG_AUTO_CANCEL;
		}
		super.onDestroy();
	}

	private void installApk()
	{
		Uri update = Uri.fromFile(FileUtils.updateFile);

		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(update, "application/vnd.android.package-archive");
		
		startActivity(installIntent);
	}
	
	
	public void createThread(){
		// Setting the flag before start lets an overlapping onStartCommand see it at once.
		isloading=true;
		mDownLoadThread=new DownloadThread();
		mDownLoadThread.start();
	}

	private class DownloadThread extends Thread
	{

		@Override
		public void run()
		{
			Message message = new Message();
			isloading=true;
			try
			{
				long total = downloadUpdateFile(down_url, FileUtils.updateFile.toString());

				// Only a positive byte count posts DOWN_OK.
				if (total > 0)
				{
					message.what = DOWN_OK;
					handler.sendMessage(message);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Clearing the flag on failure lets a later start try again.
				isloading=false;
				message.what = DOWN_ERROR;
				handler.sendMessage(message);
			}

		}
	}

	public void createNotification()
	{

		builder1 = new Notification.Builder(CalvaNixApplication.getInstance().getApplicationContext());
		builder1.setSmallIcon(CalvaNixApplication.appIconRes);
		builder1.setTicker(app_name + getString(R.string.downloading_name));
		builder1.setWhen(System.currentTimeMillis());
		builder1.setDefaults(Notification.DEFAULT_ALL);
		builder1.setAutoCancel(true);
		notification = builder1.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The custom layout starts at 0% on a 0–100 progress bar; downloadUpdateFile updates it in
		// place.
		contentView = new RemoteViews(getPackageName(), R.layout.item_uptate_notification);
		contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.downloading_name));
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		
		notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		notificationManager.notify(R.layout.item_uptate_notification, notification);
	}

	public long downloadUpdateFile(String down_url, String file) throws Exception
	{
		// Streams the response in 1024-byte chunks into the file and returns the number of bytes
		// written.
		int totalSize;
		int downloadCount = 0;
		int updateCount = 0;

		URL url = new URL(down_url);
		HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setConnectTimeout(TIMEOUT);
		httpConnection.setReadTimeout(TIMEOUT);

		// 获取下载文件的size
		totalSize = httpConnection.getContentLength();
		// A 404 throws, and DownloadThread turns that into a DOWN_ERROR message.
		if (httpConnection.getResponseCode() == 404)
		{
			stopForeground(true);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			builder1.setContentText(getString(R.string.app_down_fail));
			throw new Exception("fail!");
		}
		InputStream is = httpConnection.getInputStream();
		// Passing false overwrites any earlier partial file.
		OutputStream fos = new FileOutputStream(file, false);

		byte buffer[] = new byte[1024];
		int readSize;
		while ((readSize = is.read(buffer)) != -1)
		{

			fos.write(buffer, 0, readSize);
			// For a total of 100,000 bytes, the first 1024-byte chunk shows 1%. 2% is skipped
			// because 2-3 < 1, and 4% is shown. While the percentage stays 0, every chunk updates.
			// The 100L keeps downloadCount*100 from overflowing an int.
			downloadCount += readSize;
			// 进度每增加3%及以上才更新一次通知
			if ((updateCount == 0) || ((int) (downloadCount * 100L / totalSize) - 3) >= updateCount)
			{
				// 通知更新进度
				updateCount = (int) (downloadCount * 100L / totalSize);
				contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
				notification.contentView = contentView;

				notificationManager.notify(R.layout.item_uptate_notification, notification);
			}
		}
		if (httpConnection != null)
		{
			httpConnection.disconnect();
		}
		is.close();
		fos.close();
		// On success the flag is cleared here, before DOWN_OK is posted.
		isloading=false;
		return downloadCount;
	}

}
