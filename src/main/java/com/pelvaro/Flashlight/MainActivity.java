/*
 * Runs a flashlight screen on the camera flash. On creation it records the current screen
 * brightness in the shared MyApp object and forces the screen bright. It then opens the camera,
 * attaches a preview and switches the flash to torch mode. One click handler, mOnClick, switches
 * on the clicked view's id to toggle the torch, emergency blinking, a white front-light screen,
 * the live preview, the picture-size popup and capture. Which controls show depends on three
 * things: whether emergencyTask is null, and whether frontViewLayout and previewLayout are
 * visible. The camera is released in onPause and reopened in onResume, where the torch is relit
 * from MyApp's stored flag; onStop and onDestroy put the saved brightness back.
 */
package com.pelvaro.Flashlight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
    /**
     * Opens the default camera through Camera.open(). Any exception thrown while opening is
     * swallowed, so the result is null both then and when Camera.open itself yields null. The
     * callers in onCreate and onResume check for null before using it.
     */
    @SuppressLint("NewApi")
	@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD) 
   	public static android.hardware.Camera openCamera()
    { 
    	
        android.hardware.Camera thecam=null;
        try {
        	
			thecam=android.hardware.Camera.open();
			
		} 
        
        catch (Exception e) {
		}
            
        
                
        return thecam;
    } 
    
	
	String appName = "Flashlight";
	Context context = this;
    /**
     * Static, so the one open camera is shared by every instance of this class. It is set back to
     * null after release in onPause and onDestroy, and the null checks in setTorch, toggleTorch
     * and mOnClick depend on that reset.
     */
    static Camera camera;
    CameraPreview preview;
	private Button torchButton;
	private ImageButton previewButton;
	TextView batteryText;
	TextView batteryTextSecond;
	private RelativeLayout clockLayout,digitalClockLayout,clockContainer;
	private TextView zoomStateText;
	/**
	 * Read from the camera in onCreate and used as the zoom bar's maximum, so the bar's progress
	 * runs from 0 to maxZoom.
	 */
	private static int maxZoom = 0;
	private CustomDigitalClock digitalClock;
	private ImageButton shotButton, emergencyButton, settingsButton;
	private FrameLayout previewLayout;
	FrameLayout frontViewLayout;
	private PopupWindow sizePopup;
	
	private ListView sizeList;
	private ImageButton frontViewButton;
	private ArrayList pictureSizeItems;
	public static List pictureSizes = null;
	ProgressBar shotProgress;
	static SeekBar zoomBar;

	
	boolean flashOn = false;
	/**
	 * Set when a capture starts, so further presses of the shot button are ignored until it is
	 * cleared again.
	 */
	boolean capturing = false;
		
	/**
	 * Non-null exactly while blinking runs. mOnClick, onBackPressed, onPause and onStop all read
	 * its nullness as the emergency-mode flag, so it is always set back to null right after
	 * cancel.
	 */
	private TorchBlinkTask emergencyTask = null;
	AdView adView = null;
	public static MyApp app;

	
	/**
	 * Asks the package manager for the camera feature and returns false, with a toast, only when
	 * the feature is absent.
	 */
	private boolean hasCameraFeature(Context mContext) {
		boolean hasCamera = true;
		if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(context, "No camera found!", Toast.LENGTH_SHORT).show();
			hasCamera = false;
		}
		return hasCamera;
	}
	
	private boolean hasFlashFeature(Context mContext) {
		boolean hasFlash = true;
		if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			Toast.makeText(context, "No camera flash!", Toast.LENGTH_SHORT).show();
			hasFlash = false;
		}
		return hasFlash;
		
	}
	
	/**
	 * Writes two values: the system brightness setting on its 0..255 scale (255 or 10) and this
	 * window's own override (1.0f or 0.03f). The window value acts at once for this activity,
	 * while the system value stays in place after the activity goes. That is why onStop and
	 * onDestroy restore the values saved in onCreate.
	 */
	private void setBrightness(Boolean brighten) {
		if(brighten) {
	        android.provider.Settings.System.putInt(getContentResolver(), 
	                android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 1.0f;
			getWindow().setAttributes(lp);
		} 
		else {
	        android.provider.Settings.System.putInt(getContentResolver(), 
	                android.provider.Settings.System.SCREEN_BRIGHTNESS, 10);
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 0.03f;
			getWindow().setAttributes(lp);
		}
		
	}
	
    private BackPressHandler backNavigator;

	/**
	 * Lights or darkens the flash and sets the button label to the action the next press would
	 * take ("off" while lit). It leaves MyApp's torch flag alone, so front view and emergency mode
	 * can darken the torch and later relight it from app.getTorchOn() without losing the user's
	 * choice.
	 */
	public void setTorch(Boolean turnOn) {
		if(camera == null) {
			return;
		}
		// Parameters are a copy: they are changed and then written back with setParameters, and
		// without that write the flash mode would not change.
		android.hardware.Camera.Parameters p = camera.getParameters();
		
		if(turnOn) {
			// turn on
			p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
		    torchButton.setText("off");

		    Drawable img = getResources().getDrawable(R.drawable.light_off1);
		    torchButton.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
		}
		else {
			// turn off
			p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
		    torchButton.setText("on");
		    
		    Drawable img = getResources().getDrawable(R.drawable.light_on1);
		    torchButton.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
		}
		
		
	}
	
	/**
	 * Reads the current flash mode and flips it: "off" becomes torch and "torch" becomes off. Any
	 * other mode, such as null when flash modes are unsupported, leaves the camera, the button and
	 * the flag unchanged. The new state is stored in MyApp so onResume and the mode switches can
	 * restore it.
	 */
	public void toggleTorch() {
		if(camera == null) {
			return;
		}
		android.hardware.Camera.Parameters p = camera.getParameters();
		String flashMode = p.getFlashMode();
		// The constant comes first in equals, so a null flash mode simply fails the test instead
		// of throwing.
		if("off".equals(flashMode)) {
			// turn on
			p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
		    torchButton.setText("off");

		    Drawable img = getResources().getDrawable(R.drawable.light_off1);
		    torchButton.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
		    app.setTorchOn(true);
		   
		}
		else if ("torch".equals(flashMode)) {
			// turn off
			p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
		    torchButton.setText("on");
		    
		    Drawable img = getResources().getDrawable(R.drawable.light_on1);
		    torchButton.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
		    app.setTorchOn(false);
		}
		
		
	}
	
	/**
	 * Same as setTorch but also records the state in MyApp. It does not check camera for null, so
	 * callers must; onCreate calls it only after confirming the camera opened with flash modes.
	 */
	public void setTorchState(Boolean turnOn) {
		android.hardware.Camera.Parameters p = camera.getParameters();
		
		if(turnOn) {
			// turn on
			p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
		    torchButton.setText("off");

		    Drawable img = getResources().getDrawable(R.drawable.light_off1);
		    torchButton.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
		    app.setTorchOn(true);
		}
		else {
			// turn off
			p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
		    torchButton.setText("on");
		    
		    Drawable img = getResources().getDrawable(R.drawable.light_on1);
		    torchButton.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
		    app.setTorchOn(false);
		}
		
		
	}
	
	
	
	/**
	 * Dispatches on the clicked view's id; each case changes layout visibility, the torch and
	 * brightness together.
	 */
	@SuppressLint("NewApi")
	public void mOnClick(View v) 
	{
		switch (v.getId()) {


		
		// A tap on the preview starts autofocus only when both the static camera and the preview's
		// own camera are set.
		case R.id.camera_preview:
			if(camera != null) {
				if(preview.camera != null) {
					camera.autoFocus(autoFocusCallback);
				}
			}
			break;
		
		// A tap on the clock area hides or shows the control row as a group, using the torch
		// button's visibility as the indicator. It is ignored while blinking runs, so the
		// emergency layout stays fixed.
		case R.id.layout_clock_digital:
			if(emergencyTask == null) {
				if(torchButton.getVisibility()==View.VISIBLE) {
					frontViewButton.setVisibility(View.GONE);
					previewButton.setVisibility(View.GONE);
					torchButton.setVisibility(View.GONE);
					settingsButton.setVisibility(View.GONE);
					emergencyButton.setVisibility(View.GONE);
					
				}
				else {
					frontViewButton.setVisibility(View.VISIBLE);
					previewButton.setVisibility(View.VISIBLE);
					torchButton.setVisibility(View.VISIBLE);
					settingsButton.setVisibility(View.VISIBLE);
					emergencyButton.setVisibility(View.VISIBLE);
				}
			}
			break;
	
		
		// A tap on the front-light screen toggles its buttons. Without flash only the emergency
		// button toggles, because onCreate keeps the front-view button hidden on such devices.
		case R.id.frontview:
			if(hasFlash) {
				if(emergencyTask == null) {
					if(emergencyButton.getVisibility()==View.VISIBLE) {
						frontViewButton.setVisibility(View.GONE);
						emergencyButton.setVisibility(View.GONE);
					}
					else {
						frontViewButton.setVisibility(View.VISIBLE);
						emergencyButton.setVisibility(View.VISIBLE);
					}
				}
			}
			else{
				if(emergencyTask == null) {
					if(emergencyButton.getVisibility()==View.VISIBLE) {
						emergencyButton.setVisibility(View.GONE);
					}
					else {
						emergencyButton.setVisibility(View.VISIBLE);
					}
				}
			}

			break;
		
		// Stopping blinking with flash first relights the torch to the user's saved choice, then
		// adjusts by layout. In front view the torch is forced off again while the flag keeps the
		// choice, and the controls stay hidden. Otherwise the hidden controls come back, and the
		// shot button and zoom bar return only when the preview is visible.
		case R.id.btnemergency:
			if(hasFlash) {
				if(emergencyTask != null) {
					emergencyTask.cancel(true);
					emergencyTask = null;

				    frontViewLayout.setBackgroundColor(Color.WHITE);
				    emergencyButton.setImageResource(R.drawable.emergency_2);
				    setTorch(app.getTorchOn());
				    if(previewLayout.getVisibility()==View.VISIBLE) {
					    if(frontViewLayout.getVisibility()==View.VISIBLE) {
							if(app.getTorchOn()) {
								setTorch(false);
							}
						
					    }
					    else {
							torchButton.setVisibility(View.VISIBLE);
							shotButton.setVisibility(View.VISIBLE);
							settingsButton.setVisibility(View.VISIBLE);
							zoomBar.setVisibility(View.VISIBLE);
							if(app.getTorchOn()) {
								setTorch(true);
							}
					    }
				    }
				    else {
					    if(frontViewLayout.getVisibility()==View.VISIBLE) {
							if(app.getTorchOn()) {
								setTorch(false);
							}
						
					    }
					    else {
							torchButton.setVisibility(View.VISIBLE);
							settingsButton.setVisibility(View.VISIBLE);
							if(app.getTorchOn()) {
								setTorch(true);
							}
					    }
				    }

				    frontViewLayout.setBackgroundColor(Color.WHITE);
				    
				}
				else {
					// Starting blinking hides the torch, shot, settings and zoom controls, so they
					// cannot act on the camera while the task runs.
					emergencyTask = (TorchBlinkTask) new TorchBlinkTask(this).execute((Void)null);
					emergencyButton.setImageResource(R.drawable.emergency_off_2);
					torchButton.setVisibility(View.GONE);
					shotButton.setVisibility(View.GONE);
					settingsButton.setVisibility(View.GONE);
					zoomBar.setVisibility(View.GONE);
				}
			}
			else {
				// Without flash there are no camera controls to restore, so stopping only cancels
				// the task, resets the background to white and swaps the icon back.
				if(emergencyTask != null) {
					emergencyTask.cancel(true);
					emergencyTask = null;

				    frontViewLayout.setBackgroundColor(Color.WHITE);
				    emergencyButton.setImageResource(R.drawable.emergency_2);
				    
				}
				else {
					emergencyTask = (TorchBlinkTask) new TorchBlinkTask(this).execute((Void)null);
					emergencyButton.setImageResource(R.drawable.emergency_off_2);
				}
			}
			break;
			
		case R.id.btnsetting:
			Intent i = new Intent(this,Setting.class);

			startActivity(i);
			
			break;
			
		// Builds labels from the supported picture sizes, filtered against the display height and
		// width. The labels are stored comma-joined under the "picture_list" preference and shown
		// in a single-choice popup anchored below the emergency button, with the current size
		// checked.
		case R.id.btnpicture_size_setting:
			if(preview == null) {
				break;
			}
			@SuppressWarnings("deprecation")
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
	        
			List sizeItems = new ArrayList();
			List supportedSizes = preview.getSupportedPictureSizes();
			List filteredSizes = preview.filterByMinSize(supportedSizes, display.getHeight(), display.getWidth());
			for(int num=0;num<filteredSizes.size();num++) {
				// Labels put height first: a size 1920 wide and 1080 high becomes "1080X1920".
				sizeItems.add(((Camera.Size) filteredSizes.get(num)).height + "X" + ((Camera.Size) filteredSizes.get(num)).width);
			}
			String allSizes = "";
			// The first label is taken without a comma and later ones are appended after one, so
			// "1080X1920" and "720X1280" give "1080X1920,720X1280". An empty list leaves an empty
			// string.
			for(int num=0;num<sizeItems.size();num++){
				if(num==0) {
					allSizes=(String) sizeItems.get(num);
					continue;
				}
				allSizes +=  "," + (String) sizeItems.get(num);
			}
			SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("picture_list", allSizes);
			editor.commit();
			
			pictureSizeItems = new ArrayList(sizeItems);
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, pictureSizeItems);
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			
            View popupWindow = layoutInflater.inflate(R.layout.popup,
                    (ViewGroup) findViewById(R.id.popup_menu_root));
            
            // Converts 180 density-independent units to pixels; at density 2.0 that gives 360 px.
            int popupWidth = Math.round(180 * getBaseContext().getResources()
                    .getDisplayMetrics().density); 

        	sizePopup = 
    		     new PopupWindow(
    		     popupWindow, 
    		     popupWidth, 
    		     ViewGroup.LayoutParams.WRAP_CONTENT, 
    		     true); 

        	sizePopup.setOutsideTouchable(true);
            
        	// A background drawable is set so touches outside the popup dismiss it; without one,
        	// older platform versions ignore outside touches.
        	sizePopup.setBackgroundDrawable(new BitmapDrawable());
        	sizePopup.setAnimationStyle(-1);
        	
            sizePopup.showAsDropDown(emergencyButton, 0, 20);

             sizeList = (ListView) popupWindow.findViewById(R.id.list_popup);
             sizeList.setAdapter(adapter);
             sizeList.setDivider(new ColorDrawable(Color.WHITE));
             sizeList.setDividerHeight(1);

             sizeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
             // The current size is labelled the same height-first way, so indexOf can find it. The
             // index is -1 when the current size was filtered out.
             String currentSize = preview.camera.getParameters().getPictureSize().height+"X"+preview.camera.getParameters().getPictureSize().width;
             int indexOfCurrentSize = sizeItems.indexOf(currentSize);
             sizeList.setItemChecked(indexOfCurrentSize, true);

	        
             // The listener gets the filtered list, whose order matches the labels, so a clicked
             // row maps to the same size.
             sizeList.setOnItemClickListener(new PictureSizeListener(this, filteredSizes));
			
	        break;
 
		case R.id.btn:
	        toggleTorch();
			break;
		case R.id.btnshot:
			if(camera != null) {
				if(!capturing){
					capturing = true;
					shotProgress.setVisibility(View.VISIBLE);
					camera.takePicture(null, null, pictureCallback);
				}
			}
			break;		
		// Leaving front view restores the controls; while blinking the torch button stays hidden.
		// The later brightness call wins: full when the preview is visible, dim otherwise.
		// Example: with no blinking and the preview hidden, brightness is set dim, the torch
		// relights if the flag is on, and the else branch hides shot and zoom and dims again.
		case R.id.btnfrontview:
			if(frontViewLayout.getVisibility()==View.VISIBLE) {
				frontViewLayout.setVisibility(View.GONE);
				frontViewButton.setImageResource(R.drawable.front_icon_60);
				torchButton.setVisibility(View.VISIBLE);
				previewButton.setVisibility(View.VISIBLE);
				if(emergencyTask != null) {
					torchButton.setVisibility(View.GONE);
			        setBrightness(true);
				}
				else {
					zoomBar.setVisibility(View.VISIBLE);
					shotButton.setVisibility(View.VISIBLE);
					settingsButton.setVisibility(View.VISIBLE);
			        setBrightness(false);
					if(app.getTorchOn()) {
						setTorch(true);
					}
				}
				if(previewLayout.getVisibility()==View.VISIBLE) {
					clockLayout.setVisibility(View.GONE);
					digitalClockLayout.setVisibility(View.VISIBLE);
					if(emergencyTask == null) {
						shotButton.setVisibility(View.VISIBLE);
						zoomBar.setVisibility(View.VISIBLE);
					}
					else {
						shotButton.setVisibility(View.GONE);
						zoomBar.setVisibility(View.GONE);
					}
			        setBrightness(true);
				}
				else {
					clockLayout.setVisibility(View.VISIBLE);
					digitalClockLayout.setVisibility(View.GONE);
					shotButton.setVisibility(View.GONE);
					zoomBar.setVisibility(View.GONE);
			        setBrightness(false);
				}
			}
			else {
				// Entering front view shows the white screen, hides the camera controls and forces
				// full brightness. The torch is darkened, but the flag is kept so leaving restores
				// it.
				frontViewLayout.setBackgroundColor(Color.WHITE);
				frontViewLayout.setVisibility(View.VISIBLE);
				frontViewButton.setImageResource(R.drawable.back_icon_60);
				torchButton.setVisibility(View.GONE);
				previewButton.setVisibility(View.GONE);
				clockLayout.setVisibility(View.GONE);
				digitalClockLayout.setVisibility(View.VISIBLE);
				zoomBar.setVisibility(View.GONE);
				shotButton.setVisibility(View.GONE);
				settingsButton.setVisibility(View.GONE);
				if(app.getTorchOn()) {
					setTorch(false);
				}
		        setBrightness(true);
			}
			
			break;
		// Hiding the preview dims the screen and swaps the clock layouts. Showing it sets full
		// brightness and shows every control, then hides again the ones not allowed while blinking
		// runs.
		case R.id.btnpreview:
			if(previewLayout.getVisibility()==View.VISIBLE) {
				previewLayout.setVisibility(View.GONE);
				previewButton.setImageResource(R.drawable.ic_preview);
				clockLayout.setVisibility(View.VISIBLE);
				digitalClockLayout.setVisibility(View.GONE);
				zoomBar.setVisibility(View.GONE);
				shotButton.setVisibility(View.GONE);
		        setBrightness(false);
			}
			else {
				previewLayout.setVisibility(View.VISIBLE);
				previewButton.setImageResource(R.drawable.ic_preview_off1);
				clockLayout.setVisibility(View.GONE);
				digitalClockLayout.setVisibility(View.VISIBLE);
				zoomBar.setVisibility(View.VISIBLE);
				shotButton.setVisibility(View.VISIBLE);
				torchButton.setVisibility(View.VISIBLE);
				settingsButton.setVisibility(View.VISIBLE);
		        setBrightness(true);
		        if(emergencyTask != null) {
					torchButton.setVisibility(View.GONE);
					shotButton.setVisibility(View.GONE);
					settingsButton.setVisibility(View.GONE);
					zoomBar.setVisibility(View.GONE);
		        }
			}
			break;
		}
	}
	
	  /**
	   * In front view with no blinking, back works like the front-view button and returns to the
	   * main layout. In every other case it goes to BackPressHandler.
	   */
	  @Override
	  public void onBackPressed() {
		  if(hasFlash) {
			  if(frontViewLayout.getVisibility()==View.VISIBLE) {
				  if(emergencyTask == null) {
					  frontViewButton.performClick();
				  }
				  else {
				    backNavigator.handleBackPress();
				  }
			  }
			  else {
				    backNavigator.handleBackPress();
			  }
		  }
		  else {
			    backNavigator.handleBackPress();
		  }
	  }
	  
	  
	/**
	 * The original brightness is saved before the first setBrightness call, so it can be restored
	 * later. In automatic mode only the flag is kept and the mode is switched to manual. Otherwise
	 * the system level and window override are stored. If the setting is missing, the exception
	 * skips both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		
		app = (MyApp) this.getApplication();
		
		try {
		    if(android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
		    	 app.setAutoBrightness(true);
		    	android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		    	setBrightness(true);
		    } 
		    else {
		    	int cur_brightness;
		    	float cur_w_brightness;
				cur_brightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
				app.setSavedBrightness(cur_brightness);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
		    	// An unset window override is the platform's -1 value, so restoring it hands
		    	// brightness back to the system.
		    	cur_w_brightness = lp.screenBrightness;
		    	app.setSavedWindowBrightness(cur_w_brightness);
		    	setBrightness(true);
		    }
		} catch (Settings.SettingNotFoundException e) {
		    e.printStackTrace();
		}
        torchButton = (Button) findViewById(R.id.btn);
		previewButton = (ImageButton) findViewById(R.id.btnpreview);
		frontViewButton = (ImageButton) findViewById(R.id.btnfrontview);
		batteryText = (TextView) findViewById(R.id.txtbattery);
		batteryTextSecond = (TextView) findViewById(R.id.txtbattery1);
        clockLayout = (RelativeLayout) findViewById(R.id.layout_clock_digital);
        digitalClockLayout = (RelativeLayout) findViewById(R.id.clock_digital);
        clockContainer = (RelativeLayout) findViewById(R.id.layout_clock_digital);
		shotButton = (ImageButton) findViewById(R.id.btnshot);
		emergencyButton = (ImageButton) findViewById(R.id.btnemergency);
		settingsButton = (ImageButton) findViewById(R.id.btnsetting);
		zoomBar = (SeekBar) findViewById(R.id.slidezoom);
		frontViewLayout = (FrameLayout) findViewById(R.id.frontview);
		shotProgress = (ProgressBar) findViewById(R.id.progressBar1);
		zoomStateText = (TextView) findViewById(R.id.text_state_zoom);
		previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
	
        // Decides the whole layout. Without flash, the white screen is the only light source.
        hasFlash = hasFlashFeature(context);
        if(hasFlash) {
	        if(hasCameraFeature(context)) {
			    
	    	    camera = openCamera();
	            // The preview is built and the torch is lit at launch only when the camera opened and
	            // reports flash modes.
	            if (camera != null && camera.getParameters()
	                    .getSupportedFlashModes() != null) {
	                // The preview is attached and the torch lit only here. The zoom bar's maximum
	                // then comes from the camera.
	                preview = new CameraPreview(this, camera);
	                
	                previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
	    	        previewLayout.addView(preview);
	                setTorchState(true);
	                maxZoom=camera.getParameters().getMaxZoom();
	                zoomBar.setMax(maxZoom);
	            }
	        }
	        else {
	        	Toast.makeText(context, "no camera on this device!", Toast.LENGTH_SHORT).show();
	        }
	        
	        // The zoom listener is attached even when the camera failed to open.
	        zoomBar.setOnSeekBarChangeListener(new ZoomSeekListener(this));
	        
        }
        else{
        	 // Without flash, the white screen is shown and the front-view button hidden, so the
        	 // user cannot leave it.
        	 frontViewLayout.setBackgroundColor(Color.WHITE);
			 frontViewLayout.setVisibility(View.VISIBLE);
			 frontViewButton.setImageResource(R.drawable.back_icon_60);
			 frontViewButton.setVisibility(View.GONE);
			 torchButton.setVisibility(View.GONE);
			 previewButton.setVisibility(View.GONE);
			 clockLayout.setVisibility(View.GONE);
			 digitalClockLayout.setVisibility(View.VISIBLE);
			 zoomBar.setVisibility(View.GONE);
			 shotButton.setVisibility(View.GONE);
			 settingsButton.setVisibility(View.GONE);
        }
        
        // Battery-changed is a sticky broadcast, so registering delivers the current level at
        // once. The receiver is unregistered in onDestroy.
        this.registerReceiver(this.batteryReceiver, 
        		
        		   new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		 // Create an ad.
		  adView = new AdView(this, AdSize.b, "YOUR_AD_UNIT_ID");

		  // Add the adView to it
		  LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout1);
		  layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		  layout.addView(adView);

		  // Initiate a generic request to load it with an ad
		  AdRequest adRequest = new AdRequest();
		  adView.loadAd(adRequest);
		  
		// Ads End
       
        digitalClock = (CustomDigitalClock)findViewById(R.id.fragment_clock_digital); 
		// Created last, after every view it may need has been looked up.
		backNavigator = new BackPressHandler(this, MainActivity.this);

	}
	
	/**
	 * Cancels blinking, restores the brightness mode or the saved levels, removes the preview,
	 * releases the camera, tears down the ad view and unregisters the battery receiver.
	 */
	@Override
	public void onDestroy() {
		
		if(emergencyTask != null) {
			emergencyTask.cancel(true);
			emergencyTask = null;
		}
		
		if(app.getAutoBrightness()) {
			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
		else{
        	android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, app.getSavedBrightness());
        	WindowManager.LayoutParams lp = getWindow().getAttributes();
	    	lp.screenBrightness = app.getSavedWindowBrightness();
			getWindow().setAttributes(lp);
		}
		
	    if (preview != null) {
	    	previewLayout.removeView(preview);
	        preview = null;
	    }
	    if (camera != null) {
	        camera.release();
	        camera = null;
	    }
	    if (adView != null) {
	    	adView.c();
	    	adView.removeAllViews();
	    	adView.a();
	    }
	    
	    super.onDestroy();
	    this.unregisterReceiver(this.batteryReceiver);
	}
	
	/**
	 * Stopping blinking through performClick reuses the click logic, so the layout and torch
	 * return to their normal state. The camera is released for other apps, and the preview is
	 * dropped so onResume builds a new one on the reopened camera.
	 */
	@Override
	public void onPause() {
		
		if(emergencyTask != null) {
			emergencyButton.performClick();
		}
		
		shotProgress.setVisibility(View.GONE);
		if (preview != null) {
			previewLayout.removeView(preview);
	        preview = null;
	    }
	    if (camera != null) {
	        camera.release();
	        camera = null;
	    }
	    

	    super.onPause();
	}
	
	@Override
	public void onRestart() { 
	      // onStop removes the ad view and sets it to null, so a fresh one is built here;
	      // onRestart runs before onStart.
	      adView = new AdView(this, AdSize.b, "YOUR_AD_UNIT_ID");

		  // Add the adView to it
		  LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout1);
		  layout.addView(adView);

		  // Initiate a generic request to load it with an ad
		  AdRequest adRequest = new AdRequest();
		  adView.loadAd(adRequest);

	 
	    super.onRestart();
	}
	
	/**
	 * Reopens the camera if it was released, rebuilds the preview, and relights the torch only
	 * when MyApp says the user left it on. The zoom bar is reset to 0. Without flash, the
	 * front-light-only layout is applied again.
	 */
	@Override
	public void onResume() {
		
		if (hasFlashFeature(context)) {
			 
	        if (camera == null) {
	    	    camera = openCamera();
	        }
	        if(preview == null && camera != null) {
	            preview = new CameraPreview(this, camera);
	            previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
	    	    previewLayout.addView(preview);
	        }
	        if(camera != null && camera.getParameters().getSupportedFlashModes() != null) {

		        if(app.getTorchOn()) {
				    setTorch(true);
				} 
	        }
	        zoomBar.setProgress(0);
		}
		else{
			frontViewLayout.setBackgroundColor(Color.WHITE);
		    frontViewLayout.setVisibility(View.VISIBLE);
		    frontViewButton.setImageResource(R.drawable.back_icon_60);
		    frontViewButton.setVisibility(View.GONE);
		    torchButton.setVisibility(View.GONE);
		    previewButton.setVisibility(View.GONE);
		    clockLayout.setVisibility(View.GONE);
		    digitalClockLayout.setVisibility(View.VISIBLE);
		    zoomBar.setVisibility(View.GONE);
		    shotButton.setVisibility(View.GONE);
		    settingsButton.setVisibility(View.GONE);
        }
		super.onResume();
	}
	
	@Override 
	public void onStart() {
		
		super.onStart();
		// Keeps the screen on while the activity is visible; onStop clears the flag.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		
        
	}

	/**
	 * Stops blinking through the click handler, restores brightness, and removes and nulls the ad
	 * view so onRestart can build a new one.
	 */
	@Override 
	public void onStop() {
		if(emergencyTask != null) {
			emergencyButton.performClick();
		}
		
		if(app.getAutoBrightness()) {
			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
		else{
        	android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, app.getSavedBrightness());
        	WindowManager.LayoutParams lp = getWindow().getAttributes();
	    	lp.screenBrightness = app.getSavedWindowBrightness();
			getWindow().setAttributes(lp);
		}
		
	    if (adView != null) {
	    	adView.c();
	    	adView.removeAllViews();
	    	adView.a();
	    	((LinearLayout) findViewById(R.id.adlayout1)).removeView(adView);
	    	adView = null;
	    }
	    

		super.onStop();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}
	
	/**
	 * Defaults to true and is overwritten in onCreate before any click can read it.
	 */
	private boolean hasFlash = true;
	
	
    /**
     * Built at field initialization with this activity, ready for registration in onCreate.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	
	private Camera.PictureCallback pictureCallback = new TakePictureCallback(this);
	   
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
}
