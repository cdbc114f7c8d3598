/*
 * Holds shared int codes used as message, request and result identifiers and as order-type
 * selectors, together with a page size of 10 and one static list of Baidu map PoiInfo points. The
 * list reference is final but its contents can be changed by any caller, so every user shares the
 * same entries. The int codes fall mostly in ranges: general network and UI codes from 1001 to
 * 1118, screen and request codes from 1201 to 1229, data-list callback codes from 1300 to 1307,
 * and order-type numbers from 0 to 4, with a few values outside them. Several names share one
 * value, so a received code alone cannot tell those names apart.
 */
package com.mivotra.yy.util;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储常量
 *
 *
 */
public class CodeUtil {


    /*******************************************************/
    // 网络常量
    public final static int NORMAL_QUERY = 1001;// 正常查询常量
    public final static int LOAD_MORE = 1002;// 加载更多常量
    public final static int REFRESH = 1003;// 刷新常量
    public final static int LOAD_PAGE = 1004;
    /**
     * Same value as LOAD_PAGE, so a single switch cannot list both as case labels, since duplicate
     * constant labels do not compile.
     */
    public final static int Register_and_FindPwd_Code = 1004; //注册通用码
    public final static int SEE_BEFORE = 1005;// 返回上一层
    public final static int SettingS_CODE = 1005;
    public final static int User_CODE = 1006;// 功能逻辑中用户登录之类的常用码

    /**
     * Small values that lie outside the four-digit ranges used by the other codes.
     */
    public final static int  LOGIN_BY_SINA=81;
    public final static int  LOGIN_BY_QQ=82;


    public final static int NETWORK_ERROR = 1101;// 网络异常
    public final static int RETURN_CODE = 1104;//返回码
    public final static int IS_NO_DATA = 1105;//没有传返回码
    public final static int LOADING = 1106;//数据正在加载中
    public final static int WITH_OUT_DATA = 1107;//无数据

    public final static int ERROR_MSG = 1108;//错误代码
    public final static int HUANYOU_RETURN = 1109;//返回结果
    public final static int INIT_VIEWPAGE = 1110;// 滑动监听

    public final static int SELECT_CITY=1111;
    public final static int RELOCATION=1112;
    public final static int NOTIFYDATACHANGED =1113;// 刷新列表
    public final static int  SELECT_CITY_TAB=1114;
    /**
     * Shares 1114 with SELECT_CITY_TAB; likewise FINISH shares 1115 with TO_ORDERINFO,
     * GO_NURSE_LIST 1116 with PAY_RESULT, and FANS_REFRESH 1117 with IS_PAY_BY_ZHIFUBAO.
     */
    public final static int REGISTER_CODE = 1114;// 注册进入下一界面常量
    public final static int TO_ORDERINFO = 1115;// 预约成功进入订单
    public final static int IS_PAY_BY_ZHIFUBAO = 1117;// 确定用支付宝了
    public final static int FINISH = 1115;// 完成
    public final static int  PAY_RESULT = 1116; // 支付宝支付结果
    public final static int FANS_REFRESH = 1117; // 粉丝扎堆之后刷新
    public final static int  GO_NURSE_LIST = 1116; // 跳转护理一切
    public final static int PAY_WAY = 1118;// 支付方式
    // 地图跳转 POI 信息
    public final static List<PoiInfo> poiInfolist = new ArrayList<PoiInfo>();
    final public static int  SELECT_ADRESS_CODE=1201;// 选择地址
    final public static int  USER_CANCEL_ORDER=1202;//  用户取消订单
    final public static int  USER_PINGJIR_ORDER=1203;//  用户评价订单
    final public static int  MAPPOI= 1204;//  地图POI信息获取Code
    final public static int  LOAD_DONE =1205;// 加载完毕
    final public static int  REFRESHVIEW =1206;
    final public static int Time =1207;// 时间控件
    final public static int IMAGE_REQUEST_CODE =1208;// 图库
    final public static int CAMERA_REQUEST_CODE =1209;// 相机
    final public static int  GET_XXSERVICE_TIME = 1211;// 获取服务器时间

