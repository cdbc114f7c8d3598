/*
 * Picks the roster group a friend should move to and returns its name to the caller. onCreate
 * reads the current group from the "mGroupName" extra. It turns XmppUtil.getRosterGroups into a
 * list of DataInfo rows, marking the current group as selected and recording its index. Tapping
 * any other row sets RESULT_OK with a "groupName" extra and closes the screen; tapping the current
 * group does nothing. The "新建" (New) title button opens a text dialog that only appends a new name
 * to this in-memory list, where it can be picked like any other.
 */
package com.mivotra.yy.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataInfo;
import com.mivotra.yy.im.adapter.SelectAdapter;
import com.mivotra.yy.im.util.XmppUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.widget.dialogs.EditTextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：把好友移到分组
 */
public class HuanyouInfoGroupAcitivity extends ParentActivity implements
		View.OnClickListener {
	private TextView activity_back_btn, activity_title_content;
	private Button activity_title_rigthbtn;
	private SelectAdapter mSelectAdapter;
	private List<DataInfo> mInfoList = new ArrayList<DataInfo>();
	private ListView group_listview;
	private EditTextDialog mEditTextDialog;
	private String mGroupName;
	/**
	 * Stays -1 when the current group isn't among the roster groups, so every row returns a
	 * result.
	 */
	private int mGroupIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_info_group);
		 // Must not be null: getDataInfo calls groupName.equals on it.
		 mGroupName = getIntent().getExtras().getString("mGroupName");
		initMainUI();
		
		// getDataInfo also sets mGroupIndex as a side effect, before any tap can read it.
		mInfoList = getDataInfo(XmppUtil.getRosterGroups(mBaseContext), mGroupName);
		mSelectAdapter = new SelectAdapter(mBaseContext, mInfoList);
		group_listview.setAdapter(mSelectAdapter);
		group_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With groups [A, B, C] and current group B, mGroupIndex is 1: tapping row 1 is
				// ignored, and tapping row 0 returns "A".
				if(mGroupIndex != position){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("groupName", mInfoList.get(position).getName());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 初始化ui
	 */
	private void initMainUI() {
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_rigthbtn = (Button) findViewById(R.id.activity_title_rigthbtn);
		group_listview = (ListView) findViewById(R.id.group_listview);
		activity_title_content.setText("移至分组");
		activity_title_rigthbtn.setText("新建");
		activity_title_rigthbtn.setVisibility(View.VISIBLE);
		activity_title_rigthbtn.setOnClickListener(this);

	}
	
	/**
	 * Every row whose name equals groupName is marked selected. If names repeat, mGroupIndex ends
	 * at the last match.
	 */
	private List<DataInfo> getDataInfo(List<String> mList, String groupName){
		List<DataInfo> mInfoList = new ArrayList<DataInfo>();
		for (int i = 0; i < mList.size(); i++) {
			DataInfo mDataInfo = new DataInfo();
			mDataInfo.setName(mList.get(i));
			if(groupName.equals(mList.get(i))){
				mDataInfo.setIs_selected(true);
				mGroupIndex = i;
			}
			mInfoList.add(mDataInfo);
		}
		return mInfoList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.activity_title_rigthbtn:
			mEditTextDialog = new EditTextDialog(mBaseContext, R.style.MyDialog);
			mEditTextDialog.showDialog(0, 0, 0, R.style.mystyle2);
			mEditTextDialog.setMTitle("提示");
			mEditTextDialog.setContent("请输入群组名称");
			mEditTextDialog.setTouchOutside(true);
			mEditTextDialog
					.setOnConfirmClickListener(new EditTextDialog.OnConfirmClickListener() {
						@Override
						public void onConfirmClick(String edit_text_string) {
							// An empty name, or the name 我的好友 (My Friends), shows a toast and
							// returns before dismiss, so the dialog stays open.
							if (StringUtil.isEmpty(edit_text_string)) {
								ToastDialog.showToast(mBaseContext, "请输入分组名称");
								return;
							}
							if (edit_text_string.equals("我的好友")) {
								ToastDialog.showToast(mBaseContext, "新增分组名称不正确");
								return;
							}
							mEditTextDialog.dismiss();
							DataInfo mDataInfo = new DataInfo();
							mDataInfo.setName(edit_text_string);
							// New names go at the end, so the positions of existing rows and
							// mGroupIndex stay valid.
							mInfoList.add(mDataInfo);
							mSelectAdapter.notifyDataSetChanged();
						}
					});
			break;
		default:
			break;
		}
	}
}
