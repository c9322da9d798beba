/*
 * Replacement for the HDC analytics SDK (org.cyritra.hdc.HDCCenter). Its collecting is local, so it
 * does it: each event (init, enterGame, quitGame and every builder's commit) is recorded as one JSON
 * line in files/hdc_events.jsonl, with the game, channel, server and user ids set before and the
 * builder's fields. There is no analytics server to send the file to.
 */
package org.cyritra.hdc;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records each event with the ids as they stand when the Event is made, so a later setter reaches
 * only later events, though setGameUserId on an Event replaces its own copy. Null values are
 * stored as JSONObject.NULL, so their keys still appear in the line. The key, debug flag and debug
 * token only reach init's log line, and a failed write is logged and the event dropped.
 */
public class HDCCenter {
    public static final String EVENTS_FILE = "hdc_events.jsonl";
    private static boolean debug;
    private static String debugToken;
    private static String key;
    private static int gameId;
    private static String channelId;
    private static int gameServerId;
    private static String thirdUserId;
    private static String gameUserId;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setDebugToken(String token) {
        debugToken = token;
    }

    public static void setGameId(int id) {
        gameId = id;
    }

    public static void setKey(String appKey) {
        key = appKey;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static void setGameServerId(int id) {
        gameServerId = id;
    }

    public static void setThirdUserId(String id) {
        thirdUserId = id;
    }

    public static void setGameUserId(String id) {
        gameUserId = id;
    }

    public static void init(Context context) {
        Log.d("HDC", "init debug=" + debug + " token=" + debugToken + " key set=" + (key != null));
        new Event("init").commit(context);
    }

    public static void enterGame(Context context) {
        new Event("enterGame").commit(context);
    }

    public static void quitGame(Context context) {
        new Event("quitGame").commit(context);
    }

    public static Event playerRegister() {
        return new Event("playerRegister");
    }

    public static Event playerLogin() {
        return new Event("playerLogin");
    }

    public static Event goldObtain() {
        return new Event("goldObtain");
    }

    public static Event orderStart(String orderId) {
        return new Event("orderStart").put("orderId", orderId);
    }

    public static Event orderComplete(String orderId, int state) {
        return new Event("orderComplete").put("orderId", orderId).put("state", state);
    }

    public static Event startTask() {
        return new Event("startTask");
    }

    public static Event passTask() {
        return new Event("passTask");
    }

    public static Event startStage() {
        return new Event("startStage");
    }

    public static Event passStage() {
        return new Event("passStage");
    }

    public static Event finishFight() {
        return new Event("finishFight");
    }

    public static Event playerLogout() {
        return new Event("playerLogout");
    }

    /** One event: its fields are set in a chain that commit ends. */
    public static class Event {
        private final JSONObject json = new JSONObject();

        Event(String name) {
            put("event", name).put("time", System.currentTimeMillis()).put("gameId", gameId)
                    .put("channelId", channelId).put("serverId", gameServerId)
                    .put("thirdUserId", thirdUserId).put("gameUserId", gameUserId);
        }

        Event put(String name, Object value) {
            try {
                json.put(name, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(name, e);
            }
            return this;
        }

        public Event setGameUserId(String id) { return put("gameUserId", id); }
        public Event setRole(String roleId, String roleName) { return put("roleId", roleId).put("roleName", roleName); }
        public Event setRegisterTime(String time) { return put("registerTime", time); }
        public Event setLevel(int level) { return put("level", level); }
        public Event setVipLevel(int level) { return put("vipLevel", level); }
        public Event setRoleName(String name) { return put("roleName", name); }
        public Event setAmount(long amount) { return put("amount", amount); }
        public Event setReason(int reason) { return put("reason", reason); }
        public Event setSubReason(String reason) { return put("subReason", reason); }
        public Event setGoldDetailFree(long gold) { return put("goldDetailFree", gold); }
        public Event setGoldDetailDonate(long gold) { return put("goldDetailDonate", gold); }
        public Event setGoldDetailCharge(long gold) { return put("goldDetailCharge", gold); }
        public Event setGoldCurrentFree(long gold) { return put("goldCurrentFree", gold); }
        public Event setGoldCurrentDonate(long gold) { return put("goldCurrentDonate", gold); }
        public Event setGoldCurrentCharge(long gold) { return put("goldCurrentCharge", gold); }
        public Event setThirdOrderId(String id) { return put("thirdOrderId", id); }
        public Event setOrderAmount(long amount) { return put("orderAmount", amount); }
        public Event setCurrency(String currency) { return put("currency", currency); }
        public Event setCharge(int charge) { return put("charge", charge); }
        public Event setDonate(int donate) { return put("donate", donate); }
        public Event setGoldType(int type) { return put("goldType", type); }
        public Event setOrderType(String type) { return put("orderType", type); }
        public Event setTaskType(int type) { return put("taskType", type); }
        public Event setTaskId(String id) { return put("taskId", id); }
        public Event setSubTask(int subTask) { return put("subTask", subTask); }
        public Event setTaskProgr(String progress) { return put("taskProgr", progress); }
        public Event setStageType(int type) { return put("stageType", type); }
        public Event setStageId(String id) { return put("stageId", id); }
        public Event setSubStageId(String id) { return put("subStageId", id); }
        public Event setStageCount(int count) { return put("stageCount", count); }
        public Event setResultType(int type) { return put("resultType", type); }
        public Event setFightType(int type) { return put("fightType", type); }
        public Event setFightMode(String mode) { return put("fightMode", mode); }
        public Event setFightMap(String map) { return put("fightMap", map); }
        public Event setFightMusic(String music) { return put("fightMusic", music); }
        public Event setFightLevel(int level) { return put("fightLevel", level); }
        public Event setPhyRemain(String remain) { return put("phyRemain", remain); }

        /** Records the event as one line of files/hdc_events.jsonl. */
        public void commit(Context context) {
            // Commits from several threads share this class-wide lock, so each writes its whole
            // line before the next opens the file.
            synchronized (HDCCenter.class) {
                try (FileWriter out = new FileWriter(new File(context.getFilesDir(), EVENTS_FILE), true)) {
                    out.write(json.toString());
                    out.write("\n");
                } catch (IOException e) {
                    Log.e("HDC", "event not recorded", e);
                }
            }
        }
    }
}
