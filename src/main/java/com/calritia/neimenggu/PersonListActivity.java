/*
 * Shows the signed-in phone's pending add requests and its contacts together in one
 * pull-to-refresh list. From this list the user can accept a request, delete a contact by swiping,
 * call a contact or open its SOS list. Each of the four server calls builds a URL from Init's host
 * and port and sends a JSON body built by hand through CommonTask_old. When the reply's "or" field
 * parses to 1, the call refills mAddPersonList or mPersonList and pushes both lists into the
 * adapter. The adapter keeps its own combined copy with requests first, so every change to either
 * list needs setList and then notifyDataSetChanged. JPush events arriving through EventBus, and
 * successful accepts or deletes, chain into reloads.
 */
package com.calritia.neimenggu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calritia.neimenggu.bean.FrAddPerson;
import com.calritia.neimenggu.bean.FrPerson;
import com.calritia.neimenggu.bean.JPushBean;
import com.calritia.neimenggu.bean.NetAddPersonBean;
import com.calritia.neimenggu.bean.NetBaseBean;
import com.calritia.neimenggu.bean.NetPersonBean;
import com.calritia.neimenggu.dialog.CustomDialogNoAndYes;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.refreshlistview.XListView;
import com.calritia.neimenggu.swipemenulistview.SwipeMenu;
import com.calritia.neimenggu.swipemenulistview.SwipeMenuCreator;
import com.calritia.neimenggu.swipemenulistview.SwipeMenuItem;
import com.calritia.neimenggu.swipemenulistview.SwipeMenuListView;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.CircleImageView;
import com.calritia.neimenggu.view.LoadingDialog;
import com.zhy.base.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the XListView pull listener: refresh reloads contacts without the loading dialog,
 * while load-more reloads them with it.
 */
