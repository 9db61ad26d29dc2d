/*
 * Supplies the shared title bar for screens that extend it. onCreate installs activity_base and
 * looks up the title text, the left and right buttons and the content container. The overridden
 * setContentView then inflates a subclass layout into that container. Subclasses must call
 * super.onCreate before setContentView, because ly_content is only set there; if they call it
 * earlier, their layout is silently dropped.
 */
package com.calritia.neimenggu;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Activity twin of BaseFragmentActivity: every subclass layout is placed under the shared title
 * bar of activity_base, inside the main_title container.
 */
public class BaseActivity extends Activity {
	private LinearLayout titleView;
	private LinearLayout ly_content;
	private TextView tv_title;
	private Button btn_left;
	private Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		// 直接调用父类，重写的setContentView只负责把子类布局放进main_title
		super.setContentView(R.layout.activity_base);
		titleView = (LinearLayout) findViewById(R.id.main_title_background);
		tv_title = (TextView) titleView.findViewById(R.id.main_title_text);
		btn_left = (Button) titleView.findViewById(R.id.main_title_leftbutton);
		btn_right = (Button) titleView.findViewById(R.id.main_title_rightbutton);
		ly_content = (LinearLayout) findViewById(R.id.main_title);

		// 左边按钮默认返回
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(layoutResID, null);
		// The subclass content fills the container in both directions.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		if (ly_content != null) {
			ly_content.addView(contentView);//添加到主布局
		}
	}

	/**
	 * Subclasses relabel the right button and attach its action themselves; none is set here.
	 */
	public Button getbtn_right() {
		return btn_right;
	}

	/**
	 * This String overload is more specific than Activity.setTitle(CharSequence), so string titles
	 * go to the custom bar, which replaces the window title turned off above.
	 */
	public void setTitle(String title) {
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not shift.
	 */
	public void hidebtn_left() {
		if (btn_left != null) {
			btn_left.setVisibility(View.INVISIBLE);
		}
	}

	public void hidebtn_right() {
		if (btn_right != null) {
			btn_right.setVisibility(View.INVISIBLE);
		}
	}
}
