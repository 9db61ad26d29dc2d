/*
 * Collects a user's real-name verification data (avatar, name, category, ID number and ID photo)
 * and posts it as one JSON string to the /personnelcertification endpoint. Photos come from the
 * camera or the gallery and go through a crop step into a fixed file. They then return through
 * onActivityResult, where showImages stores each one as a Base64 string in the slot chosen by
 * isHead. Name and ID are edited in InputRealNameActivity and come back under their own request
 * codes. The save dialog checks every field in turn before upload runs, and on a result of 1 the
 * name is saved through Init and the screen closes.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritia.neimenggu.bean.LoginJsonBean;
import com.calritia.neimenggu.dialog.CustomDialogNoAndYes;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.File2Base64util;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.PhotoUtils;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.ActionSheetDialog;
import com.calritia.neimenggu.view.CircleImageView;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ln_name, ln_id, ln_pic,ln_type;
	private TextView tv_name, tv_id,tv_type;
	private ImageView im_pic;
	private CircleImageView img_head;
	private String TAG = "RealNameActivity";
	private LoadingDialog ld;

	/**
	 * Request codes for the photo chain: 0xa0, 0xa1 and 0xa2 are 160, 161 and 162, so they stay
	 * apart from CODE_RESULT_NAME (163) and CODE_RESULT_ID (164), which onActivityResult matches
	 * in a second switch.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;
	public static final int CODE_RESULT_NAME = 163;
	public static final int CODE_RESULT_ID = 164;
	/**
	 * Static, so whatever opens this screen sets it before launch; when true the back button is
	 * hidden and the right button reads skip and jumps to MainActivity, and a successful upload
	 * also opens MainActivity before finishing.
	 */
	public static boolean isRegiste = false;
	private Uri imageUri;// 原图保存路径
	private Uri cropImageUri;// 裁剪过的照片保存路径
	/**
	 * Fixed paths at the external storage root: the camera writes to the first and the crop step
	 * to the second, so every new capture or crop overwrites the previous file.
	 */
	private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
	private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
	/**
	 * bitmapStr and idbitmapStr hold the Base64 avatar and ID photo; they stay empty until
	 * showImages fills them, and the save dialog refuses to upload while either is empty.
	 */
	private String bitmapStr = "";
	private String idbitmapStr = "";
	private String bitmapName="";
	private String idbitmapName="";
	/**
	 * Chooses which slot the next cropped image fills: true for the avatar, false for the ID
	 * photo; onClick sets it before opening the picker and showImages reads it when the crop
	 * returns.
	 */
	private boolean isHead = false;
	/**
	 * Index of the chosen category in showTypeDialog's list, 0 to 3; -1 means none was picked and
	 * blocks saving.
	 */
	private int type = -1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname);
		initView();
	}

	private void initView() {
		setTitle("实名认证");
		if (isRegiste) {
			hidebtn_left();
			getbtn_right().setText("跳过");
		} else {
			hidebtn_right();
		}
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RealNameActivity.this,MainActivity.class));
				finish();
			}
		});
		ln_name = (LinearLayout) findViewById(R.id.ln_name);
		ln_type = (LinearLayout) findViewById(R.id.ln_type);
		ln_id = (LinearLayout) findViewById(R.id.ln_id);
		ln_pic = (LinearLayout) findViewById(R.id.ln_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_id = (TextView) findViewById(R.id.tv_id);
		im_pic = (ImageView) findViewById(R.id.im_pic);
		img_head = (CircleImageView) findViewById(R.id.img_head);
		ln_name.setOnClickListener(this);
		ln_type.setOnClickListener(this);
		ln_id.setOnClickListener(this);
		ln_pic.setOnClickListener(this);
		img_head.setOnClickListener(this);
		ld = LoadingDialog.getInstance(this);
		// Registered here and unregistered in onDestroy; the pairing stops EventBus from
		// delivering to this activity after it is destroyed.
		EventBus.getDefault().register(this);
		//保存上传
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(RealNameActivity.this, R.style.mystyle, "提示", "您确定是保存信息？", "取消", "确定", new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {

					@Override
					public void OnClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_yes:
							
							// Checks run in screen order and stop at the first gap, so the user
							// sees one message at a time; spaces are stripped before name and ID
							// are tested, so an entry of only spaces counts as empty.
							if("".equals(bitmapStr)){
								ToastUtils.showShort(RealNameActivity.this, "请上传头像");
								return;
							}
							
							if("".equals(tv_name.getText().toString().replaceAll(" ", ""))){
								ToastUtils.showShort(RealNameActivity.this, "请输入姓名");
								return;
							}
							
							if(type==-1){
								ToastUtils.showShort(RealNameActivity.this, "请选择认证分类");
								return;
							}
							
							if("".equals(tv_id.getText().toString().replaceAll(" ", ""))){
								ToastUtils.showShort(RealNameActivity.this, "请输入身份证号");
								return;
							}
							
							if("".equals(idbitmapStr)){
								ToastUtils.showShort(RealNameActivity.this, "请上传身份证正面照");
								return;
							}
							
							// Reached only when all five checks pass; any other dialog button
							// falls to default and does nothing.
							upload();
							
							
							break;

						default:
							break;
						}

					}
				});
				customDialogTwo.show();
				
			}
		});

	}
	
	private void showSelectDialog(){
		ActionSheetDialog d = new ActionSheetDialog(this)
        .builder()
        .setTitle("请选择")
        .setCancelable(false)
        .setCanceledOnTouchOutside(false);
		d.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    	takePhoto();
                    }
                });
		d.addSheetItem("本地图库", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    	getPhoto();
                    }
                });
		d.show();
	}
	
	public void takePhoto() {
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// Kept in a field so the CODE_CAMERA_REQUEST branch of onActivityResult can crop the
			// same file the camera wrote; on 4.4 and later it becomes a content Uri under this
			// app's FileProvider authority.
			imageUri = Uri.fromFile(fileUri);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//Android 4.4及以上使用FileProvider获取Uri
			imageUri = FileProvider.getUriForFile(this, "com.calritia.neimenggu.fileprovider", fileUri);
			}
			PhotoUtils.takePicture(RealNameActivity.this, imageUri, CODE_CAMERA_REQUEST);
		} else {
			Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT)
					.show();
			Log.e("asdSD卡===", "设备没有SD卡");
		}
	}
	public void getPhoto(){
		PhotoUtils.openPic(RealNameActivity.this, CODE_GALLERY_REQUEST);
		
	}
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 有存储的SDCard
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventBusClass event) {
		String tag = event.getTAG();
		if (tag.equals("LocationService_over")) {

		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	private void upload() {

		// Host and port come from Init, so the endpoint follows whatever server is stored there.
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/personnelcertification";

		// The JSON is assembled by hand in a fixed key order: ts carries the phone number, tuhi
		// and tuhifn the avatar data and file name, tnn the name, in the ID number, ini and inifn
		// the ID photo data and file name, pc the category index.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"ts\":\"");
		sb.append(Init.getPhoneNumber(this));
		sb.append("\",\"tuhi\":\"");
		sb.append(bitmapStr);
		sb.append("\",\"tuhifn\":\"");
		sb.append(bitmapName);
		sb.append("\",\"tnn\":\"");
		// The name is sent as NO_WRAP Base64 of its bytes, so no line break or quote can land
		// inside the JSON string; spaces are removed first, so a name typed with spaces is sent
		// joined.
		sb.append(Base64.encodeToString(tv_name.getText().toString().replaceAll(" ", "").getBytes(), Base64.NO_WRAP));
		sb.append("\",\"in\":\"");
		// 转义用户输入，避免破坏JSON结构
		sb.append(tv_id.getText().toString().replaceAll(" ", "").replace("\\", "\\\\").replace("\"", "\\\""));
		sb.append("\",\"ini\":\"");
		sb.append(idbitmapStr);
		sb.append("\",\"inifn\":\"");
		sb.append(idbitmapName);
		sb.append("\",\"pc\":\"");
		// type is written inside quotes, so category index 2 is sent as the string 2 rather than a
		// JSON number.
		sb.append(type);
		sb.append("\"}");

		String pushParamString = sb.toString();
		Log.e(TAG, url);
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				LoginJsonBean jsonBean = FastJsonUtil.stringToObject(json, LoginJsonBean.class);
				// The server message is shown whatever the result; only a result of 1 stores the
				// trimmed name through Init and leaves the screen, going to MainActivity first in
				// the registration flow.
				int serviceResult = Integer.valueOf(jsonBean.getOr());
				ToastUtils.showLong(getApplicationContext(), jsonBean.getOre());
				if (serviceResult == 1) {
					Init.setRealName(tv_name.getText().toString().replaceAll(" ", ""),RealNameActivity.this);
					if(isRegiste){
						startActivity(new Intent(RealNameActivity.this,MainActivity.class));
					}
					finish();
				}
			}

			@Override
			public void taskFailed() {
				// The form keeps its values, so the user can press save again after a failed
				// request.
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		task.execute(url, pushParamString);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo results are handled only on RESULT_OK, so a cancelled camera, gallery or crop
		// leaves the current images and Base64 strings as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_GALLERY_REQUEST:
				if (hasSdcard()) {
					// 将当前选择图库中的图片保存至裁剪图片的Uri里，以便后面直接从该Uri里读取图片的保存
					cropImageUri = Uri.fromFile(fileCropUri);
					// The picked image's Uri is resolved to a path by PhotoUtils.getPath and
					// parsed back into a Uri, whose path then feeds the FileProvider step.
					Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						//Android 4.4及以上使用FileProvider获取Uri
						newUri = FileProvider.getUriForFile(this, "com.calritia.neimenggu.fileprovider", new File(newUri.getPath()));
					}
					// Both photo branches pass the same crop arguments and the same output Uri and
					// ask for CODE_RESULT_REQUEST, so the next step reads from fileCropUri
					// whichever source the image came from.
					PhotoUtils.cropImageUri(RealNameActivity.this, newUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
				} else {
					Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
				}
				break;
			case CODE_CAMERA_REQUEST:
				cropImageUri = Uri.fromFile(fileCropUri);
				PhotoUtils.cropImageUri(RealNameActivity.this, imageUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
				break;
			case CODE_RESULT_REQUEST:
				// A null bitmap is skipped, leaving the earlier image and its Base64 string in
				// place.
				Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
				if (bitmap != null) {
					showImages(bitmap);
				}
				break;
			}
		}
		// This switch runs for every result code; for name and ID results the check on data, not
		// RESULT_OK, decides whether the text changes.
		switch (requestCode) {
		case CODE_RESULT_NAME:
			if (data!=null) {
				tv_name.setText(data.getStringExtra("name"));
			}
			break;
		case CODE_RESULT_ID:
			if (data!=null) {
				tv_id.setText(data.getStringExtra("id"));
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showImages(Bitmap bitmap) {
		Log.e("图片数据====", "" + bitmap);
		// The timestamp has second precision, so the file name is the phone number followed by 14
		// digits and .jpg; two picks in the same second get the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = sdf.format(new Date());
		if(isHead){
			// Only the avatar is scaled, to 100 by 100 pixels, before encoding; the ID photo is
			// encoded at the size the crop produced.
			Bitmap headBitmap=zoomImage(bitmap, 100, 100);
			img_head.setImageBitmap(headBitmap);
            bitmapName=Init.getPhoneNumber(RealNameActivity.this)+timeStamp+".jpg";
			bitmapStr=File2Base64util.bitmapToBase64(headBitmap);
		}else{
		im_pic.setImageBitmap(bitmap);
        idbitmapName=Init.getPhoneNumber(RealNameActivity.this)+timeStamp+".jpg";
		idbitmapStr=File2Base64util.bitmapToBase64(bitmap);
		}
	}
	
	/**
	 *  * 缩放图片 * @param bgimage * 需要进行缩放的图片 * @param newWidth * 缩放后，图片的宽度 * @param newHeight * 缩放后，图片的高度 *
	 */

	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {

		// 获取这个图片的宽和高

		float width = bgimage.getWidth();
		float height = bgimage.getHeight();

		// 创建操作图片的矩阵 matrix

		Matrix matrix = new Matrix();

		// Each axis is scaled separately as target over source, so the aspect ratio holds only for
		// a square source; 480 by 480 to 100 by 100 gives about 0.208 on both axes, while 480 by
		// 360 would give 0.208 and 0.278.
		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;

		// 缩放图片动作

		matrix.postScale(scaleWidth, scaleHeight);

		// The whole source rectangle is drawn through the matrix with filtering on, so the
		// returned bitmap takes the scaled size.
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_head:
			isHead=true;
			showSelectDialog();
			break;
		case R.id.ln_name:
			// InputRealNameActivity.isName is a static flag set just before launch, true here and
			// false for the ID row; the current text goes along as the extra and the reply is read
			// back in onActivityResult.
			InputRealNameActivity.isName=true;
			Intent inname = new Intent(RealNameActivity.this, InputRealNameActivity.class);
			inname.putExtra("name", tv_name.getText().toString());
			startActivityForResult(inname, CODE_RESULT_NAME);
			break;
		case R.id.ln_type:
			showTypeDialog();
			break;
		case R.id.ln_id:
			InputRealNameActivity.isName=false;
			Intent inid = new Intent(RealNameActivity.this, InputRealNameActivity.class);
			inid.putExtra("id", tv_id.getText().toString());
			startActivityForResult(inid, CODE_RESULT_ID);
			break;
		case R.id.ln_pic:
			isHead=false;
			showSelectDialog();
			break;

		default:
			break;
		}

	}
	
	private void showTypeDialog(){
		final   List<String>  list=new ArrayList<String>();
		list.add("普通群众");    
		list.add("认证警官");
		list.add("认证信息员");
		list.add("认证志愿者");
		
		ActionSheetDialog d = new ActionSheetDialog(this)
        .builder()
        .setTitle("请选择")
        .setCancelable(false)
        .setCanceledOnTouchOutside(false);
		// Every item gets its own listener with the same body, which works from which, not from i.
		for(int i=0;i<list.size();i++){
		d.addSheetItem(list.get(i), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    	// type becomes which minus one and also indexes list, so which must run
                    	// from 1 to 4 across the four entries; which 2 sets type 1 and shows the
                    	// second label.
                    	type=which-1;
                    	tv_type.setText(list.get(type));
                    }
                });
		}
		d.show();
	}

}
