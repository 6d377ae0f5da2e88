package com.mobile.widget.easy7.mainframe.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.mobile.widget.easy7.R;

/**
 * 区域选择对话框：列出国家（所属大洲），选中后把 "country"、"continents" 返回给调用者
 * resultCode 0 表示已选择，1 表示取消（也带一个空 Intent，调用者据此恢复点击状态）
 */
public class DlgAreaSelectInfo extends Activity {

    public static final int RESULT_SELECTED = 0;
    public static final int RESULT_NOT_SELECTED = 1;

    private String[] countries;
    private String[] continents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_area_select_info);
        countries = getResources().getStringArray(R.array.area_select_countries);
        continents = getResources().getStringArray(R.array.area_select_continents);

        String[] items = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            items[i] = countries[i] + " (" + continents[i] + ")";
        }
        ListView listView = (ListView) findViewById(R.id.list_area_select_info);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("continents", continents[position]);
                data.putExtra("country", countries[position]);
                setResult(RESULT_SELECTED, data);
                finish();
            }
        });
        Button cancelBtn = (Button) findViewById(R.id.btn_area_select_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * 没有选择：返回 1 和空 Intent
     */
    private void cancel() {
        setResult(RESULT_NOT_SELECTED, new Intent());
        finish();
    }
}
