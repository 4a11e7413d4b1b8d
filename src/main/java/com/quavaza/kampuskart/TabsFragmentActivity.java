/*
 * Hosts five bottom tabs and two pull-down panels drawn over the content frame: a menu (change
 * password, exit) and a change-password form. Each panel is inflated into the content frame, its
 * natural height is measured at WRAP_CONTENT, it is collapsed to 0, and a 250 ms ValueAnimator
 * grows or shrinks its layout height. On close each panel is removed from the hierarchy, and the
 * open flags decide what the left action-bar button and tab changes close. Choosing change
 * password closes the menu first, and only its close animation's end opens the form. The form's
 * send and the menu's exit post JSON requests through the shared Volley queue, and their replies
 * are read with Gson into the nested reply classes.
 */
package com.quavaza.kampuskart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quavaza.kampuskart.duyurular.DuyurularFragment;
import com.quavaza.kampuskart.gecisBilgileri.GecisBilgileriFragment;
import com.quavaza.kampuskart.kisiBilgileri.KisiBilgileriFragment;
import com.quavaza.kampuskart.yemekhane.YemekhaneFragment;
import com.quavaza.kampuskart.yuklemeler.YuklemelerFragment;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.HashMap;

import org.json.JSONObject;

import volley.AppController;

public class TabsFragmentActivity extends FragmentActivity{
	/**
	 * Loaded from the Android keystore only inside deleteAuthKey; nothing else in this class reads
	 * it.
	 */
	KeyStore keyStore ;
	
	/**
	 * These flags belong to this instance's panels, so a recreated activity starts with both
	 * closed.
	 */
	private boolean isMenuOpened = false;
	private boolean isPasswordViewOpened = false;
	private boolean isPressedChangePasswordButton = false;
	
	/**
	 * Natural heights in pixels, measured at WRAP_CONTENT before collapsing, that the open
	 * animations target. They are static, so they are shared by every instance of this activity
	 * and keep their values if it is recreated.
	 */
	private static int menuFrameHeight;
	private static int menuPasswordFrameHeight;
	
	/**
	 * Display density factor from screenDensity; it only scales the 0 target height of the two
	 * close animations, so those animations always end at 0 pixels.
	 */
	float density;
	
	/**
	 * One tag for both the logout and the password requests, so cancelConnection cancels whichever
	 * of them is still queued.
	 */
	private String tag_json_obj = "json_obj_req";
	
    private FragmentTabHost mTabHost;
    Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the tab host must be set up before setTabs adds tabs, and the menu
        // is inflated after the tab layout so it is drawn on top of it inside the content frame.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_tabs);
        mContext = getApplicationContext();
        
        density = screenDensity(getApplicationContext());
        
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
      
