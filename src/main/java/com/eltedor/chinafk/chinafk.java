/*
 * Hosts the Cocos2d-x game as an Android activity and gives native code static methods for memory
 * figures, payments, exit, a more-games link, storage paths and a channel ID. onCreate stores the
 * running instance in the static activity and gameObj fields, detects the SIM carrier into
 * currentMobileType and sets up the UC game SDK callbacks, so the static helpers that use gameObj
 * need onCreate to have run. doSendSms starts a UC payment with the carrier's pay code, and its
 * callbacks post the outcome into payResult, which native code polls through getPayResult. Storage
 * helpers scan /proc/mounts for writable directories to find the hint folder, and startHintServer
 * and stopHintServer start and stop messageService.
 */
package com.eltedor.chinafk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class chinafk extends Cocos2dxActivity {
    // 声明使用的变量
	static Activity activity;
	static chinafk gameObj;
	static String url;
	static String gameName="真人对战方块";
	
	static final int CHINA_MOBLE=0;//中国移动
	static final int CHINA_UNICOM=1;//中国联通
	static final int CHINA_TELECOM=2;//中国电信
	/**
	 * onCreate overwrites this with getMobileImsi, which stores -1 when the carrier is not one of
	 * the three listed.
	 */
	static int currentMobileType=CHINA_MOBLE;//默认是中国移动

	/**
	 * Set to -1 by doSendSms before each payment, then to 1 on a pay success or 0 on an error,
	 * always through a Runnable on the main thread.
	 */
	static int payResult=-1;
	
	static String sendSmsIDStr="";
	
	private Context context;
	public static String getPhoneType() {
		return android.os.Build.MODEL;// 手机型号
	}
	/**
	 * Reads the free system memory in bytes from ActivityManager and turns it into a size string
	 * with units, such as a figure in MB or GB.
	 */
	String getAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}
	/**
	 * Needs gameObj, so it only works after onCreate has run.
	 */
	public static String getMemoryStr() {// 供c++调用方法
		return gameObj.getAvailMemory();
	}
	/**
	 * Prints the label, two spaces and the current free memory to standard output.
	 */
	public static void printMemory(String label) {
		System.out.println(label+"  "+gameObj.getAvailMemory());
	}
	public static  void doGamePause() {
	}
	////////////////////////
	// 直接加载
	static {
		 // Runs once when the class is loaded, before any activity method, so the native game code
		 // is in memory before Cocos2d-x starts.
		 System.loadLibrary("cocos2dcpp");
	}

	// 生成唯一的交易号
	private static String buildTransaction(final String type) {
		// Appends the current time in milliseconds to type, or uses the time alone when type is
		// null; two calls in the same millisecond give the same value.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + String.valueOf(System.currentTimeMillis());
	}
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	void initCHINA_MOBILE() {
	}
	void doPayCHINA_MOBILE(String smsIDStr) {

	}
	void doPayCHINA_UNICOM(String uniSMSID) {

	}
	////////////////////////end mm sms

	////////////////////////begin dx sms
	void initCHINA_TELCOM() {
		
	}
	void doPayCHINA_TELCOM(String smsIDStr,String hintStr) {
		
	}
	//////////////////////// end dx sms

	///////////////////////////////////////
	public static void jniTouchExit() {
		// Starting messageService when the game is left lets hint notifications appear while the
		// activity is gone.
		gameObj.startHintServer();
	}
	public static void callStopHintServer() {//供C++调用，取消数据
		gameObj.stopHintServer();
	}
	// 判断指定进程是否正在运行
	public boolean isRunning(String packageName) {
		try {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo rapi : infos) {
				if (rapi.processName.equals(packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return false;
	}
	/////////////////////////////
	public static String getDeviceInfo(Context context) {
	    try {
	        JSONObject json = new JSONObject();
	        TelephonyManager tm = (TelephonyManager) context
	                .getSystemService(Context.TELEPHONY_SERVICE);
	        String device_id = tm.getDeviceId();
	        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        String mac = wifi.getConnectionInfo().getMacAddress();
	        json.put("mac", mac);
	 
	        if( TextUtils.isEmpty(device_id) ){
	            device_id = mac;
	        }
	 
	        if( TextUtils.isEmpty(device_id) ){
	            device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
	        }
	 
	        json.put("device_id", device_id);
	 
	        return json.toString();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The UC SDK hears of each lifecycle stage before the matching super call; here that is
		// also before super.onCreate.
		UCGameSdk.defaultSdk().lifeCycle(this, ActivityLifeCycle.LIFE_ON_CREATE);
		System.out.println("do onCreate~~~~~~~~~~~~~~");
		String deviceStr=getDeviceInfo(this);
		System.out.println(deviceStr);
		
        super.onCreate(savedInstanceState);
        
        // The static fields have to be assigned before initUCSdk runs and before native code calls
        // any static helper.
        MobClickCppHelper.init(this);
        activity = this;
		gameObj = this;
		context=this;
		
		currentMobileType=getMobileImsi(this);
		initUCSdk();
    }
	/**
	 * Registers a pay callback and a login callback with the UC SDK, then initialises it with an
	 * empty Bundle; an exception from init is caught and ignored.
	 */
	private void initUCSdk() {
		// 此方法为充值服务设置回调
		UCGameSdk.defaultSdk().setCallback(
				1,
				new SDKCallbackListener() {
					@Override
					public void onSuccessful(int statusCode, Response response) {
						// Responses of type 100 return at once; only pay responses are parsed
						// further.
						if (response.getType() == 100) {
							// 此种情况一般出现在登录成功后，用户中途切断，由于没有返回用户任何信息所以也无需提示内容
							return;
						} else if (response.getType() == Response.LISTENER_TYPE_PAY) {
							// The fields are parsed into locals only; getString throws
							// JSONException on a missing key and the exception is printed, while
							// optString yields an empty string.
							response.setMessage("00");
							try {
								JSONObject data = new JSONObject(response.getData());
								String CP_ORDER_ID = data.getString("CP_ORDER_ID");// 此次交易在CP方的订单号
								String TRADE_ID = data.getString("TRADE_ID");// 此次交易在本游戏渠道SDK
																				// 方的交易流水号
								String PAY_MONEY = data.getString("PAY_MONEY");// 此次支付的金额，单位是元且保留两位小数
								String PAY_TYPE = data.getString("PAY_TYPE");// 此次支付的类型
								String ORDER_STATUS = data.getString("ORDER_STATUS");// 此次支付的结果，如果为S代表成功;F代表失败;C代表订单处理中（如果是话费支付时，支付处理中请稍后在您的游戏中或官网查明支付唯一结果）
																						
								String ORDER_FINISH_TIME = data
										.getString("ORDER_FINISH_TIME");// 此次订单的完成时间（即支付的完成时间）
								String PRO_NAME = data.getString("PRO_NAME");// 此次交易对应的商品名称
								String EXT_INFO = data.optString("EXT_INFO");// 此次交易中CP上传的额外参数。如果没有可根据自己的需求进行调整。
								String ATTACH_INFO = data.optString("ATTACH_INFO");// 此次交易中UC后台(操作员)上传的额外参数。如果没有可根据自己的需求进行调整。

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(SDKError sdkError) {

					}
				});
		// 此方法为登录服务设置回调
		UCGameSdk.defaultSdk().setCallback(
				0,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						switch (code) {
						case 0:
							// 在此实现登录成功的业务逻辑，UC通行证传递msg 包括（sid,等信息）
							// 在此可以取到sid，然后到自己服务端进行校验，成功后角色登陆自己的游戏系统。

							break;

						default:
							if (TextUtils.isEmpty(msg)) { // 在此实现登录失败或者取消的业务逻辑
							} else { // 在此msg 为异常信息。
							}
							break;
						}
					}
				});

		try {
			Bundle bundle = new Bundle();
			UCGameSdk.defaultSdk().init(this, bundle); // 初始化接口 

		} catch (Exception e) {

		}
		
	}
	// 判断手机卡的运营商
	static int getMobileImsi(Context con) {

		TelephonyManager telManager = (TelephonyManager) con.getSystemService(TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")|| operator.equals("46020")) {
				// 中国移动
				return CHINA_MOBLE;
			} else if (operator.equals("46001") || operator.equals("46006")) {
				// 中国联通
				return CHINA_UNICOM;
			} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
				// 中国电信
				return CHINA_TELECOM;
			}
		}
		return -1;
	}

	static void exitGame() {
		
		// A null listener is passed to the UC exit call, then finish leads to onDestroy, which
		// ends the process.
		UCGameSdk.defaultSdk()
				.exit(null);
		gameObj.finish();	
	}
	
	static void doMoreGame() {
		if(currentMobileType==CHINA_MOBLE) {
		} else {
		}

	}
	/**
	 * price is in hundredths of a yuan; the product name always uses the mobile code, whatever the
	 * carrier.
	 */
	static void doSendSms(String mmSMSID,String telcomSMSID,String uniSMSID,String hintStr,int price)//发送短信去购买，第一个为中国移动的计费代码，第二个为电信的短代，第三个是联通的短代
    {//不同运营商使用不同的计费代码
		// Polling from native code reads -1 as pending until one of the callbacks below posts a
		// result.
		payResult=-1;
		Intent data = new Intent( );
		data.putExtra("app_name", gameName); //游戏的全名  
		// The integer is divided as a float, so 600 becomes "6.0" and 99 becomes "0.99".
		data.putExtra("order_amount", ""+price/100.0f);//价格 单位元
		String productName="购买物品ID"+mmSMSID;
		data.putExtra("product_name", productName);  
		data.putExtra("attach_info", "info");
        // When currentMobileType is -1 no case matches and the Intent has no pay_code extra.
        switch (currentMobileType) {
        case CHINA_MOBLE:
        	data.putExtra("pay_code", mmSMSID);  
        	break;
        case CHINA_UNICOM:
        	data.putExtra("pay_code", uniSMSID);  
        	break;
        case CHINA_TELECOM:
        	data.putExtra("pay_code", telcomSMSID);  
        	break;
		}
		try {
			// Each outcome is written to payResult through a Runnable posted to the main looper,
			// so the write happens on the main thread.
			SDKCore.pay(gameObj, data, new SDKCallbackListener() {
				// 支付相关信息将在此处理
				@Override
				public void onSuccessful(int statusCode, Response response) {
					// Other response types leave payResult at -1. A null data string skips parsing
					// but still posts success; a JSONException from a missing key skips the post,
					// so payResult stays -1.
					if (response.getType() == Response.LISTENER_TYPE_PAY) {
						response.setMessage("00");
						try {
							String dataStr=response.getData();
							if(dataStr!=null) {
								JSONObject data = new JSONObject(response.getData());
								String CP_ORDER_ID = data.getString("CP_ORDER_ID");// 此次交易在CP方的订单号
								String TRADE_ID = data.getString("TRADE_ID");// 此次交易在本游戏渠道SDK
																				// 方的交易流水号
								String PAY_MONEY = data.getString("PAY_MONEY");// 此次支付的金额，单位是元且保留两位小数
								String PAY_TYPE = data.getString("PAY_TYPE");// 此次支付的类型
								String ORDER_STATUS = data.getString("ORDER_STATUS");// 此次支付的结果，如果为S代表成功;F代表失败;C代表订单处理中（如果是话费支付时，支付处理中请稍后在您的游戏中或官网查明支付唯一结果）
																						
								String ORDER_FINISH_TIME = data
										.getString("ORDER_FINISH_TIME");// 此次订单的完成时间（即支付的完成时间）
								String PRO_NAME = data.getString("PRO_NAME");// 此次交易对应的商品名称
								String EXT_INFO = data.optString("EXT_INFO");// 此次交易中CP上传的额外参数。如果没有可根据自己的需求进行调整。
								String ATTACH_INFO = data.optString("ATTACH_INFO");// 此次交易中UC后台(操作员)上传的额外参数。如果没有可根据自己的需求进行调整。

							}
							Handler mHandler = new Handler(Looper.getMainLooper());
							mHandler.post(new Runnable() {  
							    @Override
							    public void run() {
							    	payResult=1;
							    }  
							});	

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onErrorResponse(SDKError sdkError) {
					// Any SDK error reports 0, whatever its code.
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {  
					    @Override
					    public void run() {
					    	payResult=0;
					    }  
					});
				}
			});
		} catch (Exception e) {
			// If pay itself throws, no callback runs and payResult stays -1.
			e.printStackTrace();
		}
		
    }
	public static void moreGame(String moreGameUrl) {
		 // The Runnable reads the static url when it runs, so a second call made before then
		 // replaces the first address.
		 url =moreGameUrl;  
		 Handler mHandler = new Handler(Looper.getMainLooper());  
		 mHandler.post(new Runnable() {  
			 @Override  
			 public void run() {  
				 Intent intent = new Intent(Intent.ACTION_VIEW);  
				 intent.setData(Uri.parse(url));  
				 activity.startActivity(intent);  
			 }  
		 });  

	}
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// chinafk should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	// 退出按钮处理相关代码 start
	public void stopHintServer() {
		stopService(new Intent(this, messageService.class));
	}
	public void startHintServer() {
		// Starting a service that is already running does not create a second instance, so
		// repeated exits keep one messageService.
		startService(new Intent(this, messageService.class));
	}
	static int getPayResult(){
		return payResult;
	}
	// 退出按钮处理相关代码 end

	/////
	// 存档相关代码 start
	static String getSaveHintStrPath() {
		// Each call rescans /proc/mounts through getSDPath; messageService reads the file chinafk1
		// in this folder.
		return getSDPath() + "/chinafkHint/";
	}
	// 存档相关代码 end
	@Override
	public void onDestroy() {
		// After reporting the destroy to the UC SDK, System.exit ends the whole process.
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_DESTROY);
		System.exit(0);
		System.out.println("ON DESTROY");
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_PAUSE);
		super.onPause();
		if (currentMobileType == CHINA_TELECOM || currentMobileType == CHINA_UNICOM) {
		} else {
		}
	}
	
	///////
	public static void memGC() {
		// Only a request; the runtime decides whether a collection happens.
		System.gc();
	}

	/**
	 * Takes the second space-separated field of each /proc/mounts line as the mount point, for
	 * example "/mnt/sdcard" from "/dev/block/x /mnt/sdcard vfat rw 0 0", and keeps it if it is a
	 * directory the app can read and write. An exception, including a line with no space, adds the
	 * external storage directory to the paths already kept.
	 */
	public static List<String> getSDCardPaths() {
		List<String> sdcardPaths = new ArrayList<String>();
		String cmd = "cat /proc/mounts";
		Runtime run = Runtime.getRuntime();
		Process p;
		try {
			p = run.exec(cmd);
			BufferedInputStream in = new BufferedInputStream(p.getInputStream());
			BufferedReader inBr = new BufferedReader(new InputStreamReader(in));
			String lineStr;
			while ((lineStr = inBr.readLine()) != null) {
				// 获得命令执行后在控制台的输出信息
				String str[] = TextUtils.split(lineStr, " ");
				// 这里通过空格来分隔，第二项为挂载路径
				String result = str[1];
				File file = new File(result);
				if (file.isDirectory()) {
					if (file.canRead() && file.canWrite()) {
						sdcardPaths.add(result);
					}
				}
			}
			if (p.waitFor() != 0) {
				if (p.exitValue() == 1) { // 查看命令执行后的返回值
				}
			}
			inBr.close();
			in.close();
		} catch (Exception e) { // 如果发生异常，则添加默认的sdcard
			sdcardPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}

		// Nested mount points are pruned so each storage area tends to appear once.
		optimize(sdcardPaths);
		return sdcardPaths;
	}
	/**
	 * Removes later entries containing an earlier entry as a substring, then earlier entries
	 * containing the last one. For ["/mnt/sdcard", "/mnt/sdcard/ext", "/storage"] the first pass
	 * drops "/mnt/sdcard/ext"; "/mnt/sdcard" does not contain "/storage", so two entries remain.
	 * An earlier "/" removes every later path.
	 */
	private static void optimize(List<String> sdcardPaths) {
		if (sdcardPaths.size() == 0)
			return;

		for (int index = 0; index < sdcardPaths.size() - 1; index++) {
			String containsItem = sdcardPaths.get(index);
			for (int i = index + 1; i < sdcardPaths.size(); i++) {
				if (sdcardPaths.get(i).contains(containsItem)) {
					sdcardPaths.remove(i);
					// Stepping back keeps i on the element that shifted into the removed slot.
					i--;
				}
			}
		}
		String lastItem = sdcardPaths.get(sdcardPaths.size() - 1);
		// Walking down from the end keeps the lower indices valid while removing.
		for (int i = (sdcardPaths.size() - 2); i >= 0; i--) {
			if (sdcardPaths.get(i).contains(lastItem)) {
				sdcardPaths.remove(i);
			}
		}
	}

	////// 存档相关 start
	public static void saveFile(String fileName) {
		// Opening the stream creates the file or truncates it to zero length; it is then flushed
		// and closed with no bytes written, and errors such as a missing folder are printed.
		DataOutputStream dos = null;
		try {
			System.out.println("WRITE FILE JNI");

			dos = new DataOutputStream(new FileOutputStream(fileName));
			dos.flush();

		} catch (Exception ce) {
			System.out.println(ce.toString());
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static int isMusicEnabled() {
		return -1;
	}
	/**
	 * Returns the first kept mount point; when the list is empty the result is the data directory
	 * path.
	 */
	public static String getSDPath() {
		List<String> sdcardPaths = getSDCardPaths();
		int count = sdcardPaths.size();
		String sd = null;
		if (count > 0) {
			sd = sdcardPaths.get(0);// 默认取第一个sd,暂时没有考虑存在两个sd的情况
		} else {
			Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			boolean sdCardExist = false;
			if (sdCardExist) {

				sd = Environment.getExternalStorageDirectory().toString();

			} else {
				sd = Environment.getDataDirectory().toString();
			}
		}
		return sd;
	}
	@Override
	protected void onResume() {
		UCGameSdk.defaultSdk().lifeCycle(this,ActivityLifeCycle.LIFE_ON_RESUME);
		super.onResume();
		if (currentMobileType == CHINA_TELECOM || currentMobileType == CHINA_UNICOM) {
		} else {
		}
	}
	public static String getResFileContent(String filename,Context context) {
		String result = null;
		// 从资源文件获取
		InputStream is = context.getClass().getClassLoader().getResourceAsStream(filename);
		if (is != null) {
			StringBuilder strBld = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			try {
				String content;
				while ((content = br.readLine()) != null) {
					// Lines are joined without separators, so "a" and "b" on two lines become
					// "ab".
					strBld.append(content);

				}
				br.close();
			} catch (IOException e) {
				// A read failure returns null even when some lines were already read.
				return result;
			}
			result = strBld.toString();

		}
		
		return result;
	}
	static String getChannelID() {
		return LoadChannelID(gameObj);
	}
	/**
	 * Cached after a parse that finds a channel; while it is null each call reads and parses the
	 * file again.
	 */
	static String channelID = null; // 渠道编号
	private static final String CHANNEL_FILE = "mmiap.xml"; // 渠道文件

	/**
	 * Parses the resource text with a pull parser and keeps the text of the last channel element;
	 * a missing resource returns null, and a parse or read error resets the cache and returns
	 * null.
	 */
	public static String LoadChannelID(Context context) {
		if (channelID != null) {
			return channelID;
		}
		String channelContent = getResFileContent(CHANNEL_FILE,context);
		if (channelContent == null) return null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new ByteArrayInputStream(channelContent.getBytes()), "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = xmlPullParser.getName();
					if ("channel".equals(nodeName)) {
						// nextText leaves the parser on the matching end tag, and the next call
						// below moves past it.
						channelID = xmlPullParser.nextText();
					}
				}
				eventType = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			return (channelID = null);
		} catch (IOException e) {
			return (channelID = null);
		}

		return channelID;
	}
	
}
