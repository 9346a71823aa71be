/*
 * Keeps a per-account history of work order searches and passes the chosen search key and screen
 * type to whichever screen listens on the default EventBus. onCreate loads the history from
 * preferences as JSON, keyed by the account id, into a shared list. The adapter renders that list,
 * and onClick adds to it or clears it. A new search is saved to preferences before the event is
 * posted and the activity closes. Tapping a history row posts that row's stored key and type
 * instead.
 */
package com.welvivik.serviceexpert.modules;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.eventbus.MessageEvent;
import com.welvivik.serviceexpert.utils.PreferenceUtils;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 历史记录界面
 */
public class WorkOrderSearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 当前类的名字
	 */
	private String TAG = getClass().getSimpleName();
	/**
	 * 搜索框
	 */
	private EditText etSearch;
	/**
	 * 搜索历史记录(type, searchKey)
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Turns the history list into a JSON string and back; it is created in onCreate before any
	 * load or save.
	 */
	private Gson gson;
	/**
	 * 用户信息
	 */
	UserInfoBean userInfo = MyApplication.getUserInfo();
	/**
	 * 显示历史搜索记录的适配器
	 */
	private MyAdapter myAdapter;
	/**
	 * 传过来的状态（在哪个界面搜索）："NEW"新任务, "MINE"我的任务，"DOING"进行中，"DONE"已完成
	 */
	private String type;
	/**
	 * 加载进度
	 */
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		// The account id from this object is the preference key, so each account keeps its own
		// history.
		userInfo = MyApplication.getUserInfo();
		// 接收搜索类型（在哪个界面点搜索）："NEW"新任务, "MINE"我的任务，"DOING"进行中，"DONE"已完成
		type = getIntent().getStringExtra("type");
		LogUtil.e("000000000",type);
		// 搜索输入框
		etSearch = (EditText) findViewById(R.id.et_search);
		// 搜索
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		// 搜索历史记录
		ListView mListView = (ListView) findViewById(R.id.listview);
		// 删除搜索历史
		ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
		// 返回
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		//加载进度
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// 点击事件
		tv_search.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		// 初始化Gson
		gson = new Gson();
		// 得到存在手机里搜索历史信息
		String jsonList = PreferenceUtils.getStringValue(getApplicationContext(), userInfo.getAccountId() + "");
		// 利用TypeToken存取
		Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
		}.getType();
		// Gson returns null for a missing or empty stored string, which is why the result is
		// checked before copying.
		ArrayList<HashMap<String, String>> searchList = gson.fromJson(jsonList, type);
		if (searchList != null) {
			list.addAll(searchList);
		}
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the type stored with the row, so a row saved from another screen is posted
				// with that screen's type.
				HashMap<String, String> map = list.get(position);
				if (map != null) {
					String type = map.get("type");
					String searchKey = map.get("searchKey");
					if (!TextUtils.isEmpty(searchKey)) {
						//发送是哪个界面点“搜索”按钮
						//给对应的界面传参
						EventBus.getDefault().post(new MessageEvent(searchKey, type));
						finish();
					}

				}
			}
		});
	}

	/**
	 * 有三个点击事件
	 * <p/>
	 * 1、搜索
	 * 2、返回
	 * 3、删除
	 *
	 * @param v 根据id判断点的是哪个控件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:// 搜索
				String searchKey = etSearch.getText().toString().trim();
				if (!TextUtils.isEmpty(searchKey)) {
					// 把之前设置的对象查出来,如果有重复的就不保存，没有重复的就显示在最上面。只保留10条数据
					// 先去重复
					boolean check = check(type, searchKey);
					// Only a pair not already stored goes to the top; a repeat leaves the list
					// order unchanged.
					if (check) {
						HashMap<String, String> searchMap = new HashMap<>();
						searchMap.put("searchKey", searchKey);
						searchMap.put("type", type);
						list.add(0, searchMap);
					}
					// 只保留10条数据
					if (list.size() > 10) {
						// At most one entry is added per search, so one removal is enough. For
						// example, 10 stored plus 1 new gives 11, and removing index 10 drops the
						// oldest.
						list.remove(10);
					}
					// 序列化list:把自定义对象变成json字符串
					String listjson = gson.toJson(list);
					// 把list存在手机上
					PreferenceUtils.saveStringValue(getApplicationContext(), userInfo.getAccountId() + "", listjson);
					//发送是哪个界面点“搜索”按钮
					//给对应的界面传参
					EventBus.getDefault().post(new MessageEvent(searchKey, type));
					finish();
				} else {
					ToastUtils.showToastSafe("请输入您要查询的底盘号");
				}
				break;
			case R.id.ll_back:// 返回
				finish();
				break;
			case R.id.iv_delete:// 删除
				// 把listview清空
				list.clear();
				// 把数据保存在sp中
				String json = gson.toJson(list);
				// Writes an empty JSON array, so the next onCreate loads an empty history rather
				// than the old one.
				PreferenceUtils.saveStringValue(getApplicationContext(), userInfo.getAccountId() + "", json);
				// The list is cleared in place, so the adapter must be told to redraw.
				myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * 返回false表示重复，
	 * 返回true表示没有重复。
	 *
	 * @param searchType 类型："NEW"新任务, "MINE"我的任务，"DOING"进行中，"DONE"已完成
	 * @param searchKey  查询的底盘号(searchKey)
	 * @return true 没有重复， false 有重复
	 */
	private boolean check(String searchType, String searchKey) {
		// A pair counts as a duplicate only when both type and key match. For example, with (NEW,
		// A1) stored, check("MINE", "A1") returns true and the pair is added.
		if (list.size() == 0) {
			return true;
		} else {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> map = list.get(i);
				String memType = map.get("type");
				String memSearchKey = map.get("searchKey");
				if (searchType.equals(memType)) {
					if (searchKey.equals(memSearchKey)) {
						return false;
					}
				}
			}
			return true;
		}
	}

	// 为listview装配数据
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no separate id, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row text is the search key followed by a label for its type. A type other than
			// the four known values leaves the text as the layout sets it.
			View view = View.inflate(getApplicationContext(), R.layout.item_text_search, null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			HashMap<String, String> map = list.get(position);
			String searchKey = map.get("searchKey");//查询内容
			String type = map.get("type");//类型："NEW"新任务, "MINE"我的任务，"DOING"进行中，"DONE"已完成
			if ("NEW".equals(type)) {
				tv_content.setText(searchKey + "    新任务");
			} else if ("MINE".equals(type)) {
				tv_content.setText(searchKey + "    我的任务");
			} else if ("DOING".equals(type)) {
				tv_content.setText(searchKey + "    进行中");
			} else if ("DONE".equals(type)) {
				tv_content.setText(searchKey + "    已完成");
			}
			return view;
		}
	}

}
