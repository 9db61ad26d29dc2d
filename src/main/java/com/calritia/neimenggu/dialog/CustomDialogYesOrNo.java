/*
 * Shows a modal dialog with a title, a message and one button. It can instead show a progress bar
 * or a text input in place of the message. onCreate inflates the layout, fills in the texts and
 * hides both optional widgets. A later call to getProgressBar or getEditText shows one of them and
 * hides the message. Pressing the button passes its view to the caller's listener and then
 * dismisses the dialog.
 */
package com.calritia.neimenggu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calritia.neimenggu.R;
import com.calritia.neimenggu.view.EdittextWithClearButton;

public class CustomDialogYesOrNo extends Dialog implements android.view.View.OnClickListener {
	private CustomDialogYesOrNoListener cdListener; // 自定义的回调事件
	private Button dialog_btn;
	private TextView dialog_title, dialog_content;
	/**
	 * Both optional widgets start hidden in InitViews and become visible only through their
	 * getters.
	 */
	private ProgressBar update_progress2;
	private EdittextWithClearButton edt_input;

	private String title, content, btntext;

	public CustomDialogYesOrNo(Context context, int theme, String title,
			String content, String btntext, CustomDialogYesOrNoListener cdListener) {
		super(context, theme);
		this.cdListener = cdListener;
		this.title = title;
		this.content = content;
		this.btntext = btntext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customdialog);
		this.setCanceledOnTouchOutside(false);// 点击外部不dismiss
		InitViews();
	}

	private void InitViews() {
		// 显示的文本内容
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		dialog_title.setText(title);
		dialog_content.setText(content);
		// Forced visible so the message shows by default, whatever the layout declares.
		dialog_content.setVisibility(View.VISIBLE);
		
		dialog_btn = (Button) findViewById(R.id.dialog_btn);
		dialog_btn.setText(btntext);
		dialog_btn.setOnClickListener(this);
		
		
		update_progress2=(ProgressBar) findViewById(R.id.update_progress2);
		// Hidden so that a plain message dialog shows neither optional widget.
		update_progress2.setVisibility(View.GONE);
		
		edt_input=(EdittextWithClearButton) findViewById(R.id.edt_input);
		edt_input.setVisibility(View.GONE);
	}
	
	
	/**
	 * 获取进度条控件加显示同时隐藏内容
	 * @return
	 */
	public ProgressBar getProgressBar(){
		// Call only after the dialog has been shown, because this view is looked up in onCreate
		// and is null before that.
		update_progress2.setVisibility(View.VISIBLE);
		dialog_content.setVisibility(View.GONE);
		return update_progress2;
	}
	
	
	/**
	 * 获取EditText加显示同时隐藏内容
	 * @return
	 */
	public EdittextWithClearButton getEditText(){
		// Same precondition as getProgressBar: edt_input is assigned only in onCreate.
		edt_input.setVisibility(View.VISIBLE);
		dialog_content.setVisibility(View.GONE);
		return edt_input;
	}

	@Override
	public void onClick(View view) {
		// Runs before dismiss, with the single button's view as its argument.
		cdListener.OnClick(view);
		dismiss();
	}

	@Override
	public void dismiss() {
		System.out.println("dialog dismiss...");
		super.dismiss();
	}

	/**
	 * 自定义设置对话框按钮点击事件监听器
	 */
	public interface CustomDialogYesOrNoListener {
		public abstract void OnClick(View view);
	}
}
