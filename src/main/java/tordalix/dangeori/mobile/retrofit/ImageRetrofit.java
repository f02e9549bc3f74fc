/*
 * Uploads one Bitmap as a JPEG in a multipart POST to the configured API path. It sends text
 * fields, an encrypted otp_key, a store-derived by_order and the device id with it. The
 * constructor builds a Retrofit client for the debug or release host, chosen by build type, and
 * shows a loading dialog at once. upload writes the bitmap to a file and enqueues the call, then
 * dismisses that dialog when the call ends or the file cannot be written. The OnListener gets the
 * result and must be set before upload, since every callback path calls it without a null check.
 */
package tordalix.dangeori.mobile.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.crypto.CryptoManager;
import tordalix.app.libs.crypto.RsaService;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class ImageRetrofit {

    private OnListener mListener;
    private Context mContext;
    private Retrofit mRetrofit;
    /**
     * Crypto service from CryptoManager, used here only to encrypt the otp_key text.
     */
    private RsaService tool;
    private LoadingDialog progressDialog = null; //Busy Dialog
    /**
     * Index placed in the file part's form name; with the default 0 the part is named
     * upload_file[0].
     */
    private int nSelectPos = 0;
    public int getnSelectPos() {
        return nSelectPos;
    }

    public void setnSelectPos(int nSelectPos) {
        this.nSelectPos = nSelectPos;
    }
    public ImageRetrofit(final Context context) {
        this.mContext = context;

        // BODY level logs full request and response bodies, including the multipart fields and
        // otp_key.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

        if (progressDialog !=null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        // Shown from construction onward, so it covers the wait until upload's callback or its
        // file-write failure dismisses it.
        progressDialog = new LoadingDialog(this.mContext);
        if (progressDialog !=null) {
            progressDialog.show();
        }

        String baseUrl = "";
        ((LibsApplication) context.getApplicationContext()).getAppConfig().getDebugServerHost();
        // A build type containing "debug" selects the debug host; any other selects the release
        // server host.
        baseUrl = ((LibsApplication) context.getApplicationContext()).getAppConfig().getBuildType().contains("debug") ?((LibsApplication) context.getApplicationContext()).getAppConfig().getDebugServerHost():((LibsApplication) context.getApplicationContext()).getAppConfig().getServerHost();
        // https, as the account calls in ServerApi use, except on a host whose first label has dev.
        baseUrl = (baseUrl.substring(0, baseUrl.indexOf(".")).indexOf("dev") != -1 ? "http://" : "https://") +baseUrl + "/";
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        tool = CryptoManager.getService();

    }

    /**
     * Each string argument becomes a text/plain part. The bitmap is written to disk first, and the
     * request is only enqueued if that write succeeds.
     */
    public void upload(String method, String mem_no, String from_method, String subject, String yn_booking, String idx, android.graphics.Bitmap file) {
        RequestBody _method = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody _mem_no = RequestBody.create(MediaType.parse("text/plain"), mem_no);
        RequestBody _from_method = RequestBody.create(MediaType.parse("text/plain"), from_method);
        RequestBody _subject = RequestBody.create(MediaType.parse("text/plain"), subject);
        RequestBody _yn_booking = RequestBody.create(MediaType.parse("text/plain"), yn_booking);
        RequestBody _idx = RequestBody.create(MediaType.parse("text/plain"), idx);

        // otp_key: selected characters of the configured seed, encrypted and Base64-encoded
        String otp_key = "";
        // For a 10-character seed the key text is the characters at index 1, 3 to 5, 7 and 9. The
        // seed needs at least 7 characters, or substring(3, length-4) throws. If encryption throws
        // one of the caught exceptions, otp_key stays "" and is still sent.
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

        // A store name containing "google" wins over one containing "tstore". Any other store name
        // sends an empty by_order.
        String by_order = "";
        if(((LibsApplication) mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
            by_order = "mobile_android";
        } else if (((LibsApplication) mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
            by_order = "mobile_tstore";
        }


        RequestBody _otp_key = RequestBody.create(MediaType.parse("text/plain"), otp_key);
        RequestBody _by_order = RequestBody.create(MediaType.parse("text/plain"), by_order);
        RequestBody _device_id = RequestBody.create(MediaType.parse("text/plain"), DeviceInfo.getDeviceUuid(mContext));

        // On a write failure the dialog is dismissed and the listener gets an IOException; no
        // network call is made.
        File uploadfile = createTempFile(mContext, file);
        if (uploadfile == null) {
            if (progressDialog !=null) {
                progressDialog.dismiss();
            }
            mListener.onFailure(new IOException("Could not write image file"));
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), uploadfile);
        // With nSelectPos 3 the form name is upload_file[3]. The file name sent is always
        // file.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("upload_file["+nSelectPos+"]", uploadfile.getName(), requestFile);

        UploadInterface service = mRetrofit.create(UploadInterface.class);
        // The API path goes in as @Url, so Retrofit resolves it against the base URL instead of a
        // path on the annotation.
        Call<Contributor> call = service.upload(_method, _mem_no, _from_method, _subject , _otp_key, _by_order, _device_id, _yn_booking, _idx, body, ((LibsApplication) mContext.getApplicationContext()).getAppConfig().getApiPath());
        call.enqueue(new Callback<Contributor>() {
            // Any HTTP status arrives here. For a non-2xx status or an empty body, response.body()
            // is null and the listener receives null.
            @Override
            public void onResponse(Call<Contributor> call, Response<Contributor> response) {
                if (progressDialog !=null) {
                    progressDialog.dismiss();
                }
                mListener.onResponse(response.body());
            }

            // Network errors and response conversion errors arrive here.
            @Override
            public void onFailure(Call<Contributor> call, Throwable t) {
                if (progressDialog !=null) {
                    progressDialog.dismiss();
                }
                mListener.onFailure(t);
            }
        });
    }

    public void setOnListener(OnListener listener) {
        this.mListener = listener;
    }

    public interface OnListener {
        void onResponse(Contributor contributor);
        void onFailure(Throwable t);
    }

    /**
     * The parameter order fixes the order in which the parts are written into the multipart body.
     */
    private interface UploadInterface {
        @Multipart
        @POST
        Call<Contributor> upload(@Part("method") RequestBody method,
                                    @Part("mem_no") RequestBody memno,
                                    @Part("from_method") RequestBody from_method,
                                    @Part("subject") RequestBody subject,
                                    @Part("otp_key") RequestBody otp_key,
                                    @Part("by_order") RequestBody by_order,
                                    @Part("device_id") RequestBody device_id,
                                    @Part("yn_booking") RequestBody yn_booking,
                                    @Part("idx") RequestBody idx,
                                    @Part MultipartBody.Part file,
                                    @Url String language);
    }

    /**
     * Gson fills result and errmsg from the matching JSON keys. A missing key keeps its ""
     * default.
     */
    public static class Contributor {
        public String result = "";
        public String errmsg = "";
    }

    /**
     * Writes to a fixed file.jpg in the app's external pictures directory, so each call overwrites
     * the previous image. JPEG quality 100 keeps full quality at the cost of size. Returns null if
     * writing fails.
     */
    private File createTempFile(Context context, android.graphics.Bitmap bitmap) {
        File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "file.jpg");
        Bitmap bitmapImage = bitmap;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100 , bos);
        byte[] bitmapData = bos.toByteArray();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write(bitmapData);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }


}
