/*
 * Drives the settings screen for the floating assist button. onCreate wires checkboxes, seek bars
 * and clickable rows, and onResume rebuilds the main-panel, favourite-app and settings grids from
 * stored state each time the screen comes back. Each toggle stores its value through
 * AssistiveToucherBase or Util, then either starts or stops OhlightToucherService or broadcasts a
 * message to it. Grid taps open chooser activities, passing the tapped slot's bean or index.
 * needPermission fills mPermissions, which both notification handlers then walk, and
 * temptosetNotifyOn carries a pending "turn on" across the trip to the permission settings
 * screens.
 */
package com.calterel.toucher;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import c.ufc.uf.a0.u;

import com.baidu.appx.BDBannerAd;
import com.calterel.toucher.permissions.Permission;
import com.calterel.toucher.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is both the click listener and the long-click listener for its rows and grid slots.
 * onClick and onLongClick tell the sources apart by view id.
 */
public class ToucherActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener
{
	private CheckBox assistantTouchCheckBox;
	
	private ImageView mButtonIcon;
	private BDBannerAd bannerAdView;
	private RelativeLayout appxBannerContainer;
	/**
	 * Reloaded by every needPermission call. The notification handlers loop over it only after
	 * needPermission returned true, which cannot happen while it is null.
	 */
	private Permission[] mPermissions;
	private CheckBox notify_enable_CheckBox;
	/**
	 * Set when a permission settings screen was opened from a notification toggle. onResume reads
	 * it and clears it.
	 */
	private boolean temptosetNotifyOn=false;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.main_toucher);
		 
		 LinearLayout enable_linear=(LinearLayout)findViewById(R.id.ic_touch_enable);
		 enable_linear.setOnClickListener(this);
		 assistantTouchCheckBox = (CheckBox)findViewById(R.id.cb_assistant_touch_enable);
		 // The box is checked from the stored flag before the listener is attached. Restoring the
		 // state therefore does not start or stop the service.
		 boolean assistantTouchEnable = AssistiveToucherBase.getInstance().isAssistantTouchEnable(getApplicationContext());
		 assistantTouchCheckBox.setChecked(assistantTouchEnable);
		 assistantTouchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
    		{
    			// Stores the flag first, then starts or stops the service to match. The stored
    			// value and the running service thus follow the box.
    			AssistiveToucherBase.getInstance().setAssistantTouchEnable(ToucherActivity.this.getApplicationContext(), isChecked);
    			
    			Intent iService = new Intent(ToucherActivity.this.getApplicationContext() , OhlightToucherService.class);
    			if(isChecked)
    			{
    				ToucherActivity.this.getApplicationContext().startService(iService);
    			} 
    			else 
    			{
    				ToucherActivity.this.getApplicationContext().stopService(iService);
    			}
    		}	
		});
		 
		 LinearLayout notify_enable=(LinearLayout)findViewById(R.id.ic_notification_enable);
		 notify_enable.setOnClickListener(this);
		
		notify_enable_CheckBox = (CheckBox)findViewById(R.id.notification_pannel_enable);
		// Restored before its listener is attached, so the initial state triggers neither the
		// permission flow nor a broadcast.
		notify_enable_CheckBox.setChecked(Util.getNotifyPannelFlag(this));
		notify_enable_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{	
					// While any permission is inactive, nothing is saved. Each permission's
					// settings screen is opened, the pending flag is set, and the return skips the
					// save and broadcast below.
					if(needPermission())
					{
						for (Permission perm: mPermissions) 
						{
							try 
							{
								startActivity(perm.getIntentSettings());
								ToastUtils.showLong(ToucherActivity.this, getString(R.string.please_select_notify));
								temptosetNotifyOn=true;
							} 
							catch (ActivityNotFoundException actNotFundException) 
							{
								// An error resource of 0 means there is no message for this
								// permission, so no toast is shown.
								int errorResource = perm.getErrorResource();
								if (errorResource != 0) 
								{
									ToastUtils.showLong(ToucherActivity.this, errorResource);
								}
							}
						}
						return;
					}
					// With all permissions active, the new state is stored and the service is told
					// through a broadcast to re-read it.
					Util.saveNotifyPannelFlag(ToucherActivity.this.getApplicationContext(), isChecked);
				
					Intent iNotifyPannel = new Intent(OhlightToucherService.MESSAGE_NOTIFY_PANNEL_ENABLE);
					sendBroadcast(iNotifyPannel);
				}
		});
		 
		 SeekBar alphaSeekBar = (SeekBar)findViewById(R.id.sb_alpha);
		 // Alpha progress runs from 0 to 200 and starts from the stored value.
		 alphaSeekBar.setMax(200);
		 alphaSeekBar.setProgress(AssistiveToucherBase.getInstance().getAlpha(this));
		 alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
				
				// The alpha is stored on every drag step, but the service is told only once, when
				// the finger lifts.
				Intent iToucherSettingsChanged = new Intent(OhlightToucherService.MESSAGE_TOUCHER_SETTINGS_CHANGED);
				sendBroadcast(iToucherSettingsChanged);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {		
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				if(fromUser){
					// Only user drags are stored. Programmatic setProgress calls report fromUser
					// as false and are ignored.
					AssistiveToucherBase.getInstance().setAlpha(ToucherActivity.this, progress);	
				}
			}
		});
		 SeekBar sizeSeekBar = (SeekBar)findViewById(R.id.sb_size);
		 // The maximum is the pixel size of the size_float_button dimension, so the stored size
		 // lies between 0 and that many pixels.
		 sizeSeekBar.setMax(this.getResources().getDimensionPixelSize(R.dimen.size_float_button));
		 sizeSeekBar.setProgress(AssistiveToucherBase.getInstance().getSize(this));
		 sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		 {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {	
					
					// As with alpha, one broadcast is sent per drag, on release.
					Intent iToucherSettingsChanged = new Intent(OhlightToucherService.MESSAGE_TOUCHER_SETTINGS_CHANGED);
					sendBroadcast(iToucherSettingsChanged);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
				{
					LogUtils.w("onProgressChanged="+progress);
					LogUtils.w("paramAnonymousBoolean="+fromUser);
					if(fromUser){
						// Only user drags change the stored size. The surrounding log lines record
						// every progress change and the value read back after it.
						AssistiveToucherBase.getInstance().setSize(getApplicationContext(), progress);
				   }
				   LogUtils.w("MESSAGE_TOUCHER_SETTINGS_CHANGED="+AssistiveToucherBase.getInstance().getSize(getApplicationContext()));
				}
		});
		 findViewById(R.id.lay_uninstall).setOnClickListener(this);
		 findViewById(R.id.lay_set_buttom).setOnClickListener(this);
		 mButtonIcon = (ImageView)findViewById(R.id.ic_buttom_icon);
		 findViewById(R.id.lay_custom_action).setOnClickListener(this);
		 findViewById(R.id.lay_white_list).setOnClickListener(this);
		 	
		 // 创建广告View 
 	     bannerAdView = new BDBannerAd(this, "YOUR_BAIDU_APP_ID", "YOUR_BAIDU_AD_PLACE_ID");
 	     // 设置监听器
 	     bannerAdView.setAdListener(new BDBannerAd.BannerAdListener() {
 		                                @Override
 		                                    public void onAdvertisementDataDidLoadSuccess() {
 		                                    LogUtils.e("baidu_ads--load success");
 		                                  }
 		                                @Override
 		                                    public void onAdvertisementDataDidLoadFailure() {
 		                                    LogUtils.e("baidu_ads--load failure");
 		                                  }
 		                                @Override
 		                                    public void onAdvertisementViewDidClick() {
 		                                    LogUtils.i("baidu_ads--on click");
 		                                  }
 		                                @Override
 		                                    public void onAdvertisementViewDidShow() {
 		                                    LogUtils.i("baidu_ads--on show");
 		                                  }
 		                                @Override
 		                                    public void onAdvertisementViewWillStartNewIntent() {
 		                                    LogUtils.i("baidu_ads--leave app");
 		                                  }
 		                            });
 	    appxBannerContainer = (RelativeLayout) findViewById(R.id.appx_banner_container);
 	    appxBannerContainer.addView(bannerAdView);
 		u.a("YOUR_SDK_APP_KEY");
	}
	  
	  @Override
	  protected void onDestroy()
	  {
	    super.onDestroy();  
	  }
	  
	  /**
	   * Reloads mPermissions from the access manager's master permissions and returns true at the
	   * first inactive one. A null or empty array gives false. Example: with three permissions
	   * where the second is inactive, it returns true after checking two.
	   */
	  private boolean needPermission()
	  {
		  boolean result=false;
	      mPermissions = App.getAccessManager().getMasterPermissions().permissions;
	      if(mPermissions!=null)
	      {
		      for(Permission per:mPermissions)
		      {
		    	  if(!per.isActive())
		    		  return true;
		      }
	      }
	      return result;
	  }
	  /**
	   * All three grids are rebuilt on every resume, so choices made in the chooser activities
	   * show up on return.
	   */
	  public void onResume()
	  {
	    super.onResume();
	    loadFirstPanel();
	    loadSecondPanel();
	    loadSettingsPanel();
	    
	    // The custom icon is shown only when the custom-icon flag is on and the file exists. In
	    // every other case the default selector drawable is used.
	    if (AssistiveToucherBase.getInstance().isCustomIconTouchEnable(this.getApplicationContext()))
	    {
	        // The custom icon is read from appletool/custom_icon.png in the root of external
	        // storage.
	        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool" + "/" + "custom_icon.png");
	        if (file.exists()) 
	        {
	        	LogUtils.w("Using custom icons!!");
	        	Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appletool" +"/"+"custom_icon.png");
	            mButtonIcon.setImageDrawable(new BitmapDrawable(getResources(),bitmap));
	        }
	        else
	        {
	        	LogUtils.w("Using default icons!!");
	            mButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_assistive));
	        }
	    }
	    else
	    {
	    	LogUtils.w("Using default icons!!");
	        mButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_assistive));
	    }
	    // temptosetNotifyOn is set only when a permission screen was opened. On return, the panel
	    // is switched on, once, only if every permission is now active. setChecked(true) fires the
	    // checkbox listener when the box was unchecked, and that listener also saves the flag and
	    // broadcasts.
	    if(temptosetNotifyOn&&!needPermission()){ 
		    temptosetNotifyOn=false;
		    notify_enable_CheckBox.setChecked(true);
			Util.saveNotifyPannelFlag(ToucherActivity.this.getApplicationContext(), true);
			
			Intent iNotifyPannel = new Intent(OhlightToucherService.MESSAGE_NOTIFY_PANNEL_ENABLE);
			sendBroadcast(iNotifyPannel);
	    }
	  }
	  
	  /**
	   * Binds main-panel bean i to the view named btn_main_panel_i and writes i into the bean, so
	   * the chooser knows which slot it edits. Example: the third bean goes to btn_main_panel_2
	   * with index 2. The layout needs such an id for every bean returned.
	   */
	  private void loadFirstPanel()
	  {
	    ArrayList<MainPanelBean> mainPanelBeans = MainPanelLogic.getInstance().getMainPanelBeans(this,MainPanelBean.PANEL_MAIN);
	    Resources resources = getResources();
	    String ownPackageName = getPackageName();
	    for (int i=0;i<mainPanelBeans.size();i++)
	    {
	      MainPanelBean mainPanelBean=mainPanelBeans.get(i); 
	      int viewId = resources.getIdentifier("btn_main_panel_"+i, "id", ownPackageName);
	      TextView tv = (TextView)findViewById(viewId);
	      mainPanelBean.index = i;
	        int type = mainPanelBean.type;
	        
	    	String label ;
	    	Drawable drawable;
            // A TYPE_NULL slot shows the "none" label and the empty-slot icon. Other types get
            // their label and icon from MainPanelBean.
            if(type==MainPanelBean.TYPE_NULL)
	        {
	        	label=getString(R.string.none);
	        	drawable=getResources().getDrawable(R.drawable.selector_ic_favor_null);
	        } else 
	        {
	        	label = MainPanelBean.getLabel(this,type);
	        	drawable=MainPanelBean.getIcon(this,type);
	        }
	      tv.setText(label);
	      // The bean is kept as the view's tag so onClick can pass it to MainPanelChooseActivity.
	      tv.setTag(mainPanelBean);
	      tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	      tv.setOnClickListener(this);
	    }
	  }
	  
	  /**
	   * Maps btn_app_1 through btn_app_8 to 1 through 8. Every other id, btn_app_0 included, falls
	   * to the default and gives 0. The result is the n in the "favor_n" preference key.
	   */
	  private int getFavorIndex(int textViewId)
	  {
	    int index=0;
	    switch (textViewId)
	    {
	    default:
	      return 0;
	    case R.id.btn_app_1:
	      index=1;
	      break;
	    case R.id.btn_app_2:
	    	index=2;
	      break;
	    case R.id.btn_app_3:
	    	 index=3;
	      break;
	    case R.id.btn_app_4:
	    	 index=4;
	      break;
	    case R.id.btn_app_5:
	    	index=5;
	      break;
	    case R.id.btn_app_6:
	    	 index=6;
	      break;
	    case R.id.btn_app_7:
	    	 index=7;
	      break;
	    case R.id.btn_app_8:
	    	 index=8;
	      break;
	    }
	    return index;
	  }
	  
	  /**
	   * Fills the nine favourite slots, btn_app_0 to btn_app_8, from the "favor_i" entries in the
	   * "config" preferences. An empty string marks an unassigned slot.
	   */
	  private void loadSecondPanel()
	  {
	    Resources resources = this.getResources();
	    String ownPackageName = this.getPackageName();
	    SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
	    PackageManager packageManager = this.getPackageManager();
	    for(int i=0;i<9;i++){
	    	
	      int viewId = resources.getIdentifier("btn_app_"+i, "id", ownPackageName);
	      ImageView imageIcon = (ImageView)findViewById(viewId);
	      
	      String packageName=sp.getString("favor_"+i, "");
	      Favor favor=new Favor();
	      favor.index=i;
	      favor.packageName=packageName;
	      
	      if (!packageName.equals(""))
	      {
	    	  try
	    	  {	
	    		  // Looks up the stored package to get its icon and label. Long-press (clearing)
	    		  // is enabled only on slots whose app resolves.
	    		  ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
	    		  Drawable drawable = applicationInfo.loadIcon(packageManager);
	    		  String appName = applicationInfo.loadLabel(packageManager).toString();
	    		  
	    		  favor.icon=drawable;
	    		  favor.label=appName;
	    		  imageIcon.setImageDrawable(drawable);
	    		  imageIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_ic_favor));
	    		  imageIcon.setOnClickListener(this);
	    		  imageIcon.setLongClickable(true);
	    		  imageIcon.setOnLongClickListener(this);
	    	  } 
	    	  catch (PackageManager.NameNotFoundException e)
	    	  {
	    		  // An uninstalled favourite shows as an empty slot that can be chosen again.
	    		  e.printStackTrace();
	    		  // An uninstalled favourite shows the empty-slot icon, and tapping it opens the
	    		  // chooser again.
	    		  imageIcon.setImageResource(R.drawable.selector_ic_favor_null);
	    		  imageIcon.setOnClickListener(this);
	    	  } 
	      }
	      else
	      {
	    	  imageIcon.setImageResource(R.drawable.selector_ic_favor_null);
	    	  imageIcon.setOnClickListener(this);
	      }
	    }
	  }
	  
	  /**
	   * Binds each setting bean to the view named btn_setting_ followed by the bean's own index,
	   * not its position in the list. The bean is stored as the view's tag for onClick.
	   */
	  private void loadSettingsPanel(){
		  
	    ArrayList<SettingBean> settingBeans = AssistiveToucherBase.getInstance().getSettingBeans(this);
	    Resources resources = getResources();
	    for(int i=0;i<settingBeans.size();i++)
	    {
	      SettingBean settingBean = settingBeans.get(i);
	      TextView tv = (TextView)findViewById(resources.getIdentifier("btn_setting_"+settingBean.index, "id", getPackageName()));
	      tv.setTag(settingBean);
	    	String label ;
	    	Drawable drawable;
            if(settingBean.type==SettingBean.TYPE_NULL)
	        {
	        	label=getString(R.string.none);
	        	drawable=getResources().getDrawable(R.drawable.selector_ic_favor_null);
	        } else 
	        {
	        	label = MainPanelBean.getDeviceLabel(this,settingBean.type);
	        	drawable=MainPanelBean.getDeviceIcon(this,settingBean.type);
	        }
	      tv.setText(label);
	      tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	      // Each settings label is marked selected.
	      tv.setSelected(true);
	      tv.setOnClickListener(this);
	    }
	  }
	  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_touch_enable:
			// Inverts the stored enable flag, mirrors it on the checkbox and starts or stops the
			// service to match the new value.
			boolean touchEnable=AssistiveToucherBase.getInstance().isAssistantTouchEnable(ToucherActivity.this.getApplicationContext());
			assistantTouchCheckBox.setChecked(!touchEnable);
			AssistiveToucherBase.getInstance().setAssistantTouchEnable(ToucherActivity.this.getApplicationContext(), !touchEnable);
			
			Intent iService = new Intent(ToucherActivity.this.getApplicationContext() , OhlightToucherService.class);
			if(!touchEnable)
			{
				ToucherActivity.this.getApplicationContext().startService(iService);
			} 
			else 
			{
				ToucherActivity.this.getApplicationContext().stopService(iService);
			}
			break;

		case R.id.lay_set_buttom:
			Intent iChooseButtomIcon = new Intent(this, ThemeChooseActivity.class);
		    startActivity(iChooseButtomIcon);
			break;
			
			case R.id.lay_custom_action:
				Intent iCustomActionActivity=new Intent(getApplicationContext(),CustomActionActivity.class);
				startActivity(iCustomActionActivity);
				break;

			case R.id.lay_white_list:
				Intent iWhitelistActivity=new Intent(getApplicationContext(),WhiteListActivity.class);
				startActivity(iWhitelistActivity);
				break;
				
			case R.id.lay_uninstall:
			
				// An active device admin must be removed before the package can be uninstalled.
				DevicePolicyManager dm=(DevicePolicyManager)getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
				ComponentName comp=new ComponentName(getApplicationContext(), LockScreenAdmin.class);
				boolean active=dm.isAdminActive(comp);
			try{
				if(active==true){
					dm.removeActiveAdmin(comp);
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getString(R.string.choose_device_manager), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			     startActivity(intent);
			     break;
			}
				 // The uninstall screen opens for this app's own package in a new task.
				 Intent uninstallIntent = ApplicationUtils.getDeletePackageIntent(getApplicationContext().getPackageName());
				 uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(uninstallIntent);
				 break;
				 
			case R.id.btn_setting_0:
			case R.id.btn_setting_1:
			case R.id.btn_setting_2:
			case R.id.btn_setting_3:
			case R.id.btn_setting_4:
			case R.id.btn_setting_5:
			case R.id.btn_setting_6:
			case R.id.btn_setting_7:
			case R.id.btn_setting_8:
				
				// The tag was set by loadSettingsPanel and carries the slot being edited.
				SettingBean settingBean=(SettingBean)v.getTag();
				Intent iDeviceChoose=new Intent(this, SettingsPanelChooseActivity.class);
				iDeviceChoose.putExtra("setting_bean", settingBean);
				startActivity(iDeviceChoose);
				break;
				
			case R.id.btn_app_0:
			case R.id.btn_app_1:
			case R.id.btn_app_2:
			case R.id.btn_app_3:
			case R.id.btn_app_4:
			case R.id.btn_app_5:
			case R.id.btn_app_6:
			case R.id.btn_app_7:
			case R.id.btn_app_8:
				
				Intent iAppChoose=new Intent(getApplicationContext(),AppChooseActivity.class);
				iAppChoose.putExtra("title", getString(R.string.choose_app));
				iAppChoose.putExtra("request", AppChooseActivity.REQUEST_FAVOR_CHOOSE);
				// The slot index tells the app chooser which "favor_n" entry to replace.
				iAppChoose.putExtra("index", getFavorIndex(v.getId()));
				startActivity(iAppChoose);
				break;
				
			case R.id.btn_main_panel_0:
			case R.id.btn_main_panel_1:
			case R.id.btn_main_panel_2:
			case R.id.btn_main_panel_3:
			case R.id.btn_main_panel_4:
			case R.id.btn_main_panel_5:
			case R.id.btn_main_panel_6:
			case R.id.btn_main_panel_7:
			case R.id.btn_main_panel_8:
				
				// The tag was set by loadFirstPanel and carries the bean and its slot index.
				MainPanelBean ms = (MainPanelBean)v.getTag();
				Intent iChoose = new Intent(this, MainPanelChooseActivity.class);
			    iChoose.putExtra("main_panel_bean", ms);
			    iChoose.putExtra("panel", MainPanelBean.PANEL_MAIN);
			    startActivity(iChoose);
				break;
			
			case R.id.ic_notification_enable:
					
			    // Same permission flow as the notification checkbox listener: open every
			    // permission's settings screen and mark the panel as pending.
			    if(needPermission())
				{
					for (Permission perm: mPermissions) 
					{
						try 
						{
							startActivity(perm.getIntentSettings());
							ToastUtils.showLong(this, getString(R.string.please_select_notify));
							temptosetNotifyOn=true;
						} 
						catch (ActivityNotFoundException actNotFundException) 
						{
							int errorResource = perm.getErrorResource();
							if (errorResource != 0) 
							{
								ToastUtils.showLong(this, errorResource);
							}
						}
					}
					break;
				}
				// Inverts the stored notification-panel flag, mirrors it on the checkbox, then
				// broadcasts so the service applies it.
				boolean notifyEnable = Util.getNotifyPannelFlag(getApplicationContext());
				notify_enable_CheckBox.setChecked(!notifyEnable);
				Util.saveNotifyPannelFlag(this.getApplicationContext(), !notifyEnable);
				
				Intent iNotifyPannel = new Intent(OhlightToucherService.MESSAGE_NOTIFY_PANNEL_ENABLE);
				sendBroadcast(iNotifyPannel);
					break;
					
			 default:
				break;
			}
	}
	
	
	/**
	 * Clears the favourite stored for the pressed slot by saving an empty package name, then shows
	 * the empty-slot background. An already empty slot is left untouched.
	 */
	private void onFaverIconLongClicked(int textViewID)
	{
		SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
		int index=this.getFavorIndex(textViewID);
		String packageName=sp.getString("favor_"+index, "");
		
		Favor favor=new Favor();
		favor.index=index;
		favor.packageName=packageName;
		
		if (favor.packageName != null && !favor.packageName.equals(""))
		{
			favor.packageName="";
		    AssistiveToucherBase.getInstance().saveFavor(getApplicationContext(), favor.index, favor.packageName);
		    // The slot's view is looked up again by id so its icon can be removed.
		    ImageView thisIcon = (ImageView)findViewById(textViewID);
		    thisIcon.setImageDrawable(null);
		    thisIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_ic_favor_null));
		} 
  }

  @Override
  public boolean onLongClick(View view)
  {
    // Only favourite slots handle long presses, and only ones that had a resolvable app registered
    // the listener. Any other id returns false and leaves the event unhandled.
    switch (view.getId())
    {
    default:
      return false;
    case R.id.btn_app_0:
    case R.id.btn_app_1:
    case R.id.btn_app_2:
    case R.id.btn_app_3:
    case R.id.btn_app_4:
    case R.id.btn_app_5:
    case R.id.btn_app_6:
    case R.id.btn_app_7:
    case R.id.btn_app_8:
    	onFaverIconLongClicked(view.getId());
    	// After the cleared favourite is saved, the service is restarted. Returning true consumes
    	// the long press.
    	OhlightToucherService.restart(getApplicationContext());
    	return true;
    }
  }
}
