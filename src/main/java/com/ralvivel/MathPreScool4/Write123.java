package com.ralvivel.MathPreScool4;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Write123 extends GraphicsActivity implements ColorPickerDialog.OnColorChangedListener {
	/**
	 * Interstitial from the first load in ad_init; handlerIntro2 shows it when PlayAnimation
	 * returns 1, and a failed load leaves it null so UnityAds.show is used instead.
	 */
	private InterstitialAd interstitialV;
	/**
	 * Interstitial from the second load in ad_init; next_level shows it when play wraps from the
	 * last level back to level 0, falling back to UnityAds.show while it is null.
	 */
	private InterstitialAd interstitial;
	AdView ad;
	/**
	 * Sized for one entry: the "npa" flag that ad_init adds before building its request.
	 */
	private Bundle admob_extras = new Bundle(1);
	/**
	 * Set to this in onCreate before ad_init, which passes it to UnityAds.initialize; the Unity
	 * fallbacks in next_level and handlerIntro2 pass it too.
	 */
	Write123 mainActivity = null;
	ProgressThreadHelp2 progressThreadHelp2 = null;
	ImageView hv2 = null;
	String lang = "";
	private Locale locale = null;
    /**
     * Nx and Ny divide the short screen side to size the next, prev, about and speak buttons as
     * width/Nx by width/Ny-15; with width 720 that is 180 by 105 pixels.
     */
    int Nx=4;
    int Ny=6;
	/**
	 * Divides the short side for the colour buttons' height, width/Ncy-20; onCreate raises it to 8
	 * or 9 on wider screens, so 1080 gives 1080/9-20 = 100 pixels.
	 */
	int Ncy=6;
    int display_width;
    int display_height;
	/**
	 * Short and long sides of the display, set in onCreate whatever the orientation; bitmap sizes
	 * and both dialogs are computed from these, not from the view's own size.
	 */
	int width;
	int height;
	ImageButton c1;
	ImageButton c2;
	ImageButton c3;
	ImageButton c4;
	ImageButton c5;
	ImageButton c6;
	/**
	 * Current stroke colour; the colour buttons set it and pass it to MyView, whose paint starts
	 * with it.
	 */
	int color = Color.RED;
	boolean[] played;
	boolean played_all;
	ImageView next = null;
	ImageView prev = null;
	ImageView speak = null;
	ImageView about = null;

	private Paint       mPaint;
    
	Random r;
	ScheduledExecutorService scheduler;
	int video=0;
	int bravo=0;
	int videos=7;
    Dialog about_dialog;
 	ProgressThreadIntro1 progressThreadIntro1 = null;
 	ProgressThreadIntro1_5 progressThreadIntro1_5 = null;
 	ProgressThreadIntro2 progressThreadIntro2 = null;
 	MediaPlayer mp_intro = null;
 	MediaPlayer mp_letter = null;
 	MediaPlayer mp_sounds1 = null;
 	MediaPlayer mp_sounds;
	boolean intro_played=false;
	/**
	 * One voice per level, indexed by level, in the same order as the rows of mImages.
	 */
	private Integer  [] letterSpeechFile;
	/**
	 * Played by ProgressThreadIntro2 after a level is finished, indexed by level; levels 10 to 19
	 * have the silence resource here.
	 */
	private Integer  [] letterSpeechFileX;
	int help_start=0;
	int help_continue=0;
	/**
	 * Index of the current row of mImages, or -1 before the first level is opened; next_level and
	 * touch_move turn -1 into level 0.
	 */
	int level=0;
	/**
	 * Index of the sub-picture within the current row; it runs from 0 to the row length minus 2,
	 * since the last entry of each row is the finished picture.
	 */
	int sublevel=0;
	/**
	 * Picture shown by handlerIntro1_5 after the finished picture, indexed by level.
	 */
	private Integer[] mImagesX;
	/**
	 * Frames of the help animation; handlerHelp2 shows them in order and holds the last one.
	 */
	private Integer[] mImagesH2;
	/**
	 * Level whose voice the speak button plays; touch_move moves it one ahead when a level is
	 * finished, and onResume compares it with level to tell whether that advance is still pending.
	 */
	int level_to_solve=0;

	Integer[] audioFile;
	Integer[] aaudioFile;
	boolean useTTS=false;
	MediaPlayer mp=null;
	
	String[] info_text=null;
	String[] wiki_text=null;
	int index=0;
	ImageView info=null;
	ImageView wiki=null;
	VideoView videoView=null;
	ImageView skip=null;
    OrientationListener listener;

	/**
	 * Filled in onCreate with one sound per entry of AnimatedNumberFile, in the same order.
	 */
	Integer[] bravoFile;

    /**
     * Defaults for mid-sized screens, which onCreate overrides by the short screen side.
     * TOUCH_TOLERANCE is the half-width of the square color_matched searches, DRAW_WIDTH the
     * stroke width, and maxWallWidth the sampling step of isCleanPath.
     */
    float MOVE_TOLERANCE =  10; 
	float TOUCH_TOLERANCE = 5;
	float DRAW_WIDTH = 65;
	float maxWallWidth=20;

	/**
	 * Level numbers (level+1) that PlayAnimation looks up; handlerIntro2 shows the video
	 * interstitial only for the entry at index 1, that is after level index 12.
	 */
	int[] AnimatedNumberI={7,13,20};
	String[] AnimatedNumberFile = {"kitten_girl_applause","kitten_girl_hely","kitten_girl_end" };

	/**
	 * Counts accepted moves on black or green pixels; touch_move plays a sound and resets it when
	 * it passes 10, so on every eleventh such move.
	 */
	int moves=0;




	/**
	 * Calls set_locale on each orientation event while enabled; onResume enables it and onPause
	 * disables it, so the stored language is reapplied as the screen turns.
	 */
	private class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		/**
		 * Takes the activity's base context, so it can be built only once the activity is
		 * attached, as onCreate does.
		 */
		public OrientationListener() {
			super(getBaseContext());
		}

		@Override
		public void onOrientationChanged(int orientation) {
			set_locale();
		}
	}
    /**
     * Fills the voice, picture and help-frame tables. It runs in onCreate before MyView is built,
     * since the view's first picture comes from mImages, and again after each locale change in
     * set_locale and the language menu.
     */
    void set_images_voices() {

    	letterSpeechFile= new Integer []
    	                 {
						R.raw.a001,	
						R.raw.a002,
						R.raw.a003,
						R.raw.a004,
						R.raw.a005,
						R.raw.a006,
						R.raw.a007,
						R.raw.a008,
						R.raw.a009,
						R.raw.a010,	
						R.raw.a011,	
						R.raw.a012,	
						R.raw.a013,	
						R.raw.a014,	
						R.raw.a015,	
						R.raw.a016,	
						R.raw.a017,	
						R.raw.a018,	
						R.raw.a019,	
						R.raw.a020,	
                         };

	    	letterSpeechFileX= new Integer []{
								R.raw.s001,
								R.raw.s002,
								R.raw.s003,
								R.raw.s004,
								R.raw.s005,
								R.raw.s006,
								R.raw.s007,
								R.raw.s008,
								R.raw.s009,
								R.raw.s010,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
								R.raw.silence,
	                         };
    

    	// Each row is one level: the sub-pictures traced in turn, then the finished picture as the
    	// last entry. Row 0 has two entries, so level 0 has one traced sub-picture (sublevel 0)
    	// before image01 is shown; row 13 has five, giving sublevels 0 to 3.
    	mImages = new Integer [][]{
					{R.drawable.image01_0,R.drawable.image01},
    				{R.drawable.image02_0,R.drawable.image02_1,R.drawable.image02},
    				{R.drawable.image03_0,R.drawable.image03_1,R.drawable.image03},
    				{R.drawable.image04_0,R.drawable.image04_1,R.drawable.image04_2,R.drawable.image04},
    				{R.drawable.image05_0,R.drawable.image05_1,R.drawable.image05_2,R.drawable.image05},
					{R.drawable.image06_0,R.drawable.image06},
					{R.drawable.image07_0,R.drawable.image07_1,R.drawable.image07},
					{R.drawable.image08_0,R.drawable.image08_1,R.drawable.image08},
					{R.drawable.image09_0,R.drawable.image09_1,R.drawable.image09},
					{R.drawable.image10_0,R.drawable.image10_1,R.drawable.image10},
					{R.drawable.image11_0,R.drawable.image11_1,R.drawable.image11},
					{R.drawable.image12_0,R.drawable.image12_1,R.drawable.image12_2,R.drawable.image12},
					{R.drawable.image13_0,R.drawable.image13_1,R.drawable.image13_2,R.drawable.image13},
					{R.drawable.image14_0,R.drawable.image14_1,R.drawable.image14_2,R.drawable.image14_3,R.drawable.image14},
					{R.drawable.image15_0,R.drawable.image15_1,R.drawable.image15_2,R.drawable.image15_3,R.drawable.image15},
					{R.drawable.image16_0,R.drawable.image16_1,R.drawable.image16},
					{R.drawable.image17_0,R.drawable.image17_1,R.drawable.image17_2,R.drawable.image17},
					{R.drawable.image18_0,R.drawable.image18_1,R.drawable.image18_2,R.drawable.image18},
					{R.drawable.image19_0,R.drawable.image19_1,R.drawable.image19_2,R.drawable.image19},
					{R.drawable.image20_0,R.drawable.image20_1,R.drawable.image20_2,R.drawable.image20},
                     };

    	// Levels 0 to 9 have a separate _x picture; levels 10 to 19 show their finished picture
    	// again.
    	mImagesX = new Integer []{
				R.drawable.image01_x,
				R.drawable.image02_x,
				R.drawable.image03_x,
				R.drawable.image04_x,
				R.drawable.image05_x,
				R.drawable.image06_x,
				R.drawable.image07_x,
				R.drawable.image08_x,
				R.drawable.image09_x,
				R.drawable.image10_x,
				R.drawable.image11,
				R.drawable.image12,
				R.drawable.image13,
				R.drawable.image14,
				R.drawable.image15,
				R.drawable.image16,
				R.drawable.image17,
				R.drawable.image18,
				R.drawable.image19,
				R.drawable.image20,
		};

        
    	mImagesH2 = new Integer []{
    			R.drawable.h2_1,
    			R.drawable.h2_2,
    			R.drawable.h2_3,
    			R.drawable.h2_4,
    			R.drawable.h2_5,
    			R.drawable.h2_6,
    			R.drawable.h2_7,
    			R.drawable.h2_8,
    			R.drawable.h2_9,
    			R.drawable.h2_10
    			};
    	
    }

    private Integer[][] mImages ;

	/**
	 * Returns the index of i in AnimatedNumberI, or -1 when it is not listed. handlerIntro2 passes
	 * level+1, so level 12 gives 13, which is found at index 1.
	 */
	int PlayAnimation(int i) {
		for(int iAnim=0;iAnim<AnimatedNumberI.length;iAnim++) {
            if(i ==AnimatedNumberI[iAnim]) {
				return iAnim;
			}
		}
		return -1;
	}


	/**
	 * Sets the child-directed tag before MobileAds.initialize, then loads the banner and both
	 * interstitials with one request carrying the npa extra, and starts Unity Ads. The whole
	 * sequence is in one try, so an exception at any step skips every step after it, and the
	 * interstitial fields then stay null.
	 */
	void ad_init() {
		try {
			RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
					.toBuilder()
					.setTagForChildDirectedTreatment( RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
					.build();
			MobileAds.setRequestConfiguration(requestConfiguration);
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			// The AdMob adapter reads npa=1 from this extras bundle as a request for
			// non-personalised ads; it has to be in the bundle before the request below is built.
			admob_extras.putString("npa", "1");
			ad = findViewById(R.id.ad);

			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, admob_extras)
					.build();
			ad.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {

				}

				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdOpened() {

				}
			});
			// The banner is loaded only here; onPause, onResume and onDestroy pause, resume and
			// destroy it.
			ad.loadAd(adRequest);

			InterstitialAd.load(this, "ADMOB_INTERSTITIAL_VIDEO_UNIT_ID", adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							interstitialV =interstitialAd;
							Log.i("InterLoadStat", "onAdLoaded");
						}

						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
							Log.i("InterLoadStat", adError.getMessage());

							interstitialV =null;
						}
					});

			InterstitialAd.load(this, "ADMOB_INTERSTITIAL_UNIT_ID", adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							interstitial =interstitialAd;
							Log.i("InterLoadStat", "onAdLoaded");
						}

						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
							Log.i("InterLoadStat", adError.getMessage());

							interstitial =null;
						}
					});


			// Uses mainActivity, so onCreate must set it before calling ad_init.
			UnityAds.initialize(mainActivity, "UNITY_GAME_ID");

			// Unity Ads metadata with privacy.mode set to "app"; commit applies it.
			MetaData gdprMetaData = new MetaData(this);
			gdprMetaData.set("privacy.mode", "app");
			gdprMetaData.commit();

		} catch (Exception e) {
		}
	}

	/**
	 * Reads pref_locale and switches the resource configuration to it only when the current locale
	 * differs, then refills the tables. With an empty preference lang takes the default locale's
	 * language and the configuration is left as it is.
	 */
	public void set_locale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	Configuration config = getBaseContext().getResources().getConfiguration();
    	lang = prefs.getString("pref_locale", "");
    	// A stored tag with a region, such as zh-TW, is compared and applied with its region.
    	String[] tag = lang.split("-");
    	// Without a region only languages are compared: pref "de" with a current de_AT locale
    	// compares "de" with "de" and changes nothing; pref "zh-TW" with zh_CN compares "zh-CN"
    	// with "zh-TW" and applies Locale("zh","TW").
    	if (!"".equals(lang) && !(config.locale.getLanguage()+(tag.length>1?"-"+config.locale.getCountry():"")).equals(lang)){
    		locale = new Locale(tag[0], tag.length>1?tag[1]:"");
    		Locale.setDefault(locale);
    		config.locale = locale;
    		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    	}
    	// lang is set but not stored, so the preference stays empty and this fallback runs again
    	// on each call.
    	if ("".equals(lang)){
    		lang = Locale.getDefault().getLanguage();		
    	}
        set_images_voices(); 
        
	}
	/**
	 * Reapplies the stored language after each configuration change the activity handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
        set_locale();	    
	}
	
	/**
	 * Applies the language, inflates the layout, sizes the controls from the short screen side and
	 * wires their listeners. The colour and navigation buttons start hidden; the intro steps in
	 * onStart and handlerIntro1, or the skip button, reveal them.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must precede ad_init, which hands this reference to Unity Ads.
		mainActivity=this;

		// Hides the navigation bar in sticky immersive mode; onWindowFocusChanged sets the same
		// flags again.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(uiOptions);

		// Created here but not enabled until onResume.
		listener = new OrientationListener();

		// Same steps as set_locale, done before setContentView so the layout is inflated with the
		// stored language.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	Configuration config = getBaseContext().getResources().getConfiguration();
    	lang = prefs.getString("pref_locale", "");
    	// A stored tag with a region, such as zh-TW, is compared and applied with its region.
    	String[] tag = lang.split("-");
    	if (!"".equals(lang) && !(config.locale.getLanguage()+(tag.length>1?"-"+config.locale.getCountry():"")).equals(lang)){
    		locale = new Locale(tag[0], tag.length>1?tag[1]:"");
    		Locale.setDefault(locale);
    		config.locale = locale;
    		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    	}
    	if ("".equals(lang)){
    		lang = Locale.getDefault().getLanguage();
    		
    	}
        // Must run before MyView is built below, which reads mImages[0][0].
        set_images_voices(); 
		setContentView(R.layout.main);

		DisplayMetrics metrics1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		 
		display_width = metrics1.widthPixels;
		display_height = metrics1.heightPixels;
		// width becomes the shorter side and height the longer: metrics of 1920 by 1080 give width
		// 1080 and height 1920.
		width=display_width;
		height=display_height;
    	if(width>display_height){
 			   width=display_height;
			   height=display_width;
		}
 
		
		// Screen classes by short side: up to 320, above 850, above 480, or the defaults. A short
		// side of 800 takes the above-480 branch (Ncy 8, TOUCH_TOLERANCE 25, DRAW_WIDTH 90) and
		// the check at 720 below then sets Ncy to 9; a side of 400 keeps the defaults.
		if(width<=320){
			Ny=6;
            maxWallWidth=10;    

	   		MOVE_TOLERANCE =  10; 
			TOUCH_TOLERANCE = 15;
			DRAW_WIDTH = 30;

	   	}else    		
    	if(width>850){
			Ncy=9;
            maxWallWidth=50;    

	   		MOVE_TOLERANCE =  25; 
			TOUCH_TOLERANCE = 45;
			DRAW_WIDTH = 150;

    	}else    		
    	if(width>480){
			Ncy=8;
            maxWallWidth=30;    

	   	    MOVE_TOLERANCE =  15; 
			TOUCH_TOLERANCE =  25;
			DRAW_WIDTH = 90;
    	}
    	
    	// A short side from 720 to 850 gets the shorter colour buttons of the large class while
    	// keeping the tolerances of the middle class.
    	if(width>=720){
			Ncy=9;
    	}

		
		// It is added to MainView only when the intro ends, through the skip button or
		// handlerIntro1.
		myview = new MyView(this,mImages[0][0]);

		videoView=findViewById(R.id.VideoView);
		skip=findViewById(R.id.Skip);
		// Ends the intro early with the same view steps as handlerIntro1, without set_locale, and
		// also stops the video. Setting STATE_DONE only ends the intro thread's wait loop; the
		// thread still posts to handlerIntro1 and releases its player afterwards.
		skip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(videoView!=null){
                        videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
                videoView.setVisibility(View.GONE);
				Write123.this.findViewById(R.id.ad).setVisibility(View.VISIBLE);

				skip.setVisibility(View.GONE);
				
				// On screens whose short side is 320 or less the colour buttons stay hidden.
				if(width>320) {
					c1.setVisibility(View.VISIBLE);
					c2.setVisibility(View.VISIBLE);
					c3.setVisibility(View.VISIBLE);
					c4.setVisibility(View.VISIBLE);
					c5.setVisibility(View.VISIBLE);
					c6.setVisibility(View.VISIBLE);
				}
				next.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);
				speak.setVisibility(View.VISIBLE);
				about.setVisibility(View.VISIBLE);

				// The add, the queued voice and next_level share one try, so if addView throws
				// none of the later steps run.
				try {
					ViewGroup layout1 = findViewById(R.id.MainView);
					layout1.addView(Write123.this.myview);

					// level is -1 during the intro, so this picks letterSpeechFile[0], the voice
					// of the level next_level is about to open; at level 19 the index wraps to 0.
					mp_letter = MediaPlayer.create(getBaseContext(), letterSpeechFile[level+1<mImages.length?level+1:0]);
					// Uses the scheduler made in onStart or onResume.
					scheduler.schedule(letter, 0, TimeUnit.SECONDS);
					myview.next_level();
				} catch (Exception e) {
					
				}
			}
		}); 



		 
		// -1 means no level has been opened; next_level and touch_move treat it as level 0.
		level=-1;
		sublevel=-1;		
	
		// Sized from AnimatedNumberFile so both arrays have the same three entries.
		bravoFile = new Integer[AnimatedNumberFile.length];
		bravoFile[0]=R.raw.goodjob_applause;
		bravoFile[1]=R.raw.goodjob_hely;
		bravoFile[2]=R.raw.goodjob_end;

		
		r=new Random();
		c1=findViewById(R.id.c1);
		// Each colour button is a sixth of the short side wide and width/Ncy-20 high; on a 1080
		// wide screen with Ncy 9 that is 180 by 100 pixels.
		if(c1!=null) c1.setLayoutParams(new LinearLayout.LayoutParams(width/6, width/Ncy-20));
		c1.setVisibility(View.GONE);
		
		c1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				    // Only this button is marked selected; the others change the colour without
				    // touching selection.
				    color=Color.RED;
				    myview.set_color(color);
					c1.setSelected(true);
			}
		});
		
		c2=findViewById(R.id.c2);
		if(c2!=null) c2.setLayoutParams(new LinearLayout.LayoutParams(width/6, width/Ncy-20));
		c2.setVisibility(View.GONE);
		
		c2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					color=Color.MAGENTA;
					myview.set_color(color);
			}
		});

		c3=findViewById(R.id.c3);
		if(c3!=null) c3.setLayoutParams(new LinearLayout.LayoutParams(width/6, width/Ncy-20));
		c3.setVisibility(View.GONE);
		
		c3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					color=0xFF4400FF;
					myview.set_color(color);
			}
		});

		
		c4=findViewById(R.id.c4);
		if(c4!=null) c4.setLayoutParams(new LinearLayout.LayoutParams(width/6, width/Ncy-20));
		c4.setVisibility(View.GONE);
		
		c4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					color=Color.CYAN;
					myview.set_color(color);
			}
		});

		c5=findViewById(R.id.c5);
		if(c5!=null) c5.setLayoutParams(new LinearLayout.LayoutParams(width/6, width/Ncy-20));
		c5.setVisibility(View.GONE);
		
		c5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					color=Color.GREEN;
					myview.set_color(color);
			}
		});

		c6=findViewById(R.id.c6);
		if(c6!=null) c6.setLayoutParams(new LinearLayout.LayoutParams(width/6, width/Ncy-20));
		c6.setVisibility(View.GONE);
		
		c6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					color=Color.YELLOW;
					myview.set_color(color);
			}
		});
		
	    next=findViewById(R.id.k0);
	    // With width 1080, Nx 4 and Ny 6 the navigation buttons are 270 by 165 pixels.
	    if(next!=null)next.setLayoutParams(new LinearLayout.LayoutParams(width/Nx,width/Ny-15));
	    next.setVisibility(View.GONE);
	    
	    // Stops the help animation and any sound on the scheduler, opens sublevel 0 of the next
	    // level and plays its voice after one second.
	    next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(progressThreadHelp2!=null){
					hv2.setVisibility(View.GONE);
					progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
				}

				if(scheduler!=null){
					 // shutdownNow interrupts the running sound task, whose wait loop then breaks
					 // and releases its player, and drops queued tasks; a shut-down executor
					 // rejects new tasks, so a new one is made below.
					 scheduler.shutdownNow();
				}

				 // Wraps after the last row: level 19 gives 20, which equals mImages.length, so
				 // play returns to level 0.
				 level_to_solve=level+1;
				 if(level_to_solve==mImages.length)level_to_solve=0;
				 level=level_to_solve;
				 sublevel=0;
				   
					mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level]);
						
				    // Clears the previous stroke before the new picture is shown.
				    myview.mPath.reset();
					myview.set_image(mImages[level][sublevel]);
		 		    myview.invalidate();
				    scheduler = Executors.newScheduledThreadPool(1);
				    scheduler.schedule(intro, 1, TimeUnit.SECONDS);
			}
		}); 

	    prev=findViewById(R.id.k5);
	    if(prev!=null)prev.setLayoutParams(new LinearLayout.LayoutParams(width/Nx,width/Ny-15));
	    prev.setVisibility(View.GONE);
	    
	    
	    // Same steps as next with the level moving back; level 0 wraps to 19, the last row.
	    prev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(progressThreadHelp2!=null){
					hv2.setVisibility(View.GONE);
					progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
				}

				if(scheduler!=null){
					 scheduler.shutdownNow();
				}
				 level_to_solve=level-1;
				 if(level_to_solve<0)level_to_solve=mImages.length-1;
				 level=level_to_solve;
				 sublevel=0;
				   
					mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level]);
						
				    myview.mPath.reset();
					myview.set_image(mImages[level][sublevel]);
		 		    myview.invalidate();
				    scheduler = Executors.newScheduledThreadPool(1);
				    scheduler.schedule(intro, 1, TimeUnit.SECONDS);
				
			}
		}); 

	    about=findViewById(R.id.k1);
	    if(about!=null)about.setLayoutParams(new LinearLayout.LayoutParams(width/Nx,width/Ny-15));
	    about.setVisibility(View.GONE);
	    
	    
	    about.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				about_dialog();
			}
		});


	    speak=findViewById(R.id.k4);
	    if(speak!=null)speak.setLayoutParams(new LinearLayout.LayoutParams(width/Nx,width/Ny-15));
	    speak.setVisibility(View.GONE);
	    // Replays the voice of level_to_solve at once, after stopping whatever sound is playing or
	    // queued.
	    speak.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if(scheduler!=null){
					 scheduler.shutdownNow();
				}
			    scheduler = Executors.newScheduledThreadPool(1);

                 // Uses level_to_solve, not level: once a level is finished touch_move sets it one
                 // ahead, so during the finish sequence this plays the voice of the level about to
                 // open.
                 mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level_to_solve]);
					
					
				    scheduler.schedule(intro, 0, TimeUnit.SECONDS);
				
			}
		}); 
	    
	    
		hv2 = findViewById(R.id.ImageViewPlayHelp2);
		// Runs last because it looks up the banner view in the inflated layout.
		ad_init();

	}

	/**
	 * The intro runs only while intro_played is false: on the first start, and when the language
	 * menu clears the flag and calls this method itself. It resets the level, hides the controls,
	 * plays the intro video and starts ProgressThreadIntro1, which ends the intro after about ten
	 * seconds unless skip ends it first.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    if(!this.intro_played){

			// With level -1, the next_level call that ends the intro opens level 0, sublevel 0.
			level=-1;
			sublevel=-1;		
			level_to_solve=0;
			this.intro_played=true;

			// Started and released by ProgressThreadIntro1, not by the scheduler.
			mp_intro = MediaPlayer.create(getBaseContext(), R.raw.intro);

			this.findViewById(R.id.ad).setVisibility(View.GONE);
    		videoView.setVisibility(View.VISIBLE);
    		skip.setVisibility(View.VISIBLE);
    		
            c1.setVisibility(View.GONE);

            c2.setVisibility(View.GONE);

            c3.setVisibility(View.GONE);

            c4.setVisibility(View.GONE);

            c5.setVisibility(View.GONE);

            c6.setVisibility(View.GONE);
            
			next.setVisibility(View.GONE);
			prev.setVisibility(View.GONE);
			speak.setVisibility(View.GONE);
			about.setVisibility(View.GONE);
			
	    	// Names the raw resource called video in this package.
	    	Uri uri = Uri.parse("android.resource://"+getApplicationContext().getPackageName() + "/raw/video");
    		videoView.setVideoURI(uri);
    		videoView.seekTo( 0 );
    		videoView.start();

    		progressThreadIntro1 = new ProgressThreadIntro1();
    		progressThreadIntro1.start();
    		// This scheduler covers calls from the language menu, where no onResume follows. The one
    		// it replaces ends once its tasks are done.
    		if(scheduler!=null)scheduler.shutdown();
    		scheduler = Executors.newScheduledThreadPool(1);

	    }

	}
	/**
	 * Stops the help animation, the video and the timing threads. STATE_DONE only ends a thread's
	 * wait loop; each of these threads still posts to its handler before it finishes.
	 */
	@Override
	public void onStop() {
	    super.onStop();
	    if(progressThreadHelp2!=null){
	       hv2.setVisibility(View.GONE);
	       progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
		}
	    if(videoView!=null){
            videoView.stopPlayback();
		}
	    if(progressThreadIntro1!=null) {
            progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
        }

	    if(progressThreadIntro1_5!=null) {
            progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
        }	

	    if(progressThreadIntro2!=null) {
            progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
        }	
	}	


	/**
	 * Same stops as onStop, plus the orientation listener and the scheduler; the banner is paused
	 * before super.onPause.
	 */
	@Override
	public void onPause() {
		if (ad != null) {
			ad.pause();
		}
		super.onPause();
	    if(progressThreadHelp2!=null){
	       hv2.setVisibility(View.GONE);
	       progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
		}

		listener.disable();

	    if(scheduler!=null){
	       // Interrupts any running sound task and drops queued ones; onResume makes a new
	       // scheduler.
	       scheduler.shutdownNow();
		}
	    if(videoView!=null){
            videoView.stopPlayback();
		}
	    if(progressThreadIntro1!=null) {
            progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
        }

	    if(progressThreadIntro1_5!=null) {
            progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
        }	

	    if(progressThreadIntro2!=null) {
            progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
        }	

	}
	MyView myview = null;

	
	/**
	 * Reapplies the language, makes a fresh scheduler, advances past a finished level that was not
	 * yet advanced, re-enables navigation and replays the current level's voice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (ad != null) {
			ad.resume();
		}

		listener.enable();
        set_locale();
		// Replaces the scheduler that onStop shut down, or that onStart made; the old one ends once
		// its tasks are done.
		if(scheduler!=null)scheduler.shutdown();
		scheduler = Executors.newScheduledThreadPool(1);
		// level_to_solve differing from level means a level was finished but next_level has not
		// yet run for it, so this call opens the next level. Right after the intro level is -1 and
		// nothing happens.
		if(level !=-1 && level_to_solve!=level){
           myview.next_level();
		}
		// touch_move and handlerIntro1_5 turn these off during the finish sequence.
		next.setClickable(true);
		prev.setClickable(true);

	    try {
	    	// On the first resume level is -1; the index is then out of range and the catch skips
	    	// the voice. A level past the last row maps to 0.
	    	mp_letter = MediaPlayer.create(getBaseContext(), letterSpeechFile[level>=mImages.length?0:level]);
			scheduler.schedule(letter, 0, TimeUnit.SECONDS);
    	} catch (Exception e) {
		}	

	}
	/**
	 * The banner is destroyed before super.onDestroy; System.gc only requests a collection.
	 */
	@Override
	public void onDestroy() {
		if (ad != null) {
			ad.destroy();
		}
		super.onDestroy();

 		System.gc();

	}
	/**
	 * Item ids: 1 opens the about dialog, 2 to 24 each select a language, and 25 opens the privacy
	 * policy; onMenuItemSelected switches on these ids.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

	    menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.about));
	    menu.add(Menu.NONE, 2, 0, getResources().getString(R.string.iw));
	    menu.add(Menu.NONE, 3, 0, getResources().getString(R.string.ru));
	    menu.add(Menu.NONE, 4, 0, getResources().getString(R.string.en));
	    menu.add(Menu.NONE, 5, 0, getResources().getString(R.string.de));
	    menu.add(Menu.NONE, 6, 0, getResources().getString(R.string.fr));
	    menu.add(Menu.NONE, 7, 0, getResources().getString(R.string.it));
	    menu.add(Menu.NONE, 8, 0, getResources().getString(R.string.es));
		menu.add(Menu.NONE, 9, 0, getResources().getString(R.string.pt));
		menu.add(Menu.NONE, 10, 0, getResources().getString(R.string.cs));
		menu.add(Menu.NONE, 11, 0, getResources().getString(R.string.sk));
		menu.add(Menu.NONE, 12, 0, getResources().getString(R.string.da));
		menu.add(Menu.NONE, 13, 0, getResources().getString(R.string.fi));
		menu.add(Menu.NONE, 14, 0, getResources().getString(R.string.hu));
		menu.add(Menu.NONE, 15, 0, getResources().getString(R.string.nl));
		menu.add(Menu.NONE, 16, 0, getResources().getString(R.string.no));
		menu.add(Menu.NONE, 17, 0, getResources().getString(R.string.pl));
		menu.add(Menu.NONE, 18, 0, getResources().getString(R.string.sv));
		menu.add(Menu.NONE, 19, 0, getResources().getString(R.string.ja));
		menu.add(Menu.NONE, 20, 0, getResources().getString(R.string.zhTW));
		menu.add(Menu.NONE, 21, 0, getResources().getString(R.string.zhCN));
		menu.add(Menu.NONE, 22, 0, getResources().getString(R.string.hi));
		menu.add(Menu.NONE, 23, 0, getResources().getString(R.string.ko));
		menu.add(Menu.NONE, 24, 0, getResources().getString(R.string.ar));
		menu.add(Menu.NONE, 25, 0, getResources().getString(R.string.privacyPolicy));

	    return true;
	}

	/**
	 * Hides the banner while the options menu is open. onPanelClosed shows it again only if it is
	 * INVISIBLE, so a banner hidden with GONE during the intro stays hidden.
	 */
	public boolean onMenuOpened(int featureId,  Menu menu) {
		if(ad.getVisibility()==View.VISIBLE)ad.setVisibility(View.INVISIBLE);
        return super.onMenuOpened(featureId, menu);
    }
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
		if(ad.getVisibility()==View.INVISIBLE)ad.setVisibility(View.VISIBLE);
            super.onPanelClosed(featureId, menu);
    }

	/**
	 * Each language case stops the intro video and threads, applies the locale through a new
	 * Configuration rather than a copy of the current one, stores the tag under pref_locale,
	 * refills the tables, then replays the intro by clearing intro_played and calling onStart.
	 * MyView is reset to the first picture and taken out of MainView, since the end of the intro
	 * adds it again.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SharedPreferences.Editor editor;

	    
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		editor = prefs.edit();

	    switch (item.getItemId()) {
	    case 1:
	    	about_dialog();
	        return true;
	    case 2:
    		if(videoView!=null){
                videoView.stopPlayback();
    		}
    	    if(progressThreadIntro1!=null) {
                progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
            }

    	    if(progressThreadIntro1_5!=null) {
                progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
            }
    	    if(progressThreadIntro2!=null) {
                progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
            }
		    Locale locale = new Locale("iw");
	    	this.lang="iw";  
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());			                
            // commit writes the tag before returning, so the set_locale calls in handlerIntro1 and
            // later onResume calls read the new one.
            editor.putString("pref_locale","iw");
            editor.commit();
            set_images_voices(); 
			this.intro_played=false;
			onStart();


			myview.set_image(mImages[0][0]);
    		myview.invalidate();
            ViewGroup layout1 = findViewById(R.id.MainView);
            // addView throws when the view already has a parent, so it is removed here for
            // handlerIntro1 or skip to add back.
            layout1.removeView(myview);

	        return true;
	    // Cases 3 to 24 repeat case 2 with another language tag.
	    case 3:
    		if(videoView!=null){
                videoView.stopPlayback();
    		}
    	    if(progressThreadIntro1!=null) {
                progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
            }

    	    if(progressThreadIntro1_5!=null) {
                progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
            }	
    	    if(progressThreadIntro2!=null) {
                progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
            }	
		    locale = new Locale("ru");
	    	this.lang="ru";
		    Locale.setDefault(locale);
		    config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());			                
            editor.putString("pref_locale","ru");
            editor.commit();
            set_images_voices(); 
			this.intro_played=false;
			onStart();

			
			myview.set_image(mImages[0][0]);
    		myview.invalidate();
           layout1 = findViewById(R.id.MainView);
           layout1.removeView(myview);

	        return true;
	    case 4:
    		if(videoView!=null){
                videoView.stopPlayback();
    		}	    
    	    if(progressThreadIntro1!=null) {
                progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
            }

    	    if(progressThreadIntro1_5!=null) {
                progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
            }	
    	    if(progressThreadIntro2!=null) {
                progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
            }	
		    locale = new Locale("en");
	    	this.lang="en";  
		    Locale.setDefault(locale);
		    config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());			                
            editor.putString("pref_locale","en");
            editor.commit();
            set_images_voices(); 
			this.intro_played=false;
			onStart();

			
			myview.set_image(mImages[0][0]);
    		myview.invalidate();
            layout1 = findViewById(R.id.MainView);
            layout1.removeView(myview);

	        return true;
	    case 5:
    		if(videoView!=null){
                videoView.stopPlayback();
    		}	    
    	    if(progressThreadIntro1!=null) {
                progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
            }	
    	    if(progressThreadIntro1_5!=null) {
                progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
            }	
    	    if(progressThreadIntro2!=null) {
                progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
            }	
		    locale = new Locale("de");
	    	this.lang="de";  
		    Locale.setDefault(locale);
		    config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());	
            editor.putString("pref_locale","de");
            editor.commit();
            set_images_voices(); 
			this.intro_played=false;
			onStart();

			
			myview.set_image(mImages[0][0]);
    		myview.invalidate();
            layout1 = findViewById(R.id.MainView);
            layout1.removeView(myview);

	        return true;
	    case 6:
    		if(videoView!=null){
                videoView.stopPlayback();
    		}	    
    	    if(progressThreadIntro1!=null) {
                progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
            }	
    	    if(progressThreadIntro1_5!=null) {
                progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
            }	
    	    if(progressThreadIntro2!=null) {
                progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
            }	
		    locale = new Locale("fr");
	    	this.lang="fr";  
		    Locale.setDefault(locale);
		    config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());			                
            editor.putString("pref_locale","fr");
            editor.commit();
            set_images_voices(); 
			this.intro_played=false;
			onStart();
			
			myview.set_image(mImages[0][0]);
    		myview.invalidate();
            layout1 = findViewById(R.id.MainView);
            layout1.removeView(myview);

	        return true;
	    case 7:
    		if(videoView!=null){
                videoView.stopPlayback();
    		}	    
    	    if(progressThreadIntro1!=null) {
                progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
            }	
    	    if(progressThreadIntro1_5!=null) {
                progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
            }	
    	    if(progressThreadIntro2!=null) {
                progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
            }	
		    locale = new Locale("it");
	    	this.lang="it";  
		    Locale.setDefault(locale);
		    config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());			                
            editor.putString("pref_locale","it");
            editor.commit();
            set_images_voices(); 
			this.intro_played=false;
			onStart();
			
			myview.set_image(mImages[0][0]);
    		myview.invalidate();
            layout1 = findViewById(R.id.MainView);
            layout1.removeView(myview);

	        return true;
	    case 8:
    		if(videoView!=null){
                videoView.stopPlayback();
    		}	    
    	    if(progressThreadIntro1!=null) {
                progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
            }	
    	    if(progressThreadIntro1_5!=null) {
                progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
            }	
    	    if(progressThreadIntro2!=null) {
                progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
            }	
		    locale = new Locale("es");
	    	this.lang="es";  
		    Locale.setDefault(locale);
		    config = new Configuration();
		    config.locale = locale;
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());			                
            editor.putString("pref_locale","es");
            editor.commit();
            set_images_voices(); 
			this.intro_played=false;
			onStart();


			myview.set_image(mImages[0][0]);
    		myview.invalidate();
            layout1 = findViewById(R.id.MainView);
            layout1.removeView(myview);

	        return true;
			case 9:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("pt");
				this.lang="pt";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","pt");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 10:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("cs");
				this.lang="cs";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","cs");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 11:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("sk");
				this.lang="sk";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","sk");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 12:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("da");
				this.lang="da";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","da");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 13:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("fi");
				this.lang="fi";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","fi");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 14:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("hu");
				this.lang="hu";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","hu");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 15:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("nl");
				this.lang="nl";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","nl");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 16:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("no");
				this.lang="no";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","no");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 17:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("pl");
				this.lang="pl";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","pl");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 18:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("sv");
				this.lang="sv";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","sv");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 19:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("ja");
				this.lang="ja";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","ja");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 20:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("zh","TW");
				// The only tag stored with a region; set_locale splits it at "-" and builds
				// Locale("zh","TW"). Case 21 stores "zh" without one.
				this.lang="zh-TW";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","zh-TW");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 21:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("zh");
				this.lang="zh";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","zh");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 22:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("hi");
				this.lang="hi";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","hi");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 23:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("ko");
				this.lang="ko";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","ko");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 24:
				if(videoView!=null){
					videoView.stopPlayback();
				}
				if(progressThreadIntro1!=null) {
					progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				}
				if(progressThreadIntro1_5!=null) {
					progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				}
				if(progressThreadIntro2!=null) {
					progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				}
				locale = new Locale("ar");
				this.lang="ar";
				Locale.setDefault(locale);
				config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				editor.putString("pref_locale","ar");
				editor.commit();
				set_images_voices();
				this.intro_played=false;
				onStart();

				myview.set_image(mImages[0][0]);
				myview.invalidate();
				layout1 = findViewById(R.id.MainView);
				layout1.removeView(myview);

				return true;

			case 25:
				privacyPolicyDialog();
				return true;

		 }
	    // Ids not handled above, including system items, go to the default handling.
	    return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Shows the list position of a long-pressed adapter item in a short toast, reading the menu
	 * info as an AdapterContextMenuInfo.
	 */
	@Override	
	public boolean onContextItemSelected(MenuItem item) {
	      Toast.makeText(this, "Longpress: " +   
	                ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position, Toast.LENGTH_SHORT).show();
	      return true;
	}

	/**
	 * Reuses the about_dialog field, loads the policy page into the dialog's WebView and sizes the
	 * window to width by height.
	 */
	private void privacyPolicyDialog(){
		about_dialog = new Dialog(this);

		about_dialog.setContentView(R.layout.privacy_policy);
		WebView webView=about_dialog.findViewById(R.id.webView);
		webView.loadUrl("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID\n");
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(about_dialog.getWindow().getAttributes());
	    lp.width = width;
	    lp.height =height;
	    about_dialog.getWindow().setAttributes(lp);
	    
	    about_dialog.show();


	}
    /**
     * Builds a new dialog from the about layout, makes links in the licence text clickable, and
     * appends the installed versionName to the version label's text. If the package lookup fails,
     * the label keeps its layout text.
     */
    void about_dialog(){

	    about_dialog = new Dialog(this);
	    
	    about_dialog.setTitle(R.string.about);
	    
		about_dialog.setContentView(R.layout.about);
		
			about_dialog.setTitle(getResources().getString(R.string.about));
			TextView about_text = about_dialog.findViewById(R.id.license_body);
			about_text.setMovementMethod(LinkMovementMethod.getInstance());
			try {
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				String txt =((TextView) about_dialog.findViewById(R.id.Version)).getText().toString();
				((TextView) about_dialog.findViewById(R.id.Version)).setText(txt+versionName);
				about_dialog.setTitle(getResources().getString(R.string.about));
			} catch (PackageManager.NameNotFoundException e) {
			}

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(about_dialog.getWindow().getAttributes());
	    // width and height are the short and long sides from onCreate, so the dialog takes
	    // portrait dimensions in both orientations.
	    lp.width = width;
	    lp.height =height;
	    about_dialog.getWindow().setAttributes(lp);
	    
	    about_dialog.show();

	}

    /**
     * ColorPickerDialog callback; it sets the paint that MyView created and strokes with.
     */
    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

	/**
	 * Each time the window regains focus, sets the same immersive flags as onCreate.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

    /**
     * Draws the level picture with the stroke in progress on top and decides from the picture's
     * pixel colours whether each finger move is accepted. Green pixels mark where a trace may
     * start, black and green form the track, and red is the goal that ends the sub-picture.
     */
    public class MyView extends View {

        private Bitmap  mBitmap;
        private Bitmap  backgroundBitmap;
       private Bitmap  pictureBitmap;
       private Bitmap reusedBitmap1;
       private Bitmap reusedBitmap2;

        private Canvas  mCanvas;
        private Path    mPath;
        private Paint   mBitmapPaint;
        private Context context;

        /**
         * Builds an initial mutable bitmap from res_image, so the view has a picture before
         * next_level calls set_image.
         */
        public MyView(Context c, int res_image) {
            super(c);
            context = c;
            mBitmap = BitmapFactory.decodeResource(c.getResources(), res_image).copy(Bitmap.Config.ARGB_8888, true);

    		// The picture is scaled to a square: on tall screens, height/width above 1.45, the
    		// side is width, otherwise 0.55 of height. 1080 by 1920 gives 1.78 and a 1080 side;
    		// 1536 by 2048 gives 1.33 and a 1126 side.
    		mBitmap = Bitmap.createScaledBitmap(mBitmap, height/(float)width>1.45? width : (int)(height*0.55), height/(float)width>1.45? width : (int)(height*0.55), false);
            mCanvas = new Canvas(mBitmap);


            mPath = new Path();

            mBitmapPaint = new Paint(Paint.DITHER_FLAG);


            // Assigns the activity's mPaint field, which colorChanged also changes; DRAW_WIDTH has
            // already been set by onCreate.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(DRAW_WIDTH);
            
        }
        public void set_color(int color){
        	mPaint.setColor(color);
        }
        /**
         * Returns a new ARGB bitmap the size of c with s drawn over it at the origin; transparent
         * pixels of s show c, and any part of s beyond c's size is cut off.
         */
        public Bitmap combineImages(Bitmap c, Bitmap s) { 
            Bitmap cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888); 
         
            Canvas comboImage = new Canvas(cs); 
         
            comboImage.drawBitmap(c, 0f, 0f, null); 
            comboImage.drawBitmap(s, 0f, 0f, null); 
         
            return cs; 
        } 

        /**
         * Merges the background bck and the picture res_image into a new mBitmap.
         */
        public void set_image(int res_image) {
        	
        	BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = false;
            options.inSampleSize = 1;
            options.inBitmap=reusedBitmap1;
            options.inMutable=true;
            // The background becomes a mutable RGB_565 copy scaled to width by width*1.17, for
            // example 1080 by 1263; the picture below is scaled as in the constructor.
            backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bck, options).copy(Bitmap.Config.RGB_565, true);
			backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, width, (int)(width*1.17), false);
			options.inBitmap=reusedBitmap2;
			pictureBitmap = BitmapFactory.decodeResource(context.getResources(), res_image, options).copy(Bitmap.Config.ARGB_8888, true);

    		pictureBitmap = Bitmap.createScaledBitmap(pictureBitmap, height/(float)width>1.45? width : (int)(height*0.55), height/(float)width>1.45? width : (int)(height*0.55), false);
    		// mBitmap now holds the merged image, so the colour tests in touch_move and
    		// color_matched read background and picture pixels alike.
    		mBitmap = combineImages(backgroundBitmap, pictureBitmap);
            draw(mCanvas);
        }

        

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            
            
        }


        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
            
        }
        /**
         * Looks for color in a square of side 2*TOUCH_TOLERANCE around (x, y), sampling every
         * fifth pixel and skipping points off the bitmap; the match must be exact, alpha included.
         * With tolerance 25 at (100, 200), i runs 75 to 120 and j 175 to 220, 10 by 10 samples;
         * with tolerance 5 only 2 by 2.
         */
        boolean color_matched(int x, int y, int color) {
        	for(int i=(int) (x-TOUCH_TOLERANCE); i<(int) (x+TOUCH_TOLERANCE); i=i+5) {
        		for(int j=(int) (y-TOUCH_TOLERANCE); j<(int) (y+TOUCH_TOLERANCE); j=j+5) {
                    if(i<mBitmap.getWidth() && i>=0 && j<mBitmap.getHeight() && j>=0 && mBitmap.getPixel(i, j)==color) return true;
                }
			}
			return false;
		}

        /**
         * Last accepted point of the stroke; (0, 0) means no stroke, which touch_up sets and
         * touch_move checks.
         */
        private float mX, mY;
        /**
         * Starts a stroke only at a point on the bitmap with green nearby; otherwise mX and mY
         * stay at (0, 0) from touch_up, and touch_move ignores the whole drag.
         */
        private void touch_start(float x, float y) {
            if(x > mBitmap.getWidth() || y > mBitmap.getHeight()|| x<0 || y<0)return;
            
            if(!color_matched((int) x,(int) y,Color.GREEN)) return;
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        // Samples the segment between the two points; every sample must lie on the track colours.
        boolean isCleanPath(int from_x, int from_y, int to_x, int to_y) {
        	try {
        		int i=0;

 				// The sample count is the longer axis divided by maxWallWidth, and each step is
 				// the offset divided by one less than that, in integers. From (100,100) to
 				// (200,140) with maxWallWidth 20: length 5, steps 25 and 10, samples (125,110),
 				// (150,120), (175,130) and (200,140).
 				int dx=Math.abs(to_x-from_x); 
 				int dy=Math.abs(to_y-from_y); 

 				int length=(int) (dx>dy?dx/maxWallWidth:dy/maxWallWidth);
 		
 		    	// A move shorter than twice maxWallWidth on both axes gives length 0 or 1 and is
 		    	// accepted without sampling.
 		    	if(length>1) {
 		    		int idx=(to_x-from_x)/(length-1);
 		    		int idy=(to_y-from_y)/(length-1);

 		    		for (i=1;i<length; i++){

 		    			int x = from_x+idx;
 		    			int y = from_y+idy;
 		    			from_x=x;
 		    			from_y=y;
 		    			// A point off the bitmap makes getPixel throw, and the catch below turns
 		    			// that into false.
 		    			int px=mBitmap.getPixel(x, y);
 		    			if(px!=Color.BLACK && px!=Color.GREEN && px!=Color.RED) return false;
 		    		}
 		    	}
 		    	
        	} catch (Exception e) {
				return false;
			}
			return true;
		}
        /**
         * Extends the stroke when the new point is black, green or red and the line from the last
         * point stays on those colours. Red finishes the sub-picture: next_level opens the next
         * one, or for the last traced sub-picture the finish sequence starts; other accepted moves
         * are counted for the encouragement sound.
         */
        private void touch_move(float x, float y) {
        	// Touches before a level is opened count as level 0, so the indexing below stays in
        	// range.
        	if (level==-1)level=0;
        	
        	// Ignores points off the bitmap and moves with no stroke started by touch_start.
        	if (x >= mBitmap.getWidth()|| y >= mBitmap.getHeight() || (mX==0 && mY==0) || x<0 || y<0) return;
        	
            int px = mBitmap.getPixel((int) x, (int) y);
            if(
                    (px==Color.BLACK || px==Color.RED || px==Color.GREEN) &&
                    isCleanPath((int) mX, (int) mY, (int) x, (int) y)
            ){
            	
    			// After a red pixel resets the path mid-drag, mX and mY are still set, so a
    			// continued drag starts a new stroke from here.
    			if(mPath.isEmpty()) mPath.moveTo(x, y); 

                mPath.lineTo(x, y);
                mX = x;
                mY = y;
            	
	            if(px==Color.RED ){
	            	try {
		                mp_sounds1= MediaPlayer.create(getBaseContext(), R.raw.partfinished);
	                    // Runs on the single scheduler thread, so it waits behind any voice still
	                    // playing there.
	                    scheduler.schedule(sounds1, 0, TimeUnit.SECONDS);
	            
					} catch (Exception e) {
					}	
	            	
	            	// sublevel at the row length minus 2 is the last traced sub-picture. Row 3 has
	            	// four entries, so sublevel 2 finishes the level, while sublevels 0 and 1 go
	            	// to next_level.
	            	if(sublevel==mImages[level].length-2){
	            	   // Navigation stays off during the finish sequence; next_level or onResume
	            	   // turns it back on.
	            	   next.setClickable(false);
	            	   prev.setClickable(false);

	                   // Moves level_to_solve ahead while level stays, which onResume and the
	                   // speak button rely on; 19 wraps to 0.
	                   level_to_solve=level+1;
					   if(level_to_solve==mImages.length)level_to_solve=0;
						// ProgressThreadIntro1_5 plays this voice of the finished level.
						mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level]);
					   
					    mPath.reset();
					   // Shows the last entry of the row, the finished picture.
					   myview.set_image(mImages[level][mImages[level].length-1]);
			 		   myview.invalidate();
						progressThreadIntro1_5 = new ProgressThreadIntro1_5();
		           		progressThreadIntro1_5.start();

	            	}else  next_level();
			     
	            }	    
	            else {
	            	moves++;
	            	if(moves>10){
	            		moves=0;
	    	            try {
		            		mp_sounds= MediaPlayer.create(getBaseContext(), R.raw.going);
	                        scheduler.schedule(sounds, 0, TimeUnit.SECONDS);

						} catch (Exception e) {
						}	

	            	}    
	            }	    

            } 
        }
        
        /**
         * Advances sublevel while it is below the row length minus 2; otherwise opens sublevel 0
         * of the next level, and after the last level returns to level 0 and shows an
         * interstitial. From level -1, sublevel -1 it gives level 0, sublevel 0; from level 0,
         * whose row has two entries, it gives level 1.
         */
        public void next_level(){
			     mPath.reset();
				 if(level==-1)level=0;
				 if(sublevel < mImages[level].length-2){
    			     sublevel++;  
    				       
				 }else {
    			     sublevel=0;
    			     if(level < mImages.length-1) {
    			    	 level++;
    			     }
    			     else{
    			    	 level=0;
						if(interstitial!=null) {
							interstitial.show(Write123.this);
							Log.i("InterLoadStat", "showAd");
						}
						else{
							UnityAds.show(mainActivity,"Android_Interstitial");
						}
					 }
				     // Updated only when the level changes, bringing it level with level again.
				     level_to_solve=level;
						
				 }
				 myview.set_image(mImages[level][sublevel]);
				 myview.invalidate();
			 	 next.setClickable(true);
			    	prev.setClickable(true);
			 
			 // Starts the help animation whenever this call lands on level 0; row 0 has one traced
			 // sub-picture, so that happens on arrival at level 0.
			 if( level==0){
       	   	       progressThreadHelp2 = new ProgressThreadHelp2();
			       progressThreadHelp2.start();
			 }
				
        }

        /**
         * Clears the stroke and sets the (0, 0) marker, so later moves are ignored until the next
         * green start.
         */
        private void touch_up() {
        	mX = 0;
        	mY = 0;
	        mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            //Obtain MotionEvent object
            float x = event.getX();
            float y = event.getY();
    		// Any touch ends the help animation.
    		if(progressThreadHelp2!=null){
    			hv2.setVisibility(View.GONE);
    			progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
    		}
                  
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                  touch_start(x, y);
	                  invalidate();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                  touch_move(x, y);
	                  invalidate();
	                  break;
	            case MotionEvent.ACTION_UP:
	                  touch_up();
	                  invalidate();
	                  break;
	            }
	            
            // Returns true for every action so the move and up events of the gesture keep coming
            // to this view.
            return true;
        }
    }
    
 	/**
 	 * The intro timer starts mp_intro and waits up to 10 one-second steps or until
 	 * setState(STATE_DONE). It then posts to handlerIntro1 and stops and releases the player it
 	 * started, not the one handlerIntro1 puts in mp_intro. The
 	 * message goes through the handler because views may only be changed on the main thread.
 	 */
 	private class ProgressThreadIntro1 extends Thread {

 		// Class constants defining state of the thread
 		final static int STATE_DONE = 0;
 		final static int STATE_RUNNING = 1;
 		Handler mHandler;
 		int mState;

 		ProgressThreadIntro1() {
 			mHandler = handlerIntro1;
 		}


 		@Override
 		public void run() {
 			   int i=0;
 			   mState = STATE_RUNNING;
 			   // Reads the field once; a player put there later is not touched by this thread.
 			   MediaPlayer mp_intro=Write123.this.mp_intro;
       		   if(mp_intro!=null){
       		     try {
				 	   mp_intro.start();
 				   } catch (Exception e) {
 		           }
       			}

           	   while (mState == STATE_RUNNING) {
 				// The method Thread.sleep throws an InterruptedException if
 				// Thread.interrupt()
 				// were to be issued while thread is sleeping; the exception
 				// must be caught.
 				  
 				if(i++>=10){
			    	                 
			        break;
           	     }	   
 				try {
 					// Control speed of update (but precision of delay not
 					// guaranteed)
 	      			 Thread.sleep(1000);
 				} catch (InterruptedException e) {
 					break;
 				}
           	}
           	
 			// Sent however the loop ended, so stopping the thread still runs handlerIntro1.
 			Message msg = mHandler.obtainMessage();
 			Bundle b = new Bundle();
 			msg.setData(b);
 			mHandler.sendMessage(msg);
 			try {
        		 if(mp_intro!=null){
   	       		   if(mp_intro.isPlaying()){
         	       	 mp_intro.stop();
         	           }	   
         	       	  mp_intro.release();
				 }	   
			} catch (Exception e) {
			}	

 		 	try {
 				Thread.sleep(200);
 			} catch (InterruptedException e) {   				}

 		}

 		/*
 		 * sets the current state for the thread, used to stop the thread
 		 */
 		public void setState(int state) {
 			mState = state;
 		}
 	}
 	
    /**
     * A field of the activity, so it handles messages on the main thread. It reapplies the
     * language, hides the video, shows the controls, adds MyView, queues the first level's voice
     * and opens the level.
     */
    final Handler handlerIntro1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			set_locale();
			try {

				progressThreadIntro1.setState(ProgressThreadIntro1.STATE_DONE);
				
			
			videoView.setVisibility(View.GONE);
			findViewById(R.id.ad).setVisibility(View.VISIBLE);

			skip.setVisibility(View.GONE);
			if(width>320) {
				c1.setVisibility(View.VISIBLE);
				c2.setVisibility(View.VISIBLE);
				c3.setVisibility(View.VISIBLE);
				c4.setVisibility(View.VISIBLE);
				c5.setVisibility(View.VISIBLE);
				c6.setVisibility(View.VISIBLE);
			}
			next.setVisibility(View.VISIBLE);
			prev.setVisibility(View.VISIBLE);
			speak.setVisibility(View.VISIBLE);
			about.setVisibility(View.VISIBLE);
			ViewGroup layout1 = findViewById(R.id.MainView);
			layout1.addView(myview);
        
			
         	   // During the intro level is -1, so this is letterSpeechFile[0], the voice of level
         	   // 0.
         	   mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level+1<mImages.length?level+1:0]);
         	   
             scheduler.schedule(intro, 1, TimeUnit.SECONDS);
             
         	    		  
			// Opens level 0 and, since it lands there, starts the help animation.
			myview.next_level();

			} catch (Exception e) {
			}

		}
	};	

    /**
     * Runs on the scheduler's single worker. It starts the player that mp_intro holds when it
     * begins, waits until playback ends, then stops and releases that player, even if a tap has
     * put a new one in mp_intro meanwhile. shutdownNow interrupts the wait. Tasks on one
     * scheduler run one after another, so a sound queued behind this one waits for it.
     */
    final Runnable intro = new Runnable() {
        public void run() {
        	MediaPlayer mp_intro=Write123.this.mp_intro;
      	   if(mp_intro!=null){
         	       	 mp_intro.start();
         	       	 while(mp_intro.isPlaying()){
         	       	 	 try {
      	       	 		   Thread.sleep(100);
         				} catch (InterruptedException e) {
         				    break;
         				}
         	       	 }
         	       	try {
         				Thread.sleep(500);
         			} catch (InterruptedException e) {
         			}
         	       	 if( mp_intro.isPlaying()){
         	       	 	mp_intro.stop();
         	       	 }
         	       	 mp_intro.release();
         	       	 
        	}	   
        }
     };

     /**
      * Same steps as intro for the player in mp_letter, which onResume and the intro-ending code
      * set just before scheduling it.
      */
     final Runnable letter = new Runnable() {
         public void run() {
         	MediaPlayer mp_letter=Write123.this.mp_letter;
       	   if(mp_letter!=null){
          	       	 mp_letter.start();
          	       	 while(mp_letter.isPlaying()){
          	       	 	 try {
       	       	 		   Thread.sleep(100);
          				} catch (InterruptedException e) {
          				    break;
          				}
          	       	 }
          	       	try {
          				Thread.sleep(500);
          			} catch (InterruptedException e) {
          			}
          	       	 if( mp_letter.isPlaying()){
          	       	 	mp_letter.stop();
          	       	 }
          	       	 mp_letter.release();
          	       	 
         	}	   
         }
      };

      /**
       * Same steps as intro for mp_sounds, the encouragement sound from touch_move, polling every
       * 10 ms.
       */
      final Runnable sounds = new Runnable() {
          public void run() {
          	MediaPlayer mp_sounds=Write123.this.mp_sounds;
        	   if(mp_sounds!=null){
           	       	 mp_sounds.start();
           	       	 while(mp_sounds.isPlaying()){
           	       	 	 try {
        	       	 		   Thread.sleep(10);
           				} catch (InterruptedException e) {
           				    break;
           				}
           	       	 }
           	       	try {
           				Thread.sleep(10);
           			} catch (InterruptedException e) {
           			}
           	       	 if( mp_sounds.isPlaying()){
           	       	 	mp_sounds.stop();
           	       	 }
           	       	 mp_sounds.release();
           	       	 
          	}	   
          }
       };

       /**
        * Same steps for mp_sounds1, the sound touch_move plays on reaching red.
        */
       final Runnable sounds1 = new Runnable() {
           public void run() {
           	MediaPlayer mp_sounds1=Write123.this.mp_sounds1;
         	   if(mp_sounds1!=null){
            	       	 mp_sounds1.start();
            	       	 while(mp_sounds1.isPlaying()){
            	       	 	 try {
         	       	 		   Thread.sleep(10);
            				} catch (InterruptedException e) {
            				    break;
            				}
            	       	 }
            	       	try {
            				Thread.sleep(10);
            			} catch (InterruptedException e) {
            			}
            	       	 if( mp_sounds1.isPlaying()){
            	       	 	mp_sounds1.stop();
            	       	 }
            	       	 mp_sounds1.release();
            	       	 
           	}	   
           }
        };
 	
      
        /**
         * Runs up to 65 ticks of 180 ms, about 11.7 seconds, and on ticks 46 to 59 posts to
         * handlerHelp2 to show the next help frame; it posts once more when it ends so the handler
         * can hide the frame.
         */
        private class ProgressThreadHelp2 extends Thread {



     		// Class constants defining state of the thread
     		final static int STATE_DONE = 0;
     		final static int STATE_RUNNING = 1;
     		Handler mHandler;
     		int mState;
     		/**
     		 * Read by handlerHelp2 on the main thread to decide whether a message falls in the
     		 * frame window.
     		 */
     		int time=0;

     		ProgressThreadHelp2() {
     			mHandler = handlerHelp2;
     		}
     		@Override
     		public void run() {
     			   int i=0;
         		   time=0;
     			   mState = STATE_RUNNING;
	           	   while (mState == STATE_RUNNING) {
     				// The method Thread.sleep throws an InterruptedException if
     				// Thread.interrupt()
     				// were to be issued while thread is sleeping; the exception
     				// must be caught.
     				  
     				if(i++>=65){
 				    	                 
 				        break;
	           	     }	   
     				try {
     					// Control speed of update (but precision of delay not
     					// guaranteed)
     	      			 time++;
     					 // time is 46 to 59 on these posts, 14 messages for 10 frames, so the last
     					 // frame stays up for five of them.
     					 if(time>45 && time < 60) {
  								Message msg = mHandler.obtainMessage();
 								Bundle b = new Bundle();
 								msg.setData(b);
 	     			            mHandler.sendMessage(msg);
        	              }	   
     	      			 Thread.sleep(180);
     				} catch (InterruptedException e) {
     					break;
     				}
	            }
	               
     		    			// After a full run time is 65, and after setState the state is DONE;
     		    			// either way the handler takes its hiding branch.
     		    			Message msg = mHandler.obtainMessage();
     					Bundle b = new Bundle();
     					msg.setData(b);
     		            mHandler.sendMessage(msg);

	       		 	try {
	     				Thread.sleep(200);
	     			} catch (InterruptedException e) {   				}
     		}

     		/*
     		 * sets the current state for the thread, used to stop the thread
     		 */
     		public void setState(int state) {
     			mState = state;
     		}
     	}
     	
 	   /**
 	    * Shows help frames while the thread runs in its frame window, and otherwise hides the
 	    * frame, stops the thread and rewinds count. count lives in the handler, so it carries over
 	    * between runs until the hiding branch resets it.
 	    */
 	   final Handler handlerHelp2 = new Handler() {
 		   int count=0;
 			@Override
 			public void handleMessage(Message msg) {
 				
 				// The window 45 to 61 covers each tick on which the thread posts a frame, 46 to
 				// 59, and excludes the final post at 65.
 				if(progressThreadHelp2.mState == ProgressThreadHelp2.STATE_RUNNING && 
 					progressThreadHelp2.time>44 && progressThreadHelp2.time < 62) {
 					ViewGroup layout2 = findViewById(R.id.MainView);
 					// Raises the frame above the other children of MainView, MyView included.
 					layout2.bringChildToFront(hv2);
 					hv2.setVisibility(View.VISIBLE);
 					hv2.setImageResource(mImagesH2[count ]);	
 					// Stops at the last index, 9, so later messages repeat the last frame.
 					if(count<mImagesH2.length-1)count++;
 					
 				} else if(progressThreadHelp2 != null ) {
 					hv2.setVisibility(View.GONE);
 					progressThreadHelp2.setState(ProgressThreadHelp2.STATE_DONE);
 					count=0;
 				}
 					
 				
 			}
 				   


 				   
 	};	
    	
 	
 	/**
 	 * Plays mp_intro, the finished level's sound set in touch_move, for 2 one-second steps. It
 	 * then posts to handlerIntro1_5 and stops and releases the player it started.
 	 */
 	private class ProgressThreadIntro1_5 extends Thread {

 		// Class constants defining state of the thread
 		final static int STATE_DONE = 0;
 		final static int STATE_RUNNING = 1;
 		Handler mHandler;
 		int mState;
 		int time=0;

 		ProgressThreadIntro1_5() {
 			mHandler = handlerIntro1_5;
 		}


 		@Override
 		public void run() {
 			   time=0;
 			   mState = STATE_RUNNING;
 			   // Reads mp_intro once; touch_move set it to the finished level's voice before
 			   // starting this thread.
 			   MediaPlayer mp_intro=Write123.this.mp_intro;
       		   if(mp_intro!=null){
       		     try {
				 	   mp_intro.start();
 				   } catch (Exception e) {
 		           }
       			}

           	   while (mState == STATE_RUNNING) {
 				// The method Thread.sleep throws an InterruptedException if
 				// Thread.interrupt()
 				// were to be issued while thread is sleeping; the exception
 				// must be caught.
 				  
 				if(time++>=2){
			    	                 
			        break;
           	     }	   
 				try {
 					// Control speed of update (but precision of delay not
 					// guaranteed)
 	      			 Thread.sleep(1000);
 				} catch (InterruptedException e) {
 					break;
 				}
           	}
           	
 			Message msg = mHandler.obtainMessage();
 			Bundle b = new Bundle();
 			msg.setData(b);
 			mHandler.sendMessage(msg);
 			try {
        		 if(mp_intro!=null){
   	       		   if(mp_intro.isPlaying()){
         	       	 mp_intro.stop();
         	           }	   
         	       	  mp_intro.release();
				 }	   
			} catch (Exception e) {
			}	

 		 	try {
 				Thread.sleep(200);
 			} catch (InterruptedException e) {   				}

 		}

 		/*
 		 * sets the current state for the thread, used to stop the thread
 		 */
 		public void setState(int state) {
 			mState = state;
 		}
 	}
 	
    /**
     * Starts the second part of the finish sequence: loads the level's letterSpeechFileX sound for
     * ProgressThreadIntro2, shows the level's mImagesX picture and keeps navigation off. For level
     * 12 that is the silence resource and image13.
     */
    final Handler handlerIntro1_5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {

				progressThreadIntro1_5.setState(ProgressThreadIntro1_5.STATE_DONE);
				    // Must be set before the thread starts, since ProgressThreadIntro2 reads
				    // mp_intro once when it runs.
				    mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFileX[level]);
				    progressThreadIntro2 = new ProgressThreadIntro2();
				    progressThreadIntro2.start();
				    myview.set_image(mImagesX[level]);
			 		 myview.invalidate();
				    next.setClickable(false);
				    prev.setClickable(false);

			} catch (Exception e) {
			}

		}
	};	

 	/**
 	 * Plays the letterSpeechFileX sound for four one-second steps, posts to handlerIntro2, then
 	 * stops and releases the player it started, not the one handlerIntro2 places in mp_intro.
 	 */
 	private class ProgressThreadIntro2 extends Thread {

 		// Class constants defining state of the thread
 		final static int STATE_DONE = 0;
 		final static int STATE_RUNNING = 1;
 		Handler mHandler;
 		int mState;
 		int time=0;

 		ProgressThreadIntro2() {
 			mHandler = handlerIntro2;
 		}


 		@Override
 		public void run() {
 			   time=0;
 			   mState = STATE_RUNNING;
 			   MediaPlayer mp_intro=Write123.this.mp_intro;
       		   if(mp_intro!=null){
       		     try {
				 	   mp_intro.start();
 				   } catch (Exception e) {
 		           }
       			}

           	   while (mState == STATE_RUNNING) {
 				// The method Thread.sleep throws an InterruptedException if
 				// Thread.interrupt()
 				// were to be issued while thread is sleeping; the exception
 				// must be caught.
 				  
 				if(time++>=4){
			    	                 
			        break;
           	     }	   
 				try {
 					// Control speed of update (but precision of delay not
 					// guaranteed)
 	      			 Thread.sleep(1000);
 				} catch (InterruptedException e) {
 					break;
 				}
           	}
           	
 			Message msg = mHandler.obtainMessage();
 			Bundle b = new Bundle();
 			msg.setData(b);
 			mHandler.sendMessage(msg);
 			try {
        		 if(mp_intro!=null){
   	       		   if(mp_intro.isPlaying()){
         	       	 mp_intro.stop();
         	           }	   
         	       	  mp_intro.release();
				 }	   
			} catch (Exception e) {
			}	

 		 	try {
 				Thread.sleep(200);
 			} catch (InterruptedException e) {   				}

 		}

 		/*
 		 * sets the current state for the thread, used to stop the thread
 		 */
 		public void setState(int state) {
 			mState = state;
 		}
 	}
 	
    /**
     * Ends the finish sequence: may show an interstitial, queues the next level's voice and calls
     * next_level, which opens sublevel 0 of the next level and re-enables navigation.
     */
    final Handler handlerIntro2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {

				progressThreadIntro2.setState(ProgressThreadIntro2.STATE_DONE);
				// Only index 1 shows an ad, so this fires after level index 12, whose number 13
				// sits at that index.
				int n=PlayAnimation(level+1);
				if(n>=0 && n <AnimatedNumberFile.length && n == 1){

					if(interstitialV !=null) {
						interstitialV.show(Write123.this);
						Log.i("InterLoadStat", "showAd");
					}
					else{
						UnityAds.show(mainActivity,"Android_Interstitial");
					}

				}	
			    // level is still the finished level, so level+1 is the one next_level opens; after
			    // level 19 this is index 0.
			    mp_intro = MediaPlayer.create(getBaseContext(), letterSpeechFile[level+1<mImages.length?level+1:0]);
			    scheduler.schedule(intro, 1, TimeUnit.SECONDS);
			    myview.next_level();
			} catch (Exception e) {
			}

		}
	};	

 }