        // Switching tabs closes whichever panel is open; the menu is checked first, but the menu
        // and the form are never open together, because the form only opens after the menu's close
        // animation ends.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(isMenuOpened){
					pullUpMenu();
				}else if(isPasswordViewOpened){
					pullUpPasswordView();
				}
			}
		});
        
        final FrameLayout rootLayout = (FrameLayout)findViewById(android.R.id.content);
        // The menu is inflated straight away so its height can be measured once; pullDownMenu
        // reuses this copy until pullUpMenu removes it.
        View.inflate(TabsFragmentActivity.this, R.layout.pull_down_menu, rootLayout);
        final LinearLayout menuLayout = (LinearLayout)findViewById(R.id.pullDownMenu);
        final FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams)menuLayout.getLayoutParams();
        
        // WRAP_CONTENT lets the next layout pass size the menu to its content; the posted runnable
        // runs after that pass, so getHeight returns the full height and not the layout's initial
        // value.
        menuLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        menuLayout.requestLayout();

    	// Measure the menu's natural height, then collapse it until it is pulled down
    	menuLayout.post(new Runnable() {
    	    @Override
    	    public void run() {
    	    	menuFrameHeight = menuLayout.getHeight();
    	    	menuLayoutParams.height = 0;
                menuLayout.requestLayout();
    	    }
    	});
        
		ActionBar ab = getActionBar(); 
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.action_bar);
		
		ImageButton ibLeft = (ImageButton)findViewById(R.id.leftMenuButton);
		// One button serves as open and close: the form is closed first if it is open, otherwise
		// the menu is toggled.
		ibLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPasswordViewOpened){
					pullUpPasswordView();	
				}
				else if(isMenuOpened){					
					pullUpMenu();
				}else{					
					pullDownMenu();
				}
			}
		});
        
    	setTabs();
    	
    	// A launch carrying the extra "menuFragment" equal to "Duyurular" resets two preference
    	// flags and selects tab index 4, the fifth tab added in setTabs; any other or missing
    	// value leaves the default tab.
    	String menuFragment = getIntent().getStringExtra("menuFragment");
    	
    	if ((menuFragment != null) && (menuFragment.equals("Duyurular"))) {
    		SharedPreferences preferences = getSharedPreferences("kampusKart",Context.MODE_PRIVATE); 
    		SharedPreferences.Editor edit=preferences.edit();

    		edit.putBoolean("isDuyurularGetData", false);
    		edit.putBoolean("isFromNotification", true);
    		// commit writes synchronously, so the flags are stored before the tab switch creates
    		// that tab's fragment.
    		edit.commit();

    		mTabHost.setCurrentTab(4);
		}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing this activity; other
        // keys return false without calling the superclass, so they are reported unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	moveTaskToBack(true);
        }
        else{
        	return false;
        }
        
        return true;
	}
    
    private void setTabs()
    {
        // Tab indexes follow this call order, 0 to 4; setCurrentTab(4) in onCreate depends on the
        // Duyurular tab staying last.
        addTab(R.drawable.item_kisi_bilgileri, KisiBilgileriFragment.class, "Kişi Bilgileri");                 
        addTab(R.drawable.item_gecis_bilgileri, GecisBilgileriFragment.class, "Geçiş Bilgileri"); 
        addTab(R.drawable.item_yuklemeler, YuklemelerFragment.class, "Para Hareketleri"); 
        addTab(R.drawable.item_harcamalar, YemekhaneFragment.class, "Yemekhane"); 
        addTab(R.drawable.item_duyurular, DuyurularFragment.class, "Duyurular"); 
    }
    
    /**
     * label is used as the tab tag, as the indicator text, and as the "key" argument passed to
     * the fragment.
     */
    private void addTab(int iconResId, Class<?> c, String label){
    	Bundle b = new Bundle();
    	b.putString("key", label);
    	
    	@SuppressWarnings("deprecation")
		TabHost.TabSpec spec = mTabHost.newTabSpec(label).setIndicator(label);
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, mTabHost.getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.tabTitle);
        title.setText(label);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tabIcon);
        icon.setImageResource(iconResId);

        spec.setIndicator(tabIndicator);

        mTabHost.addTab(spec, c, b);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    return true;
	}
	
	/**
	 * Each open starts from the panel's current height, so a menu that is already partly open
	 * grows from where it is to the stored menuFrameHeight.
	 */
	private void pullDownMenu(){
		
		final FrameLayout rootLayout = (FrameLayout)findViewById(android.R.id.content);
		// The copy inflated in onCreate is used until the first close removes it.
		if (findViewById(R.id.pullDownMenu) == null) {
			View.inflate(TabsFragmentActivity.this, R.layout.pull_down_menu, rootLayout);
		}
        final LinearLayout menuLayout = (LinearLayout)findViewById(R.id.pullDownMenu);
        final FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams)menuLayout.getLayoutParams();
	    ValueAnimator va = ValueAnimator.ofInt(menuLayout.getHeight(), menuFrameHeight);
	    va.setDuration(250);
	    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	            Integer value = (Integer) animation.getAnimatedValue();
	        	menuLayoutParams.height = value.intValue();
	            menuLayout.requestLayout();
	        }
	    });
	    
	    va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The flag is set only when the animation finishes, so during the 250 ms growth
				// the left button still treats the menu as closed.
				isMenuOpened = true;
				
				// Listeners are attached after each open because a re-inflated menu has new button
				// views that carry no listeners.
				ImageButton menuExitButton = (ImageButton)findViewById(R.id.menuButton);
		        menuExitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pullUpMenu();
					}
				});
		        
		        Button changePasswordButton = (Button)findViewById(R.id.changePasswordButton);
		        changePasswordButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is set after pullUpMenu returns but is read only in that
						// animation's end callback, 250 ms later, so the form still opens once the
						// menu is gone.
						pullUpMenu();
						isPressedChangePasswordButton = true;
					}
				});
		        
		        Button exitButton = (Button)findViewById(R.id.exitButton);
		        exitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pullUpMenu();
						MessageBox messageBox = new MessageBox(TabsFragmentActivity.this, R.style.ThemeDialogCustom);
						messageBox.setHeaderText("Dikkat!");
						messageBox.setMessageText("Çıkış yapılacak. Emin misiniz?");
						messageBox.setMessageBoxButtonListener("Tamam", "İptal",new MessageBox.OnMessageBoxButtonListener() {
							@Override
							public void onClick(Integer buttonNo) {
								// Button number 0 is the first label passed, "Tamam"; any other
								// number leaves the session as it is.
								if(buttonNo == 0){
									isMenuOpened = false;
									logout();
								}
							}
						});
						messageBox.setCanceledOnTouchOutside(false);
						messageBox.show();
					}
				});
			}
		});
	    
	    va.start();
	}
	
	/**
	 * Returns true only if the keystore loads and the "AuthKey" entry delete call does not throw;
	 * each failure is logged and gives false.
	 */
	private boolean deleteAuthKey(){
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			// A KeyStore must be loaded before any entry operation; the Android keystore takes
			// null because it needs no input stream or password.
			keyStore.load(null);
		}
		catch (Exception ex) {
			Log.d("KampusKart", "initializeKeystore error");
			return false;
		}
		
		try {
			keyStore.deleteEntry("AuthKey");
		} catch (KeyStoreException ex) {
			Log.d("KampusKart", "deleteKey error");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Animates from the current height to 0, then removes the menu view, so the next pullDownMenu
	 * must inflate it again.
	 */
	private void pullUpMenu(){
		final LinearLayout menuLayout = (LinearLayout)findViewById(R.id.pullDownMenu);
        final FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams)menuLayout.getLayoutParams();
	    ValueAnimator va = ValueAnimator.ofInt(menuLayout.getHeight(), (int)Math.ceil(0 * density));
	    va.setDuration(250);
	    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	            Integer value = (Integer) animation.getAnimatedValue();
	        	menuLayoutParams.height = value.intValue();
	            menuLayout.requestLayout();
	        }
	    });
	    
	    va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isMenuOpened = false;
				FrameLayout rootLayout = (FrameLayout)findViewById(android.R.id.content);
				rootLayout.removeView(findViewById(R.id.pullDownMenu));
				
				// Opening the form only here, after the menu is removed, keeps the two panels from
				// being on screen together.
				if(isPressedChangePasswordButton){
					isPressedChangePasswordButton = false;
					pullDownPasswordView();
				}
			}
		});
	    
	    va.start();
	}
	
	/**
	 * Inflated on every open because pullUpPasswordView removes the view; the height is therefore
	 * measured again each time rather than reused.
	 */
	private void pullDownPasswordView(){
		FrameLayout rootLayout = (FrameLayout)findViewById(android.R.id.content);
        View.inflate(TabsFragmentActivity.this, R.layout.pull_down_password_menu, rootLayout);
        final LinearLayout menuPasswordLayout = (LinearLayout)findViewById(R.id.pullDownPasswordMenu);
        final FrameLayout.LayoutParams menuPasswordLayoutParams = (FrameLayout.LayoutParams)menuPasswordLayout.getLayoutParams();
        
        menuPasswordLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // INVISIBLE still takes part in layout, so the view gets its full height measured without
        // being seen at full size for a frame.
        menuPasswordLayout.setVisibility(View.INVISIBLE);
        menuPasswordLayout.requestLayout();

    	// Measure the hidden view, collapse it, then animate it open
    	menuPasswordLayout.post(new Runnable() {
    	    @Override
    	    public void run() {
    	    	menuPasswordFrameHeight = menuPasswordLayout.getHeight();   	    	    
    	    	    
    	    	menuPasswordLayoutParams.height = 0;
                menuPasswordLayout.requestLayout();
                
                // The second post waits for the layout pass after the collapse, so getHeight is 0
                // and the view becomes visible already collapsed before growing to the measured
                // height.
                menuPasswordLayout.post(new Runnable() {
            	    @Override
            	    public void run() {
            	    	menuPasswordLayout.setVisibility(View.VISIBLE);
            	    	
            	    	ValueAnimator va = ValueAnimator.ofInt(menuPasswordLayout.getHeight(), menuPasswordFrameHeight);
            		    va.setDuration(250);
            		    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            		        @Override
            		        public void onAnimationUpdate(ValueAnimator animation) {
            		            Integer value = (Integer) animation.getAnimatedValue();
            		        	menuPasswordLayoutParams.height = value.intValue();
            		        	menuPasswordLayout.requestLayout();
            		        }
            		    });
            		    
            		    va.addListener(new AnimatorListenerAdapter() {
            				@Override
            				public void onAnimationEnd(Animator animation) {
            					// As with the menu, buttons are wired only after the open
            					// finishes, on the freshly inflated views.
            					isPasswordViewOpened = true;
            					
            					ImageButton menuExitButton = (ImageButton)findViewById(R.id.passwordMenuButton);
        				        menuExitButton.setOnClickListener(new View.OnClickListener() {
        							@Override
        							public void onClick(View v) {
        								pullUpPasswordView();
        							}
        						});
        				        
        				        Button cancelButton = (Button)findViewById(R.id.cancelButton);
        				        cancelButton.setOnClickListener(new View.OnClickListener() {
        							@Override
        							public void onClick(View v) {
        								pullUpPasswordView();
        							}
        						});
        				        
        				        Button sendButton = (Button)findViewById(R.id.sendButton);
        				        sendButton.setOnClickListener(new View.OnClickListener() {
        							@Override
        							public void onClick(View v) {
        								
        								// The request is sent only when every check in
        								// inputDataControl passes; a failed check leaves the form
        								// open with warning icons or a message.
        								if(inputDataControl()){
        									sendChangePasswordDatas();
        								}
        							}
        						});
            				}
            			});
            		    
            		    va.start();
            	    }
            	});
    	    }
    	});
	}
	
	private void pullUpPasswordView(){
		final LinearLayout menuLayout = (LinearLayout)findViewById(R.id.pullDownPasswordMenu);
        final FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams)menuLayout.getLayoutParams();
	    // Mirrors pullUpMenu for the form, and also hides the soft keyboard after removal, since
	    // one of its password fields may still hold focus.
	    ValueAnimator va = ValueAnimator.ofInt(menuLayout.getHeight(), (int)Math.ceil(0 * density));
	    va.setDuration(250);
	    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	            Integer value = (Integer) animation.getAnimatedValue();
	        	menuLayoutParams.height = value.intValue();
	            menuLayout.requestLayout();
	        }
	    });
	    
	    va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isPasswordViewOpened = false;
				FrameLayout rootLayout = (FrameLayout)findViewById(android.R.id.content);
				rootLayout.removeView(findViewById(R.id.pullDownPasswordMenu));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                	imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
			}
		});
	    
	    va.start();
	}
	
	/**
	 * Returns false if any field is empty, if the stored user is the test account, or if the new
	 * passwords differ; the first two cases show warning icons or a message. An empty old password
	 * skips the test-account check; a non-empty one on the test account returns at once without
	 * checking the other fields.
	 */
	private boolean inputDataControl(){
		boolean retVal = true;
		
		EditText oldPassword = (EditText)findViewById(R.id.oldPassword);
        EditText newPassword = (EditText)findViewById(R.id.newPassword);
        EditText newPassword2 = (EditText)findViewById(R.id.newPasswordRepeat);
		
        if("".equals(oldPassword.getText().toString())){
        	ImageView warning = (ImageView)findViewById(R.id.oldPasswordWarning);
        	warning.setVisibility(View.VISIBLE);
        	retVal = false;
        }else{
            SharedPreferences sharedPrefs = getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
            String userInput = sharedPrefs.getString("userInput", "");
            String defaultUserInput = getResources().getString(R.string.test_user_id);

            // The login saved under "userInput" is compared with the test_user_id resource; a
            // match blocks the change before any request is made.
            if (userInput.equals(defaultUserInput) == true) {
            	changePasswordMessageView("Deneme kullanıcısı - Bu işlem için yetkiniz yoktur");
            	return false;
            }
        }
        
        if("".equals(newPassword.getText().toString())){
        	ImageView warning = (ImageView)findViewById(R.id.newPasswordWarning);
        	warning.setVisibility(View.VISIBLE);
        	retVal = false;
        }
        if("".equals(newPassword2.getText().toString())){
        	ImageView warning = (ImageView)findViewById(R.id.newPasswordRepeatWarning);
        	warning.setVisibility(View.VISIBLE);
        	retVal = false;
        }
        
        // After a failed empty check, a focus change in any of the three fields hides all warning
        // icons. The listeners are set again on each failed send, replacing the earlier ones.
        if(retVal == false){        	
        	oldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					setWarningIconsInvisible();
				}
			});
        	newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					setWarningIconsInvisible();
				}
			});
        	newPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					setWarningIconsInvisible();
				}
			});
        }else{
        	// Compared only when all fields are filled; for example "abc" against "abd" returns
        	// false and shows the mismatch message in place of the form.
        	if(!newPassword.getText().toString().equals(newPassword2.getText().toString())){
        		retVal = false;
        		changePasswordMessageView("Girdiğiniz Şifreler Eşleşmiyor");
        	}
        }
        
		return retVal;
	}
	
    /**
     * Gson target for the "Payload" object of a reply; the JSON key must match the field name
     * ResultText exactly.
     */
    public class messagePayload{
    	private String ResultText;
    	
    	public String getResultText() {
			return ResultText;
		}
    }
    
    /**
     * Gson target for the whole reply used by both requests; fields are matched by their exact
     * names ErrorCode, Message and Payload, and absent keys leave them null.
     */
    public class changePasswordJson{
    	private String ErrorCode;
    	private String Message;
    	private messagePayload Payload = new messagePayload();
    	
		public String getErrorCode() {
			return ErrorCode;
		}
		public String getMessage() {
			return Message;
		}
		public messagePayload getPayload() {
			return Payload;
		}
    }
    
    /**
     * Sends the session token from AppController to the logout endpoint; with a JSON body Volley
     * sends it as a POST.
     */
    private void logout(){
        String url = getString(R.string.main_address) + "/LoginiPhoneApp/Logout";
        
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("authenticationToken", AppController.getInstance().getAuthKey());
        
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
				new JSONObject(params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("VOLLEY",response.toString());
						try{
							Gson gson = new Gson();
							changePasswordJson result = gson.fromJson(response.toString(), changePasswordJson.class);
		   
							// Only error code "0" counts as success; any other code, a parse
							// failure or a network error leaves the session and the activity as
							// they are.
							if ("0".equals(result.getErrorCode()))
							{
								deleteAuthKey();
								// Calling onBackPressed directly bypasses the onKeyDown override,
								// so the default back handling applies here rather than
								// moveTaskToBack.
								onBackPressed();
							}
						}
						catch(Exception e){
						
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
        
		AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
    
    /**
     * Must run while the form is inflated, since it reads the field views and switches the form to
     * its waiting state before queuing the request.
     */
    private void sendChangePasswordDatas() {
		EditText oldPassword = (EditText)findViewById(R.id.oldPassword);
        EditText newPassword = (EditText)findViewById(R.id.newPassword);
	    	    
	    String url = getString(R.string.main_address) + "/cardholder/useriphoneApp/UpdatePassword";
	    
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("currentPassword", oldPassword.getText().toString());
		params.put("newPassword", newPassword.getText().toString());
	    		    	
		// The waiting view's cancel button drops the queued request by tag and restores the form.
		prepareChangePasswordMessageView();
		
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
				new JSONObject(params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("VOLLEY",response.toString());
		   
						try{
							Gson gson = new Gson();
							changePasswordJson result = gson.fromJson(response.toString(), changePasswordJson.class);
		   
							String errorCode = result.getErrorCode();
					
							// Any code other than "0", including a missing code, shows the
							// server's Message text in place of the form.
							if ("0".equals(errorCode) == false)
							{
								changePasswordMessageView(result.getMessage());
							}
							else
							{		
								messagePayload payload = result.getPayload();
								// With a null payload no message is set, so the waiting text stays
								// on screen.
								if (payload != null)
								{
									String responseText = "İşlem Başarılı";
									try{
										responseText = payload.getResultText();
									}
									catch(Exception e){
									
									}
									
									changePasswordMessageView(responseText);
								}
							}
						}
						catch(Exception e){
							// Reached when the reply cannot be parsed or a reply field read
							// throws, and shown the same as a network error.
							changePasswordMessageView("Bağlantı Hatası");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						changePasswordMessageView("Bağlantı Hatası");
					}
				});
		
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}
    
    /**
     * Pixels per density-independent pixel for the given context, for example 2.0 on an xhdpi
     * screen.
     */
    public float screenDensity(Context context){
		return context.getResources().getDisplayMetrics().density;
	}
    
    private void setWarningIconsInvisible(){
    	ImageView warning = (ImageView)findViewById(R.id.oldPasswordWarning);
		warning.setVisibility(View.INVISIBLE);
		
		warning = (ImageView)findViewById(R.id.newPasswordWarning);
		warning.setVisibility(View.INVISIBLE);
		
		warning = (ImageView)findViewById(R.id.newPasswordRepeatWarning);
		warning.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Hides the form's buttons and three input rows and shows a waiting text with one center
     * cancel button; changePasswordMessageView later replaces the text and the button's action.
     */
    private void prepareChangePasswordMessageView(){
    	LinearLayout layout = (LinearLayout)findViewById(R.id.buttonLayout);
		layout.setVisibility(View.INVISIBLE);
    	
    	RelativeLayout inputLayout = (RelativeLayout)findViewById(R.id.oldPasswordLayout);
    	inputLayout.setVisibility(View.INVISIBLE);
    	
    	inputLayout = (RelativeLayout)findViewById(R.id.newPasswordLayout);
    	inputLayout.setVisibility(View.INVISIBLE);
    	
    	inputLayout = (RelativeLayout)findViewById(R.id.newPasswordRepeatLayout);
    	inputLayout.setVisibility(View.INVISIBLE);
	    
	    TextView messageView = (TextView)findViewById(R.id.changePasswordMessageView);
	    messageView.setText("Lütfen Bekleyiniz");
	    
	    messageView.setVisibility(View.VISIBLE);
	    
	    Button button = (Button)findViewById(R.id.centerButton);
    	button.setText("İptal");
    	button.setVisibility(View.VISIBLE);
    	
    	button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// İptal butonu için olacak kodlar buraya temsili olarak eklenmiştir.
				cancelConnection();
				defaultChangePasswordMessageView();
			}
		});
    }
    
    /**
     * Same layout as the waiting state, but the center button only restores the form; the entered
     * values stay in the fields for another try.
     */
    private void changePasswordMessageView(String message){
    	LinearLayout layout = (LinearLayout)findViewById(R.id.buttonLayout);
		layout.setVisibility(View.INVISIBLE);
    	
    	RelativeLayout inputLayout = (RelativeLayout)findViewById(R.id.oldPasswordLayout);
    	inputLayout.setVisibility(View.INVISIBLE);
    	
    	inputLayout = (RelativeLayout)findViewById(R.id.newPasswordLayout);
    	inputLayout.setVisibility(View.INVISIBLE);
    	
    	inputLayout = (RelativeLayout)findViewById(R.id.newPasswordRepeatLayout);
    	inputLayout.setVisibility(View.INVISIBLE);
	    
	    TextView messageView = (TextView)findViewById(R.id.changePasswordMessageView);
	    messageView.setText(message);
	    
	    messageView.setVisibility(View.VISIBLE);
	    
	    Button button = (Button)findViewById(R.id.centerButton);
    	button.setText("Tamam");
    	button.setVisibility(View.VISIBLE);
    	
    	button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tamam butonu için olacak kodlar buraya temsili olarak eklenmiştir.
				defaultChangePasswordMessageView();
			}
		});
    }
    
    /**
     * Undoes both message states: the inputs and the button row come back and the message and
     * center button are set to GONE, so they take no space.
     */
    private void defaultChangePasswordMessageView(){
    	LinearLayout layout = (LinearLayout)findViewById(R.id.buttonLayout);
    	layout.setVisibility(View.VISIBLE);
    	
    	RelativeLayout inputLayout = (RelativeLayout)findViewById(R.id.oldPasswordLayout);
    	inputLayout.setVisibility(View.VISIBLE);
    	
    	inputLayout = (RelativeLayout)findViewById(R.id.newPasswordLayout);
    	inputLayout.setVisibility(View.VISIBLE);
    	
    	inputLayout = (RelativeLayout)findViewById(R.id.newPasswordRepeatLayout);
    	inputLayout.setVisibility(View.VISIBLE);
    	
	    TextView messageView = (TextView)findViewById(R.id.changePasswordMessageView);
	    
	    messageView.setVisibility(View.GONE);
	    
	    Button button = (Button)findViewById(R.id.centerButton);
    	button.setVisibility(View.GONE);
    }
    
    /**
     * Cancels every request in the application queue tagged with tag_json_obj, so a logout still
     * in flight is cancelled as well.
     */
    private void cancelConnection(){
		AppController.getInstance().getRequestQueue().cancelAll(tag_json_obj);
	}
	
}
