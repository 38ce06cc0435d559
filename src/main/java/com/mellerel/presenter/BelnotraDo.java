/*
 * Bridges the common DoHandle contract to the BelnoTraGame SDK: the constructor configures and
 * initialises the SDK from manifest values and registers an account-switch listener, and each
 * override forwards to the SDK or only logs. Login success is fed back into the inherited
 * login(token, uid, "") path, while logout and account switching clear the same inherited session
 * fields (super_user_id, super_token, joData, gameInfor). Payment reads role and server data from
 * gameInfor, so game_info must have run after the last logout before child_pay is called. Process
 * exit is driven by the SDK through the ExitGameCallback registered in activity_creat.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnotra.sysdk.callback.ExitGameCallback;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.entity.UserInfo;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.main.BelnoTraConfig;
import com.belnotra.sysdk.main.BelnoTraGame;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.LogUtil;
import com.mellerel.superutil.SuperUtil;

/**
 * Adapter that maps the common DoHandle calls (login, logout, pay, role reports, activity
 * lifecycle) onto the BelnoTraGame SDK.
 */
public class BelnotraDo extends DoHandle {
    /**
     * Activity handed to every BelnoTraGame call; it is fixed at construction, not updated from
     * the activity passed to activity_creat.
     */
    private Activity activity;
    private String uid;
    private String token;
    public BelnotraDo(Activity context) {
        super(context);
        this.activity = context;
        // Integer.parseInt throws NumberFormatException if the Belnotra_SCREEN manifest value is
        // not a plain integer, which aborts construction.
        BelnoTraConfig config = BelnoTraConfig.create()
                .setAppId(SuperUtil.getManifest("Belnotra_APP_ID"))// 传入Appid
                .setClientKey(SuperUtil.getManifest("Belnotra_Client_Key"))// 传入client key
                .setLogEnable(false)// 关闭Log
                .setScreenType(Integer.parseInt(SuperUtil.getManifest("Belnotra_SCREEN")))// 传入游戏方向
                .build();
        // Init outcome is only logged; nothing here stops login or pay from being called after a
        // failed or unfinished init.
        BelnoTraGame.init(activity, config, new InitCallback() {
            @Override
            public void onSuccess() {
                //初始化成功
                LogUtil.e(Constant.tagWarn, "BelnoTraGame 初始化成功");
            }

            @Override
            public void onFailed(String s) {
                // 初始化失败
                LogUtil.e(Constant.tagWarn, "BelnoTraGame 初始化失败");
            }
        });
        // Repeats the body of logout(), so a switch started inside the SDK tears down the session
        // exactly as a logout requested by the game does.
        BelnoTraGame.registerSwitchAccountCallback(new SwitchAccountCallback() {
            @Override
            public void onSwitchAccount() {
                //监听注销动作
                super_user_id = null;
                super_token = null;
                //调用注销回调
                send_logout_listen_success("" + joData);
                // 注销提示框
                WarnDialog warnDialog = new WarnDialog(activity,isOpen, "注销成功" + joData);
                warnDialog.show(activity.getFragmentManager(), "warnDialog");
                // joData is cleared only after it has been written into the logout message and the
                // dialog text; clearing it earlier would put "null" in both.
                joData = null;
                gameInfor = null;
            }
        });
    }

    @Override
    public void login() {
        LogUtil.w(Constant.tagWarn, "login");
        // UserInfo token and uid are passed to the inherited login in that order, token first,
        // with an empty third argument.
        BelnoTraGame.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                LogUtil.w(Constant.tagWarn, "魔玩onLoginSuccess");
                login(userInfo.getToken(), userInfo.getUid(), "");
            }

