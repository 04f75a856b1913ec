/*
 * Shows a title-less message dialog whose texts and buttons depend on mode: a rating prompt (1), a
 * feedback prompt (2) or an about message (3). The constructor fills the views once from strings
 * obtained through setting. In onClick, okButton only dismisses, while actionButton first starts
 * the intent chosen by mode through setting and then dismisses.
 */
package com.pelvaro.Flashlight;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class InfoDialog extends Dialog implements View.OnClickListener {

	Context context;
	
	TextView messageText;
	
	Button okButton;
	Button actionButton;
	
	// 1: Rate, 2: Feedback, 3: About
	int mode;
	
	final Setting setting;

	public InfoDialog(Setting setting, Context context, int mode) {
		super(context);
		this.setting=setting;
		this.context=context;
		this.mode=mode;
		
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.dlg_message);
	    
	    messageText = (TextView) findViewById(R.id.dlg_text);
	    
	    okButton = (Button) findViewById(R.id.dlg_okbutton);
	    
	    actionButton = (Button) findViewById(R.id.dlg_anybutton);
	    
	    // Any mode other than 1 to 3 keeps the layout's own texts, and both listeners below are
	    // still attached.
	    if(mode==1){
	    	okButton.setText(setting.getText(R.string.cancel_text));
	    	messageText.setText(setting.getText(R.string.ratestar_text));
	    	actionButton.setText(setting.getText(R.string.rateok_text));
			
	    }else if(mode==2){
	    	okButton.setText(setting.getText(R.string.cancel_text));
	    	messageText.setText(setting.getText(R.string.feedback_text));
	    	actionButton.setText(setting.getText(R.string.feedbackok_text));
	    	
	    }else if(mode==3){
	    	messageText.setText(setting.getText(R.string.about_text));
	    	actionButton.setText(setting.getText(R.string.close_text));
	    	// In about mode only okButton stays visible, and its text is not replaced, so it shows
	    	// whatever the layout defines.
	    	actionButton.setVisibility(View.GONE);
	    }
	    
	    okButton.setOnClickListener(this);
	    actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        switch(v.getId()){

        case R.id.dlg_okbutton:
        	dismiss();
        	break;
        	
        // In modes other than 1 and 2 this case only dismisses.
        case R.id.dlg_anybutton:
        	//Go to Google Play
        	if(mode==1){
	        	Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashlight");
	        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        	
	        	setting.startActivity(intent);
        	}else if(mode==2){
        		//Send mail
        		Uri mail = Uri.parse("mailto:feedback@example.com");
        		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, mail);
        		// When no installed app handles mailto, a short toast appears and the dialog still
        		// closes below.
        		try {
        			setting.startActivity(intent);
        		} catch (ActivityNotFoundException e) {
        			Toast.makeText(context, "No mail app found!", Toast.LENGTH_SHORT).show();
        		}
        	}
        	dismiss();
        }
		
	}

}