    /**
     * Declared out of order, but 1210 fills the gap between CAMERA_REQUEST_CODE (1209) and
     * GET_XXSERVICE_TIME (1211).
     */
    final public static int  LOGIN_OUT_TIME = 1210;// 退出程序


    final public static int  REQUEST_CODE = 1213;//  修改性别
    final public static int  GO_TO_DETAIL_CODE = 1214;//  跳转护士详情
    final public static int  ADD_FRIENDS = 1218;//  加好友
    final public static int  MOVEGROUP = 1215;//  移动分组
    final public static int  EDIT_NAME_RETURN = 1216; // 修改姓名返回
    final public static int UNREAD_NUM = 1217;// 更新未读数信息

    /**
     * Equal to ADD_FRIENDS (1218), so the two cannot both be case labels in one switch.
     */
    final public static int WX_LOGIN = 1218;// 微信登陆
    final public static int LOAD_IMAGE_SUCESS = 1219;// 图片加载成功
    final public static int LOAD_IMAGE_FAIL = 1220;// 图片加载失败
    final public static int DELETE =1223;// 删除
    /**
     * Differs from IMAGE_REQUEST_CODE (1208) although both carry the same gallery label, so a
     * result must be matched against the constant that was actually sent.
     */
    final public static int GALLERY =1222;// 图库
    final public static int ADD_PHOTO =1224;//  添加图片
    final public static int SELECT_LOCATION = 1225;// 是否选择他当前的位置
    final public static int WAIT_LOCATION = 1226;// 去选择位置
    final public static int REFRESH_BBS= 1227;// 刷新 BBS
    final public static int NONE_FANS_ATTEND=1228;// 什么 都没有
    final public static int GET_FANS_ATTEND=1229;// 获得 粉丝
    //是否安装微信
    public static final String WX_LOGIN_ACTION = "android.settings.WIRELESS_SETTINGS_UP";



    /**
     * Order-type values repeat across groups, for example TEL_BY_PHONE_TYPE and ZZ_ORDER_TYPE are
     * both 2, so a value alone does not say which group it belongs to.
     */
    public final static int QUERY_NEAR_DOCTOR_TPYE=0;//附近医生查询类型
    public final static int TEL_ORDER_TYPE=0;//电话预约首页
    //电话预约
    public final static int TEL_GO_TO_HOSPITAL=1;
    public final static int TEL_BY_PHONE_TYPE=2;
    //微患首页
    public final static int ZZ_ORDER_TYPE=2;//住宅
    public final static int YUYUE_ORDER_TYPE=3;//预约
    public final static int TEL_PRIVATE_DOCTOR_TYPE=3;//预约
    public final static int PRIDOC_ORDER_TYPE=1;//私人医生首页
    //护工首页
    public final static int HUGONG_ORDER =4;//护工订单号



    // 自定义常量 (回调常量)
    /**
     * 加载数据成功
     */
    final static public int GET_DATA = 1103;
    /**
     * 获取数据列表
     */
    final static public int NurseCityList = 1307;
    /**
     * Data-list callback codes sit between 1300 and 1307, with 1302 unassigned; GET_DATA (1103)
     * lies outside that range.
     */
    final static public int NewsTypeList = 1303;
    final static public int NurseTypeList = 1304;
    final static public int GetDeptList = 1301;
    final static public int QuerySymptomByPart = 1306;
    /**
     * 常见疾病
     */
    final static public int GetCommonDiseaseList = 1300;
    /**
     * 症状列表
     */
    final static public int GetSymptomList = 1305;
    /**
     * HEALTH_COMM_RIGHTBTN_UNREAD and COMPANYINFO are both 1990, so a handler cannot tell them
     * apart by value.
     */
    final static public int HEALTH_COMM_UNREAD = 1989;
    final static public int HEALTH_COMM_RIGHTBTN_UNREAD = 1990;

    final static public int COMPANYINFO = 1990;// 设置

    // 每次加载的数据数量
    public final static int EACH_PAGE_SIZE = 10;
    /**
     * Falls outside the other callback ranges.
     */
    final static public int QueryYiHUAN = 1401;

}
