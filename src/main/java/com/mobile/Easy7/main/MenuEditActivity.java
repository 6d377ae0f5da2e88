/*
 * Lets the user choose which sliding-menu entries are enabled: it loads every menu entry from
 * SlidingMenuUtil, shows them in a grid, and flips an entry's select flag on each tap. Saving
 * writes the whole list back through SlidingMenuUtil.saveLocalMenuList, but only when at least one
 * entry is selected. Leaving through the back key or either button sets
 * MainFrameActivity.isFromMenuEdit to true before finishing.
 */
package com.mobile.Easy7.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.mobile.Easy7.R;
import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;

import java.util.List;

public class MenuEditActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private MenuEditAdapter menuEditAdapter;
	private GridView gridView;
	
	private int currentType;
	
	private List<Menu> menuList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_menu_activity);
		gridView = (GridView) findViewById(R.id.gridview);
		currentType = getIntent().getIntExtra("type", SlidingMenuUtil.VIDEO_PLAY);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		ImageButton imgbtn_menu_edit_back = (ImageButton)findViewById(R.id.imgbtn_menu_edit_back);
		imgbtn_menu_edit_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		
		// This same list is handed to the adapter, so the Menu objects toggled in onItemClick are
		// the ones the grid draws and the ones save writes.
		menuList = SlidingMenuUtil.getLeftMenuAllItems(this);
		showMenuEditList(menuList);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        if(WaterMarkForModuleUtil.getWaterMaker(this)){
        	new WaterMakerUtil(this);
        	WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

	private void showMenuEditList(List<Menu> menuList) {
		// With a null or empty list no adapter is set and the grid stays blank; otherwise the
		// adapter is made once, and later calls only hand it the list again and redraw.
		if(menuList != null && menuList.size() != 0){
			if(menuEditAdapter == null){
				menuEditAdapter = new MenuEditAdapter(this);
				menuEditAdapter.updateList(menuList);
				gridView.setAdapter(menuEditAdapter);
			}else{
				menuEditAdapter.updateList(menuList);
			}
			menuEditAdapter.notifyDataSetChanged();
		}else{
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// super.onKeyDown still runs after finish, so the default back handling also takes
			// place.
			MainFrameActivity.isFromMenuEdit = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Set before the id check, so any click, including a save that is rejected, marks the
		// return as coming from this screen.
		MainFrameActivity.isFromMenuEdit = true;
		if(v.getId() == R.id.btn_save){
			boolean hasSelect = isHasSelect();
			if(!hasSelect){
				T.showShort(this, R.string.please_select_lease_one);
				return;
			}
			SlidingMenuUtil.saveLocalMenuList(menuList,this);
			finish();
		}else if(v.getId() == R.id.imgbtn_menu_edit_back){
			finish();
		}
	}

	private boolean isHasSelect() {
		boolean hasSelect = false;
		// The scan does not stop at the first hit; the result is true if any entry is selected and
		// false for an empty list.
		for (Menu menu : menuList) {
			if(menu.isSelect()){
				hasSelect = true;
			}
		}
		return hasSelect;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Menu menu = menuList.get(position);
		// The toggle lives only in memory; nothing is stored until save.
		menu.setSelect(!menu.isSelect());
		showMenuEditList(menuList);
	}

}