            // A cancelled login gives the caller no result and leaves the session fields
            // untouched.
            @Override
            public void onLoginCancel() {
                LogUtil.w(Constant.tagWarn, "魔玩onLoginCancel");
                //登录取消
            }
        });
    }

    @Override
    public void logout() {
        LogUtil.w(Constant.tagWarn, "logout");
        // Clearing the user id and token before notifying the listener means anything it triggers
        // sees the session as already ended.
        super_user_id = null;
        super_token = null;
        //调用注销回调
        send_logout_listen_success("" + joData);
        // 注销提示框
        WarnDialog warnDialog = new WarnDialog(activity, isOpen,"注销成功" + joData);
        warnDialog.show(activity.getFragmentManager(), "warnDialog");
        joData = null;
        gameInfor = null;
    }

    @Override
    public void set_game_id(String game_id) {
    }

    @Override
    public void child_pay(MellerelPay pay) {
        LogUtil.w(Constant.tagWarn, "pay");
        //发起支付请求

        PayParams payParams = new PayParams();
        payParams.setOrigPrice(pay.getMoney());
        // The inherited order_id travels as the extension so the order can be matched later; it
        // must be set before child_pay runs.
        payParams.setExtension(order_id); // 透传订单号
        payParams.setProductID(pay.getGood_id());
        payParams.setProductNAME(pay.getGood_name());
        // gameInfor is set to null by logout and account switch, so paying before the next
        // game_info call throws NullPointerException here.
        payParams.setRoleID(gameInfor.getRole_id());
        payParams.setRoleNAME(gameInfor.getRole_name());
        payParams.setServerID(gameInfor.getService_id());
        payParams.setServerNAME(gameInfor.getService_name());
        // Pay success and failure are only logged; no result is passed back to the caller.
        BelnoTraGame.pay(activity, payParams, new PayCallback() {
            @Override
            public void onPaySuccess() {
                LogUtil.e(Constant.tagWarn, "支付成功");
            }

            @Override
            public void onPayFail(String s) {
                LogUtil.e(Constant.tagWarn, "支付失败");
            }
        });
    }

    @Override
    public void game_info(GameInfor gameInfor) {
        setData(gameInfor);

        RoleInfo roleInfo = new RoleInfo();
        // Role type picks the SDK data type: "createrole" gives "2", "levelup" gives "4", and
        // anything else, including null, gives "1".
        if ("createrole".equals(gameInfor.getRole_type())) {//创建角色
            roleInfo.setDataType("2");
        } else if ("levelup".equals(gameInfor.getRole_type())) {//升级
            roleInfo.setDataType("4");
        } else {//登陆
            roleInfo.setDataType("1");
        }
        roleInfo.setMoneyNum(gameInfor.getMoney());
        roleInfo.setRoleID(gameInfor.getRole_id());
        roleInfo.setRoleNAME(gameInfor.getRole_name());
        roleInfo.setRoleLevel(gameInfor.getRole_level());
        roleInfo.setServerID(gameInfor.getService_id());
        roleInfo.setServerNAME(gameInfor.getService_name());
        roleInfo.setVipLevel(gameInfor.getVip());
        // Creation and level-up times are sent as empty strings, not taken from gameInfor.
        roleInfo.setRoleCreateTime("");
        roleInfo.setRoleLevelUpTime("");
        BelnoTraGame.submitRoleInfo(activity, roleInfo);

    }

    @Override
    public void logout_game(LogoutGameListen listen) {
        LogUtil.w(Constant.tagWarn, "GameOut");
        // The SDK handles the exit flow; the app actually closes only when the ExitGameCallback
        // from activity_creat fires.
        BelnoTraGame.exitGame(activity);
    }

    @Override
    public void set_package_name(String package_name) {
        LogUtil.w(Constant.tagWarn, "set_package_name");
    }

    @Override
    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        LogUtil.w(Constant.tagWarn, "OnCreat");
        // Registered once per activity_creat call; if that hook never runs, no exit callback is
        // set.
        BelnoTraGame.registerExitGameCallback(new ExitGameCallback() {
            @Override
            public void onExitGame() {
                // Uses the activity parameter of activity_creat, not the field, then
                // System.exit(0) ends the whole process.
                activity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * From here on, the lifecycle hooks only log, except the permission result and destroy hooks,
     * which forward to the SDK.
     */
    @Override
    public void activity_start() {
        LogUtil.w(Constant.tagWarn, "onStart");
    }

    @Override
    public void activity_restart() {
        LogUtil.w(Constant.tagWarn, "onRestart");
    }

    @Override
    public void activity_resume() {
        LogUtil.w(Constant.tagWarn, "onResume");
    }

    @Override
    public void activity_pause() {
        LogUtil.w(Constant.tagWarn, "onPause");
    }

    @Override
    public void activity_stop() {
        LogUtil.w(Constant.tagWarn, "onStop");
    }

    @Override
    public void activity_Result(int requestCode, int resultCode, Intent data) {
        LogUtil.w(Constant.tagWarn, "onActivityResult");
    }

    @Override
    public void activity_newIntent(Intent newIntent) {
        LogUtil.w(Constant.tagWarn, "onNewIntent");
    }

    @Override
    public void activity_configurationChanged(Configuration newConfig) {
        LogUtil.w(Constant.tagWarn, "onConfigurationChanged");
    }

    @Override
    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.w(Constant.tagWarn, "onRequestPermissionsResult");
        // Permission results are passed on so SDK-initiated permission requests can finish.
        BelnoTraGame.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void activity_destroy() {
        LogUtil.w(Constant.tagWarn, "onDestroy");
        // Lets the SDK release resources tied to the stored activity.
        BelnoTraGame.onDestroyed(activity);
    }

    @Override
    public void activity_save_instance_state(Bundle outState) {
        LogUtil.w(Constant.tagWarn, "onSaveInstanceState");
    }

    @Override
    public void activity_restore_instance_state(Bundle savedInstanceState) {
        LogUtil.w(Constant.tagWarn, "onRestoreInstanceState");
    }
}
