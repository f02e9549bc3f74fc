/*
 * Collects text parameters, files and bitmaps, then posts them as one multipart request and routes
 * the JSON reply to caller-supplied handlers. send() appends the fixed "method", "otp_key" and
 * "by_order" parameters and picks the base URL from the build type or an override. It then builds
 * a Retrofit instance on the shared client from HttpClientHolder and calls buildRequest().
 * buildRequest turns parameters into text/plain parts and files into upload_file[i] parts. If
 * bitmaps are present, it waits for BitmapSaver to write them to files before calling enqueue.
 * Setters must run before send, since every list is read only at send time.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.activity.BaseActivity;
import tordalix.app.libs.dialog.BusyDialog;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.crypto.CryptoManager;
import tordalix.app.libs.crypto.RsaService;

/**
 * 데이터들 셋팅 후, send 메소드 호출.
 */

public class HttpRequestSender {
    private Context context;
    private Handler successHandler = null;
    private Handler errorHandler = null;
    private BusyDialog progressDialog;
    /**
     * Log-only copy of the request, built up across send and buildRequest and printed in enqueue;
     * it is never sent to the server.
     */
    private String requestUrl = "";
    /**
     * When non-null, send uses this host instead of the configured one.
     */
    private String serverHost = null;
    private String apiPath;
    private String pathOverride = null;

    private boolean showDialog = true;
    private boolean useHttps = false;

    /**
     * paramKeys and paramValues are parallel lists; index i of each forms one pair. Duplicate keys
     * are kept here but collapse in buildRequest's HashMap, where the last value wins.
     */
    private ArrayList<String> paramKeys = new ArrayList<String>();
    private ArrayList<String> paramValues = new ArrayList<String>();
    /**
     * May contain null slots created by setBitmap padding.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ArrayList<File> files = new ArrayList<File>();

    private OkHttpClient httpClient;
    private Retrofit retrofit;

    public HttpRequestSender(Context context) {
        this.context = context;
        this.useHttps = false;
        initClient();
        // Only BaseActivity contexts get the destroy hook, which dismisses an open busy dialog
        // when the activity is destroyed.
        if(context instanceof BaseActivity){
            ((BaseActivity) context).setOnDestroyListener(new BaseActivity.OnDestroyListener() {
                @Override
                public void onDestroy() {
                    dismissDialog();
                }
            });
        }
    }

    public HttpRequestSender(Context context, boolean useHttps) {
        this.context = context;
        // useHttps must be assigned before initClient, because initClient picks the shared client
        // from it.
        this.useHttps = useHttps;
        initClient();
        if(context instanceof BaseActivity){
            ((BaseActivity) context).setOnDestroyListener(new BaseActivity.OnDestroyListener() {
                @Override
                public void onDestroy() {
                    dismissDialog();
                }
            });
        }
    }

    public void setSuccessHandler(Handler successHandler) {
        this.successHandler = successHandler;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void addParam(String key, String value) {
        paramKeys.add(key);
        paramValues.add(value);
    }

    public void addBitmap(Bitmap bmp) {
        bitmaps.add(bmp);
    }

    /**
     * Pads the list with nulls up to index, then overwrites that slot; e.g. setBitmap(b, 2) on an
     * empty list adds three nulls and puts b at position 2.
     */
    public void setBitmap(Bitmap bmp, int index) {
        for(int i=0; i<=index;i++) {
            if(i>=bitmaps.size()) bitmaps.add(null);
        }
        bitmaps.set(index, bmp);
    }

    public void addFile(File file) {
        files.add(file);
    }

    /**
     * Same padding as setBitmap; buildRequest skips null slots but keeps their indices in the part
     * names.
     */
    public void setFile(File file, int index) {
        for(int i=0; i<=index;i++) {
            if(i>=files.size()) files.add(null);
        }
        files.set(index, file);
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setServerHost(String host){
        this.serverHost = host;
    }

    public void setPathOverride(String path) {this.pathOverride = path; }

    public void initClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Uses HttpClientHolder's cached HTTPS or HTTP client, so every sender shares one
        // connection pool per scheme.
        if(useHttps) {
            httpClient = HttpClientHolder.getInstance().getHttpsClient(context);
        }else {
            httpClient = HttpClientHolder.getInstance().getClient(context);
        }
    }

