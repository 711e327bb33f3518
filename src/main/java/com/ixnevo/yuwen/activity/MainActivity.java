/*
 * Home screen that shows a grid of albums, restores the last playback queue and reacts to album,
 * ad and version results delivered through onEventComming. init builds the adapter over an empty
 * list, starts the music service and requests version and ad data. initUI then binds the views and
 * calls loadData, which shows the loading panel and requests albums. Each result code drives one
 * path: albums fill the grid and show the content panel, a failure shows the retry panel, ads are
 * cached in AppConfig for the shop button, and a version goes to checkUpdate. The playback queue
 * and index are kept in AppConfig under nowPlayingList and nowPlayingAudio and fed to PlayManager.
 */
package com.ixnevo.yuwen.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.base.BaseActivity;
import com.ixnevo.yuwen.dao.AdDao;
import com.ixnevo.yuwen.dao.AlbumDao;
import com.ixnevo.yuwen.dao.AudioDao;
import com.ixnevo.yuwen.dao.VersionDao;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.model.AdModel;
import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.model.VersionModel;
import com.ixnevo.yuwen.model.bean.AlbumAudiosBean;
import com.ixnevo.yuwen.service.MusicPlayService;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.listadapter.AlbumAdapter;
import com.ixnevo.yuwen.support.download.ApkDownloader;
import com.ixnevo.yuwen.support.download.DownloadListener;
import com.ixnevo.yuwen.support.network.NetworkUtil;
import com.ixnevo.yuwen.support.player.ControlPlayer;
import com.ixnevo.yuwen.support.player.PlayManager;
import com.ixnevo.yuwen.support.toast.ToastUtil;
import com.ixnevo.yuwen.support.update.CommonDialog;
import com.ixnevo.yuwen.support.update.DownloadDialog;
import com.ixnevo.yuwen.support.update.UpdateDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {



	private LinearLayout hasNetworkView;
	private LinearLayout noNetworkView;
	private LinearLayout loadingView;
	private GridView albumGrid;
	private ImageView menuButton;
	private ImageView youzanButton;
	private List<AlbumModel> albumList;
	private AlbumAdapter albumAdapter;
	private ControlPlayer controlPlayer;

	/**
	 * Ad behind the shop button, re-read from the cached "youzanUrl" JSON on each click; if the
	 * cache is missing or empty it keeps whatever value it last had.
	 */
	private AdModel youzanAd = null;


	//若上次提示更新距今超过一天就可以再次提示更新
	private void checkUpdate(final VersionModel version, boolean isClick){
		// Compares the installed versionCode with the server's; if the package lookup fails, no
		// dialog is shown.
		int curVersion = 0;
		try {
			curVersion = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if (curVersion < version.getVersionCode()) {
			// Fforce 0 marks an optional update, limited to once a day unless isClick is set; any
			// other value shows a dialog every time, and cancelling it finishes this activity.
			if (version.getFforce()==0) {
				// A missing timestamp counts as 0, so the first check passes the one-day gate.
				// Example: stored 1000 and now 90000 give distance 89000 > 86400, so the dialog
				// shows.
				int preUpdateTime = AppConfig.getInstance().getValue("gPreUpdateTime")!=null?Integer.parseInt(AppConfig.getInstance().getValue("gPreUpdateTime")):0;
				long curTime = new Date().getTime()/1000;
				// The absolute difference is used, so a stored time later than now is measured the
				// same way as an earlier one.
				int distance = preUpdateTime - (int)curTime;
				if (distance<0)
					distance = -distance;
				if (distance > 86400 || isClick) {//若上次提示更新距今超过一天就可以再次提示更新
					// The time is saved before the dialog shows, so cancelling it still holds the
					// next prompt back for a day.
					AppConfig.getInstance().setValue("gPreUpdateTime", curTime);
					UpdateDialog dialog = new UpdateDialog(MainActivity.this, new UpdateDialog.UpdateCallback() {
						@Override
						public void onConfirm() {
							// The download starts only when a network is available; otherwise only
							// a toast is shown.
							if (NetworkUtil.isNetworkAvailable()){
								new ApkDownloader(App.instance,version.getUrl()).start();
							}else {
								ToastUtil.showToast(App.instance.getString(R.string.no_network));
							}

						}

						@Override
						public void onCancel() {

						}
					});
					dialog.setDescription(version.getVersionIntroduction());
					dialog.show();
				}
			}else{
				// Forced update: no timestamp check, and the only way past the dialog is to
				// download or leave.
				UpdateDialog dialog = new UpdateDialog(MainActivity.this, new UpdateDialog.UpdateCallback() {
					@Override
					public void onConfirm() {
						if (NetworkUtil.isNetworkAvailable()) {
							new ApkDownloader(App.instance, version.getUrl()).start();
						}else {
							ToastUtil.showToast(App.instance.getString(R.string.no_network));
						}

					}

					@Override
					public void onCancel() {
						// Cancelling a forced update closes the home screen.
						MainActivity.this.finish();
					}
				});
				dialog.setDescription(version.getVersionIntroduction());
				dialog.show();
			}

		}
	}


	/**
	 * Rebuilds the PlayManager queue from the saved nowPlayingList JSON and saved index. With
	 * nothing saved, it requests the first album's tracks; that reply (code 100100) saves the list
	 * and calls back here with null.
	 */
	private void restoreNowPlaying(List<AlbumModel> albumList){
		String jsonString = AppConfig.getInstance().getValue("nowPlayingList");
		if (jsonString != null){
			Gson gson = new Gson();
			AlbumAudiosBean ab = gson.fromJson(jsonString, AlbumAudiosBean.class);
			List<AudioModel> adl = ab.getList();
			PlayManager.getInstance().loadPlaylist(adl, ab.getAlbum());
			// The saved index is used only when it is below the playlist size; otherwise playback
			// starts at 0. Example: a saved index of 5 with 3 tracks selects 0.
			if (AppConfig.getInstance().getValue("nowPlayingAudio")!= null && Integer.parseInt(AppConfig.getInstance().getValue("nowPlayingAudio")) < adl.size()){
				PlayManager.getInstance().setCurrentIndex(Integer.parseInt(AppConfig.getInstance().getValue("nowPlayingAudio")));
			}else{
				PlayManager.getInstance().setCurrentIndex(0);
			}
		}else {
			if (albumList != null){
				// Page 1 with page size 999 asks for the album's tracks in a single page; this
				// reads the first album, and the album event calls here only when the list is
				// non-empty.
				new AudioDao().loadAlbumAudioPage(1, 999, albumList.get(0).getId());
			}
		}
	}

	private void showLoadingView(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both content panels while albums load; the reply code 100000 or 100010 decides which
	 * panel appears. The no-network panel also uses this as its retry action.
	 */
	private void loadData() {
		showLoadingView(true);
		showNoNetworkView(false);
		showHasNetworkView(false);
		new AlbumDao().loadAlbums();
	}

	private void showHasNetworkView(boolean show) {
		if (show) {
			hasNetworkView.setVisibility(View.VISIBLE);
		} else {
			hasNetworkView.setVisibility(View.GONE);
		}
	}

	private void showNoNetworkView(boolean show) {
		if (show) {
			noNetworkView.setVisibility(View.VISIBLE);
		} else {
			noNetworkView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the user to the launcher instead of finishing, so pressing back does not run
	 * onDestroy, which stops the music service.
	 */
	public void goHome() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/**
	 * Creates the adapter that initUI attaches to the grid, so it must run before initUI.
	 */
	@Override
	protected void init() {
		albumList = new ArrayList<>();
		albumAdapter = new AlbumAdapter(App.instance, albumList);

		//启动服务
		Intent intent = new Intent(App.instance, MusicPlayService.class);
		// The same action string is used in onDestroy to stop this service.
		intent.setAction("service.MusicPlayService");
		App.instance.startService(intent);

		// 检查更新
		new VersionDao().checkVersion(false);

		// The ad reply arrives as code 100040 and is cached for the shop button.
		new AdDao().loadAds();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_main);
		// On KitKat and later the placeholder view is sized to the status bar height so the
		// content starts below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){	//设置状态栏高度
			View statusBarView = findViewById(R.id.statusBar);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
			lp.height = getStatusBarHeight();
			statusBarView.setLayoutParams(lp);
		}

		hasNetworkView = (LinearLayout) findViewById(R.id.layHasNetWork);
		noNetworkView = (LinearLayout) findViewById(R.id.layNoNetWork);
		loadingView = (LinearLayout) findViewById(R.id.layLoadingView);

		albumGrid = (GridView) findViewById(R.id.lvAlbum);
		albumGrid.setNumColumns(3);
		albumGrid.setAdapter(albumAdapter);
		menuButton = (ImageView) findViewById(R.id.btnMenu);
		youzanButton = (ImageView) findViewById(R.id.btnYouzan);
		controlPlayer = (ControlPlayer) findViewById(R.id.controlPlay);

		noNetworkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,  MoreAppActivity.class));
			}
		});
		youzanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the cached position-1 ad on every click; the background refresh below only
				// affects later clicks.
				if (AppConfig.getInstance().getValue("youzanUrl")!=null && !AppConfig.getInstance().getValue("youzanUrl").equals("")) {
					youzanAd = new Gson().fromJson(AppConfig.getInstance().getValue("youzanUrl"), AdModel.class);
				}
				// Requests position-1 ads again without waiting for the reply; this click acts on
				// the cached value.
				new AdDao().loadAdPosition(1);
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("position","1");
				// Logs an analytics event tagged with ad position 1.
				MobclickAgent.onEvent(App.instance,App.instance.getString(R.string.umeng_ad_click),map);
				// Text for the download confirmation, cached from the position-1 ad's note.
				String str = AppConfig.getInstance().getValue("appdownloaddesc");
				if (youzanAd!= null){
					// The ad type picks the action: 0 confirms and then downloads an APK, 1 opens
					// the URL in an external viewer, 2 opens WebViewActivity, 3 opens
					// YouzanActivity, and other types do nothing. With no cached ad,
					// YouzanActivity opens and chooses its own URL.
					if (youzanAd.getType() == 0){
						//下载应用

						CommonDialog dialog = new CommonDialog(MainActivity.this, "提示", str, "确定", "取消", true, new CommonDialog.ActionListener() {
							@Override
							public void onConfirm(CommonDialog dialog) {
								if (NetworkUtil.isNetworkAvailable()){
									// Downloads start only when a network is available; otherwise
									// only a toast is shown.
									new ApkDownloader(App.instance, youzanAd.getUrl(), "APP", " ", new DownloadListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onFailure() {

										}
									}).start();
									ToastUtil.showToast("应用正在后台下载", false);
								}else {
									ToastUtil.showToast(App.instance.getString(R.string.no_network));
								}
							}

							@Override
							public void onCancel(CommonDialog dialog) {

							}
						});
						dialog.show();
					}else if (youzanAd.getType() == 1){
						Uri uri = Uri.parse(youzanAd.getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}else if (youzanAd.getType() == 2){
						Intent intent = new Intent(App.instance, WebViewActivity.class);
						intent.putExtra("url", youzanAd.getUrl());
						startActivity(intent);
					}else if (youzanAd.getType() == 3){
						Intent intent = new Intent(App.instance, YouzanActivity.class);
						intent.putExtra("url", youzanAd.getUrl());
						startActivity(intent);
					}
				}else{
					startActivity(new Intent(App.instance, YouzanActivity.class));
				}
			}
		});

		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Tiles with isAction 1 use the same type switch as the shop button, tiles with 0
				// open the album's track list, and any other value is ignored.
				final AlbumModel album  = albumList.get(position);
				if (album != null && album.getIsAction()==1){
					if (album.getActionData().getType()==0){
						//下载应用
						DownloadDialog dialog = new DownloadDialog(MainActivity.this, null, new DownloadDialog.DownloadCallback() {
							@Override
							public void onDownload() {
								if (NetworkUtil.isNetworkAvailable()) {
									new ApkDownloader(App.instance, album.getActionData().getUrl(), "APP", " ", new DownloadListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onFailure() {

										}
									}).start();
									ToastUtil.showToast("应用正在后台下载", false);
								}else {
									ToastUtil.showToast(App.instance.getString(R.string.no_network));
								}
							}
						});
						dialog.show();
					}else if (album.getActionData().getType()==1){
						Uri uri = Uri.parse(album.getActionData().getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}else if (album.getActionData().getType()==2){
						Intent intent = new Intent(App.instance, WebViewActivity.class);
						intent.putExtra("url", album.getActionData().getUrl());
						startActivity(intent);
					}else if (album.getActionData().getType()==3){
						Intent intent = new Intent(App.instance, YouzanActivity.class);
						intent.putExtra("url", album.getActionData().getUrl());
						startActivity(intent);
					}
				}else if (album != null && album.getIsAction()==0){
					Intent intent = new Intent(MainActivity.this, AudioListActivity.class);
					// The album is passed to the track list as an intent extra.
					intent.putExtra("album", albumList.get(position));
					startActivity(intent);
				}
			}
		});

		loadData();
	}


	/**
	 * Stops the service started in init and releases the player bar's receiver before the base
	 * teardown.
	 */
	@Override
	protected void onDestroy() {
		//关闭服务
		Intent intent = new Intent(App.instance, MusicPlayService.class);
		intent.setAction("service.MusicPlayService");
		App.instance.stopService(intent);
		controlPlayer.unloadReceiver();

		super.onDestroy();
	}

	/**
	 * Handles replies from the DAOs by event code; each cast assumes its code carries that payload
	 * type.
	 */
	@Override
	protected void onEventComming(Event event) {
		switch (event.getCode()) {
		case 100040:
			List<AdModel> adModelList = (List<AdModel>) event.getList();
			for (AdModel ad : adModelList){
				// Position 1 fills the shop button's ad and download text; position 2 is stored as
				// shareAdModel.
				if (ad.getPosId()==1){
					String data = new Gson().toJson(ad);
					AppConfig.getInstance().setValue("youzanUrl", data);
					//缓存下载应用的提示信息，取自AdModel的note
					AppConfig.getInstance().setValue("appdownloaddesc", ad.getNote());
				}else if (ad.getPosId()==2){
					String data = new Gson().toJson(ad);
					AppConfig.getInstance().setValue("shareAdModel", data);
				}
			}
			break;
		case 100100:
		    // First-album tracks: saved as the now-playing list with index 0, then
		    // restoreNowPlaying reads them back and loads PlayManager.
		    AlbumAudiosBean audioBean = (AlbumAudiosBean) event.getData();
			String data = new Gson().toJson(audioBean);
			AppConfig.getInstance().setValue("nowPlayingList", data);
			AppConfig.getInstance().setValue("nowPlayingAudio", 0);
			restoreNowPlaying(null);
			break;

		case 100000:
		    // The field is replaced with the received list, so grid clicks index into the same
		    // list the adapter shows.
		    albumList = (List<AlbumModel>) event.getList();

			albumAdapter.setModels(albumList);
			albumAdapter.notifyDataSetChanged();

			// Playback is restored only when at least one album arrived, because the fallback
			// reads the first album.
			if (albumList.size() > 0){
				restoreNowPlaying(albumList);

			}
			showLoadingView(false);
			showNoNetworkView(false);
			showHasNetworkView(true);
			break;

		// Load failure: the retry panel replaces the loading view.
		case 100010:
			showLoadingView(false);
			showHasNetworkView(false);
			showNoNetworkView(true);
			break;
		case 100120:
			VersionModel version = (VersionModel) event.getData();
			if (version != null){
				// The message "true" marks a check the user started, which skips the one-day
				// limit.
				checkUpdate(version,event.getMessage().equals("true"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back is consumed and sends the app home; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stop = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goHome();
			stop = true;
			break;
		}
		return stop || super.onKeyDown(keyCode, event);
	}

}
