/*
 * Shows a list of other apps. init builds the adapter over an empty list; initUI attaches it and
 * requests the list. A reply with code 100020 swaps in the received apps and refreshes the
 * adapter, and onDestroy releases the player bar's receiver.
 */
package com.ixnevo.yuwen.activity;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.base.BaseActivity;
import com.ixnevo.yuwen.dao.AppDao;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.model.AppModel;
import com.ixnevo.yuwen.model.bean.AppListBean;
import com.ixnevo.yuwen.support.listadapter.AppAdapter;
import com.ixnevo.yuwen.support.player.ControlPlayer;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends BaseActivity {
	private ListView appList;
	private ImageView backButton;
	private TextView titleView;
	private List<AppModel> apps;
	private AppDao appDao;
	private AppAdapter appAdapter;
	private ControlPlayer controlPlayer;

	/**
	 * The adapter must exist before initUI attaches it to the list.
	 */
	@Override
	protected void init() {
		appDao = new AppDao();
		apps = new ArrayList<>();
		appAdapter = new AppAdapter(this, apps);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_moreapp);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			//设置状态栏高度
			View statusBarView = findViewById(R.id.statusBar);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
			lp.height = getStatusBarHeight();
			statusBarView.setLayoutParams(lp);
		}

		titleView = (TextView) findViewById(R.id.toolbarTitle);
		titleView.setText("更多学习工具");
		backButton = (ImageView) findViewById(R.id.btnBack);
		appList = (ListView) findViewById(R.id.lvMoreApp);
		// The ListView is made non-clickable, so row taps are not handled at the list level.
		appList.setClickable(false);
		controlPlayer = (ControlPlayer) findViewById(R.id.controlPlay);

		appList.setAdapter(appAdapter);

		// Requested after the adapter is attached, so the reply handler can refresh it.
		appDao.loadApps();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		controlPlayer.unloadReceiver();
		super.onDestroy();
	}

	@Override
	protected void onEventComming(Event event) {
		switch (event.getCode()) {
		case 100020:
			AppListBean appListBean = (AppListBean) event.getData();
			// The field is reassigned to the received list, and the adapter is given the same
			// list.
			apps = appListBean.getList();
			appAdapter.setModels(apps);
			appAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
