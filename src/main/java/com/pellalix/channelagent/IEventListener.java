/*
 * Lists the callbacks Accessor uses to answer the game: one per job, plus onMessage for plain
 * pushes such as the OAID_ and inset messages the tests observe.
 */
package com.pellalix.channelagent;

/**
 * The game's side of the channel agent, handed in from C# through Accessor.SetEventListener.
 */
public interface IEventListener {

    void onMessage(String msg);

    void onLogin(LoginData data);

    void onRefreshUserInfo(UserInfo info);

    void onLogout(String msg);

    void onCharge(ChargeData data);

    void onMai(MaiData data);

    void onInit(String msg);

    void onRequestExit();
}
