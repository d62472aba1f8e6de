/*
 * Hosts the store website in a full-screen WebView and connects it to native features. onCreate
 * shows a splash image, takes an optional store "url" extra, asks for missing permissions, starts
 * OneSignal and then loads the start page, while a timer polls for the push player id until it can
 * be sent. WebAppInterface is exposed to the page as "Native". Results from the payment screen,
 * barcode scans and photo capture, picking or cropping come back through onActivityResult, which
 * reports them to the page's CevizApp object or uploads the image. The back key asks the page
 * first, and the activity closes only from a set of entry pages.
 */
package com.zenvolor.yesilkale;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvolor.yesilkale.utils.Global;
import com.zenvolor.yesilkale.utils.UnCaughtException;
import com.zenvolor.yesilkale.utils.WebAppInterface;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mindorks.paracamera.Camera;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.soundcloud.android.crop.Crop;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private WebAppInterface myInterface;
    /**
     * Static, so the page view is reachable without an activity reference; initializeComponents
     * reassigns it each time onCreate runs.
     */
    public static WebView myWebView;
    /**
     * A bare host with no scheme or path. getURL uses it to build the https base, and isStoreUrl
     * uses it for host matching.
     */
    public static final String domainURL = "shop.example";
    /**
     * Start page cached by getStartURL. onCreate may preset it from a "url" extra, and that value
     * then wins over the computed address.
     */
    private String URL = null;
    /**
     * Created lazily by takePicture and kept, so onActivityResult reads the captured file path
     * from the same instance.
     */
    private Camera camera = null;
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private RelativeLayout splashImage;
    private ProgressDialog prgDialog;
    /**
     * Reset to 0 after every upload attempt, whether it succeeds or fails.
     */
    public int fileUploadKey;
    public static final int REQUEST_CAPTURE_PHOTO = 1001;
    /**
     * Overwritten with the newest instance each time onCreate runs.
     */
    public static MainActivity mainActivity;
    /**
     * Starts as "0". onCreate replaces it with OneSignal's user id, which may still be null then,
     * and the timer task later stores a non-null id.
     */
    public static String oneSignalPlayerID = "0";
    /**
     * Polling timer created by sendToken. It is cancelled by its task once the id is sent, or in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Request code for PayActivity; onActivityResult checks it before the scan and image branches.
     */
    public int PAY_ACTIVITY_RC = 4001;
    /**
     * The token and csrf_token read from the current page URL on back-key release, kept in fields
     * for the asynchronous JavaScript callback.
     */
    private String CLIENT_TOKEN = null;
    private String CLIENT_CSRF_TOKEN = null;
    /**
     * Order id of the last payment started by openPayActivity, passed to openOrderSummary when the
     * payment result arrives.
     */
    private String PaySiparisUID = "";

    /**
     * WebView methods must run on the UI thread, so callers on other threads have to post this
     * call there.
     */
    public void openURL(String url) {
        myWebView.loadUrl(url);
    }

    private static boolean isStoreUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Locale.ROOT keeps lower-casing independent of the device language, including languages
        // with special rules for dotted and dotless i.
        host = host.toLowerCase(java.util.Locale.ROOT);
        return host.equals(domainURL) || host.endsWith("." + domainURL);
    }

    private void initializeComponents() {
        // Permits every operation on the main thread, so StrictMode raises no penalties for disk
        // or network access done there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Must follow setContentView in onCreate, otherwise findViewById finds no views.
        myWebView         = findViewById(R.id.webView);
        splashImage       = findViewById(R.id.layoutRelative);
    }

    /**
     * Computes the address once and caches it in URL. If Global's create-application value is "0"
     * or empty, the store page opens directly: getURL() plus "/" plus the store_url string.
     * Otherwise the runLogin endpoint is called with the Android id as device and the same
     * store_url value. A URL preset from the launch extra skips both.
     */
    private String getStartURL() {
        if (URL==null) {
            if (Global.getIsCreateApplication(getApplicationContext()).equals("0") || Global.getIsCreateApplication(getApplicationContext()).isEmpty()) {
                URL = getURL()+"/"+getString(R.string.store_url);
            } else {
                URL = getURL()+"/runLogin?device="+Global.getAndroidID(getApplicationContext())+"&store_url="+getString(R.string.store_url);
            }
        }

        return URL;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void loadForm() {
        // On API 17 and above, page script can call only the @JavascriptInterface-annotated
        // methods of this object, as window.Native.
        myInterface = new WebAppInterface(this,getApplicationContext());
        myWebView.addJavascriptInterface(myInterface, "Native");
        myWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webViewSettings = myWebView.getSettings();
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setAllowFileAccessFromFileURLs(true);
        webViewSettings.setAllowUniversalAccessFromFileURLs(true);
        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view,url);

                // Returning false lets the WebView load store pages itself. Any other URL goes to
                // the system as ACTION_VIEW, and returning true cancels the in-page navigation
                // even when no app can open the link.
                if (isStoreUrl(url)) {
                    return false;
                } else {
                    // Links outside the store open in an external app
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this link: the page stays as it is
                    }

                    return true;
                }
            }
        });

        // Replaces the whole default user-agent string instead of appending to it.
        myWebView.getSettings().setUserAgentString("yesilkale_ANDROID");
        // Loading starts only after the client and settings above are set, so the first page
        // already runs with them.
        myWebView.loadUrl(getStartURL());
    }

    /**
     * May be called from any thread; it posts the splash fade to the UI thread and skips it when
     * the splash is not visible.
     */
    public void pageLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashImage.getVisibility() == View.VISIBLE)
                {
                    Global.fadeOutAndHideView(splashImage);
                }
            }
        });
    }

    /**
     * A null bitmap only shows a toast. Otherwise a non-cancelable dialog blocks the screen while
     * a background thread compresses the bitmap to JPEG and Base64-encodes it. onPostExecute then
     * runs on the UI thread and posts the result as form field "image". Both outcomes of the
     * request hide the dialog and reset fileUploadKey.
     */
    private void encodeImagetoStringAndUpload(Bitmap bitmap) {
        if (bitmap != null) {
            prgDialog = new ProgressDialog(this);

            // Set Cancelable as False
            prgDialog.setCancelable(false);
            prgDialog.setMessage("2131689560");
            prgDialog.show();

            new AsyncTask<Void, Void, String>() {
                String encodedString;

                @Override
                protected String doInBackground(Void... unused) {
                    //get base64 code of image from bitmap object
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // At quality 50 the image is held in memory twice, as bytes and then as the
                    // encoded String, before it is sent.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    // Base64.DEFAULT, used next, inserts a newline every 76 characters, so the
                    // server receives a multi-line value.
                    byte[] imageBytes = baos.toByteArray();

                    //encode to string
                    encodedString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    // The return value is unused. onPostExecute reads the task's encodedString
                    // field, which is set before onPostExecute runs.
                    return "";
                }

                @Override
                protected void onPostExecute(String msg) {
                    prgDialog.setMessage("2131689569");

                    RequestParams params = new RequestParams();

                    // PUT image in Server
                    params.put("image", encodedString);

                    prgDialog.setMessage("Resim yükleniyor...");

                    // Make RESTful webservice call using AsyncHttpClient object
                    AsyncHttpClient asynchttpclient = new AsyncHttpClient();
                    // 30000 ms, that is 30 seconds for both the connection and the response.
                    asynchttpclient.setTimeout(30000);
                    asynchttpclient.post(getURL()+"/web_service/imageFileUpload",params, new AsyncHttpResponseHandler() {
                        // When Image is uploaded Successfully
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            prgDialog.hide();
                            fileUploadKey = 0;
                        }

                        // When Error occured
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            // Hide Progress Dialog
                            prgDialog.hide();
                            // When Http response code is '404'
                            if (statusCode == 404) {
                                // All three branches show the same prefix followed by the numeric
                                // status code; they differ only in how that code is appended.
                                Toast.makeText(getApplicationContext(), "2131689554" + "404", Toast.LENGTH_LONG).show();
                            }
                            // When Http response code is '500'
                            else if (statusCode == 500) {
                                Toast.makeText(getApplicationContext(), "2131689554"+ "500", Toast.LENGTH_LONG).show();
                            }
                            // When Http response code other than 404, 500
                            else {
                                Toast.makeText(getApplicationContext(), "2131689554"+ statusCode, Toast.LENGTH_LONG).show();
                            }

                            fileUploadKey = 0;
                        }
                    });
                }

                @Override
                protected void onPreExecute() {
                }
            }.execute(null, null, null);
        } else {
            Toast.makeText(getApplicationContext(), "Resmi yüklemeden önce galeriden seçmelisiniz!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the Camera once, writing a JPEG named "captured" into the app cache directory. It
     * then launches capture under Camera.REQUEST_TAKE_PHOTO, and onActivityResult reads the file
     * through camera.getCameraBitmapPath(). A failure to launch is only printed as a stack trace.
     */
    public void takePicture() {
        if (camera == null) {
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)
                    .setTakePhotoRequestCode(Camera.REQUEST_TAKE_PHOTO)
                    .setDirectory(getCacheDir().getPath())
                    .setName("captured")
                    .setImageFormat("jpeg")
                    .build(this);
        }

        try {
            camera.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendToken(){
        // Polls only when Global reports the token as not sent ("0") or holds no player id. The
        // first run comes after 1 second and then repeats every second until the task cancels the
        // timer.
        if(Global.getDeviceTokenSent(getApplicationContext()).equals("0") || Global.getDevicePlayerID(getApplicationContext()).isEmpty()) {
            timer = new Timer();
            timer.schedule(new SendPlayerIdTask(), 1000, 1000);
        }
    }

    // Polls OneSignal until a player id is available, then sends it to the server once
    class SendPlayerIdTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, not the UI thread, and does nothing until
         * getUserId returns non-null.
         */
        public void run() {
            OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
            if(status.getSubscriptionStatus().getUserId() != null)
            {
                oneSignalPlayerID = status.getSubscriptionStatus().getUserId();
                Global.SendPlayerIDToServer(getApplicationContext());
                // cancel stops later runs and lets this one finish; purge removes the cancelled
                // task from the timer's queue.
                timer.cancel();
                timer.purge();
            }
        }
    }

    /**
     * Decodes at full pixel size, with no density scaling or subsampling, in ARGB_8888 at four
     * bytes per pixel. A 1080 x 1920 image therefore takes 1080 x 1920 x 4 = 8,294,400 bytes.
     */
    public static Bitmap getBitmapFromResources(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeResource(resources, resId, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageView imgSplash = findViewById(R.id.imgSplash);

        Bitmap bitmap = getBitmapFromResources(getResources(), R.drawable.mainbgg);
        imgSplash.setImageBitmap(bitmap);

        // Installed before the rest of setup, so uncaught exceptions on threads without their own
        // handler, including during initialization, go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException (this));

        // setStatusBarColor exists from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorTopPrimary));
        }

        mainActivity = this;

        if(getIntent().getExtras()!=null)
        {
            Log.e("appdev", "bundle var: "+getIntent().getExtras().toString());
            // A "url" extra replaces the start page only if its host is the store domain or a
            // subdomain. Any other value is ignored, and getStartURL computes the default.
            if(getIntent().getExtras().containsKey("url")) {
                String extraUrl = getIntent().getExtras().getString("url");
                if (isStoreUrl(extraUrl)) {
                    URL = extraUrl;
                }

            }
        }

        // Assigns myWebView, which loadForm below depends on.
        initializeComponents();
        // Permissions are requested, but startup goes on without waiting for the answer.
        requestPermissions();

        // OneSignal must be initialized before its subscription state is read below. Notifications
        // arriving while the app is in front are shown as system notifications.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        // On a first launch the user id can still be null here, and sendToken's polling covers
        // that case.
        oneSignalPlayerID = status.getSubscriptionStatus().getUserId();
        OneSignal.clearOneSignalNotifications();
        // onCreate already runs on the UI thread, so runOnUiThread executes this block immediately
        // instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadForm();
                sendToken();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Maps the payment result to a status for CevizApp.openOrderSummary. RESULT_OK gives '1',
        // RESULT_FIRST_USER from PayActivity's failure page gives '2', and anything else, such as
        // RESULT_CANCELED after the back key, gives '0'.
        if(requestCode == PAY_ACTIVITY_RC) {
            if (resultCode == RESULT_OK) {
                // evaluateJavascript exists from API 19; on older devices the result is not
                // reported to the page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    myWebView.evaluateJavascript("javascript:CevizApp.openOrderSummary('1',"+PaySiparisUID+");", null);
                }
            } else if (resultCode == RESULT_FIRST_USER) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    myWebView.evaluateJavascript("javascript:CevizApp.openOrderSummary('2',"+PaySiparisUID+");", null);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    myWebView.evaluateJavascript("javascript:CevizApp.openOrderSummary('0',"+PaySiparisUID+");", null);
                }
            }
        } else {
            try {
                // ZXing returns null when the request code is not its own scan code, which sends
                // photo results to the else branch.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult != null) {
                    // handle scan result
                    String results = scanResult.getContents();
                    if (results != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // JSONObject.quote turns the content into a quoted, escaped JavaScript
                            // string, so abc"1 becomes "abc\"1".
                            myWebView.evaluateJavascript("javascript:CevizApp.setBarcodeResult(" + JSONObject.quote(results) + ");", null);
                        }
                    }
                } else {
                    // Cancelled picks, captures or crops skip this block without any message.
                    if (resultCode == RESULT_OK) {
                        if (requestCode == Crop.REQUEST_PICK && intent != null) {
                            // Picking and cropping need the returned intent. The camera case reads
                            // the file it wrote, so it does not check the intent.
                            encodeImagetoStringAndUpload(MediaStore.Images.Media.getBitmap(this.getContentResolver(), intent.getData()));
                        } else if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                            encodeImagetoStringAndUpload(MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(camera.getCameraBitmapPath()))));
                        } else if (requestCode == Crop.REQUEST_CROP && intent != null) {
                            Uri croppedUri = Crop.getOutput(intent);
                            encodeImagetoStringAndUpload(MediaStore.Images.Media.getBitmap(this.getContentResolver(), croppedUri));
                        } else {
                            // Reached for RESULT_OK with an unknown request code, or for a pick or
                            // crop that returned a null intent.
                            Toast.makeText(this, "Herhangibir resim seçilmedi!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception ex) {
                // Every failure here, including an unreadable image URI passed to getBitmap, ends
                // in this same generic toast.
                Toast.makeText(this, "Beklenmedik bir hata oluştu!", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (myWebView != null) {
            // pauseTimers affects every WebView in the process, not just this one. onResume
            // resumes them, so the two calls must stay paired.
            myWebView.pauseTimers();
            myWebView.onPause();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        if (myWebView != null) {
            myWebView.resumeTimers();
            myWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myWebView != null) {
            myWebView.destroy();
        }
        // Stops sendToken's polling if the player id was never obtained.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Intents delivered to an instance that is already running are dropped here without calling
     * super.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is consumed; the press still goes to
        // super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Uri url = Uri.parse(myWebView.getUrl());
                String token = null;
                String csrfToken = null;

                final Set<String> s = url.getQueryParameterNames();

                // Every pass reads the same two parameters, so the result equals a single read. A
                // URL without a query leaves both values null.
                for( String string : s ) {
                        token = url.getQueryParameter("token");
                        csrfToken = url.getQueryParameter("csrf_token");
                }

                CLIENT_TOKEN = token;
                CLIENT_CSRF_TOKEN = csrfToken;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Below API 19 the key release is still consumed, but nothing happens.
                    myWebView.evaluateJavascript("javascript:CevizApp.checkCustomBackCodeAndFire();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                                // "1" means the page has its own back handling, which is then triggered;
                                // otherwise the native back behaviour applies
                                if (!value.equals("1")) {
                                    if (myWebView != null && myWebView.getUrl() != null
                                            && !myWebView.getUrl().equals("https://"+domainURL+"/panel?token=" + CLIENT_TOKEN + "&csrf_token=" + CLIENT_CSRF_TOKEN)
                                            && !myWebView.getUrl().equals("https://"+domainURL+"/panel/index?token=" + CLIENT_TOKEN + "&csrf_token=" + CLIENT_CSRF_TOKEN)
                                            && !myWebView.getUrl().equals("https://"+domainURL+"/panel?token=" + CLIENT_TOKEN + "&csrf_token=" + CLIENT_CSRF_TOKEN + "#!/panel/index/")
                                            && !myWebView.getUrl().equals("https://"+domainURL+"/login/index?token=" + CLIENT_TOKEN + "&csrf_token=" + CLIENT_CSRF_TOKEN)
                                            && !myWebView.getUrl().equals("https://"+domainURL+"/login/run?token=" + CLIENT_TOKEN + "&csrf_token=" + CLIENT_CSRF_TOKEN)) {
                                        if (myWebView.canGoBack()) {
                                            myWebView.goBack();
                                        }
                                    } else {
                                        myWebView.clearHistory();
                                        finish();
                                    }
                                } else {
                                    myWebView.evaluateJavascript("javascript:CevizApp.checkCustomBackCodeAndFireTrigger();", null);
                                }
                        }
                    });
                }

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Collects every listed permission not yet granted and requests them in one dialog under
     * PERMISSIONS_REQUEST_CODE. Returns true only when nothing had to be asked; the answer arrives
     * later in onRequestPermissionsResult.
     */
    private boolean requestPermissions() {
        int permissionWriteExternalstorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionVibrate = ActivityCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);
        int permissionInternet = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int permissionAccess_network_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int permissionAccess_wifi_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
        int permissionAccess_fine_location = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionAccessCoarseLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> list = new ArrayList<>();

        if (permissionWriteExternalstorage != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionVibrate != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.VIBRATE);
        if (permissionInternet != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.INTERNET);
        if (permissionAccess_network_state != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.ACCESS_NETWORK_STATE);
        if (permissionAccess_wifi_state != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.ACCESS_WIFI_STATE);
        if (permissionAccess_fine_location != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionAccessCoarseLocation != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.CAMERA);

        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), PERMISSIONS_REQUEST_CODE);
            return false;
        }

        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    /**
     * Saves the order id for the result handling in onActivityResult, then starts PayActivity with
     * the three values as extras.
     */
    public void openPayActivity(String COMPANY_CODE, String SIPARIS_UID, String ODEME_TIPI_KODU) {

        PaySiparisUID = SIPARIS_UID;

        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("SIPARIS_UID", SIPARIS_UID);
        intent.putExtra("ODEME_TIPI_KODU", ODEME_TIPI_KODU);
        intent.putExtra("COMPANY_CODE", COMPANY_CODE);
        startActivityForResult(intent, PAY_ACTIVITY_RC);
    }

    /**
     * Base address for the image upload, the start page and PayActivity's payment page.
     */
    public static String getURL() {
        return "https://"+domainURL;
    }
}
