/*
 * Shows a pull-to-refresh list of alarm records fetched page by page from the server. The records
 * belong to the person in the static frPerson or, when it is null, to this phone's own number.
 * initView wires the list, row clicks and the person header, registers with EventBus and starts
 * the first load. onRefresh and onLoadMore both go through getSosRecord, which posts a JSON query
 * and adds the results to mAppList. lastId is the shared paging cursor: each non-empty response
 * moves it to the last record's id, and a refresh resets it to "0".
 */
package com.calritia.neimenggu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.neimenggu.bean.FrPerson;
import com.calritia.neimenggu.bean.FrSOS;
import com.calritia.neimenggu.bean.NetSosBean;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.refreshlistview.XListView;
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

public class SOSListActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * Read in initView and on every request; when null, the screen shows this phone's own records
	 * with the default title and no person header.
	 */
	public static FrPerson frPerson=null;
	

	private String TAG="SOSListActivity";
	private AppAdapter mAdapter;
	private XListView mListView;
	/**
	 * Backing list for AppAdapter; responses append to it, and a refresh clears it first.
	 */
	private List<FrSOS> mAppList;
	private LoadingDialog ld;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_person);
		initView();
	}

	private LinearLayout ln_head;
	private CircleImageView im_head;
	private TextView tv_name;
	
	private void initView()
	{
		ld=LoadingDialog.getInstance(this);
		mAppList = new ArrayList<FrSOS>();
        mListView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a response returns a full page.
        mListView.setPullLoadEnable(false);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// The click position runs one ahead of the mAppList index, so position 1 reads
            	// element 0. A dtp of "1" opens the video detail; any other value, null included,
            	// opens the picture detail, each through its static frSOS field.
            	String type=mAppList.get(position - 1).getDtp();
            	if("1".equals(type)){
            		VideoDetailActivity.frSOS=mAppList.get(position - 1);
            		startActivity(new Intent(SOSListActivity.this, VideoDetailActivity.class));
            	}else{
            		PicDetailActivity.frSOS=mAppList.get(position - 1);
            		startActivity(new Intent(SOSListActivity.this, PicDetailActivity.class));
            	}
            }

        });
        
        
        ln_head=(LinearLayout)this.findViewById(R.id.ln_head);
        im_head=(CircleImageView)this.findViewById(R.id.im_head);
        tv_name=(TextView)this.findViewById(R.id.tv_name);
        String name="历史警情";
        // With a person, the title and header show their name, or the placeholder when the name is
        // null or empty; without one, the default title stays and the header stays as laid out.
        if(frPerson!=null){
        	name=frPerson.getN();
        	if(name==null||"".equals(name)){
        		name="未实名认证";
        	}
        	tv_name.setText(name);
        	ImageLoader.with(this).load(frPerson.getLmhiu(), im_head);
        	ln_head.setVisibility(View.VISIBLE);
        }
        setTitle(name);
        hidebtn_right();
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        getSosRecord(false,frPerson);
	}
	
	 public void onDestroy() {
	        super.onDestroy();
	        // 注销
	        EventBus.getDefault().unregister(this);
	    }
	 
	 
	 /**
	  * Empty handler; greenrobot EventBus 2 rejects registering a subscriber that has no onEvent
	  * method, so this keeps the register call in initView valid.
	  */
	 public void onEventMainThread(EventBusClass event) {
	 }


	      private int dp2px(int dp){
	          return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                  dp, getResources().getDisplayMetrics());
	      }
		@Override
		public void onRefresh() {
			// A refresh resets the cursor and replaces the list; load-more keeps the cursor and
			// appends.
			getSosRecord(true,frPerson);
		}

		@Override
		public void onLoadMore() {
			getSosRecord(false,frPerson);
		}

		 /**
		  * Ends both the refresh and load-more animations and stamps the current time as the last
		  * update; called after success and failure alike.
		  */
		 private void onLoad() {
		        mListView.stopRefresh();
		        mListView.stopLoadMore();
		        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		        Date curDate = new Date(System.currentTimeMillis());
		        String dateText = formatter.format(curDate);
		        mListView.setRefreshTime(dateText);

		    }
		 /**
		  * Paging cursor sent as the id field; "0" asks for the first page.
		  */
		 private String lastId="0";
		 @SuppressLint("NewApi")
			private void getSosRecord(final boolean isRefresh,
					final FrPerson fperson) {
				// Only the initial load and load-more show the loading dialog; a refresh skips it
				// and resets the cursor.
				if(!isRefresh){
					ld.show("加载中...");
				}else{
					lastId="0";
				}
				
				String path=null;
				String param=null;
				path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/queryalarmlist";
				// Page size is 5. With a person, ts is frPerson's getS value and qtp is "0";
				// without one, ts is the device's phone number and qtp is "2". The test uses the
				// fperson argument while the value comes from the static frPerson; every call here
				// passes frPerson, so they match.
				if(fperson!=null){
					param="{\"ts\":\""+frPerson.getS()+"\",\"id\":\""+lastId+"\",\"nb\":\""+"5"+"\",\"qtp\":\""+"0"+"\"" +"}";
				}else{
					param="{\"ts\":\""+Init.getPhoneNumber(this)+"\",\"id\":\""+lastId+"\",\"nb\":\""+"5"+"\",\"qtp\":\""+"2"+"\"" +"}";
				}
				Log.e(TAG,path);
				Log.e(TAG,param);
				CommonTask_old mCommonTask=new CommonTask_old();
				mCommonTask.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
					
					@Override
					public void taskSuccessful(String json) {
						Log.e("json", json);
						
						try {
							NetSosBean jsonBean = FastJsonUtil.stringToObject(json,
				                    NetSosBean.class);
							// Only an or value that parses to 1 changes the list. Any exception,
							// such as a null or non-numeric or, or a null fr list, is swallowed
							// and leaves the list as it was, and the dialog and list header are
							// still closed below.
							int serviceResult = Integer.valueOf(jsonBean.getOr());
				            if (serviceResult == 1) {
				            	if (isRefresh) {
				                    mAppList.clear();
				                }
				            	List<FrSOS> mlist=jsonBean.getFr();
				            	for(int i=0;i<mlist.size();i++){
				            		mAppList.add(mlist.get(i));
				            	}
				            	// The cursor moves only on a non-empty page, so an empty response
				            	// keeps the old lastId.
				            	if(mlist.size()>0){
				            		lastId=mlist.get(mlist.size()-1).getId();
				            	}
				            	// More than 4 items means a full page of 5 arrived, so there may
				            	// be more: 5 returned turns load-more on, 3 returned turns it off.
				            	if(mlist.size()>4){
				            		mListView.setPullLoadEnable(true);
				            	}else{
				            		mListView.setPullLoadEnable(false);
				            	}
				            	mAdapter.notifyDataSetChanged();
				            }
						} catch (Exception e) {
						}
						
						ld.dismiss();
						onLoad();
					}
					
					@Override
					public void taskFailed() {		
						// On failure the list and cursor stay unchanged; the user gets a toast and
						// the loading UI closes.
						ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
						ld.dismiss();
						onLoad();
					}
				});
				mCommonTask.execute(path,param);
				
			}
    /**
     * One row per record in mAppList; rows are recycled through a ViewHolder kept as the view's
     * tag.
     */
    class AppAdapter extends BaseAdapter {

        public AppAdapter() {
        }

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public FrSOS getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_sos_list, null);
                // The constructor stores itself as the view's tag, so getTag below finds it
                // without an assignment here.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            FrSOS item = getItem(position);
            String name="未实名认证";
            // Null or empty tnn shows the placeholder; "".equals(null) is false, so a null still
            // reaches the null test.
            if(!"".equals(item.getTnn())&&item.getTnn()!=null){
            	name=item.getTnn();
            }
			holder.tv_name.setText(name);
			holder.tv_phone.setText(item.getTs());
			holder.tv_time.setText(item.getAdt());
			holder.tv_address.setText(item.getAd());
			
			// Images load on every bind, recycled rows included, so each row shows the current
			// item's thumbnail and head image.
			ImageLoader.with(getApplicationContext()).load(item.getTfurl(), holder.im_video);

			ImageLoader.with(getApplicationContext()).load(item.getTuhui(), holder.im_head);
            return convertView;
        }

        class ViewHolder {
        	CircleImageView im_head;
        	ImageView im_video;
        	TextView tv_name;
        	TextView tv_phone;
        	TextView tv_time;
        	TextView tv_address;

            public ViewHolder(View view) {
            	im_head=(CircleImageView)view.findViewById(R.id.im_head);
            	im_video=(ImageView)view.findViewById(R.id.im_video);
            	tv_name=(TextView)view.findViewById(R.id.tv_name);
            	tv_phone=(TextView)view.findViewById(R.id.tv_phone);
            	tv_time=(TextView)view.findViewById(R.id.tv_time);
            	tv_address=(TextView)view.findViewById(R.id.tv_address);
                view.setTag(this);
            }
        }
    }
}
