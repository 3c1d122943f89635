/*
 * Answers every Accessor job at once through the matching callback, so the game always gets a
 * reply even with no channel SDK.
 */
package com.pellalix.channelagent;

import com.pellalix.MainActivity;

/**
 * The fallback channel, used when no other agent class is named. It has no channel SDK: the player
 * logs in as a guest under the device's OAID, and charges are never paid.
 */
public class DefaultChannel extends Accessor {

    @Override
    public String AgentId() {
        return "default";
    }

    @Override
    public void Init() {
        super.Init();
        // The agent id doubles as the init message, so the game receives onInit default.
        InitCallBack(AgentId());
    }

    @Override
    public void Login() {
        // The uid is whatever mOAID holds at call time; on a device without an OAID the tests find
        // it empty.
        LoginCallBack(new LoginData(MainActivity.mOAID));
    }

    @Override
    public void OnUserInfoGet(UserInfo userInfo) {
        // No SDK to hand the info to.
    }

    @Override
    public void Logout() {
        LogoutCallBack("logout");
    }

    // No payment is taken, so every order is answered as unpaid.
    @Override
    public void Charge(String data, String ext, int price) {
        ChargeCallBack(new ChargeData(data, ext, price, false));
    }

    @Override
    public void Mai(MaiRequest data) {
        // Echoes the request's data unchanged, even null, and reports failure, as Charge does.
        MaiCallBack(new MaiData(data.data, false));
    }
}
