/*
 * Abstract adapter through which the game reaches a channel SDK: a subclass implements the
 * abstract login, payment, role data and activity lifecycle hooks. The base class keeps session
 * state in public fields, passes the login JSON to loginListen, and gives each payment a new order
 * id before child_pay runs. The constructor initialises SuperUtil, so manifest lookups work from
 * then on.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.common.bean.*;
import com.mellerel.common.listen.*;
import com.mellerel.superutil.SuperUtil;

import org.json.JSONObject;

import java.util.*;

public abstract class DoHandle {
    public String super_user_id, super_token, order_id;
    public JSONObject joData;
    public boolean isOpen;
    public GameInfor gameInfor;
    public LoginListen loginListen;
    public LogoutListen logoutListen;

    public DoHandle(Activity activity) {
        SuperUtil.init(activity);
        // True only when the manifest meta-data Mellerel_WARN reads exactly "true"; a missing
        // entry gives false.
        isOpen = "true".equals(SuperUtil.getManifest("Mellerel_WARN"));
    }

    public void login(String token, String uid, String ext) {
        super_user_id = uid;
        super_token = token;
        // Map.of rejects null values, so a null uid or token throws here, after both fields are
        // already set; otherwise loginListen, if set, receives the pair as JSON text.
        joData = new JSONObject(Map.of("user_id", uid, "token", token));
        if (loginListen != null) loginListen.onSuccess(joData.toString());
    }

    public void send_logout_listen_success(String data) {
        if (logoutListen != null) logoutListen.onSuccess(data);
    }

    public void setData(GameInfor gameInfor) {
        this.gameInfor = gameInfor;
    }

    public void pay(MellerelPay pay) {
        // Thirty-two hex characters from a random UUID with its dashes removed, set before
        // child_pay runs.
        order_id = UUID.randomUUID().toString().replace("-", "");
        child_pay(pay);
    }

    public abstract void login();
    public abstract void logout();
    public abstract void set_game_id(String game_id);
    public abstract void child_pay(MellerelPay pay);
    public abstract void game_info(GameInfor gameInfor);
    public abstract void logout_game(LogoutGameListen listen);
    public abstract void set_package_name(String package_name);
    public abstract void activity_creat(Activity activity, Bundle savedInstanceState);
    public abstract void activity_start();
    public abstract void activity_restart();
    public abstract void activity_resume();
    public abstract void activity_pause();
    public abstract void activity_stop();
    public abstract void activity_Result(int requestCode, int resultCode, Intent data);
    public abstract void activity_newIntent(Intent newIntent);
    public abstract void activity_configurationChanged(Configuration newConfig);
    public abstract void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract void activity_destroy();
    public abstract void activity_save_instance_state(Bundle outState);
    public abstract void activity_restore_instance_state(Bundle savedInstanceState);
}
