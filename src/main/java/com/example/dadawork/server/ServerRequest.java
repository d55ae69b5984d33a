/*
 * Runs one server call as an AsyncTask. doInBackground posts the first parameter map and parses
 * the JSON reply, with data typed by the handler. onPostExecute, on the UI thread, either passes
 * the whole result to the context's method named by the handler, or closes a BaseActivity's dialog
 * and toasts the message. A network or parse exception becomes a result with success false and a
 * fixed message.
 */
package com.example.dadawork.server;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.JsonResultModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.InterfaceVO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Calls one interface of the server off the UI thread. A successful reply goes to the context's
 * public method named by the handler; otherwise the context's dialog closes and the message shows.
 */
public class ServerRequest<T> extends AsyncTask<Map<String, ?>, Integer, JsonResultModel<Object>> {
	private final Context context;
	private final InterfaceVO inter;
	private final String url;
	private final ServerHandler handler;

	public ServerRequest(Context context, InterfaceEnum interfaceEnum, ServerHandler handler, Type type) {
		this(context, interfaceEnum, null, handler, type);
	}

	public ServerRequest(Context context, InterfaceEnum interfaceEnum, String url, ServerHandler handler, Type type) {
		this.context = context;
		this.inter = Interfaces.get(interfaceEnum.toString(), context);
		// A given url replaces only the path. The method and protocol still come from the
		// interface.
		this.url = url != null ? url : inter.getUrl();
		this.handler = handler;
	}

	@Override
	protected JsonResultModel<Object> doInBackground(Map<String, ?>... params) {
		try {
			String reply = HttpSender.send(Interfaces.getInterfaceUrl("https".equals(inter.getProtocol()), url),
					inter.getMethod(), params.length > 0 ? params[0] : null);
			// For example, a handler.type of List<CityVO> gives JsonResultModel<List<CityVO>>, so
			// data parses as that list.
			Type type = TypeToken.getParameterized(JsonResultModel.class, handler.type).getType();
			return new Gson().fromJson(reply, type);
		} catch (Exception e) {
			e.printStackTrace();
			JsonResultModel<Object> failed = new JsonResultModel<Object>();
			failed.setMessage("网络连接失败，请稍后重试");
			return failed;
		}
	}

	@Override
	protected void onPostExecute(JsonResultModel<Object> result) {
		if (result.isSuccess()) {
			try {
				// getMethod finds only public methods, inherited ones included, that take exactly
				// one JsonResultModel. An exception thrown by the handler method is rethrown with
				// its own cause. A missing method becomes an IllegalStateException.
				context.getClass().getMethod(handler.methodName, JsonResultModel.class).invoke(context, result);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		} else {
			if (context instanceof BaseActivity) {
				((BaseActivity<?>) context).closeDialog();
			}
			Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