    public void send(String method) {
        if(showDialog) {
            try {
                // A context that is not an Activity throws ClassCastException here. The exception
                // is caught, and the request still goes out with no busy dialog.
                if(context != null && !((Activity)context).isFinishing()) {
                    progressDialog = new BusyDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Appended on every call, so calling send twice on one object adds a second "method" pair;
        // the HashMap in buildRequest keeps the later one.
        addParam("method", method);

        // 앱 설정값에서 만든 키를 암호화하여 otp_key 로 추가
        RsaService service = CryptoManager.getService();
        // If slicing or encryption throws, the error is swallowed and the request goes out without
        // otp_key.
        try{
            // Slices the OTP seed into the characters at index 1, from 3 up to length-4, at
            // length-3, and at the last index. With a 10-character seed that is indices 1, 3 to 5,
            // 7 and 9, giving 6 characters. A seed shorter than 7 characters makes substring
            // throw.
            byte[] encoded = service.encrypt((((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().substring(1, 2) + ((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().substring(3, ((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().length() - 4) + ((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().substring(((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().length() - 3, ((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().length() - 2) + ((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().substring(((LibsApplication) context.getApplicationContext()).getAppConfig().getOtpSeed().length() - 1)).getBytes(), CryptoManager.getKey(context));
            String encoding = new String(Base64.encode(encoded));
            addParam("o" + "tp" + "_" + "ke" + "y", DeviceInfo.urlEncode(encoding));
        }catch(Throwable e){
        }

        String store = "";
        // A store name containing "google" maps to mobile_android and one containing "tstore" maps
        // to mobile_tstore. Anything else still sends by_order with an empty value.
        if (((LibsApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1){
            store = "mobile_android";
        }else if(((LibsApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1){
            store = "mobile_tstore";
        }
        addParam("by_order", store);

        // The URL scheme follows the same useHttps flag that chose the client in initClient.
        final String protocol = (useHttps)? "https://" : "http://";
        String domain = "";
        String flag = ((LibsApplication) context.getApplicationContext()).getAppConfig().getBuildType();
        if(flag.contains("debug"))
            domain = protocol + ((LibsApplication) context.getApplicationContext()).getAppConfig().getDebugServerHost() + "/";
        else
            domain = protocol + ((LibsApplication) context.getApplicationContext()).getAppConfig().getServerHost() + "/";

        // The override gets no trailing "/" appended. Retrofit rejects a base URL whose path does
        // not end in "/", so an override that includes a path must end with one.
        if(serverHost != null) domain = protocol + serverHost;

        requestUrl += domain;


        // A new Retrofit instance is built on each send. The scalars converter returns the body as
        // a raw String, which enqueue parses as JSON.
        retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // 이미지 변환이 비동기로 이루어지기 때문에 buildRequest() 안에서 돌린다.
        buildRequest();

    }

    public void buildRequest() {
        apiPath = ((LibsApplication)context.getApplicationContext()).getAppConfig().getApiPath();
        // pathOverride wins over the configured API path. The result is passed to Retrofit as @Url
        // and resolved against the base URL.
        if(pathOverride != null) apiPath = pathOverride;
        // The log string ends up shaped like "...api?&method=x&by_order=y".
        requestUrl += apiPath + "?";

        final HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();
        RequestBody body = null;
        for(int i=0; i<paramKeys.size(); i++) {
            body = RequestBody.create(MediaType.parse("text/plain"), paramValues.get(i));
            params.put(paramKeys.get(i), body);

            // otp_key is left out of the logged URL only; its part is still in the request body.
            if(paramKeys.get(i).equals("o" + "tp" + "_" + "ke" + "y") == false){
                requestUrl += "&" + paramKeys.get(i) + "=" + paramValues.get(i);
            }
        }

        final ArrayList<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
        if(files.size() > 0) {
            for(int i=0; i<files.size();i++) {
                // Null slots are skipped but indices are kept; files [a, null, c] become
                // upload_file[0] and upload_file[2].
                if(files.get(i) == null) continue;

                body = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
                MultipartBody.Part part = MultipartBody.Part.createFormData("upload_file[" + i + "]", files.get(i).getName(), body);
                parts.add(part);

                requestUrl += "&upload_file[" + i + "]" + "=" + files.get(i).getName();
            }
        }

        // Bitmaps are written to files asynchronously, so in this branch the request is sent only
        // from the onAllSaved callback.
        if(bitmaps.size() > 0){
            BitmapSaver saver = new BitmapSaver(context, bitmaps);
            saver.setResultListener(new BitmapSaver.ResultListener() {
                @Override
                public void onAllSaved(ArrayList<File> files) {
                    // The callback copies the file parts built above and adds the saved bitmap
                    // files after them.
                    ArrayList<MultipartBody.Part> allParts = new ArrayList<MultipartBody.Part>(parts);
                    // The offset counts the field list, including null slots, because the
                    // callback's files parameter shadows it. With two files, bitmap files become
                    // upload_file[2] and upload_file[3].
                    int offset = HttpRequestSender.this.files.size();
                    if(files.size() > 0) {
                        for(int i=0; i<files.size();i++) {
                            if(files.get(i) == null) continue;
                            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
                            MultipartBody.Part part = MultipartBody.Part.createFormData("upload_file[" + (offset + i) + "]", files.get(i).getName(), body);
                            allParts.add(part);

                            requestUrl += "&upload_file[" + (offset + i) + "]" + "=" + files.get(i).getName();
                        }
                    }
                    enqueue(params, allParts, apiPath);
                }
            });
            saver.saveNext();
        }else
            enqueue(params, parts, apiPath);
    }

    private void enqueue(HashMap<String, RequestBody> params, ArrayList<MultipartBody.Part> parts, String apiPath) {
        Log.d("HttpPost", requestUrl + "");
        // Sends a multipart POST to apiPath. On Android, Retrofit delivers these callbacks on the
        // main thread.
        retrofit.create(UploadService.class).upload(params, parts, apiPath).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The spinner is closed before any handler runs, on success and failure alike.
                dismissDialog();

                /* JSON 데이터 반환 */
                try {
                    // body() is null for non-2xx replies, so the JSONObject constructor throws. A
                    // missing "result" key also throws, and both cases fall to the catch below.
                    JSONObject json = new JSONObject(response.body());

                    // Both success and error handlers receive the parsed JSONObject in msg.obj.
                    Message msg = new Message();
                    msg.obj = json;
                    if (json.getBoolean("result") == true) {
                        if(successHandler != null)
                            successHandler.sendMessage(msg);
                    } else {
                        if (errorHandler != null) {
                            errorHandler.sendMessage(msg);
                        } else {
                            // With no error handler set and dialogs enabled, a main-looper handler
                            // is created and stored in the field. It shows a non-empty "errmsg" in
                            // a MessageDialog and ignores the reply otherwise.
                            if(showDialog) {
                                errorHandler = new Handler(Looper.getMainLooper()) {
                                    public void handleMessage(Message msg) {
                                        JSONObject json = (JSONObject) msg.obj;

                                        try {
                                            if (json.isNull("errmsg") == false &&
                                                    json.getString("errmsg").equals("") == false) {

                                                final MessageDialog dialog = new MessageDialog(context, json.getString("errmsg"), false);
                                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialogInterface) {
                                                        // The dialog is released once it is dismissed.
                                                        dialog.release();
                                                    }
                                                });

                                                dialog.show();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                };
                                errorHandler.sendMessage(msg);
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e("Handa", "HttpResult Passing Error");
                    // Parse failures send an empty message with what 0 and a null obj. Error
                    // handlers must therefore tell this case apart from a server failure, which
                    // carries JSON.
                    if(errorHandler != null) errorHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissDialog();
                // Transport failures reach the error handler the same way as parse failures: what
                // 0 and a null obj.
                if(errorHandler != null) errorHandler.sendEmptyMessage(0);
            }
        });

    }

    private void dismissDialog() {
        // progressDialog is checked first, so when no dialog was created the Activity cast is
        // never reached.
        if( (progressDialog != null) &&
                progressDialog.isShowing() &&
                context != null &&
                !((Activity)context).isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private interface UploadService {
        @Multipart
        @POST
        Call<String> upload(
                @PartMap Map<String, RequestBody> params,
                @Part List<MultipartBody.Part> files,
                @Url String apiPath
        );
    }

}
