/*
 * Lets the user replace the floating touch icon with a photo from the camera or gallery, or go
 * back to the default icon. A button press starts a camera or gallery request. onActivityResult
 * sends both results to the same square crop request. The crop result is passed to
 * make_custom_picture, which rounds the image's corners, saves it as a PNG under the appletool
 * folder on external storage and turns the custom icon on. After the crop step the service is
 * restarted, the camera temp file is removed and the activity closes.
 */
package com.calterel.toucher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThemeChooseActivity  extends BaseActivity implements View.OnClickListener {
	private ListView lvMainPanelItem;
	/**
	 * The three request codes are how onActivityResult tells which step of the chain just
	 * returned.
	 */
	private static final int GET_FROM_CAPTURE = 1000;
	private static final int GET_FROM_GALLERY = 1001;
	private static final int CROP_IMAGE = 1002;
	/**
	 * 144 px is used three ways: as the crop output size, as the smallest accepted bitmap size and
	 * as the final icon size.
	 */
	private static final int MAX_SIZE_CROP= 144;
	private String customIconName = "custom_icon.png";
	private File temp_file;
	private void initUI(){
		findViewById(R.id.btn_capture).setOnClickListener(this);
		findViewById(R.id.btn_gallry).setOnClickListener(this);
		findViewById(R.id.btn_default).setOnClickListener(this);
	}
	
	
	private void capture_for_theme(){

         // This temp path is rebuilt from the same string in onActivityResult, both to crop the
         // photo and to delete it, so all three copies must stay identical.
         String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool_temp.png";
         temp_file = new File(fileName);
         Uri imageUri = Uri.fromFile(temp_file);

         Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
         // Because of EXTRA_OUTPUT the camera writes the photo to the temp file, so the capture
         // branch of onActivityResult reads that file and never looks at the result Intent.
         intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

         startActivityForResult(intentCapture, GET_FROM_CAPTURE);
	}
	
	private void gallery_for_theme(){
		Intent mediaChooser = new Intent(Intent.ACTION_PICK);
		mediaChooser.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(mediaChooser, GET_FROM_GALLERY);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_capture:
				capture_for_theme();
				break;
			case R.id.btn_gallry:
				gallery_for_theme();
				break;
			case R.id.btn_default:
				// Turning the flag off alone is not enough; the service is restarted so the touch
				// view is rebuilt with the default icon.
				AssistiveToucherBase.getInstance().setCustomIconTouchEnable(this.getApplicationContext(), false);
				OhlightToucherService.restart(this.getApplicationContext());
				finish();
				break;
				
		}
	}
	
    private void crop_image(Uri uri) {
        try {
            // If no app handles this crop action, the exception is caught and printed, and the
            // activity stays open with no request pending.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", MAX_SIZE_CROP);
            intent.putExtra("outputY", MAX_SIZE_CROP);
            // return-data asks the crop app to put the cropped bitmap in the result Intent under
            // "data", which make_custom_picture reads.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CROP_IMAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void make_custom_picture(Intent intent){
    	Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
    	if(bitmap==null){
    		return;
    	}
    	LogUtils.i(("localBitmap1.getWidth():" + bitmap.getWidth() + "localBitmap1.getHeight()" + bitmap.getHeight()));
    	// A smaller result is dropped and nothing is written. For example, a 120x144 bitmap
    	// returns here and the previous icon setting stays unchanged.
    	if(bitmap.getWidth()<MAX_SIZE_CROP||bitmap.getHeight()<MAX_SIZE_CROP){
    		return;
    	}
    	
    	// The true argument turns on filtering, so a bitmap larger than 144 px, such as 200x200,
    	// is smoothed as it is scaled down to 144x144.
    	Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,MAX_SIZE_CROP, MAX_SIZE_CROP, true);
    	LogUtils.i("localBitmap2.getWidth():" + scaledBitmap.getWidth() + "localBitmap2.getHeight()" + scaledBitmap.getHeight());
		
        Bitmap output =Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);//强制该画布将绘图操作画到指定的可变位图上（这样才可以写入新的bitmap）
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());//定义一个矩形区域
        final RectF rectF = new RectF(rect);
        final float roundPx = 10;//圆角尺寸
        paint.setAntiAlias(true);//抗锯齿
        canvas.drawARGB(0, 0, 0, 0);//画布背景为透明
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);//画圆角矩形
        // SRC_IN keeps the photo's pixels only where the rounded rectangle was painted, so the
        // corners outside the 10 px radius stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设定相交覆盖模式
        canvas.drawBitmap(scaledBitmap, rect, rect, paint);//画bitmap至指定区域
        
        // The mkdirs result is not checked; if it fails, the FileOutputStream below throws and
        // only a stack trace is printed.
        File iconFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool");
        if(!iconFileDir.exists()){
        	iconFileDir.mkdirs();
        }
        File iconFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool" + "/" + customIconName);
        FileOutputStream fileOutputStream;
		try {
			LogUtils.w(("FileOutputStream"));
			fileOutputStream = new FileOutputStream(iconFile);
			output.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			// The custom icon is turned on only after the PNG was written and closed without an
			// IOException.
			AssistiveToucherBase.getInstance().setCustomIconTouchEnable(this.getApplicationContext(),true);
		} catch (IOException e) {
			e.printStackTrace();
		}

    }
    
    
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e("onActivityResult resultCode" + resultCode + "requestCode:" + requestCode);
		// A cancel or failure at any step closes the activity and leaves the icon setting
		// untouched.
		if (resultCode != RESULT_OK){
			finish();
		}else{
			switch (requestCode) {
				case GET_FROM_CAPTURE:
					String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool_temp.png";
					File file = new File(mFilePath);
					crop_image(Uri.fromFile(file));
					break;
				case GET_FROM_GALLERY:
					crop_image(data.getData());
					break;
				case CROP_IMAGE:
					// The restart and the temp delete run even when make_custom_picture returned
					// early. On the gallery route no temp file exists, so the delete does nothing.
					make_custom_picture(data);
					OhlightToucherService.restart(this.getApplicationContext());
					try{
						temp_file =  new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool_temp.png");
						temp_file.delete();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					finish();
					break;
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_theme_choose);
		initUI();
	}
}
