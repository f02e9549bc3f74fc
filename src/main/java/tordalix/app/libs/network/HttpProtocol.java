/*
 * Collects form parameters, bitmaps, files and metadata strings, then POSTs them on a daemon
 * thread to a server address taken from the application config unless setHost or setPath override
 * it. request adds an encrypted key parameter and calls startThread, which shows the busy dialog
 * and runs doRequest. doRequest sends either a URL-encoded form through Apache HttpClient or a
 * multipart body through HttpURLConnection, depending on a config flag. A JSON reply whose
 * "result" is true goes to the success handler, and any other reply goes to the error handler or a
 * default dialog. When no reply arrives, delayHandler tries again each second, and after about
 * five seconds retryHandler asks the user whether to start over; every retry resends the same
 * queued data.
 */
package tordalix.app.libs.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.R;
import tordalix.app.libs.activity.BaseActivity;
import tordalix.app.libs.dialog.BusyDialog;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.crypto.CryptoManager;
import tordalix.app.libs.crypto.RsaService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;

public class HttpProtocol {
    private Context context;

    /**
     * Parallel lists: the value for paramKeys.get(i) is paramValues.get(i), and pairs are sent in
     * insertion order. The same key may appear more than once when added with addParam.
     */
    private ArrayList<String> paramKeys = new ArrayList<String>();
    private ArrayList<String> paramValues = new ArrayList<String>();

    private Handler successHandler = null;
    private Handler errorHandler = null;
    private Handler retryHandler = null;
    private Handler delayHandler = null;
    private Handler cancelHandler = null;

    /**
     * Upload slots indexed from zero; null entries are skipped when sending, and the entry at
     * index i goes out as part number i+1.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ArrayList<File> files = new ArrayList<File>();
    private ArrayList<String> metaDatas = new ArrayList<String>();

    private String host = null;
    private String path = null;

    private boolean showProgress = true;
    private boolean secure = false;
    private BusyDialog progressDialog;
    /**
     * elapsedTime carries over from one attempt to the next and decides when automatic retries
     * give way to the retry dialog.
     */
    private long startTime, endTime, elapsedTime, lastTime;
    private String method;
    private int retryCount;

