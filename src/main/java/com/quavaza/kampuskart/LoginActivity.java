/*
 * Drives the login screen: it signs a cardholder in against a remote endpoint and keeps the
 * returned token encrypted with an RSA key pair held in the Android keystore. onCreate first tries
 * to decrypt a stored token and, if one comes out, skips straight to the tabs screen. A
 * global-layout listener detects the soft keyboard by comparing the window height with the visible
 * frame, then animates a bottom spacer so the input fields move above the keyboard. Static flags
 * (isKeyboardView, isAnimationEnd, isPressedEnter) and the stored heights tie that listener to the
 * touch handlers and the two animation methods.
 */
package com.quavaza.kampuskart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;

import volley.AppController;

public class LoginActivity extends Activity {

    /**
     * Preference key name made public for other classes; this class itself reads the "nToken"
     * preference when sending the device token.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code passed to the Play Services error dialog in checkPlayServices so a resolution
     * result can be told apart from other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "MainActivity";
    /**
     * When true, the user and password fields consume their touches, so they cannot take focus or
     * open the keyboard behind a message box.
     */
    static boolean isMessageBoxVisible = false;
    static boolean isPressedEnter = false;
    /**
     * Screen density in dpi, computed in onStart as density times the 160 dpi baseline; with
     * density 2.0 it is 320. Values at or below medium (160) turn off the keyboard animations and
     * the demo-user button.
     */
    static int densityDpi;
    /**
     * Screen size class from the configuration (small, normal, large, xlarge); xlarge keeps the
     * animations and demo button even at low density.
     */
    static int screenSize;
    /**
     * Time of the last ACTION_DOWN on the logo; 0 means no press is being timed, so an ACTION_UP
     * without a matching down cannot open the diagnostic dialog.
     */
    static long touchTimerStart;
    /**
     * True once changeContainerPosition has moved the fields up for an open keyboard; the layout
     * listener checks it so repeated layout passes do not restart the move.
     */
    static boolean isKeyboardView;
    /**
     * False while a spacer animation runs; both animation methods and onTouchEvent check it, so
     * only one animation runs at a time and touches do not close the keyboard mid-animation.
     */
    static boolean isAnimationEnd;
    /**
     * Full root-view height and the bottom of the visible frame, both from the last layout pass;
     * their difference is roughly the keyboard height and sets the spacer height.
     */
    static int viewHeight;
    static int viewBottom;
    /**
     * Spacer height captured just before it is stretched, so defaultContainerPosition can animate
     * back to it.
     */
    static int bottomViewDefaultHeight;
    /**
     * Recorded on the first layout after onCreate: false when the visible frame already stops
     * short of the root view with no keyboard, which the layout listener treats as a navigation
     * bar to be added back.
     */
    static boolean isViewHeightAndBottomEqual = true;
    /**
     * Base64 RSA ciphertext of the auth token, shared between encryptString, the preference write
     * and decryptString; static, so it outlives a single activity instance.
     */
    private static String encryptedAuthKey = null;
    /**
     * Plain token from the last successful decryptString; stays null if decryption has never
     * succeeded.
     */
    private static String decryptedAuthKey = null;
    GoogleCloudMessaging gcm;
    Context context;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";       // PROJECT ID
    String regid;
    /**
     * Android keystore loaded in initializeKeystore; every key method below reads it and fails
     * into its own catch block if loading failed.
     */
    KeyStore keyStore;
    ProgressBar mLoginProgressBar;
    /**
     * Guards the demo-user request so repeated taps do not queue several requests; set after
     * queuing and cleared by either response callback.
     */
    boolean isRequestForDemoUser;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * The keyboard watcher that onStart adds and onStop removes, so only one runs at a time.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the next layout pass as the first, so the keyboard listener re-measures whether a
        // navigation bar shortens the visible frame for this activity instance.
        setLaunchStatusPreferences(true);
        context = getApplicationContext();
        // Paired with the "registrationComplete" filter in onResume and unregistered in onPause.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
            }

        };

        // The registration service is started only when Play Services is usable; otherwise
        // checkPlayServices has already shown a dialog or finished the activity.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        Intent bIntent = getIntent();

        // A "Duyurular" extra opens the tabs screen on that fragment at once; any non-null extra
        // also skips the stored-token login below.
        String name = bIntent.getStringExtra("menuFragment");
        if (name != null) {
            if (name.equals("Duyurular")) {
                Intent i = new Intent(LoginActivity.this, TabsFragmentActivity.class);
                i.putExtra("menuFragment", "Duyurular");
                startActivity(i);
            }
        }

        // The layout must be set before any findViewById, including the one for the progress bar
        // at the end of this method.
        setContentView(R.layout.activity_login);
        Log.d("KampusKart", "onCreate");
        isRequestForDemoUser = false;
        // Order matters: the keystore must be loaded before the key pair is created, and the pair
        // must exist before controlAuthKey can decrypt the stored token.
        initializeKeystore();
        createNewKeys();
        if (name == null) {
            controlAuthKey();
        }
        mLoginProgressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
    }

    @Override
    protected void onStart() {
        prepareVersionInfo();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // density is a scale factor against 160 dpi, so 1.5 gives 240 and 3.0 gives 480.
        densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        // Masking keeps only the size bits of screenLayout, so the value can match the
        // SCREENLAYOUT_SIZE constants in the switch below.
        screenSize = (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);
        ImageView logo = (ImageView) findViewById(R.id.imageView1);


        logo.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true on ACTION_DOWN claims the gesture, which is what lets the
                // matching ACTION_UP reach this listener.
                boolean returnValue = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchTimerStart = 0;
                    touchTimerStart = System.currentTimeMillis();
                    Log.d("KampusKart", "ACTION DOWN LOGO");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("KampusKart", "ACTION UP LOGO");
                    long difference = System.currentTimeMillis() - touchTimerStart;
                    // Only a press held longer than 5000 ms opens the screen-size dialog; a
                    // release after 6000 ms qualifies, one after 2000 ms just resets the timer.
                    if (difference > 5000 && touchTimerStart != 0) {
                        Log.d("KampusKart", "TIMEOUT");

                        final Dialog dialog = new Dialog(LoginActivity.this, R.style.ThemeDialogCustom);
                        //Disable Title Bar
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.message_box);

                        TextView txt = (TextView) dialog.findViewById(R.id.messageBoxHeader);
                        txt.setText("DEVICE DPI");
                        switch (screenSize) {
                            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                                txt.setText("SMALL SCREEN");
                                break;
                            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                                txt.setText("NORMAL SCREEN");
                                break;
                            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                                txt.setText("LARGE SCREEN");
                                break;
                            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                                txt.setText("XLARGE SCREEN");
                                break;
                            default:
                                txt.setText("UNKNOWN SCREEN");
                                break;
                        }
                        ImageView dpiImage = (ImageView) dialog.findViewById(R.id.deviceDpiImage);
                        dpiImage.setVisibility(View.VISIBLE);

                        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                    // Reset after every release so the next timing starts from a fresh
                    // ACTION_DOWN.
                    touchTimerStart = 0;
                    returnValue = false;
                }
                return returnValue;
            }
        });
        final EditText userInput = (EditText) findViewById(R.id.userInput);
        userInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TOUCH EVENT", "onTouch");
                // Returning true consumes the touch, so the field does not focus or raise the
                // keyboard while a message box is up.
                return isMessageBoxVisible;
            }
        });
        final KampusEditText passwordInput = (KampusEditText) findViewById(R.id.passwordInput);
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TOUCH EVENT", "onTouch");
                // Each touch on the password field clears it, so the password is re-entered rather
                // than edited.
                passwordInput.selectAll();
                passwordInput.setText("");
                return isMessageBoxVisible;
            }
        });
        // Set Password Inputs Keyboard Enter Button Function
        passwordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Hardware Enter arrives with a KeyEvent, on key down and again on key up, while the
                // IME Done action may arrive with a null event, so both are checked, Enter on key
                // down only.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // input submitted
                    View v1 = getWindow().getDecorView().findViewById(android.R.id.content);
                    controlUserInputs(v1, userInput, passwordInput);

                }
                // Returning false leaves the default editor-action handling in place after
                // validation starts.
                return false;
            }
        });

        // Set Password Inputs Keyboard BACK Button Function
        passwordInput.setKeyImeChangeListener(new KampusEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {


                // hideSoftInputFromWindow returns true only if a keyboard was actually hidden, so
                // the fields are moved back only when the keyboard closed here.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0)) {
                    Log.d("KampusKart", "onTouchEvent Keyboard Close");
                    defaultContainerPosition();
                }

            }
        });

        // LogIn Button Function
        Button button = (Button) findViewById(R.id.loginButton);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                controlUserInputs(v, userInput, passwordInput);
            }
        });

        // Uses the same density and size test as the two animation methods: on medium-or-lower
        // density screens that are not xlarge the demo-user button is removed from the layout.
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM && screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Button button3 = (Button) findViewById(R.id.buttonTestUser);
            button3.setVisibility(View.GONE);
        } else {
            // Request For demo User
            Button button2 = (Button) findViewById(R.id.buttonTestUser);

            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap while a request is pending does nothing; the flag is cleared in both
                    // the success and error callbacks.
                    if (!isRequestForDemoUser) {
                        mLoginProgressBar.setVisibility(View.VISIBLE);
                        String tag_json_obj = "json_obj_req";
                        String url = getString(R.string.main_address) + "/LoginiPhoneApp/GetDemoUser";
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                                url, null,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("VOLLEY", response.toString());
                                        isRequestForDemoUser = false;
                                        mLoginProgressBar.setVisibility(View.INVISIBLE);
                                        try {

                                            Gson gson = new Gson();
                                            DemoUserJson demoUserJson = gson.fromJson(response.toString(), DemoUserJson.class);
                                            String errorCode = demoUserJson.getErrorCode();
                                            // Fields are filled only for error code "0" with a
                                            // payload and a non-null user name; any other reply,
                                            // or a parse exception, leaves the inputs unchanged
                                            // apart from hiding the progress bar.
                                            if ("0".equals(errorCode)) {
                                                DemoUserJson.Payload payloadJson = demoUserJson.getPayload();
                                                if (payloadJson != null) {
                                                    String userNameString = payloadJson.getUserName();
                                                    if (userNameString != null) {
                                                        userInput.setText(userNameString);
                                                        // The demo password comes from a string resource;
                                                        // only the user name comes from the server.
                                                        passwordInput.setText(R.string.test_user_password);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d("VOLLEY", "Error: " + error.getMessage());
                                mLoginProgressBar.setVisibility(View.INVISIBLE);
                                isRequestForDemoUser = false;
                            }
                        });

                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
                        // Set after queuing; the callbacks run later on the main thread, so they
                        // cannot clear the flag before this line.
                        isRequestForDemoUser = true;
                    }
                }
            });
        }

        // The listener is stored in keyboardListener so onStop can remove this exact instance;
        // without that, each onStart would add another watcher.
        final View activityRootView = findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Log.d("KampusKart", "Layout Changed");
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Root height against the visible frame bottom: with a 1920 px root and a keyboard
                // ending the frame at 1100, the two differ and the keyboard counts as open.
                viewHeight = activityRootView.getRootView().getHeight();
                viewBottom = r.bottom;
                // Runs only on the first layout after onCreate; it records whether the frame
                // bottom matches the root height with no keyboard, then clears the flag so later
                // keyboard layouts do not overwrite it.
                if (isFirstLaunch()) {
                    if (viewBottom == viewHeight) {
                        isViewHeightAndBottomEqual = true;
                    } else {
                        isViewHeightAndBottomEqual = false;
                    }
                    setLaunchStatusPreferences(false);
                }

                // On Lollipop and later, when the first pass showed a gap, the system navigation
                // bar height is added back so the bar alone is not taken for a keyboard. Example:
                // bottom 1794 plus a 126 px bar gives 1920, equal to the root, so no keyboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (!isViewHeightAndBottomEqual) {
                        Resources resources = getResources();
                        // The bar height is looked up as a framework dimension; an id of 0 means
                        // the resource is absent and the bottom is left as measured.
                        int resourceId = resources.getIdentifier("navigation_bar_height",
                                "dimen", "android");
                        if (resourceId > 0) {
                            Log.d("KampusKart", "nav bar Height : " + resources.getDimensionPixelSize(resourceId));
                            viewBottom = viewBottom + resources.getDimensionPixelSize(resourceId);
                        }
                    }
                }
                Log.d("KampusKart", "view Height : " + viewHeight);
                Log.d("KampusKart", "view bottom : " + viewBottom);

                // Any remaining gap is read as an open keyboard; only the first such pass moves
                // the fields, because changeContainerPosition sets isKeyboardView.
                if (viewHeight != viewBottom) {
                    // Keyboard Open
                    if (!isKeyboardView) {
                        changeContainerPosition();
                    }
                }
                // When isPressedEnter is set, the next layout pass resets the keyboard flags and
                // snaps the fields back to the centred layout without animating.
                if (isPressedEnter) {
                    Log.d("KampusKart", "IS PRESSED ENTER");
                    isPressedEnter = false;
                    isKeyboardView = false;
                    isAnimationEnd = true;
                    changeContainerLayoutRule();
                }
            }
        });
        // After the listeners are set up, the static flags are reset and the centred layout is
        // applied, so a return from another screen starts with no keyboard offset.
        super.onStart();
        isKeyboardView = false;
        isAnimationEnd = true;
        changeContainerLayoutRule();
        Log.d("KampusKart", "onStart");
    }

    @Override
    protected void onStop() {
        // Removes the watcher added in onStart, keeping the add and remove calls paired across
        // repeated start and stop cycles.
        findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume, so it listens only while the screen is
        // in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks Play Services on every resume, which can show the resolution dialog again or
        // finish the activity.
        checkPlayServices();
        Log.d("KampusKart", "onResume");
        KampusEditText passwordInput = (KampusEditText) findViewById(R.id.passwordInput);
        // Both inputs are cleared whenever the screen comes back, for example after returning from
        // the tabs screen.
        passwordInput.setText("");
        EditText userInput = (EditText) findViewById(R.id.userInput);
        userInput.setText("");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean returnSuper;

        // While an animation is running, touches pass straight to the default handler so the
        // keyboard state is not changed mid-move.
        if (!isAnimationEnd) {
            returnSuper = super.onTouchEvent(event);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // A touch outside the fields hides the keyboard; only if one was actually hidden does
            // the spacer animate back.
            if (imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0)) {
                Log.d("KampusKart", "onTouchEvent Keyboard Close");
                defaultContainerPosition();
            } else {
                Log.d("KampusKart", "onTouchEvent Keyboard Not View");
            }
            returnSuper = super.onTouchEvent(event);
        }
        return returnSuper;
    }

    /**
     * Builds the footer text from the installed package's version name and code; each lookup falls
     * back separately ("00.00" and 0) if the package is not found.
     */
    private void prepareVersionInfo() {

        String version = "00.00";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        int versionCode = 0;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Version name 1.4 with code 12 gives the footer ending "1.4(12)".
        final String versionInfo = "© 2016 Acme " + version + "(" + versionCode + ")";
        TextView bottomMessage = (TextView) findViewById(R.id.bottomMessage);
        bottomMessage.setText(versionInfo);
    }

    /**
     * Moves the input block up when the keyboard opens: the container is anchored above the login
     * button, the button above the spacer, and the spacer is animated tall enough to sit under the
     * keyboard. It acts only on xlarge or above-medium-density screens and only when no animation
     * is running.
     */
    private void changeContainerPosition() {
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || densityDpi > DisplayMetrics.DENSITY_MEDIUM) {

            if (isAnimationEnd) {
                isAnimationEnd = false;
                Log.d("KampusKart", "Change Container Position");
                final RelativeLayout mainContainerLayout = (RelativeLayout) findViewById(R.id.textFieldsContainer);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContainerLayout
                        .getLayoutParams();
                // Layout rules are changed on the existing params and reapplied with
                // setLayoutParams, so RelativeLayout re-measures with the new anchors.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.loginButton);
                mainContainerLayout.setLayoutParams(layoutParams);

                final Button loginButtonLayout = (Button) findViewById(R.id.loginButton);
                RelativeLayout.LayoutParams loginButtonLayoutParams = (RelativeLayout.LayoutParams) loginButtonLayout
                        .getLayoutParams();
                loginButtonLayoutParams.addRule(RelativeLayout.BELOW, -1);
                loginButtonLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
                loginButtonLayout.setLayoutParams(loginButtonLayoutParams);

                final View bottomViewLayout = findViewById(R.id.bottomView);
                // Saved before the animation changes it; defaultContainerPosition animates back to
                // this height.
                bottomViewDefaultHeight = bottomViewLayout.getHeight();
                final RelativeLayout.LayoutParams bottomViewLayoutParams = (RelativeLayout.LayoutParams) bottomViewLayout
                        .getLayoutParams();

                bottomViewLayoutParams.addRule(RelativeLayout.BELOW, -1);
                // Target height is the keyboard gap plus 15 px: root 1920 and visible bottom 1100
                // give 835 px over 250 ms.
                ValueAnimator va = ValueAnimator.ofInt(bottomViewLayout.getHeight(), viewHeight - viewBottom + 15);
                va.setDuration(250);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.d("KampusKart", "Change Container Position Animation Update");
                        Integer value = (Integer) animation.getAnimatedValue();
                        bottomViewLayoutParams.height = value;
                        bottomViewLayout.requestLayout();
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        isAnimationEnd = true;
                    }
                });
                va.start();

                // Set when the animation starts, not when it ends, so layout passes during the
                // animation do not start it again.
                isKeyboardView = true;
            }
        }
    }

    /**
     * Reverses changeContainerPosition: animates the spacer from the keyboard gap plus 15 px back
     * to its saved height over 300 ms, and at the end restores the centred rules and clears the
     * keyboard flags. It has the same screen and isAnimationEnd checks as the opening animation.
     */
    private void defaultContainerPosition() {

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
            if (isAnimationEnd) {
                Log.d("KampusKart", "Default Container Position");
                final View bottomViewLayout = findViewById(R.id.bottomView);
                isAnimationEnd = false;
                // The start height is recomputed from the last measured heights rather than read
                // from the view, so it matches the value the opening animation ended on.
                ValueAnimator va = ValueAnimator.ofInt(viewHeight - viewBottom + 15, bottomViewDefaultHeight);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.d("KampusKart", "Default Container Position Animation Update");
                        Integer value = (Integer) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams bottomViewLayoutParams = (RelativeLayout.LayoutParams) bottomViewLayout
                                .getLayoutParams();
                        bottomViewLayoutParams.height = value;
                        bottomViewLayout.requestLayout();
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        Log.d("KampusKart", "Default Container Position Animation END");
                        // The rules are switched back only after the spacer has shrunk, so the
                        // fields do not jump while it is still tall.
                        changeContainerLayoutRule();
                        isKeyboardView = false;
                        isAnimationEnd = true;
                        super.onAnimationEnd(animation);
                    }
                });
                va.start();

            }
        }

    }

    /**
     * Restores the resting layout: the input container centred in the parent, the login button
     * below it and the spacer below the button. onStart, the isPressedEnter path and the end of
     * defaultContainerPosition all call it.
     */
    private void changeContainerLayoutRule() {
        final View bottomViewLayout = findViewById(R.id.bottomView);
        final RelativeLayout mainContainerLayout = (RelativeLayout) findViewById(R.id.textFieldsContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContainerLayout
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, -1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainContainerLayout.setLayoutParams(layoutParams);

        final Button loginButtonLayout = (Button) findViewById(R.id.loginButton);
        RelativeLayout.LayoutParams loginButtonLayoutParams = (RelativeLayout.LayoutParams) loginButtonLayout
                .getLayoutParams();
        loginButtonLayoutParams.addRule(RelativeLayout.BELOW, R.id.textFieldsContainer);
        loginButtonLayoutParams.addRule(RelativeLayout.ABOVE, -1);
        loginButtonLayout.setLayoutParams(loginButtonLayoutParams);

        final RelativeLayout.LayoutParams bottomViewLayoutParams = (RelativeLayout.LayoutParams) bottomViewLayout
                .getLayoutParams();

        bottomViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.loginButton);
        bottomViewLayout.setLayoutParams(bottomViewLayoutParams);
    }

    /**
     * Clears the per-section "data loaded" flags and the notification flag, and stores the entered
     * card number, before the tabs screen is opened. Both login paths call it first.
     */
    private void prepareSharedPreferences() {
        SharedPreferences sharedPref = getSharedPreferences("kampusKart",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isKisiBilgileriGetData", false);
        editor.putBoolean("isGecisBilgileriGetData", false);
        editor.putBoolean("isYuklemelerGetData", false);
        editor.putBoolean("isYemekhaneGetData", false);
        editor.putBoolean("isDuyurularGetData", false);
        editor.putBoolean("isFromNotification", false);
        EditText userInput = (EditText) findViewById(R.id.userInput);
        editor.putString("userInput", userInput.getText().toString());
        // commit writes synchronously, so the values are on disk before the next activity starts
        // and reads them.
        editor.commit();

    }

    /**
     * Written true in onCreate and false after the first layout measurement; isFirstLaunch reads
     * it back.
     */
    private void setLaunchStatusPreferences(boolean isFirstLaunch) {
        SharedPreferences sharedPref = getSharedPreferences("kampusKart",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isFirstLaunch", isFirstLaunch);
        editor.commit();
    }

    private boolean isFirstLaunch() {
        SharedPreferences sharedPref = getSharedPreferences("kampusKart",
                Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        return sharedPref.getBoolean("isFirstLaunch", true);
    }

    /**
     * Validates the two inputs and either shows an error dialog or sends the login request. The
     * same dialog first shows progress and then, on failure, the error message. On success it
     * stores the encrypted token and opens the tabs screen.
     */
    private void controlUserInputs(View v, final EditText userInput, final KampusEditText passwordInput) {
        Log.d("TOUCH EVENT", "onclick");
        final Dialog dialog = new Dialog(LoginActivity.this, R.style.ThemeDialogCustom);
        //Disable Title Bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_box);
        // Outside touches can close the dialog even while the request is in progress, since the
        // progress state only hides the button.
        dialog.setCanceledOnTouchOutside(true);

        final TextView txt = (TextView) dialog.findViewById(R.id.messageBoxHeader);
        txt.setText("Hata!");
        final TextView message = (TextView) dialog.findViewById(R.id.message);

        final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // An empty card number is reported first; the password is checked only when a card number
        // is present, and each error also moves the fields back down.
        if ("".equals(userInput.getText().toString())) {

            message.setText("Kart No/TC Kimlik No girişi yapılmadı");
            dialog.show();

            defaultContainerPosition();
        } else if ("".equals(passwordInput.getText().toString())) {

            message.setText("Şifre girişi yapılmadı");
            dialog.show();
            defaultContainerPosition();
        } else {
            message.setText("Bağlantı Kuruluyor. Lütfen Bekleyiniz");
            txt.setText("");
            // The close button is hidden while connecting and shown again by every failure branch
            // below.
            dialogButton.setVisibility(View.INVISIBLE);
            dialog.show();

            String tag_json_obj = "json_obj_req";

            String url = getString(R.string.main_address) + "/LoginiPhoneApp/CardholderLogin";

            SharedPreferences sharedPref = getSharedPreferences("kampusKart",
                    Context.MODE_PRIVATE);

            // Device token saved under "nToken"; it is sent as an empty string if nothing has been
            // stored yet.
            String tokenValue = sharedPref.getString("nToken", "");

            // The request body holds card number, password, device token, platform name "Android"
            // and application number "2"; JsonObjectRequest sends it as a JSON POST.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cardNumberForCardholderLogin", userInput.getText().toString());
            params.put("passwordForCardholderLogin", passwordInput.getText().toString());
            params.put("deviceToken", tokenValue);
            params.put("mobilePlatformTypeCode", "Android");
            params.put("mobileApplicationNo", "2");

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    url, new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The response carries the authentication token, so its body is not logged
                            Log.d("VOLLEY", "CardholderLogin response received");
                            String errorCode = "";
                            try {
                                // Gson object from Gson library
                                Gson gson = new Gson();
                                //Get Object back from string JSON obtained in response
                                LoginJson loginJson = gson.fromJson(response.toString(), LoginJson.class);
                                errorCode = loginJson.getErrorCode();
                                // Error code "0" means success; any other code shows the server's
                                // own message in the dialog.
                                if ("0".equals(errorCode)) {

                                    dialog.dismiss();
                                    prepareSharedPreferences();
                                    String authKey = loginJson.getPayload().getAuthenticationToken();
                                    // encryptString must run first: the next call writes whatever
                                    // is in the static encryptedAuthKey field and logs instead
                                    // when it is still null.
                                    encryptString("AuthKey", authKey);
                                    // The token is kept on disk only in encrypted form;
                                    // AppController gets the plain value for the current session.
                                    putEncryptedAuthKeyToSharedPreferences();
                                    AppController.setAuthKey(authKey);

                                    Intent i = new Intent(LoginActivity.this, TabsFragmentActivity.class);
                                    startActivity(i);
                                } else {
                                    txt.setText("Hata!");
                                    dialogButton.setVisibility(View.VISIBLE);
                                    message.setText(loginJson.getMessage());
                                }
                            } catch (Exception e) {
                                // Parse failures, including a success reply with no payload, end
                                // up here and are shown as a connection error.
                                txt.setText("Hata!");
                                dialogButton.setVisibility(View.VISIBLE);
                                message.setText("Bağlantı Hatası");
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors leave the dialog open with the connection-error
                    // message and the close button visible.
                    Log.d("VOLLEY", "Error: " + error.getMessage());
                    txt.setText("Hata!");
                    dialogButton.setVisibility(View.VISIBLE);
                    message.setText("Bağlantı Hatası");
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        }
    }


    /**
     * Returns true only when Play Services reports SUCCESS. A user-recoverable problem shows the
     * system error dialog; any other problem finishes the activity; both return false.
     */
    private boolean checkPlayServices() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Opens the platform "AndroidKeyStore"; load(null) is the required initialisation for it. On
     * failure keyStore stays null and the later key calls fall into their own catch blocks.
     */
    private void initializeKeystore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e1) {
            Log.d(TAG, "initializeKeystore error");
        }
    }

    public void createNewKeys() {
        try {
            // A pair is generated only if the alias is missing, so an existing key, and any token
            // already encrypted with it, keeps working across launches.
            if (!keyStore.containsAlias("AuthKey")) {
                java.util.Calendar start = java.util.Calendar.getInstance();
                java.util.Calendar end = java.util.Calendar.getInstance();
                // The self-signed certificate for the pair is valid from now until one year later.
                end.add(Calendar.YEAR, 1);

                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(this)
                        .setAlias("AuthKey")
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                // Generating through the AndroidKeyStore provider stores the pair under the alias
                // in the keystore; the returned pair object is not needed.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                generator.initialize(spec);
                generator.generateKeyPair();
            }
        } catch (Exception e) {
            Log.d(TAG, "createNewKeys error");
        }
    }

    /**
     * Removes the keystore entry for the alias; keystore errors are only logged.
     */
    public void deleteKey(String myAlias) {
        try {
            keyStore.deleteEntry(myAlias);
        } catch (KeyStoreException e) {
            Log.d(TAG, "deleteKey error");
        }
    }

    /**
     * Encrypts the token with the public key from the alias's certificate using RSA with PKCS#1
     * v1.5 padding and stores the Base64 ciphertext in encryptedAuthKey. An empty token or any
     * exception leaves the field as it was.
     */
    private void encryptString(String alias, String authKey) {
        try {

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
            // PKCS#1 v1.5 encryption fits one RSA block, so the token's UTF-8 bytes must be at
            // most the key size in bytes minus 11.
            if (authKey.isEmpty()) {
                Log.d(TAG, "authKey.isEmpty() error");
            } else {

                // Writing through a CipherOutputStream and closing it runs doFinal, which produces
                // the whole ciphertext block.
                Cipher inCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                inCipher.init(Cipher.ENCRYPT_MODE, publicKey);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(
                        outputStream, inCipher);
                cipherOutputStream.write(authKey.getBytes("UTF-8"));
                cipherOutputStream.close();

                byte[] vals = outputStream.toByteArray();
                // Base64 makes the binary ciphertext storable as a preference string;
                // decryptString decodes it with the same DEFAULT flags.
                encryptedAuthKey = Base64.encodeToString(vals, Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.d(TAG, " encryptString error");
        }
    }

    /**
     * Writes the ciphertext under "ek"; when encryption failed and the field is still null,
     * nothing is written.
     */
    private void putEncryptedAuthKeyToSharedPreferences() {
        if (encryptedAuthKey != null) {

            SharedPreferences sharedPref = getSharedPreferences("kampusKart",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("ek", encryptedAuthKey);
            editor.commit();
        } else {
            Log.d(TAG, "encryptedAuthKey NULL");
        }
    }

    /**
     * Decrypts the Base64 ciphertext with the alias's private key and puts the text in
     * decryptedAuthKey. The ciphertext comes from memory if present, otherwise from the "ek"
     * preference; any failure, such as a missing key, is only logged and leaves decryptedAuthKey
     * unchanged.
     */
    private void decryptString(String alias) {

        try {
            Cipher output;
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);

            // Above Lollipop the default provider is used with the keystore key; on Lollipop and
            // earlier the key is cast to RSAPrivateKey and the AndroidOpenSSL provider is named.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            } else {

                RSAPrivateKey privateKey = (RSAPrivateKey) privateKeyEntry.getPrivateKey();
                output = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                output.init(Cipher.DECRYPT_MODE, privateKey);
            }
            // In-memory ciphertext from this process takes priority; otherwise the stored value is
            // read.
            if (encryptedAuthKey == null) {
                SharedPreferences sharedPref = getSharedPreferences("kampusKart",
                        Context.MODE_PRIVATE);
                encryptedAuthKey = sharedPref.getString("ek", "");
            }
            String cipherText = encryptedAuthKey;


            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(cipherText, Base64.DEFAULT)), output);
            ArrayList<Byte> values = new ArrayList<Byte>();
            int nextByte;
            // Reads the plaintext one byte at a time until end of stream, then copies the bytes
            // into an array for UTF-8 decoding.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }
            cipherInputStream.close();
            String finalText = new String(bytes, 0, bytes.length, "UTF-8");
            decryptedAuthKey = finalText;

        } catch (Exception e) {
            Log.d(TAG, "decryptString error");
        }
    }

    /**
     * Logs in without the form when a stored token decrypts to non-empty text. It resets the
     * section flags, hands the token to AppController and opens the tabs screen; if nothing
     * decrypts, the login form stays on screen.
     */
    private void controlAuthKey() {
        decryptString("AuthKey");

        // Both checks are needed: null means decryption never succeeded, and an empty string gives
        // no usable token.
        if (decryptedAuthKey != null) {
            if (decryptedAuthKey.length() != 0) {
                prepareSharedPreferences();
                AppController.setAuthKey(decryptedAuthKey);
                Intent i = new Intent(LoginActivity.this, TabsFragmentActivity.class);
                startActivity(i);
            }
        }
    }
}
