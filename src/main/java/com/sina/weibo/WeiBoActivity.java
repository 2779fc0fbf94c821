/*
 * Shows a Weibo share screen. onCreate loads the layout, gets the Weibo instance, looks up the
 * views, and fills the text box with ShareContent's text and URL on two lines. It then attaches
 * the checkbox, back and share listeners, each given this activity. ssoHandler is public and is
 * not set here; when it is set, onActivityResult hands every result to it. getWeibo lets the
 * listeners reach the private weibo field.
 */
package com.sina.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import core.game.xd.uc.R;

import unnamed.CloseClickListener;
import unnamed.ShareCheckListener;
import unnamed.ShareClickListener;
import unnamed.ShareContent;

public class WeiBoActivity extends Activity 
{

		CheckBox canShareBox;
		EditText shareText;
		Button backButton;
		Button shareButton;
		public SsoHandler ssoHandler;
		/**
		 * Static, so a token stored here outlives this activity and is shared by every instance.
		 */
		public static Oauth2AccessToken accessToken;
		
		private Weibo weibo;
		

		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.weibo); 
			weibo = Weibo.getInstance( "YOUR_WEIBO_APP_KEY", "http://www.redirect.example" );		
			Log.v("weiboLR", "mWeibo"+weibo);
			// findViews must run before fillShareText and bindListeners, because both use the view
			// fields it sets.
			findViews();
			fillShareText();
			bindListeners();	
		}
		
		@Override
		protected void onActivityResult( int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			if( ssoHandler != null )
			{
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	    private void findViews()
	    {
	        shareText = (EditText) this.findViewById(R.id.et_share_txt);
	        backButton = (Button)this.findViewById(R.id.btn_back);
	        shareButton = (Button)this.findViewById(R.id.btn_share);
	        canShareBox = (CheckBox)this.findViewById(R.id.cb_canShare);  
	    }
	    private void fillShareText()
	    {
	    	shareText.setText( ShareContent.shareText+"\n"+ShareContent.shareUrl );
	    }
	    private void bindListeners()
	    {
		    canShareBox.setOnCheckedChangeListener( new ShareCheckListener(this) );
		    backButton.setOnClickListener( new CloseClickListener(this) );
		    shareButton.setOnClickListener( new ShareClickListener(this) );
	    }
	    public static Weibo getWeibo( WeiBoActivity activity)
	    {
	    	return activity.weibo;
	    }
}
