/*
 * Holds app-wide mutable static state that activities read and overwrite directly: the server base
 * URL, login identity (Uid, LoginToken, LonginState), the request key used to sign calls, location
 * coordinates, and order and navigation flags. Only APK_DOWNLOAD_URL is final, so any screen can
 * change a value and every later reader sees the new one. As plain static fields, the values last
 * only as long as the process.
 */
package cn.dordanor.ZLStore;

public class Constant {
	public static int OrderBack=-1;

    /*微信返回标志*/
	public static int resultcode=1;
	/*当前使用环境*/
	public static String BASE_URL = "https://app.example/Api/";
	
	/*sex=0 女 sex=1 男*/
	public static String TSEX = "";
	
	public static String CID = "";
	public static String CNAME = "";
	public static String OrderState = "";
	public static String SID = "";
	public static String TID = "";
	public static String TNAME = "";

	/*激活状态*/
	public static int STATE = 0;

	/*客户端号*/
	public static String USERTEL = "";
	/*当前服务城市*/
	public static int CitySelected = -1;

	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * finish掉的activity为1个通过1，需要退出的为2
	 */
	public static int BACKSTATE = -1;
	/**
	 * 主页面直接进入 -1 过渡页面进入1
	 */
	public static int MainID = -1;
	/**
	 * 刚进去程序更新
	 */
	public static final String APK_DOWNLOAD_URL = "url";
	/**
	 * 本次启动已检查过更新
	 */
	public static boolean UpgradeChecked = false;
	/**
	 * 地址
	 */
	public static String Latitude = "", Longitude = "";
	/**
	 * 目的地经纬度
	 */
	public static String DestLatitude = "", DestLongitude = "";

	/*orderType：（1、新单 2、改单 3、拒单 4、算单 5、接单 6、贡单 7、服务站）*/
	public static int OrderType = -1;
	/**
	 * 到达服务门店的经纬度
	 */
	public static String DoorLatitude = "", DoorLongitude = "";
	/**
	 * 门店经纬度
	 */
	public static String StoreLatitude = "", StoreLongitude = "";
	/**
	 * 区分进详情页时，从哪儿进入 0：1：2（抢单前订单、抢单后待服务订单、预定详情页）
	 */
	public static int ProjectType = -1;
	/**
	 * 微信分享
	 */
	public static int WeChatShareState=2;
	/**
	 * 存储搜索历史记录
	 */
	public static String Search ="";
	/**
	 * 关键字搜索返回0，附件门店返回1
	 */
	public static int SearchState;
	/**
	 * 选择添加上门地址方式 1：自动定位 2：手动添加
	 */
	public static int Addselect;
	/**
	 * 1：已登陆
	 */
	public static int LonginState;
	/**
	 * Set after login and sent together with Uid to the token-verification call, where both are
	 * also hashed into the request signature.
	 */
	public static String  LoginToken="";
	/**
	 * 预约推拿后生成订单id
	 */
	public static String  OrderID="";
	public static int JumpLoggin=-1;
	/**
	 * rechargeOrderId
	 */
	public static String rechargeOrderId="";
	/**
	 * 登陆后保存的uid
	 */
	public static String  Uid="";
	/**
	 * 密钥
	 */
	public static String REQUESTKEY="YOUR_REQUEST_KEY";

	/**
	 * 余额
	 */
	public static String BalanceAccount="";
}
