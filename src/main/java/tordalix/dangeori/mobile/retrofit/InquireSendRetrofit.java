/*
 * Sends an inquiry as a multipart POST to the configured API path: method, member number, email,
 * phone, type and content. An optional file from a path, the Firebase token, the device id and an
 * encrypted otp_key go with it. The constructor builds the Retrofit client and a non-cancelable
 * busy dialog. upload enqueues the call and then shows the dialog. Both callback paths dismiss the
 * dialog before passing the Contributor or the error to the OnListener, which must be set
 * beforehand because it is called without a null check.
 */
package tordalix.dangeori.mobile.retrofit;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.crypto.CryptoManager;
import tordalix.app.libs.crypto.RsaService;
import tordalix.app.libs.dialog.BusyDialog;
import tordalix.app.libs.network.DeviceInfo;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.bouncycastle.util.encoders.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class InquireSendRetrofit {
    private OnListener mListener;
    private Context mContext;
    private Retrofit mRetrofit;
    private RsaService tool;
    /**
     * Non-cancelable, so the user cannot close it while the request is running; only the callbacks
     * dismiss it.
     */
    private BusyDialog loadingDialog; //Busy Dialog

    public InquireSendRetrofit(Context context) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

        this.mContext = context;
        String baseUrl = "";
        ((LibsApplication) context.getApplicationContext()).getAppConfig().getDebugServerHost();
        // A build type containing "debug" picks the debug host; any other picks the release server
        // host.
        baseUrl = ((LibsApplication) context.getApplicationContext()).getAppConfig().getBuildType().contains("debug") ?((LibsApplication) context.getApplicationContext()).getAppConfig().getDebugServerHost():((LibsApplication) context.getApplicationContext()).getAppConfig().getServerHost();
        // https, as the account calls in ServerApi use, except on a host whose first label has dev.
        baseUrl = (baseUrl.substring(0, baseUrl.indexOf(".")).indexOf("dev") != -1 ? "http://" : "https://") +baseUrl + "/";
        // The host must contain a dot, or the substring before it throws. The trailing "/" is
        // required by Retrofit's base URL check.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        tool = CryptoManager.getService();

        loadingDialog = new BusyDialog(context);
        loadingDialog.setCancelable(false);
    }

    /**
     * Optional inputs leave their part null, and Retrofit omits null parts from the request. This
     * happens when member is 0 or below, tel is null, there is no Firebase token or file is null.
     * For example, member 0 sends no mem_no.
     */
    public void upload(String method, int member, String email, String tel, String type, String content, String file) {
        RequestBody _method = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody _member = null;
        if(member>0) {
            _member = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(member));
        }
        RequestBody _email = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody _type = RequestBody.create(MediaType.parse("text/plain"), type);
        RequestBody _content = RequestBody.create(MediaType.parse("text/plain"), content);
        RequestBody _tel = null;
        if (tel != null) {
            _tel = RequestBody.create(MediaType.parse("text/plain"), tel);
        }

        RequestBody _token = null;
        // The token is read again for the body. When no token is available yet, the token part is
        // omitted.
        if(FirebaseInstanceId.getInstance().getToken() != null) {
            _token = RequestBody.create(MediaType.parse("text/plain"), FirebaseInstanceId.getInstance().getToken());
        }


        // otp_key: selected characters of the configured seed, encrypted and Base64-encoded
        String otp_key = "";
        // The key text is built as in ImageRetrofit.upload: for a 10-character seed, the
        // characters at index 1, 3 to 5, 7 and 9. Seeds under 7 characters make substring throw.
        // After a caught exception otp_key is sent as "".
        try {
            otp_key = new String(Base64.encode(tool.encrypt((((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().substring(1,2)+((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().substring(3,((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().length()-4)+((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().substring(((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().length()-3,((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().length()-2)+((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().substring(((LibsApplication) mContext.getApplicationContext()).getAppConfig().getOtpSeed().length()-1)).getBytes(), CryptoManager.getKey(mContext))));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        String by_order = "";
        if(((LibsApplication) mContext.getApplicationContext()).getAppConfig().getStoreName().equals("google")) {
            by_order = "mobile_android";
        } else if (((LibsApplication) mContext.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            by_order = "mobile_tstore";
        }

        RequestBody _otpKey = RequestBody.create(MediaType.parse("text/plain"), otp_key);
        RequestBody.create(MediaType.parse("text/plain"), by_order);
        RequestBody _deviceId = RequestBody.create(MediaType.parse("text/plain"), DeviceInfo.getDeviceUuid(mContext));

        MultipartBody.Part body = null;
        if(file != null) {
            File uploadfile = new File(file);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), uploadfile);
            body = MultipartBody.Part.createFormData("upload_file[1]", uploadfile.getName(), requestFile);
        }

        UploadInterface service = mRetrofit.create(UploadInterface.class);
        // The arguments follow the interface order, in which the file part sits between token and
        // device_id.
        Call<Contributor> call = service.upload(_method, _member, _email, _tel, _type, _content, _token,body, _deviceId, _otpKey ,((LibsApplication) mContext.getApplicationContext()).getAppConfig().getApiPath());
        call.enqueue(new Callback<Contributor>() {
            // Every HTTP status lands here. response.body() is null for a non-2xx status or an
            // empty body, and the listener then receives null.
            @Override
            public void onResponse(Call<Contributor> call, Response<Contributor> response) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
                mListener.onResponse(response.body());
            }

            // Network errors and response conversion errors land here.
            @Override
            public void onFailure(Call<Contributor> call, Throwable t) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
                mListener.onFailure(t);
            }
        });
        // Shown after enqueue. Retrofit delivers Android callbacks through the main thread, so a
        // dismiss from a callback comes after this show. The isShowing checks there cover a dialog
        // that is not showing.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

    }

    public void setOnListener(OnListener listener) {
        this.mListener = listener;
    }

    public interface OnListener {
        void onResponse(Contributor contributor);
        void onFailure(Throwable t);
    }

    private interface UploadInterface {
        @Multipart
        @POST
        Call<Contributor> upload(@Part("method") RequestBody _method,
                                    @Part("mem_no") RequestBody _member,
                                    @Part("mem_email") RequestBody _email,
                                    @Part("mem_mobile") RequestBody _tel,
                                    @Part("type_no") RequestBody _type,
                                    @Part("content") RequestBody _content,
                                    @Part("token") RequestBody _token,
                                    @Part MultipartBody.Part file,
                                    @Part("device_id") RequestBody deviceId,
                                    @Part("otp_key") RequestBody otpKey,
                                    @Url String language);
    }

    /**
     * Filled by Gson from the result and errmsg keys. Either field stays null when its key is
     * missing.
     */
    public static class Contributor {
        public String result;
        public String errmsg;
    }
}
