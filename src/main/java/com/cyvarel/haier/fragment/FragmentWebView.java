package com.cyvarel.haier.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyvarel.emccomp.R;
import com.cyvarel.haier.activity.ExternalWebActivity;
import com.cyvarel.haier.imagecrop.GetImageDialogFragment;
import com.cyvarel.haier.interfaces.BarcodeScannerInterface;
import com.cyvarel.haier.interfaces.HideEMCInterface;
import com.cyvarel.haier.interfaces.OpenURLInterface;
import com.cyvarel.haier.interfaces.SpeechToTextInterface;
import com.cyvarel.haier.util.HaierConstants;
import com.cyvarel.haier.util.HaierUtils;
import com.cyvarel.haier.util.JsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class FragmentWebView extends Fragment implements BarcodeScannerInterface, SpeechToTextInterface {

	private WebView mWebView;
	private File mFileTemp;
	
	private boolean executeAtStart = true;
	private boolean executeAtStop = true;
	
	protected static final int BUTTON_POSITIVE = 0;
	protected static final int BUTTON_NEGATIVE = 1;
	protected static final int Event1 = 0;
	
	// The image should be resized to save processing time and prevent out of memory exceptions
	private final int IMAGE_MAX_SIZE = 1024; 
	private String mStartUrl;
	
	protected static final int Event2 = 1;
	private int loadTimes;
	private Handler handler;
	private ProgressDialog progressDialog;
	private boolean pageLoaded;
	public int cancelLoadTimeout;
	public int alertLoadTimeout;
	private boolean reloadingPage;
	// JavaScript interface.
	private JavaScriptInterface mJavaScriptInterface;

	// Speech recognition
	private RecognizerDialog iatDialog;
	private SpeechRecognizer mIat;
	
	private boolean needReload = false;
	
	public FragmentWebView() {
		// Create handler.
		handler = new Handler(){
	        public void handleMessage(Message msg){
	            if(pageLoaded == false)
	                {   
	                    switch(msg.what){
	                        case Event1:
	                            progressDialog.setMessage("您的连接速度较慢，请耐心等待...");                
	                            break;
	                        case Event2:
	                            progressDialog.dismiss();
	                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());    
	                            builder1.setTitle("功能加载失败");
	                            
	                            // Web request timed out, alert user.
	                	        builder1.setMessage("您想要重试还是返回到之前的页面？");
	                	        builder1.setPositiveButton("重试", new DialogInterface.OnClickListener() {
	                	            public void onClick(DialogInterface dialog, int id) {
	                	               	reloadingPage = true;
	                	               	loadPage();
	                	            }
	                	        });
	                	        builder1.setNegativeButton("返回", new DialogInterface.OnClickListener() {
	                	            public void onClick(DialogInterface dialog, int id) {
	                	            	closeMe(); 
	                	            }
	                	        });
	                	        AlertDialog dialog1 = builder1.create();
	                	        dialog1.show();
	                            break;
	                        default:
	                            Toast.makeText(getActivity(), "Unhandled", Toast.LENGTH_SHORT).show();
	                        break;
	                    }
	                }
	        }
	    };
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

		// Find the WebView
	    mWebView = (WebView) rootView.findViewById(R.id.fragment_webview);
	    mWebView.setBackgroundColor(0);
	    
	    Bundle bundle = getArguments();
	    
	    // Load the correct loading URL
		if (getArguments() != null) {
			mStartUrl = bundle.getString("URL") + "?";
			alertLoadTimeout = bundle.getInt("ALERT_LOAD_TIMEOUT");
			cancelLoadTimeout = bundle.getInt("CANCEL_LOAD_TIMEOUT");
			
			for (String key: bundle.keySet()) {
				if (key.equalsIgnoreCase("URL") == false 
					&& key.equalsIgnoreCase("ALERT_LOAD_TIMEOUT") == false
					&& key.equalsIgnoreCase("CANCEL_LOAD_TIMEOUT") == false) {
					mStartUrl += key + "=" + bundle.get(key) + "&";
				}
			}
			
			mStartUrl += "mode=uplus";
		}
	    
	    // Set WebView settings
	    setWebViewSetting();

	    reloadingPage = false;
	    // Load the page
	    loadPage();

		return rootView;
	}
	
	/**
	 * Loads Page with dialog and timeout.
	 */
	private void loadPage() {
		progressDialog = new ProgressDialog(getActivity());
	    progressDialog.setMessage("加载中 ...");
	     
	    progressDialog.setButton("返回", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            closeMe(); 
	            return;                     
	        }
	    });
	    
	     progressDialog.setCancelable(false);
	     progressDialog.show();
	    
	    needReload = false;
	    
	    // Timer to check that the WebView is successfully loaded
	    pageLoaded = false;
        Message continueLoading = handler.obtainMessage(Event1);    
        handler.sendMessageDelayed(continueLoading, alertLoadTimeout);
        Message cancelLoading = handler.obtainMessage(Event2);
        handler.sendMessageDelayed(cancelLoading, cancelLoadTimeout);
	    mWebView.loadUrl(mStartUrl);
	} 

	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Temp file used for the chosen or captured image
        String fileState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(fileState)) {
        	mFileTemp = new File(HaierConstants.COMPLETE_IMAGE_FOLDER_PATH, "temp_image.png");
        } else {
        	mFileTemp = new File(activity.getFilesDir(), "temp_image.png");
        }
	    
	    mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
	    iatDialog = new RecognizerDialog(activity, mInitListener);
	}
		
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewSetting() {
		// Enable Javascript
		WebSettings webSettings = mWebView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setLoadsImagesAutomatically(true);
	    mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Add javascript interface to be called from the web page
		mJavaScriptInterface = new JavaScriptInterface(getActivity());
		mWebView.addJavascriptInterface(mJavaScriptInterface, "Android");
		mWebView.setOnKeyListener(WebViewOnKeyListener);
		mWebView.setWebViewClient(new InnerWebViewClient());
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mWebView.getSettings().setSavePassword(false);
		}
		
		webSettings.setDatabaseEnabled(true);
		String databasePath;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	        String databaseDir = "database";
	        databasePath = getActivity().getApplicationContext().getDir(databaseDir,
	                Context.MODE_PRIVATE).getPath();
	        webSettings.setDatabasePath(databasePath);
		}
        
        webSettings.setDomStorageEnabled(true);
	}
	
	private class InnerWebViewClient extends WebViewClient
	{
		/**
		 * Handles any error with the WebView so it can be stopped.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
			if(errorCode == -2 || errorCode == -6)
			{
				view.loadUrl("file:///android_asset/internet_error.html");
		        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());    
		        builder1.setTitle("网络连接问题");
		        
		        builder1.setMessage("请检查您的网络连接");
		        builder1.setPositiveButton("重试", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		               	loadPage();
		            }
		        });
		        builder1.setNegativeButton("返回", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	closeMe(); 
		            }
		        });
		        builder1.setCancelable(false);
		        AlertDialog dialog1 = builder1.create();
		        dialog1.show();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if(reloadingPage == false){
                // Cancel the pending slow-connection and timeout messages.
                handler.removeMessages(Event1);
                handler.removeMessages(Event2);

                progressDialog.dismiss();
                pageLoaded = true;
        	}
			else {
				reloadingPage = false;
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// Do not load pages with certificate errors
		      handler.cancel() ;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

		    if(url.startsWith("tel:"))
		    {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return (true);
		    }

		    String startHost = Uri.parse(mStartUrl).getHost();
		    if(startHost != null && !startHost.equalsIgnoreCase(Uri.parse(url).getHost()))
		    {
				// Pages from other hosts are opened outside this WebView
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return (true);
		    }

		    return(false);
		}
	}

	/**
	 * Listen for back key event on webview and perform action
	 */
	View.OnKeyListener WebViewOnKeyListener = new View.OnKeyListener(){
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Make sure webview is initialized before doing anything
			if(mWebView!=null){ 
				
				// Only react when a button was pressed down
				if( event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							// Check the web page to see if can go back
							mWebView.loadUrl("javascript:window.Android.canGoBack( canGoBack() )");
							return true;
						default:
						break;
					}
				}
			}
			return false;
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
		
		if (needReload == true) {
			mWebView.loadUrl(mStartUrl);
			needReload = false;
		} else {
			if(executeAtStart == true) 
				appIsResumed();
			else
				executeAtStart = true;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(executeAtStop == true) 
			appIsPaused();
		else 
			executeAtStop = true;
	}
	
	// HTML functions called from fragment

	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The load-failure dialog needs the activity, so the pending timeout goes with the view;
		// loadPage schedules it again when the view is made again.
		handler.removeMessages(Event2);
	}
	
	/**
	 * Javascript - Tells the web page that the app has gone to the background.
	 */
	public void appIsPaused() {
		mWebView.loadUrl("javascript:window.appIsPaused()");
	}
	
	/**
	 * Javascript - Tells the web page that the app has resumed from the background
	 * This can be used to trigger refresh data on the web page.
	 */
	public void appIsResumed() {
		mWebView.loadUrl("javascript:window.appIsResumed()");
	}

	private void presentTimePicker(JSONObject json){
		String step = json.optString("step");
		DialogFragment newFragment = new TimePickerFragment(step);
	    newFragment.show(getFragmentManager(), "timePicker");
	}

	public void sendSelectedTime(int hour, int minute){
		String h = hour<10 ? "0" + Integer.toString(hour) : Integer.toString(hour);
		String m = minute<10 ? "0" + Integer.toString(minute) : Integer.toString(minute);
		final String selectedTime = h + ":" + m;
		
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("selectedTime", selectedTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mWebView.post(new Runnable() {
	        public void run() {   
	        	mWebView.loadUrl("javascript:handleSelectedTime(" + jsonObject + ")");
	        }
	 	});
	}


	private void presentDatePicker(JSONObject json){
		String defaultDate = json.optString("defaultDate");
		String minDate = json.optString("minDate");
		String maxDate = json.optString("maxDate");
    
		DialogFragment newFragment = new DatePickerFragment(defaultDate, minDate, maxDate);
		newFragment.show(getFragmentManager(), "datePicker");
	}
	public class DatePickerFragment extends DialogFragment
							   implements DatePickerDialog.OnDateSetListener{
		
		private String defaultDate;
		private String minDate;
	    private String maxDate;
	    
	    public DatePickerFragment(String defaultDate, String minDate, String maxDate){
	    	this.defaultDate = defaultDate;
	    	this.minDate = minDate;
	    	this.maxDate = maxDate;
	    }

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the current date as the default date in the picker
	    	int year;
	    	int month;
	    	int day;
	    	
	    	if (defaultDate.length()==0){
		        final Calendar c = Calendar.getInstance();
		        year = c.get(Calendar.YEAR);
		        month = c.get(Calendar.MONTH);
		        day = c.get(Calendar.DAY_OF_MONTH);
	    	}
	    	else{
	    		year = Integer.parseInt(defaultDate.substring(0,4));
	    		month = Integer.parseInt(defaultDate.substring(5,7))-1; //Months are 0-based in the Calendar
	    		day = Integer.parseInt(defaultDate.substring(8,10));
	    	}
	    			    	
	        // Create a new instance of DatePickerDialog and return it
	    	DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
	    	
	    	
	    	if (maxDate.length()!=0){
				System.out.println("MAX DATE STRING " + maxDate);
	    		int maxYear = Integer.parseInt(maxDate.substring(0,4));
	    		int maxMonth = Integer.parseInt(maxDate.substring(5,7))-1; //Months are 0-based in the Calendar
	    		int maxDay = Integer.parseInt(maxDate.substring(8,10));
	    		System.out.println("MAX DATE" + maxYear + " " + maxMonth + " " + maxDay);
	    		Calendar maxC = Calendar.getInstance();
	    		maxC.set(maxYear, maxMonth, maxDay);
	    		datePickerDialog.getDatePicker().setMaxDate(maxC.getTimeInMillis());
	    	}
	    	
	    	if (minDate.length()!=0){
				int minYear = Integer.parseInt(minDate.substring(0,4));
	    		int minMonth = Integer.parseInt(minDate.substring(5,7))-1; //Months are 0-based in the Calendar
	    		int minDay = Integer.parseInt(minDate.substring(8,10));
	    		Calendar minC = Calendar.getInstance();
	    		minC.set(minYear, minMonth, minDay);
	    		datePickerDialog.getDatePicker().setMinDate(minC.getTimeInMillis());
	    	}
	    		    	        
	    	return datePickerDialog;
	    }

	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        // Do something with the date chosen by the user
	    	sendSelectedDate( year, monthOfYear, dayOfMonth);
	    }
	}

	public void sendSelectedDate(int year, int month, int day){
		String selectedYear = Integer.toString(year);
		String selectedMonth = month+1<10? "0" + Integer.toString(month+1) : Integer.toString(month+1);
		String selectedDay = day<10? "0" + Integer.toString(day) : Integer.toString(day);
		final String selectedDate = selectedYear + "-" + selectedMonth  + "-" + selectedDay;
	
			
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("selectedDate", selectedDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    
		mWebView.post(new Runnable() {
			public void run() {   
				mWebView.loadUrl("javascript:handleSelectedDate(" + jsonObject + ")");
			}
	 	});	
	}

	public class TimePickerFragment extends DialogFragment
								implements TimePickerDialog.OnTimeSetListener {

		private String step; 
		private int hour = 12;
		private int minute = 30;

		public TimePickerFragment(String step){
			this.step = step;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Create a new instance of TimePickerDialog and return it
			TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this,
					hour, minute, 
					true);
	     
			return timePickerDialog;
		}

		public void onTimeSet(TimePicker view, int hour, int minute) {
			sendSelectedTime(hour, minute);
		}
	}

	private void presentSelectionList(JSONObject json){
		String selectionText = null;
		try {
			selectionText = json.getString("selectionText");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		JSONArray items = null;
		try {
			items = json.getJSONArray("items");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		JSONObject row = null;
		String text = null;
		String value = null;
		
		String[] listItemTexts = new String[items.length()]; 
		final String[] values = new String[items.length()]; 
		for(int i=0; i<items.length(); i++){
			try {
				row = items.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		     
			try {
		    	// text as passed
		    	text = row.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		     
			try {
		    	// value as passed
		    	value = row.getString("value");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		        
			listItemTexts[i] = text;
			values[i] = value;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(selectionText)
			   .setItems(listItemTexts, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int selectedItem) {
			           // The 'selectedItem' argument contains the index position of the selected item
			    	   System.out.println("You picked " + values[selectedItem]);
			    	   sendSelectedListValue(values[selectedItem]);
			       }
			});
		builder.create().show();
	}
		
	public void sendSelectedListValue(String value){
		final JSONObject jsonObject = new JSONObject();
		try {
			// value as pressed.
			jsonObject.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			    
		mWebView.post(new Runnable() {
			public void run() {   
				mWebView.loadUrl("javascript:handleSelectedListValue(" + jsonObject + ")");
			}
	 	});
	}
	
	public void closeMe() {	 
		handler.removeMessages(0);
		handler.removeMessages(1);
		
		progressDialog.dismiss();
		
		mWebView.post(new Runnable() {
			public void run() {   
				if(getActivity() instanceof HideEMCInterface) {
					((HideEMCInterface) getActivity()).hideEMC();						
				}
			}
	 	});
	}
	

	// JAVA Functions called from HTML
	/**
	 * Class providing the embedded WebView with Java functions that can be called from within javascript on the HTML page.
	 */
	public class JavaScriptInterface {
		Context mContext;
	
		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}
	
		/** Receives a JSON command from the web page and dispatches it. */
		@JavascriptInterface
		public Object send(String dataFromWeb) {
			String result = " ";
	
			JSONObject json = null;
			
			try {
				json = new JSONObject(dataFromWeb);
			} catch (JSONException e) {
					e.printStackTrace();
				}	
			
			if (json != null) {
				String command = json.optString("command");
				if(command.equalsIgnoreCase("scanBarcode")) {
					executeAtStart = false;
					executeAtStop = false;
					
					if(getActivity() instanceof BarcodeScannerInterface) {
						((BarcodeScannerInterface) getActivity()).startBarcodeScan();
					} else {
						startBarcodeScan();
					}
					
				}
				else if(command.equalsIgnoreCase("getImage")) {
					getImageDialog();
				}
				else if(command.equalsIgnoreCase("closeMe")) {
					closeMe();
				}
				else if(command.equalsIgnoreCase("openURL")) {

					openURL(json);
				}
				else if(command.equalsIgnoreCase("startVoiceRecognition")) {				
					if(getActivity() instanceof SpeechToTextInterface) {
						((SpeechToTextInterface) getActivity()).doVoiceToText();
					} else {
						doVoiceToText();
					}
				}
				else if(command.equalsIgnoreCase("selectionList")) {

					presentSelectionList(json);
				}
				else if(command.equalsIgnoreCase("getDate")) {	
					
					presentDatePicker(json);
				}
				else if(command.equalsIgnoreCase("getTime")) {	
					
					presentTimePicker(json);
				}
			}
			
			return result;
		}
	
		@JavascriptInterface
		public void canGoBack(String result) {
			if(result.equalsIgnoreCase("false")) {
				closeMe();
			}
			else if(result.equalsIgnoreCase("true")) {
				goBack();
			}
		}
	}
	
	/**
	 * Inform the HTML page that the choose image was pressed and pass the base 64 image string
	 * @param imageBase64 String representation of the image file.
	 */
	public void handleProcessedImage(String imageBase64) {
			
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("image", imageBase64);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		mWebView.loadUrl("javascript:handleStoredImage(" + jsonObject + ")");
	}
	/**
	 * Inform the HTML page that the scan barcode button was pressed
	 * Send the value recevied from the the barcode scanner.
	 * @param barCode
	 */
	public void setScanResultJavaScript(String barCode) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("barcode", barCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		mWebView.loadUrl("javascript:handleProductCode(" + jsonObject + ")");
	}

	private void openURL(JSONObject json){		

		executeAtStart = false;
		executeAtStop = false;
		
		String url = json.optString("url");
		
		if (json.optString("target").equalsIgnoreCase("external")){
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			startActivity(intent);	
		}		
		else {
			if(getActivity() instanceof OpenURLInterface) {
				((OpenURLInterface) getActivity()).openURL(url);
			} else {
				// Display in Haier WebView
	        	Intent intent = new Intent(getActivity(), ExternalWebActivity.class);
	        	
	        	// Pass the URL to the next activity
	        	intent.putExtra("url", url);
	        	startActivity(intent);
			}
		}	
	}
	
	// Start barcode scanner inteface from activity.
	@Override
	public void startBarcodeScan() {
		if (isCameraAvailable() == true) {
			Intent i = new Intent(); 
			i.setAction("com.test.activity.CALL_sc");  
			
			// Request a BARCODE as a result.
	        startActivityForResult(i,4);
		}
		else {
			// Camera is not available - could be turned off in settings or missing
			// Display an error message
			System.out.println("Camera unavailable");

			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());    
	        builder1.setTitle("摄像头被禁止");
	        
	        builder1.setMessage("调用摄像头被禁止，请在设置中允许调用摄像头。");
	        builder1.setPositiveButton("确定。", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	               
	            }
	        });
	        
	        AlertDialog dialog1 = builder1.create();
	        dialog1.show();
		}
	}
 
	public static Boolean isCameraAvailable() {
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (Exception e) {
			return false;
		}
		 
		if (camera == null) {
			return false;
		}
		camera.release();
		return true;
	}
	
	private void getImageDialog() {

		// Keep app running when image is being chosen
		executeAtStart = false;
		executeAtStop = false;
		
        FragmentManager fm = getActivity().getSupportFragmentManager();
        GetImageDialogFragment getImageDialogFragment = new GetImageDialogFragment();
        getImageDialogFragment.setTargetFragment(this, 3);
        getImageDialogFragment.show(fm, "get_image");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch(requestCode) { 
	        case 3:
	        	// Result of the image dialog
	        	if(resultCode == Activity.RESULT_OK){ 
	        		int requestDialogCode = data.getIntExtra(HaierConstants.KEY_REQUEST_CODE, 0);
	   
	        		handleImageDialogResult(requestDialogCode, data);
	        	} 
	        	break;
	        case 4:
	        	// Result of the barcode scanner
	        	if (resultCode == Activity.RESULT_OK) {
	        		String barCode = data.getStringExtra("QRString");
	        	
	        		// Send data back to HTML
	        		setScanResultJavaScript(barCode);
	        	}
	        	break;
	    }
	}
	
	private void handleImageDialogResult(int requestCode, Intent data) {
		
		switch(requestCode) {
			case 1: {
				// Image selected from Gallery
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				 try {
		        	    inputStream = getActivity().getContentResolver().openInputStream(data.getData());
		        	    fileOutputStream = new FileOutputStream(mFileTemp);
		        	    HaierUtils.copyStream(inputStream, fileOutputStream);
		        	    fileOutputStream.close();
		        	    inputStream.close();  
		        	    
		                new ImageProcessTask().execute(null, null, null);
		        	} catch (Exception e) {
		        	    Log.e("onActivityResult", "Error while creating temp file", e);
		        	    closeQuietly(fileOutputStream);
		        	    closeQuietly(inputStream);
		        	}
				break;
			}
			case 2: {
				// Picture taken with the camera
				System.out.println("Fragment Take picture");
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				 try {
					 String curUri = HaierUtils.getSharedPreferenceValue("photo_uri", "");
					 
		        	if (TextUtils.isEmpty(curUri) == false) {
		        	    inputStream = getActivity().getContentResolver().openInputStream(Uri.parse(curUri));
		        	    fileOutputStream = new FileOutputStream(mFileTemp);
		        	    HaierUtils.copyStream(inputStream, fileOutputStream);
		        	    fileOutputStream.close();
		        	    inputStream.close();  
		        	    
		                new ImageProcessTask().execute(null, null, null);
		        	}
		        	} catch (Exception e) {
		        	    Log.e("onActivityResult", "Error while reading camera image", e);
		        	    closeQuietly(fileOutputStream);
		        	    closeQuietly(inputStream);
		        	}
				break;
			}
		}
	}

	/**
	 * Close a stream, ignoring any error.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Scale a bitmap to ensure it is not a massive size and process it to a base64 string.
	 *
	 */
	private class ImageProcessTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Process the image by reducing the size and converting to a base64 string.
        	Bitmap bitmap = HaierUtils.ShrinkBitmap(mFileTemp.getPath(), IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
			String imageBase64 = HaierUtils.getBase64String(bitmap);

            // Will be passed to the onPostExecute.
            return imageBase64;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
			System.out.println("Mager: Go back and send image");
			// Send result back to the fragment so the data can be displayed
			handleProcessedImage(result);
        }
    }
	
	/**
	 * Send data back to HTML with the text to set in the field
	 */
	public void setTextToSpeechResult(String textToSet) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("text", textToSet);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		mWebView.loadUrl("javascript:setVoiceToTextResult(" + jsonObject + ")");
	}

	/**
	 * Go back in the WebView history, or hide the view when there is no history left
	 */
	private void goBack() {
		
		mWebView.post(new Runnable() {
	        public void run() {   
	        	if(mWebView.canGoBack() == false) {
	        		if(getActivity() instanceof HideEMCInterface) {
	        			((HideEMCInterface) getActivity()).hideEMC();						
	        		}
	        	} else {
	        		mWebView.goBack();
	        	}
			}
		});
	}
	
	@Override
	public void doVoiceToText() {
		startSpeechRecognizer();
	}

	@Override
	public void setVoiceToTextResult(String result) {
		setTextToSpeechResult(result);
	}
	
	/**
	 * Initialize the speech to text recognizer
	 */
	public void startSpeechRecognizer() {

		getActivity().runOnUiThread(new Runnable(){
		    public void run() {
		    	//Set up the speech recognizer parameters.
		    	setSpeechParams();
		    	// Set the listener and start listening
		    	iatDialog.setListener(recognizerDialogListener);
		    	iatDialog.show();
		    }
		});
	}
	
	/**
	 * Sets the parameters for the speech recognition
	 */
	public void setSpeechParams() {

		// Clear the parameters before setting
		mIat.setParameter("params", null);

		// Set the engine to online
		String engineType = "cloud";
		mIat.setParameter("engine_type", engineType);

		// Set the format of return result to json
		mIat.setParameter("result_type", "json");

		// Set default language to Chinese.
		String language = "mandarin";
		if(language.equals("en_us")) {
			// Set language to English
			mIat.setParameter("language", "en_us");
		} else {
			// Set language to Chinese Mandarin
			mIat.setParameter("language", "zh_cn");
			// Set accent of Chinese.
			mIat.setParameter("accent", language);
		}

		// Silence allowed before speech starts (ms)
		mIat.setParameter("vad_bos", "5000");

		// Silence after speech before recording ends (ms)
		mIat.setParameter("vad_eos", "1800");

		// "1" for Punctuation will be displayed
		mIat.setParameter("asr_ptt", "1");
	}
	
	/**
	 * Any listeners or callbacks when the recognition is completed.
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener()
    {

         /**
         * Callback when the speech to text is complete
         */
        @Override
        public void onResult(RecognizerResult results, boolean isLast)
        {
        	// Extract the text from the JSON result
            String text = JsonParser.parseIatResult(results.getResultString());
            
			// Send the text into the web page again
			setTextToSpeechResult(text);
        }

        /**
         * Callback when no recognition is completed correctly.
         */
        @Override
        public void onError(SpeechError error)
        {
        	// Do nothing, not important
        }

    };

	/**
	 * Init listener for the speech recognizer
	 */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };
}
