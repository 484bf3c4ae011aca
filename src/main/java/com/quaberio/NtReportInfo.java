/*
 * Holds the game's latest reported role, level and session values as strings in one shared
 * instance, and turns each report into an event call. parseData merges a JSON string into the
 * fields through parseParameter. It then reads statusType as an index into E_ReportEventType and
 * invokes the matching handler on NtModule.Instance(). NtModuleSDK reads the fields back through
 * instance(), so parseData must run before the event it announces.
 */
package com.quaberio;

import org.json.JSONException;
import org.json.JSONObject;

public class NtReportInfo {

    /**
     * Every field starts as "", so a value that was never reported is empty, never null.
     */
    public String statusType = "";
    public String appName = "";
    public String userID = "";
    public String platformType = "";
    public String roleID = "";
    public String roleName = "";
    public String roleLevel = "";
    public String zoneID = "";
    public String zoneName = "";
    public String roleCTime = "";
    public String serverTime = "";
    public String roleVip = "";
    public String coinCount = "";
    public String roleType = "";
    public String power = "";
    public String gems = "";
    public String profession = "";
    public String guildName = "";
    public String guildId = "";
    public String guildPost = "";
    public String friendList = "";
    public String extraInfo = "";
    public String roleUpgrade = "";
    public String spendTime = "";
    public String isFirst = "";
    public String isWin = "";
    public String levelId = "";
    public String levelType = "";
    public String levelinfo = "";
    public String battleid = "";
    public String costtime = "";
    public String gender = "";
    public String localTime = "";

    /**
     * Declaration order sets the statusType codes: they are the ordinals 0 to 13. Inserting or
     * reordering constants changes which event each code triggers.
     */
    enum E_ReportEventType {
        SelectServer, InitCreate, RoleLogin,
        RoleUpgrade, RoleLogout, LevelBegin, LevelQuit,
        LevelEnd, SkillClick, PayStartEvent, PaySuccessEvent, MoneyChange, CustomEevent, GameEnd
    }


    /**
     * Created on the first call and reused afterwards, with no locking around the check.
     */
    public static NtReportInfo instance() {
        if (_instance == null)
            _instance = new NtReportInfo();
        return _instance;
    }

    /**
     * Backing field for instance(); it stays null until the first call.
     */
    private static NtReportInfo _instance = null;

