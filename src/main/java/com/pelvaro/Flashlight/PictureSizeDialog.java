/*
 * Lets the user pick a picture size from a comma-separated list stored in the "MyPrefsFile"
 * preferences and saves the choice there. The constructor builds a single-choice ListView from
 * "picture_list", checks the row that matches the saved size, and labels setting's
 * pictureSizeButton with it. Sizes are written as heightXwidth in the rows, the lookup key and the
 * label. The initialization button only re-checks the basic size, while the save button writes
 * "picture_width" and "picture_height" and closes.
 */
package com.pelvaro.Flashlight;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSizeDialog extends Dialog implements View.OnClickListener {

	Button saveButton, initButton;
	Context context;
	ListView sizeListView;
	List sizeItems;
	ArrayList adapterItems;
	
	final Setting setting;
	
	public PictureSizeDialog(Setting setting, Context context) {
		super(context);
		this.setting=setting;
		this.context=context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.popup);
	    
	    saveButton = (Button) findViewById(R.id.btn_save);
	    
	    initButton = (Button) findViewById(R.id.list_popup_initialization);
	    
	    sizeItems = new ArrayList(); 
	    
	     SharedPreferences prefs = context.getSharedPreferences(
	     	      "MyPrefsFile", Context.MODE_PRIVATE);
	    String picList = prefs.getString("picture_list", "");
	    int width = prefs.getInt("picture_width", 0); 
	    int height = prefs.getInt("picture_height", 0); 
	    
	     // A stored width of 0, the getInt default, means no size has been saved yet, so the basic
	     // size is shown instead.
	     if(width==0){
	    	 width = prefs.getInt("basic_picture_width", 0);
	    	 height = prefs.getInt("basic_picture_height", 0);
	     }
	     setting.pictureSizeButton.setText("Picture Size ( "+height+"X"+width+" )");
	     
	     // Each entry becomes one row, e.g. "600X800,480X640" gives two rows.
	     String[] strArr= picList.split(",");
	     
	     for(int i=0; i<strArr.length;i++){
	    	 sizeItems.add(strArr[i]);
	     }
 		 
		adapterItems = new ArrayList(sizeItems);
		ArrayAdapter adapter = new ArrayAdapter(setting,
						android.R.layout.simple_list_item_single_choice, adapterItems );
				
		sizeListView = (ListView) findViewById(R.id.list_popup);
		sizeListView.setAdapter(adapter);
		sizeListView.setDivider(new ColorDrawable(Color.WHITE));
		sizeListView.setDividerHeight(1);
		sizeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		String key = height+"X"+width;
	    // The key must match a row exactly; indexOf gives -1 when the saved size is not in the
	    // list.
	    sizeListView.setItemChecked(sizeItems.indexOf(key),true);
	    
	    sizeListView.setOnItemClickListener(new PictureSizeItemListener(this));
	    
	    saveButton.setOnClickListener(this);
	    initButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		
		SharedPreferences prefs = context.getSharedPreferences(
	 		      "MyPrefsFile", Context.MODE_PRIVATE);
		
		switch(v.getId()){

 		 case R.id.list_popup_initialization: {
 			 int width = prefs.getInt("basic_picture_width", 0); 
   		     int height = prefs.getInt("basic_picture_height", 0); 
  		     String key = height+"X"+width;
  		     // Only moves the check mark; nothing is stored until save is pressed, and the dialog
  		     // stays open.
  		     sizeListView.setItemChecked(sizeItems.indexOf(key),true);
 			 break;	
 		 }
		
		case R.id.btn_save: {
			
			List sizeArray;
			
			// With no row checked there is no size to save, so the dialog stays open.
			if (sizeListView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
				break;
			}
			String picSize = (String)sizeListView.getItemAtPosition(sizeListView.getCheckedItemPosition());
			setting.pictureSizeButton.setText("Picture Size ( "+picSize+" )");
			// The first part is the height and the second the width, so "480X640" gives height 480
			// and width 640, matching the key built in the constructor.
			sizeArray = Arrays.asList(picSize.split("X"));
			
			int width = Integer.parseInt(sizeArray.get(1).toString());
			int height = Integer.parseInt(sizeArray.get(0).toString());
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("picture_width",  width);
			editor.putInt("picture_height",  height);
			// commit writes synchronously, so the new size is stored before the toast and dismiss.
			editor.commit();

			Toast.makeText(context,  "Saved photo size.  "+picSize, Toast.LENGTH_LONG).show();
			
	      	dismiss();
	      	break;	
		}
		}
	}
	
	
}
