/*
 * Sends one resized image file to the server as a multipart/form-data body and reports the outcome
 * to UploadActivity. run calls upload and retries it once if it returns false, then either posts
 * calcProgress to the activity's progressHandler or calls uploadFailed. upload resolves the final
 * address through Interfaces.getInterfaceUrl and takes the HTTP method from the UPLOAD_PIC
 * interface entry. It attaches a cookie kept as JSON in MyApplication, streams the file between
 * boundary lines and parses the reply as a JsonResultModel.
 */
package com.example.dadawork.modules.upload.thread;

import android.annotation.SuppressLint;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.JsonResultModel;
import com.google.gson.Gson;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class UploadThread extends Thread {

    private static TrustManager[] trustManagers = new MyTrustManager[]{new MyTrustManager()};
    /**
     * Each call to upload opens a fresh stream from path, so the retry reads the file again from
     * the start.
     */
    private FileInputStream bodyIn;
    private String url;
    private UploadActivity context;
    private String path;

    public UploadThread(UploadActivity context, String path, String url) {
        this.url = url;
        this.context = context;
        this.path = path;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        super.run();
        try {
            boolean flag = upload();

            // At most two attempts are made, with no pause between them.
            if (!flag) {
                flag = upload();
            }
            if (flag) {
                /**
                 * 如果上传失败，该线程不在更新进度条
                 */
                context.progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        context.calcProgress();
                    }
                });
            } else {
                // Unlike calcProgress, uploadFailed is called directly from this background
                // thread.
                context.uploadFailed("图片上传失败");
            }
        } catch (Exception e) {

        }
    }

    private boolean upload() {
        // The flag starts true and becomes false on a non-200 status, an unsuccessful JSON result or
        // an exception.
        boolean flag = true;
        try {

            bodyIn = new FileInputStream(path);

            InterfaceVO inter = Interfaces.get(
                    InterfaceEnum.UPLOAD_PIC.toString(), context);

            URL url = new URL(Interfaces.getInterfaceUrl(false, this.url));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(inter.getMethod());
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            MyApplication myApp = (MyApplication) context.getApplication();
            String cookieStr = myApp.getSharedObject("httpCookie2", "httpCookie2");
            // The cookie is stored as a Gson-serialized HttpCookie; when nothing is stored,
            // fromJson yields null and the request is sent without a cookie header.
            HttpCookie cookie = new Gson().fromJson(cookieStr, HttpCookie.class);
            if (cookie != null) {
                conn.setRequestProperty("cookie", cookie.toString());
            }

            // The same boundary must appear in the Content-Type header and in the body separators:
            // the body opens with --boundary and ends with --boundary--.
            String boundary = "----WebKitFormBoundaryaOxY0AFD5x13swVA";
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + 0 + ".jpg"
                    + "\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));

            // The file is copied in 8 KB chunks, so the whole image is never held in memory at
            // once.
            byte[] buf = new byte[8192];
            int size;
            while ((size = bodyIn.read(buf)) != -1)
                out.write(buf, 0, size);
            bodyIn.close();

            out.write(("\r\n--" + boundary + "--").getBytes("UTF-8"));
            out.flush();
            out.close();


            // A non-200 status only clears the flag and reading continues; if getInputStream then
            // throws for an error status, the catch below also returns false.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {

                flag = false;

            }

            InputStreamReader reader = new InputStreamReader(conn.getInputStream());


            StringBuilder respStr = new StringBuilder();

            char[] buffer = new char[8192];

            while ((size = reader.read(buffer)) != -1)
                respStr.append(buffer, 0, size);
            reader.close();
            conn.disconnect();
            System.out.println(respStr);

            // The upload counts as successful only if the reply parses and isSuccess is true; a
            // body that Gson parses to null makes the isSuccess call throw, which the catch turns
            // into false.
            JsonResultModel ts = new Gson().fromJson(respStr.toString(), JsonResultModel.class);

            if (!ts.isSuccess())

                flag = false;
        } catch (Exception e) {
            // Any failure, such as a missing file, a bad address or a network error, comes back as
            // false, which lets run retry once.
            flag = false;
        }

        return flag;
    }

    private SSLSocketFactory getSSLSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, new SecureRandom());
        return context.getSocketFactory();
    }

    private static class MyTrustManager implements X509TrustManager {

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