public class PersonListActivity extends BaseActivity implements XListView.IXListViewListener{
	private String TAG=PersonListActivity.class.getSimpleName();
	/**
	 * Pending add requests, always placed ahead of the contacts in the adapter, so list positions
	 * are offset by its size.
	 */
	private List<FrAddPerson> mAddPersonList;
	/**
	 * Contacts from querylikeman, cleared and refilled only when a reply reports success.
	 */
	private List<FrPerson> mPersonList;
	private XListView mListView;
	/**
	 * One loading dialog shared by every request; each path that shows it also reaches a dismiss
	 * on both success and failure.
	 */
	private LoadingDialog ld;
	private PersonAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_person);
		setTitle("联系人");
		// The right title button becomes an "add" button that opens AddPersonActivity.
		getbtn_right().setText("添加");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PersonListActivity.this, AddPersonActivity.class));
			}
		});
		initView();
	}
	
	/**
	 * Both lists must exist before the adapter is built, because its constructor copies their
	 * contents. The two initial requests start together and share the one dialog, so the first
	 * reply to arrive dismisses it.
	 */
	private void initView() {
		ld=LoadingDialog.getInstance(this);
		mAddPersonList=new ArrayList<FrAddPerson>();
		mPersonList=new ArrayList<FrPerson>();
		mListView=(XListView)findViewById(R.id.listView);
		// Pull-up loading is off, so in practice only pull-down refresh reaches the listener.
		mListView.setPullLoadEnable(false);
		// A transparent drawable as divider hides the lines between rows.
		mListView.setDivider(this.getResources().getDrawable(R.color.transparent));  
        mAdapter=new PersonAdapter(mAddPersonList, mPersonList);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        createListViewMenu();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				Log.e(TAG, "启动");
				// position includes the list header and the pending add-requests shown before the contacts
				int index=position-1-mAddPersonList.size();
				// Rejects taps on the header, on request rows, or past the contacts. For example,
				// with 2 pending requests, position 3 gives index 0, the first contact.
				if(index<0 || index>=mPersonList.size()){
					return;
				}
				// The chosen contact goes to SOSListActivity through a static field rather than
				// the Intent, so it must be set before startActivity.
				SOSListActivity.frPerson=mPersonList.get(index);
				startActivity(new Intent(PersonListActivity.this, SOSListActivity.class));
			}
        });
        
        // Pairs with the unregister in onDestroy; without registration, onEventMainThread never
        // runs.
        EventBus.getDefault().register(PersonListActivity.this);
        SelectAddPerson();
        getPersonRecord(false);
	}
	
	
	private void createListViewMenu(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

       		@Override
       		public void create(SwipeMenu menu) {
       			// Only the contact view type gets a delete item, so pending add-request rows have
       			// no swipe menu.
       			switch (menu.getViewType()) {
       			case PersonAdapter.TYPE_PERSON:
       				createMenu1(menu);
       				break;
       			}
       		}

       		private void createMenu1(SwipeMenu menu) {
       			SwipeMenuItem deleteItem = new SwipeMenuItem(
       					getApplicationContext());
       			// Each contact row's delete item is a red 90dp-wide strip with a delete icon.
       			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
       					0x3F, 0x25)));
       			deleteItem.setWidth(dp2px(90));
       			deleteItem.setIcon(R.drawable.ic_delete);
       			menu.addMenuItem(deleteItem);
       		}
       	   };

       	mListView.setMenuCreator(creator);

       	mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
       		@Override
       		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
       			switch (index) {
       			case 0:
       				// Skips the request rows to reach the contact. For example, with one pending
       				// request, position 1 gives mPersonList index 0.
       				final FrPerson p = mPersonList.get(position-mAddPersonList.size());
       				CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(PersonListActivity.this,
       						R.style.mystyle, "提示","您确定要删除"+p.getN()+"吗？" ,"取消","确认",
       						new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {
       							@Override
       							public void OnClick(View v) {
       								switch (v.getId()) {
       								case R.id.dialog_yes:
       									// The contact is deleted by its phone number (getS), the
       									// same value shown in the row and dialled by the call
       									// button.
       									delectRecord(p.getS());
       									break;
       								default:
       									break;
       								}
       							}
       						});
       					customDialogTwo.show();
       				break;
       			}
       			return false;
       		}
       	});

       	// set SwipeListener
       	mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
       		@Override
       		public void onSwipeStart(int position) {
       			// swipe start
       		}

       		@Override
       		public void onSwipeEnd(int position) {
       			// swipe end
       		}
       	});
	}
	@Override
	public void onDestroy(){
		// Reports RESULT_CANCELED with an empty Intent to any caller that started this screen for
		// a result.
		setResult(RESULT_CANCELED,new Intent());
		super.onDestroy();
		EventBus.getDefault().unregister(PersonListActivity.this);
	}
	/**
	 * EventBus delivers this on the main thread. Only "JPush_over" events with non-empty data
	 * count: type "2" quietly reloads contacts and type "1" reloads requests. Any other type, or
	 * data that fails to parse, is ignored.
	 */
	public void onEventMainThread(EventBusClass event){
		if(event.getTAG().equals("JPush_over")){
			if(event.getSdata()!=null && !"".equals(event.getSdata())){
				try{
					JPushBean jb=FastJsonUtil.stringToObject(event.getSdata(), JPushBean.class);
					if("2".equals(jb.getType())){
						getPersonRecord(true);
					}else if("1".equals(jb.getType())){
						SelectAddPerson();
					}
				}catch(Exception e){
					
				}
			}
		}
	}
	/**
	 * Picks each row's layout from the runtime class of its item, so one list can hold both kinds.
	 */
	class PersonAdapter extends BaseAdapter{
		private static final int TYPE_PERSON = 0;
	    private static final int TYPE_ADD_PERSON = 1;
		/**
		 * A private copy of the two lists, so changes made to the activity's lists stay hidden
		 * until setList is called.
		 */
		private List<Object> data=new ArrayList<Object>();
		public PersonAdapter(List<FrAddPerson> addPersons,List<FrPerson> persons){
			data.addAll(addPersons);
			data.addAll(persons);
		}
		public void setList(List<FrAddPerson> addPersons,List<FrPerson> persons){
			data.clear();
			data.addAll(addPersons);
			data.addAll(persons);
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		
		@Override
		public int getItemViewType(int position) {
		    // Any object that is neither kind falls back to the contact type.
		    int result = TYPE_PERSON;
		 	if(data.get(position) instanceof FrPerson){  
		        result =  TYPE_PERSON;  
		    }else if(data.get(position) instanceof FrAddPerson){  
		        result =  TYPE_ADD_PERSON;  
		    } 
		    return result;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover both type values, since ListView recycles views per type and requires
			// every type below this count.
			return 2;
		}

		class ViewHolder1{
			CircleImageView im_head;
	    	TextView tv_name;
	    	TextView tv_phone;
	    	Button btn_call;
		}
		class ViewHolder2{
			CircleImageView im_head_add;
	    	TextView tv_name_add;
	    	TextView tv_phone_add;
	    	TextView tv_accept_add;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			int type = getItemViewType(position);  
			// A new row inflates the layout for its type and stores its holder under a tag key for
			// that type. ListView hands back only views of the same type, so the matching getTag
			// on a recycled row finds that holder.
			if(convertView==null){
	    		holder1=new ViewHolder1();
	    		holder2=new ViewHolder2();
	    		switch (type) {  
		            case TYPE_PERSON:  
		            	convertView=View.inflate(getApplicationContext(), R.layout.item_person_list, null);
		            	holder1.im_head=(CircleImageView)convertView.findViewById(R.id.im_head);
		            	holder1.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		            	holder1.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
		            	holder1.btn_call=(Button)convertView.findViewById(R.id.btn_call);
		            	convertView.setTag(R.id.tag_first, holder1);
		            	break;  
		            case TYPE_ADD_PERSON:  
		            	convertView=View.inflate(getApplicationContext(), R.layout.item_addperson_list, null);
		            	holder2.im_head_add=(CircleImageView)convertView.findViewById(R.id.im_head_add);
		            	holder2.tv_name_add=(TextView)convertView.findViewById(R.id.tv_name_add);
		            	holder2.tv_phone_add=(TextView)convertView.findViewById(R.id.tv_phone_add);
		            	holder2.tv_accept_add=(TextView)convertView.findViewById(R.id.tv_accept_add);
		            	convertView.setTag(R.id.tag_second, holder2);
		            	break;  
		            default:  
		                break;  
		            }
	    	}else{
	    		switch (type) {  
	            case TYPE_PERSON:  
	       			holder1=(ViewHolder1)convertView.getTag(R.id.tag_first);
	            	break;  
	            case TYPE_ADD_PERSON:  
	            	holder2=(ViewHolder2)convertView.getTag(R.id.tag_second);
	            	break;  
	            default:  
	                break;  
	     	  }
	    	}
			final Object o=data.get(position);
			switch (type) {  
	            case TYPE_PERSON:
	            	final FrPerson item1=(FrPerson)o;
	            	String name=item1.getN();
	            	// An empty name shows the "unverified" placeholder; a null name is not
	            	// replaced.
	            	if("".equals(name)){
	            		name="未实名认证";
	            	}
			    	holder1.tv_name.setText(name);
			    	holder1.tv_phone.setText("手机号："+item1.getS());
			    	// Loads the contact's avatar URL into the circular head view.
			    	ImageLoader.with(getApplicationContext()) .load(item1.getLmhiu(), holder1.im_head);
			    	holder1.btn_call.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_CALL dials at once rather than opening the dialer, which
							// requires the CALL_PHONE permission.
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item1.getS())));
						}
					});
			    	break;  
	            case TYPE_ADD_PERSON:
	            	final FrAddPerson item2=(FrAddPerson)o;
	            	String addName=item2.getTnn();
	            	if("".equals(addName)){
	            		addName="未实名认证";
	            	}
	            	holder2.tv_name_add.setText(addName);
	            	holder2.tv_phone_add.setText("手机号："+item2.getTs());
			    	ImageLoader.with(getApplicationContext()) .load(item2.getThiu(), holder2.im_head_add);
			    	holder2.tv_accept_add.setOnClickListener   (new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Accepts by the request's id, not by phone number.
							AccpteAddPerson(item2.getId());
						}
					});
	            	break;  
	            default:  
	                break;  
	     	  }
			return convertView;
		}
		
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh passes true, so the pull header rather than the dialog shows progress.
		getPersonRecord(true);
	}

	@Override
	public void onLoadMore() {
		getPersonRecord(false);
	}
	/**
	 * Ends both the refresh and load-more indicators, then stamps the header with the current time
	 * as month, day and hours:minutes:seconds.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		mListView.setRefreshTime(formatter.format(curDate));
	}
	/**
	 * Converts density-independent pixels for this screen, truncating. For example, 90dp at
	 * density 2.0 gives 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	@SuppressLint("NewApi")
	private void getPersonRecord(boolean isRefresh){
		if(!isRefresh){
			ld.show("加载中...");
		}
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/querylikeman";
		String param="{\"ts\":\""+Init.getPhoneNumber(this)+"\",\"qtp\":\"2\"}";
		Log.e(TAG, path);
		Log.e(TAG, param);
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old(){

			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				try{
					NetPersonBean jsonBean=FastJsonUtil.stringToObject(json, NetPersonBean.class);
					// A missing or non-numeric "or" value throws here; the catch below absorbs it
					// and leaves the list as it was.
					int serviceResult=Integer.valueOf(jsonBean.getOr());
					if(serviceResult==1){
						mPersonList.clear();
						List<FrPerson> l=jsonBean.getFr();
						// Copies into the existing list object, because the adapter's setList
						// reads that same reference.
						for(int i=0;i<l.size();i++){
							mPersonList.add(l.get(i));
						}
						mAdapter.setList(mAddPersonList, mPersonList);
						mAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){
				}
				// Dismissing and ending the pull indicators run after every reply, whether or not
				// it parsed.
				ld.dismiss();
				onLoad();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
				onLoad();
			}
				
		});
		task.execute(path,param);
	}
	@SuppressLint("NewApi")
	private void delectRecord(String phone){
		ld.show("加载中...");
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/deletelikeman";
		String param="{\"ts\":\""+Init.getPhoneNumber(this)+"\",\"lms\":\""+phone+"\"}";
		Log.e(TAG, path);
		Log.e(TAG, param);
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old(){

			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				try{
					NetPersonBean jsonBean=FastJsonUtil.stringToObject(json, NetPersonBean.class);
					int serviceResult=Integer.valueOf(jsonBean.getOr());
					// Any result other than 1, or a reply that does not parse, leaves the list unchanged.
					if(serviceResult==1){
						getPersonRecord(true);
					}else{
						ld.dismiss();
					}
				}catch(Exception e){
					ld.dismiss();
				}
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
				
		});
		task.execute(path,param);
	}
	/**
	 * Follows the same pattern for pending requests, but never calls onLoad, so it does not end a
	 * pull refresh.
	 */
	private void SelectAddPerson(){
		ld.show("加载中...");
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/queryaddlikeman";
		String param="{\"ts\":\""+Init.getPhoneNumber(this)+"\"}";
		Log.e(TAG, path);
		Log.e(TAG, param);
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old(){

			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				try{
					NetAddPersonBean jsonBean=FastJsonUtil.stringToObject(json, NetAddPersonBean.class);
					int serviceResult=Integer.valueOf(jsonBean.getOr());
					if(serviceResult==1){
						mAddPersonList.clear();
						List<FrAddPerson> l=jsonBean.getFr();
						for(int i=0;i<l.size();i++){
							mAddPersonList.add(l.get(i));
						}
						mAdapter.setList(mAddPersonList, mPersonList);
						mAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){
				}
				ld.dismiss();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
				
		});
		task.execute(path,param);
	}
	private void AccpteAddPerson(String id){
		ld.show("加载中...");
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/agreeaddfriends";
		// The request id is placed into the JSON body as-is, between quotes.
		String param="{\"id\":\""+id+"\"}";
		Log.e(TAG, path);
		Log.e(TAG, param);
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old(){

			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				try{
					NetBaseBean jsonBean=FastJsonUtil.stringToObject(json, NetBaseBean.class);
					int serviceResult=Integer.valueOf(jsonBean.getOr());
					if(serviceResult==1){
						// On success both lists are reloaded, and the dismiss below runs right
						// after these requests start.
						SelectAddPerson();
						getPersonRecord(true);
					}
				}catch(Exception e){
				}
				ld.dismiss();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
				
		});
		task.execute(path,param);
	}
}
