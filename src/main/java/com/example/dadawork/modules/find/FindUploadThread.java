/*
 * Uploads one image file to the UPLOAD_PIC interface as a multipart/form-data request, using the
 * HTTP method that interface is configured with. run calls upload at most twice; on success it
 * posts calcProgress to the activity's progressHandler, and after two failures it calls
 * uploadFailed from this worker thread. Each attempt reopens the file and connection, adds the
 * stored cookie and streams the file. The nested trust manager passes every check to the
 * platform's default X509 trust manager.
 */
package com.example.dadawork.modules.find;

import android.annotation.SuppressLint;

import com.easemob.chatuidemo.MyApplication;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Uploads one file as a single multipart/form-data part, trying once more after a failed attempt.
 * Progress is reported when an attempt succeeds, a failure when both fail.
 */
public class FindUploadThread extends Thread {
	/**
	 * Shared by all instances; used only when building an SSL socket factory.
	 */
	private static TrustManager[] trustManagers = new MyTrustManager[] { new MyTrustManager() };

	private FileInputStream bodyIn;
	/**
	 * Relative address with query, resolved through Interfaces.getInterfaceUrl before each
	 * connect.
	 */
	private String url;
	private String path;
	private UploadFindActivity context;

	/**
	 * 构造函数，传入待上传图片路径和上传地址
	 */
	public FindUploadThread(UploadFindActivity context, String path, String url) {
		this.url = url;
		this.context = context;
		this.path = path;
	}

	/**
	 * 线程执行函数，上传单张图片
	 */
	@SuppressLint("NewApi")
	@Override
	public void run() {
		super.run();
		try {
			// 上传失败时重试一次
			boolean flag = upload();
			if (!flag) {
				// The retry starts from scratch: a new file stream and a new connection.
				flag = upload();
			}
			if (flag) {
				// 计算进度
				context.progressHandler.post(new Runnable() {

					@Override
					public void run() {
						context.calcProgress();
					}
				});
			} else {
				context.uploadFailed("图片上传失败");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 上传图片的方法，转为流格式上传 提供服务器上传
	 * 
	 * @return
	 */
	private boolean upload() {
		// Starts true; any failed check or exception below turns it false.
		boolean flag = true;
		try {
			bodyIn = new FileInputStream(path);
			InterfaceVO inter = Interfaces.get(InterfaceEnum.UPLOAD_PIC.toString(), context);
			URL url = new URL(Interfaces.getInterfaceUrl(false, this.url));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(inter.getMethod());
			// Only the connect wait is limited to 10 seconds; no read timeout is set.
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false); 
			
			MyApplication myApp = (MyApplication) context.getApplication();
			// The cookie is stored as JSON; when none is stored the parse gives null and no cookie
			// header is sent.
			String json = myApp.getSharedObject("httpCookie2", "httpCookie2");
			HttpCookie cookie = new Gson().fromJson(json, HttpCookie.class);
			if (cookie != null) {
				conn.setRequestProperty("cookie", cookie.toString());
			}
			
			// 发送文件数据
			String boundary = "----WebKitFormBoundaryaOxY0AFD5x13swVA";
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			// 请求正文信息
			// 第一部分：
			BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
			// The part is always named "file" with filename 0.jpg; the image's own name travels in
			// the URL's name parameter built by the caller.
			String header = "--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ "0.jpg" + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
			System.out.println(header);
			out.write(header.getBytes("UTF-8"));
			
			byte[] buf = new byte[8 * 1024];
			int size = 0;
			// Copies in 8 KiB chunks until read returns -1 at end of file.
			while ((size = bodyIn.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			bodyIn.close();
			// The closing boundary, preceded by CRLF and followed by "--", ends the multipart
			// body.
			out.write(("\r\n--" + boundary + "--").getBytes("UTF-8"));
			out.flush();
			out.close();
			
			// The status is checked before the body is opened, which throws for an error status. A
			// JSON result without success also marks the attempt failed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				flag = false;
			}
			InputStreamReader reader = new InputStreamReader(conn.getInputStream());
			StringBuilder respStr = new StringBuilder();
			char[] buffer = new char[8 * 1024];
			while ((size = reader.read(buffer)) != -1) {
				respStr.append(buffer, 0, size);
			}
			reader.close();
			conn.disconnect();
			System.out.println(respStr);
			// A 200 reply whose parsed result reports isSuccess() false still fails the attempt.
			if (!new Gson().fromJson(respStr.toString(), JsonResultModel.class).isSuccess()) {
				flag = false;
			}
		} catch (Exception e) {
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

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// Delegates to the platform trust manager; a CertificateException from it rejects the
			// chain.
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				// An empty issuer list is returned when no platform trust manager can be built.
				return new X509Certificate[0];
			}
		}

		/**
		 * Builds a new factory on every call; init with a null KeyStore selects the system default
		 * trust store, and the first X509TrustManager found is returned.
		 */
		private static X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			// Reached when the factory yields no X509TrustManager, so callers see a certificate
			// failure.
			throw new CertificateException("No X509TrustManager available");
		}
	}
}
