// Stand-in for the UC pay SDK (billing service): no payment is made. Each order is answered unpaid
// (onErrorResponse), unless a test's own call to answerPaid(true) makes it answer paid. It keeps
// the last order it was handed, for a test to read.
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKCore {
	private static boolean paid = false;
	private static Intent lastOrder;

	// Called by tests only.
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static Intent getLastOrder() {
		return lastOrder;
	}

	public static void pay(Activity activity, Intent order, SDKCallbackListener listener) throws JSONException {
		lastOrder = order;
		if (!paid) {
			listener.onErrorResponse(new SDKError("unpaid"));
			return;
		}
		String orderId = String.valueOf(System.currentTimeMillis());
		JSONObject data = new JSONObject();
		data.put("CP_ORDER_ID", orderId);
		data.put("TRADE_ID", orderId);
		data.put("PAY_MONEY", order.getStringExtra("order_amount"));
		data.put("PAY_TYPE", "stand-in");
		data.put("ORDER_STATUS", "S");
		data.put("ORDER_FINISH_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		data.put("PRO_NAME", order.getStringExtra("product_name"));
		data.put("ATTACH_INFO", order.getStringExtra("attach_info"));
		listener.onSuccessful(0, new Response(Response.LISTENER_TYPE_PAY, data.toString()));
	}
}
