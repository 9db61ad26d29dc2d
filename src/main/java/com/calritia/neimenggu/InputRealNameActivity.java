/*
 * Edits one text value, either a name or an ID-card number, chosen by the static isName flag. The
 * field is prefilled from the intent extra name or id. The right title button, labelled save,
 * returns the text under the same key with RealNameActivity.CODE_RESULT_NAME or CODE_RESULT_ID and
 * closes the screen.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.calritia.neimenggu.view.EdittextWithClearButton;

public class InputRealNameActivity extends BaseActivity {
	private String TAG = "InputRealNameActivity";
	private EdittextWithClearButton edt_content;
	/**
	 * Static, so the caller must set it before starting this screen, and the value stays until it
	 * is changed again.
	 */
	public static boolean isName = false;//打开窗口是姓名还是身份证hao

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputrealname);
		initView();
	}
	
	private void initView(){
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();	
				if(isName){
					intent.putExtra("name", edt_content.getText().toString());
					setResult(RealNameActivity.CODE_RESULT_NAME, intent);					
				}else{
					intent.putExtra("id", edt_content.getText().toString());
					setResult(RealNameActivity.CODE_RESULT_ID, intent);
				}
				finish();							
			}
		});
		
		edt_content =(EdittextWithClearButton) findViewById(R.id.edt_content);
		Intent intent = getIntent();
		if(isName){
			setTitle("姓名");
			edt_content.setText(intent.getStringExtra("name"));			
		}else{
			setTitle("身份证号");
			edt_content.setText(intent.getStringExtra("id"));	
		}		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}
}