    /**
     * With a null context the constructor returns before creating any handler or dialog. The
     * no-argument Handler constructors bind delayHandler and retryHandler to the calling thread's
     * Looper, so this must run on a thread that has one, and retries then start from that thread.
     */
    public HttpProtocol(Context context) {
        if (context == null) {
            return;
        }

        this.context = context;
        this.delayHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Counts each one-second wait toward the five-second limit checked in doRequest,
                // then starts the next attempt.
                elapsedTime += 1000;
                startThread();
            }
        };

        this.retryHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Only a confirmed dismissal resets elapsedTime and starts a fresh round of
                // automatic attempts; declining ends the request with neither handler called.
                final MessageDialog dialog = new MessageDialog(HttpProtocol.this.context, HttpProtocol.this.context.getString(R.string.network_retry), true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        if (dialog.isConfirmed()) {
                            elapsedTime = 0;
                            startThread();
                        }
                    }
                });
                // The context is cast to Activity here, so callers must pass an Activity; no
                // dialog is shown once it is finishing.
                if (HttpProtocol.this.context == null || ((Activity)HttpProtocol.this.context).isFinishing()) {
                    return;
                }
                dialog.show();
            }
        };

        // Closes the busy dialog when the hosting BaseActivity is destroyed, so a request still in
        // flight does not keep it on screen.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).setOnDestroyListener(new BaseActivity.OnDestroyListener() {
                public void onDestroy() {
                    dismissProgress();
                }
            });
        }

        this.progressDialog = new BusyDialog(this.context);
        // Not cancelable, so the user cannot close it with back; it closes only through
        // dismissProgress.
        this.progressDialog.setCancelable(false);
    }

    public void setSuccessHandler(Handler successHandler) {
        this.successHandler = successHandler;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Always appends, even when the key already exists, and both entries are then sent.
     */
    public void addParam(String key, String value) {
        this.paramKeys.add(key);
        this.paramValues.add(value);
    }

    /**
     * Replaces the value under the first matching key, or appends when the key is absent.
     * doRequest uses this for method and by_order because it runs again on every retry, and
     * addParam would add another copy each time.
     */
    private void putParam(String key, String value) {
        int idx = this.paramKeys.indexOf(key);
        if (idx == -1) {
            this.addParam(key, value);
        } else {
            this.paramValues.set(idx, value);
        }
    }

    public void addBitmap(Bitmap bitmap) {
        this.bitmaps.add(bitmap);
    }

    /**
     * Pads the list with nulls up to idx before setting. Example: on an empty list setBitmap(b, 2)
     * adds three nulls and stores b at index 2; the two null slots are skipped when sending, so b
     * goes out as upload_file[3].
     */
    public void setBitmap(Bitmap bitmap, int idx) {
        for (int i = 0; i <= idx; i++) {
            if (i >= this.bitmaps.size()) {
                this.bitmaps.add(null);
            }
        }
        this.bitmaps.set(idx, bitmap);
    }

    /**
     * Same padding as setBitmap; the file at index i is sent as upload_file[i+1], the same field
     * names that bitmaps use.
     */
    public void setFile(File file, int idx) {
        for (int i = 0; i <= idx; i++) {
            if (i >= this.files.size()) {
                this.files.add(null);
            }
        }
        this.files.set(idx, file);
    }

    /**
     * Same padding rule; a non-null entry at index i becomes an empty multipart part named
     * hash[i+1], with the metadata string as its filename.
     */
    public void setMetaData(String metaData, int idx) {
        for (int i = 0; i <= idx; i++) {
            if (i >= this.metaDatas.size()) {
                this.metaDatas.add(null);
            }
        }
        this.metaDatas.set(idx, metaData);

        Log.i("DATA", "_metaDatas:" + this.metaDatas.size() + "\tidx, metaData:"+metaData);
    }

    /**
     * Stores the same string twice, as an ordinary parameter and as the next metadata slot, so on
     * the multipart path it is sent both as a field value and as a hash[n] filename.
     */
    public void addParamWithMetaData(String key, String metaData) {
        this.paramKeys.add(key);
        this.paramValues.add(metaData);
        this.metaDatas.add(metaData);
    }

    public void setHost(String host) {
        this.host = host;
    }
    
    public void setPath(String path) {
        this.path = path;
    }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
    }
    
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Stores the API method name, adds the encrypted key parameter, then starts the first attempt.
     * Calling it again on the same instance adds another key parameter, because addParam does not
     * replace existing entries.
     */
    public void request(String method) {
        this.method = method;
        RsaService rs = CryptoManager.getService();

        // Sends an encrypted key built from selected characters of the app key
        try {
            // The value is the Base64 text of an RSA encryption, under CryptoManager's key, of
            // characters cut from the configured seed at fixed positions. Any exception here,
            // including a seed too short for these substring bounds, is ignored, and the request
            // goes out without this parameter.
            this.addParam(""+"o"+"tp"+"_"+"ke"+"y",
                    new String(Base64.encode(rs.encrypt(
                            (((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().substring(1,2)+
                                    ((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().substring(3,((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().length()-4) +
                                    ((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().substring(((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().length()-3,((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().length()-2) +
                                    ((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().substring(((LibsApplication)this.context.getApplicationContext()).getAppConfig().getOtpSeed().length()-1)
                            ).getBytes(), CryptoManager.getKey(this.context))
                    )));
        } catch (Exception ex) {
        }

        this.startThread();
    }

    private void startThread() {
        Thread t;

        // Each attempt records a new start time; the HttpURLConnection path adds that attempt's
        // duration to elapsedTime.
        this.startTime = System.currentTimeMillis();
        Log.e("TAG","HttpProtocol start"+this.startTime);

        // The cast again requires an Activity; the dialog is skipped if the activity is finishing.
        if (this.showProgress) {
            if (this.context != null && !((Activity)this.context).isFinishing()) {
                this.progressDialog.show();
            }

            t = new Thread(new Runnable() {
                public void run() {
                    doRequest();
                }
            });
        } else {
            t = new Thread(new Runnable() {
                public void run() {
                    doRequest();
                }
            });
        }

        // A daemon thread, so a request still in progress does not keep the VM alive.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Runs on the worker thread. It builds the target URL, sends the queued data, then either
     * dispatches the parsed reply or schedules the next attempt. An exception that escapes the
     * inner blocks is only printed, and no retry is scheduled after it.
     */
    private void doRequest() {
        try {
            String prefix = (this.secure ? "https://" : "http://");
            // A build type containing "debug" selects the debug server host; a host set through
            // setHost overrides either one.
            String host = ((LibsApplication)this.context.getApplicationContext()).getAppConfig().getBuildType().contains("debug") ?
                    ((LibsApplication)this.context.getApplicationContext()).getAppConfig().getDebugServerHost() : ((LibsApplication)this.context.getApplicationContext()).getAppConfig().getServerHost();
            host = (this.host != null ? this.host : host);

            String path = ((LibsApplication)this.context.getApplicationContext()).getAppConfig().getApiPath();
            path = (this.path != null ? this.path : path);

            // Nothing is inserted between prefix, host and path, so any separating slash must come
            // from the configured host or path. p collects the method and every parameter only for
            // logging and is never sent.
            String u = prefix + host + path;
            String p = u + "?method=" + this.method + "&";

            this.putParam("method", this.method);

            String by_order = null;
            // A store name containing "google" maps to mobile_android, one containing "tstore"
            // maps to mobile_tstore, and anything else maps to an empty value; the match is
            // case-sensitive.
            if(((LibsApplication)this.context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
                by_order = "mobile_android";
            }else if(((LibsApplication)this.context.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
                by_order = "mobile_tstore";
            }else{
                by_order = "";
            }

            this.putParam("by_order", by_order);

            String result = null;

            // The flag is a string, and Boolean.valueOf treats only "true", in any letter case, as
            // true; any other value or null selects HttpURLConnection.
            if(Boolean.valueOf(((LibsApplication)this.context.getApplicationContext()).getAppConfig().getUseHttpClient())) {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    // On the HttpClient path, parameters go as a UTF-8 URL-encoded form body, and
                    // bitmaps, files and metadata are not sent. The whole response body becomes
                    // result, whatever its status code.
                    HttpPost post = new HttpPost(new URI(u));

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    for (int i = 0; i < this.paramKeys.size(); i++) {
                        nvps.add(new BasicNameValuePair(this.paramKeys.get(i), this.paramValues.get(i)));
                        p += this.paramKeys.get(i) + "=" + this.paramValues.get(i) + "&";
                    }
                    post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

                    HttpResponse response = httpClient.execute(post);

                    HttpEntity entityResponse = response.getEntity();
                    result = EntityUtils.toString(entityResponse);
                } catch (Exception e) {
                    Log.e("trace", e + "");
                    e.printStackTrace();
                } finally {
                    // Releases the client's connections after each attempt. This path never adds
                    // to elapsedTime, so only the one-second delays count: checks at 0, 1000,
                    // 2000, 3000, 4000 and 5000 ms mean six failed attempts come before the retry
                    // dialog.
                    httpClient.getConnectionManager().shutdown();
                }
            } else {
                InputStream is;
                HttpURLConnection httpCon = null;

                try {
                    URL url = new URL(u);

                    // The HttpsURLConnection cast matches the https prefix that secure also
                    // selected.
                    if(this.secure) {
                        httpCon = (HttpsURLConnection) url.openConnection();
                    } else {
                        httpCon = (HttpURLConnection) url.openConnection();
                    }

                    httpCon.setRequestMethod("POST");
                    httpCon.setUseCaches(false);

                    httpCon.setDoOutput(true);
                    httpCon.setDoInput(true);

                    String boundary = "*****";

                    // Every branch sets the same 10-second connect and read timeouts, whatever is
                    // being uploaded.
                    if(this.bitmaps.size() > 0) {
                        httpCon.setConnectTimeout(10000);
                        httpCon.setReadTimeout(10000);
                    } else {
                        if(this.files.size() > 0) {
                            httpCon.setConnectTimeout(10000);
                            httpCon.setReadTimeout(10000);
                        } else {
                            httpCon.setConnectTimeout(10000);
                            httpCon.setReadTimeout(10000);
                        }
                    }

                    // The body holds one part per parameter, then the metadata parts, bitmap parts
                    // and file parts, and ends with a closing boundary; each part opens with
                    // --boundary and CRLF.
                    httpCon.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    DataOutputStream os = new DataOutputStream(httpCon.getOutputStream());

                    for (int i = 0; i < this.paramKeys.size(); i++) {
                        os.writeBytes("--" + boundary + "\r\n");
                        // Values are URL-encoded as UTF-8 inside the part, so the receiver gets
                        // them percent-encoded. writeBytes writes only the low byte of each char,
                        // and encoding the value first reduces it to ASCII.
                        os.writeBytes("Content-Disposition: form-data; name=\"" + this.paramKeys.get(i) + "\"" + "\r\n\r\n" + URLEncoder.encode(this.paramValues.get(i), "UTF-8"));
                        os.writeBytes("\r\n");

                        p += this.paramKeys.get(i) + "=" + this.paramValues.get(i) + "&";
                    }

                    if(this.metaDatas.size() > 0) {
                        Log.d("DATA", "=======================================start==================================");
                        for(int i =0; i < this.metaDatas.size(); i++) {
                            String md = this.metaDatas.get(i);
                            Log.v("DATA", "http_metaData:" + md);
                            if(md != null) {
                                os.writeBytes("--" + boundary + "\r\n");
                                // Null slots keep their numbering gap. For example, metadata
                                // entries null and x produce only a hash[2] part.
                                os.writeBytes("Content-Disposition: form-data; name=\"hash["+(i+1)+"]\";filename=\"" + this.metaDatas.get(i) + "\"\r\n");
                                os.writeBytes("\r\n");
                                os.writeBytes("\r\n");
                                Log.d("DATA", "data:"+this.metaDatas.get(i));
                            }
                        }
                        Log.d("DATA", "=======================================end==================================");
                    }

                    if(this.bitmaps.size() > 0) {
                        for (int i = 0; i < this.bitmaps.size(); i++) {
                            Bitmap bitmap = this.bitmaps.get(i);

                            if(bitmap != null) {
                                os.writeBytes("--" + boundary + "\r\n");
                                os.writeBytes("Content-Disposition: form-data; name=\"upload_file["+(i+1)+"]\";filename=\"" + "file.jpg" + "\"\r\n");
                                os.writeBytes("\r\n");

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Re-encodes the bitmap as JPEG at quality 100 in memory, so the
                                // bytes sent are this new encoding and not any earlier file.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                byte[] bytes = baos.toByteArray();

                                ByteArrayInputStream fileInputStream = new ByteArrayInputStream(bytes);

                                int bytesAvailable = fileInputStream.available();
                                Log.d("trace","image byte is " + bytesAvailable);
                                // Copies in chunks of at most 1024 bytes: a 2500-byte image goes
                                // out as 1024, 1024 and 452, and the loop ends when available()
                                // reaches 0 and read yields no bytes.
                                int maxBufferSize = 1024;
                                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                byte[] buffer = new byte[bufferSize];

                                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                while (bytesRead > 0) {
                                    os.write(buffer, 0, bufferSize);
                                    bytesAvailable = fileInputStream.available();
                                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                }

                                os.writeBytes("\r\n");

                                baos.close();
                                fileInputStream.close();
                            }
                        }
                        Log.d("trace", "Bitmap is writting");
                    }

                    if(this.files.size() > 0) {
                        for (int i = 0; i < this.files.size(); i++) {
                            File file = this.files.get(i);

                            if(file != null) {
                                os.writeBytes("--" + boundary + "\r\n");
                                os.writeBytes("Content-Disposition: form-data; name=\"upload_file["+(i+1)+"]\";filename=\"" + file.getName() + "\"\r\n");
                                os.writeBytes("\r\n");

                                // FileInputStream.available() reports the bytes left in a regular
                                // file, so the same chunking applies here; the finally block
                                // closes the stream even when a write throws.
                                FileInputStream fileInputStream = new FileInputStream(file);
                                try {

                                int bytesAvailable = fileInputStream.available();
                                Log.d("trace","file byte is " + bytesAvailable);
                                int maxBufferSize = 1024;
                                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                byte[] buffer = new byte[bufferSize];

                                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                while (bytesRead > 0) {
                                    os.write(buffer, 0, bufferSize);
                                    bytesAvailable = fileInputStream.available();
                                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                }

                                os.writeBytes("\r\n");

                                } finally {
                                    fileInputStream.close();
                                }
                            }
                        }

                        Log.d("trace", "file is writting");
                    }

                    // The closing boundary ends the body, and closing os completes the upload
                    // before the response code is read.
                    os.writeBytes("--" + boundary + "--" + "\r\n");
                    os.flush();
                    os.close();

                    Log.d("TAG","HttpProtocol timeOut"+httpCon.getConnectTimeout());
                    // Only a 200 response is read, and only its first line becomes result. Any
                    // other status leaves result null, which leads to a retry.
                    if (httpCon.getResponseCode() == 200) {
                        is = httpCon.getInputStream();

                        DataInputStream dStream = new DataInputStream(is);
                        BufferedReader in = new BufferedReader(new InputStreamReader(dStream));
                        result = in.readLine();

                        in.close();
                        dStream.close();
                    }
                } catch (Exception e) {
                    Log.e("trace", e + "");
                    e.printStackTrace();
                } finally {
                    // Runs after success and failure alike, so every attempt on this path adds its
                    // own duration to elapsedTime.
                    this.endTime = System.currentTimeMillis();

                    this.elapsedTime += this.endTime - this.startTime;

                    if (httpCon != null) {
                        httpCon.disconnect();
                    }
                }
            }

            try {
                Log.d("trace", "HttpPost:" + p);
                Log.d("trace", "HttpResult:" + result);
            } catch(Exception e) {

            }

            // A reply clears elapsedTime, so a later failure of this instance starts a fresh
            // five-second window.
            if (result != null) {
                this.elapsedTime = 0;
                try {
                    JSONObject obj = new JSONObject(result);
                    Message msg = new Message();
                    msg.obj = obj;
                    // getBoolean throws if "result" is missing or not a boolean value; that lands
                    // in the catch below, and neither handler is told. Whichever handler is chosen
                    // receives the same Message, with the JSONObject as obj.
                    if (obj.getBoolean("result")) {
                        // With no success handler set, a successful reply is dropped.
                        if (this.successHandler != null) {
                            this.successHandler.sendMessage(msg);
                        }
                    } else {
                        if (this.errorHandler != null) {
                            this.errorHandler.sendMessage(msg);
                        } else {
                            if (this.showProgress) {
                                // The fallback handler runs on the main looper and shows errmsg if
                                // present, otherwise msg, in a MessageDialog. It is stored in
                                // errorHandler, so later failures of this instance reuse it. With
                                // showProgress false, the error is dropped.
                                this.errorHandler = new Handler(Looper.getMainLooper()) {
                                    public void handleMessage(Message msg) {
                                        JSONObject obj = (JSONObject)msg.obj;
                                        try {
                                            String message = (!obj.isNull("msg") ? obj.getString("msg") : "");
                                            message = (!obj.isNull("errmsg") ? obj.getString("errmsg") : message);
                                            if (!message.equals("")) {
                                                if (HttpProtocol.this.context == null ||((Activity)HttpProtocol.this.context).isFinishing()) {
                                                    return;
                                                }
                                                MessageDialog dialog = new MessageDialog(HttpProtocol.this.context, message, false);
                                                dialog.show();
                                            }
                                        } catch(Exception e) {

                                        }
                                    }
                                };
                                this.errorHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Log.e("trace", "HttpResult Passing Error");
                }

                // Closes the busy dialog once a reply has arrived, whether or not it parsed.
                this.dismissProgress();
            } else {
                // Retries every second until five seconds have passed, then asks the user
                if (this.elapsedTime < 5000) {
                    // Example on the HttpURLConnection path with 300 ms failures: elapsedTime runs
                    // 300, 1300, 1600, 2600, 2900, 3900, 4200, 5200, 5500, so the fifth failed
                    // attempt brings up the dialog.
                    this.delayHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // When showProgress is false, the request stops here with neither handler
                    // called.
                    if (this.retryHandler != null && this.showProgress) {
                        this.dismissProgress();
                        this.retryHandler.sendEmptyMessage(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the dismiss when the dialog is not showing or the Activity is finishing. It is called
     * after a reply and from the destroy listener.
     */
    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
        	if (this.context != null && !((Activity)this.context).isFinishing()) {
    	    	this.progressDialog.dismiss();
        	}
        }

    }
}
