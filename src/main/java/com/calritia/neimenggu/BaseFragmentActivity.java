/*
 * Gives subclasses a screen made of a shared title bar (title text, left and right buttons, left,
 * right and share images) above a content container. onCreate installs the frame layout and looks
 * up those views. The overridden setContentView then inflates a subclass layout into the container
 * instead of replacing the frame, so subclasses must call super.onCreate before setContentView.
 * The left button closes the screen by default. The remaining public methods expose, restyle or
 * hide the title parts, and most of them skip the work when the view was not found.
 */
package com.calritia.neimenggu;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseFragmentActivity extends FragmentActivity {
	private LinearLayout titleView;
	private LinearLayout ly_content;
	private TextView tv_title;
	private Button btn_left;
	private Button btn_right;
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_share;
	
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Must run before any content is set, because the window rejects feature requests once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		// Calls the superclass version directly; the override below would instead try to add the
		// frame into ly_content, which is still null at this point.
		super.setContentView(R.layout.activity_fragment_base);				
		titleView = (LinearLayout) findViewById(R.id.main_title_background);	
	    tv_title = (TextView) titleView.findViewById(R.id.main_title_text);		 
	    btn_left = (Button) titleView.findViewById(R.id.main_title_leftbutton);
	    btn_right = (Button) titleView.findViewById(R.id.main_title_rightbutton);
	    
	    iv_left = (ImageView)titleView.findViewById(R.id.main_title_left_image);
	    iv_right = (ImageView)titleView.findViewById(R.id.main_title_right_image);
	    iv_share = (ImageView)titleView.findViewById(R.id.main_title_right_share);
		ly_content = (LinearLayout) findViewById(R.id.main_title);
		
		// Default back action; a subclass can replace it through getbtn_left(), since a view holds
		// only one click listener.
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@SuppressLint("NewApi") 
	@Override
    public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Inflating with no parent drops the size attributes of the layout's root, so the next two
        // lines make it fill the container.
        contentView = inflater.inflate(layoutResID, null);  
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);  
        contentView.setLayoutParams(params);  
        // If this runs before onCreate has built the frame, the view is still kept in contentView
        // but is shown nowhere.
        if(ly_content!=null){
        	ly_content.addView(contentView);//添加到主布局
        }
    }
    /**
     * Adds a ready-made view as is; contentView is not updated, so getLyContentView still returns
     * the last layout inflated by setContentView.
     */
    public void setContentLayout(View view)  
    {  
        if(ly_content!=null){
        	ly_content.addView(view);//添加到主布局
        }
    }
    public View getLyContentView() {
    	return contentView;
    }
    
    public Button getbtn_left(){
    	return btn_left;
    }
    
    public Button getbtn_right(){
    	return btn_right;
    }
    
    public ImageView getiv_left(){
    	return iv_left;
    }
    
    public ImageView getiv_right(){
    	return iv_right;
    }
    public ImageView getiv_share(){
    	return iv_share;
    }
    public void setTitle(String title) {
    	if(tv_title!=null){
    		tv_title.setText(title);
    	}    	
    }
    @Override
    public void setTitle(int resId){
    	tv_title.setText(getString(resId));
    }
    
    public TextView gettv_title(){
    	return tv_title;
    }
    
    public void setbtn_leftRes(int resId){
    	if(btn_left!=null){
    		btn_left.setBackgroundResource(resId);
    	}
    }
    public void setbtn_leftRes(Drawable draw){
    	if(btn_left!=null){
    		btn_left.setBackgroundDrawable(draw);
    	}
    }
    public void setbtn_rightRes(int resId){
    	if(btn_right!=null){
    		btn_right.setBackgroundResource(resId);
    	}
    }
    public void setbtn_rightRes(Drawable draw){
    	if(btn_right!=null){
    		btn_right.setBackgroundDrawable(draw);
    	}
    }
    
    public void hideTitleView(){
    	if(titleView!=null){
    		titleView.setVisibility(View.GONE);
    	}
    }
    /**
     * INVISIBLE keeps the button's space in the bar, while the image hiders below use GONE and
     * free that space.
     */
    public void hidebtn_left(){
    	if(btn_left!=null){
    		btn_left.setVisibility(View.INVISIBLE);
    	}
    }
    public void hidebtn_right(){
    	if(btn_right!=null){
    		btn_right.setVisibility(View.INVISIBLE);
    	}
    }
    
    public void hideiv_left(){
    	if(iv_left!=null){
    		iv_left.setVisibility(View.GONE);
    	}
    }
    public void hideiv_right(){
    	if(iv_right!=null){
    		iv_right.setVisibility(View.GONE);
    	}
    }
    public void hideiv_share(){
    	if(iv_share!=null){
    		iv_share.setVisibility(View.GONE);
    	}
    }
}
