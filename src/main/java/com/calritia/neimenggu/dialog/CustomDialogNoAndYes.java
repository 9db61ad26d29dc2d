/*
 * Shows a modal dialog with a title, a message and two buttons, whose texts come from the
 * constructor and are applied in onCreate once the layout is inflated. Either button passes the
 * pressed view to the caller's listener and then dismisses the dialog, so the listener tells the
 * two buttons apart by view id.
 */
package com.calritia.neimenggu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calritia.neimenggu.R;

/*
 *  确认取消dialog
 */
public class CustomDialogNoAndYes extends Dialog implements android.view.View.OnClickListener {
	private CustomDialogNoAndYesListener cdListener; // 自定义的回调事件
	private Button dialog_no, dialog_yes;
	private TextView dialog_title, dialog_content;

	/**
	 * Kept until onCreate, because the views these texts fill exist only after setContentView has
	 * run.
	 */
	private String title, content, noText, yesText;

	public CustomDialogNoAndYes(Context context, int theme, String title,
			String content, String noText, String yesText, CustomDialogNoAndYesListener cdListener) {
		super(context, theme);
		this.cdListener = cdListener;
		this.title = title;
		this.content = content;
		this.noText = noText;
		this.yesText = yesText;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customdialog_two);
		this.setCanceledOnTouchOutside(false);// 点击外部不dismiss
		InitViews();
	}

	private void InitViews() {
		// 显示的文本内容
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		dialog_title.setText(title);
		dialog_content.setText(content);
		
		dialog_yes = (Button) findViewById(R.id.dialog_yes);
		dialog_yes.setText(yesText);
		dialog_no = (Button) findViewById(R.id.dialog_no);
		dialog_no.setText(noText);
		
		// Both buttons share this dialog as their click listener, and onClick does not check which
		// one was pressed.
		dialog_yes.setOnClickListener(this);
		dialog_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The listener must be non-null; it runs before dismiss, with the pressed button's view.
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
	public interface CustomDialogNoAndYesListener {
		/**
		 * Receives the pressed button, whose id is R.id.dialog_yes or R.id.dialog_no.
		 */
		public abstract void OnClick(View view);
	}
}