    /**
     * Merges into the current values. Absent keys keep their old value, and keys that are present
     * but empty or null become "". Only the JSONObject constructor can throw here, and if it does,
     * the error is logged and nothing is dispatched.
     */
    public void parseData(String str) {
        try {
            JSONObject data = new JSONObject(str);
            // statusType is merged like the other fields, so a report without it reuses the
            // previous code and fires the previous event again.
            statusType = parseParameter(statusType, data, "statusType");
            gender = parseParameter(gender, data, "gender");
            appName = parseParameter(appName, data, "appName");
            userID = parseParameter(userID, data, "userID");
            platformType = parseParameter(platformType, data, "platformType");
            roleID = parseParameter(roleID, data, "roleID");
            roleName = parseParameter(roleName, data, "roleName");
            roleLevel = parseParameter(roleLevel, data, "roleLevel");
            zoneID = parseParameter(zoneID, data, "zoneID");
            zoneName = parseParameter(zoneName, data, "zoneName");
            roleCTime = parseParameter(roleCTime, data, "roleCTime");
            serverTime = parseParameter(serverTime, data, "serverTime");
            roleVip = parseParameter(roleVip, data, "roleVip");
            coinCount = parseParameter(coinCount, data, "coinCount");
            roleType = parseParameter(roleType, data, "roleType");
            power = parseParameter(power, data, "power");
            gems = parseParameter(gems, data, "gems");
            profession = parseParameter(profession, data, "profession");
            guildName = parseParameter(guildName, data, "guildName");
            guildId = parseParameter(guildId, data, "guildId");
            guildPost = parseParameter(guildPost, data, "guildPost");
            friendList = parseParameter(friendList, data, "friendList");
            extraInfo = parseParameter(extraInfo, data, "extraInfo");
            roleUpgrade = parseParameter(roleUpgrade, data, "roleUpgrade");
            spendTime = parseParameter(spendTime, data, "spendTime");
            isFirst = parseParameter(isFirst, data, "isFirst");
            isWin = parseParameter(isWin, data, "isWin");
            levelId = parseParameter(levelId, data, "levelId");
            levelType = parseParameter(levelType, data, "levelType");
            levelinfo = parseParameter(levelinfo, data, "levelinfo");
            battleid = parseParameter(battleid, data, "battleid");
            costtime = parseParameter(costtime, data, "costtime");
            localTime = parseParameter(localTime, data, "localTime");
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to parse the whole string is forwarded to Unity, unlike a per-key failure
            // inside parseParameter.
            NtModule.SendUnityErrorLog(e.toString());
            return;
        }
        // statusType must be a decimal integer. For example, "2" selects RoleLogin and calls
        // onRoleLogin. Values outside 0 to 13 match nothing and return silently; any other text is
        // logged as an error.
        int idx;
        try {
            // An empty statusType, which is the default, throws here, so a first report that omits
            // statusType is logged as an error.
            idx = Integer.parseInt(statusType);
        } catch (NumberFormatException e) {
            NtModule.SendUnityErrorLog(e.toString());
            return;
        }
        // Checks run in declaration order. Each one compares idx with one constant's ordinal, and
        // the first match calls its handler on NtModule.Instance() and returns.
        E_ReportEventType type = E_ReportEventType.SelectServer;

        if(idx == type.ordinal()) {
            NtModule.Instance().onSelectServer();
            return;
        }
        type = E_ReportEventType.InitCreate;
        if(idx == type.ordinal()) {
            NtModule.Instance().onInitCreate();
            return;
        }

        type = E_ReportEventType.RoleLogin;
        if(idx == type.ordinal()) {
            NtModule.Instance().onRoleLogin();
            return;
        }
        type = E_ReportEventType.RoleUpgrade;
        if(idx == type.ordinal()) {
            NtModule.Instance().onRoleUpgrade();
            return;
        }

        type = E_ReportEventType.RoleLogout;
        if(idx == type.ordinal()) {
            NtModule.Instance().onRoleLogout();
            return;
        }
        type = E_ReportEventType.LevelBegin;
        if(idx == type.ordinal()) {
            NtModule.Instance().onLevelBegin();
            return;
        }
        type = E_ReportEventType.LevelQuit;
        if(idx == type.ordinal()) {
            NtModule.Instance().onLevelQuit();
            return;
        }
        type = E_ReportEventType.LevelEnd;
        if(idx == type.ordinal()) {
            NtModule.Instance().onLevelEnd();
            return;
        }
        type = E_ReportEventType.SkillClick;
        if(idx == type.ordinal()) {
            NtModule.Instance().onSkillClick();
            return;
        }
        type = E_ReportEventType.PayStartEvent;
        if(idx == type.ordinal()) {
            NtModule.Instance().onPayStartEvent();
            return;
        }
        type = E_ReportEventType.PaySuccessEvent;
        if(idx == type.ordinal()) {
            NtModule.Instance().onPaySuccessEvent();
            return;
        }
        type = E_ReportEventType.MoneyChange;
        if(idx == type.ordinal()) {
            NtModule.Instance().onMoneyChange();
            return;
        }
        type = E_ReportEventType.CustomEevent;
        if(idx == type.ordinal()) {
            NtModule.Instance().onCustomEevent();
            return;
        }
        type = E_ReportEventType.GameEnd;
        if(idx == type.ordinal()) {
            NtModule.Instance().onGameEnd();
            return;
        }

    }

    /**
     * Returns defVal when the key is absent. Otherwise org.json's getString coerces the value to
     * text, so {"roleLevel": 12} gives "12", and a JSON null gives "null", which becomes "". If
     * getString still throws, defVal is kept and the stack trace is printed, but nothing is sent
     * to Unity.
     */
    private String parseParameter(String defVal, JSONObject json, String name) {
        String result = defVal;
        if (!json.has(name)) {
            return result;
        }
        try {
            result = json.getString(name);
            if (result == null || result.isEmpty() || "null".equals(result)) {
                result = "";
            }
        } catch (JSONException e) {
            result = defVal;
            e.printStackTrace();
        }
        return result;
    }

    private void Report(int id) {

    }

}
