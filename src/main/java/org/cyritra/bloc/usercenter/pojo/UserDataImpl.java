/*
 * The role's level, VIP, two rank tracks, gold and kill statistics as an upload body. Each setter
 * only stores its values and fill writes every field under lower-case keys. setKillData is the
 * only way to set the five kill figures, so they always change together.
 */
package org.cyritra.bloc.usercenter.pojo;

import org.cyritra.bloc.IUserData;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The role's progress.
 */
public class UserDataImpl extends ReqMsg implements IUserData {

	private int level;
	private long levelExp;
	private int vipLevel;
	private long vipScore;
	private int rankLevel;
	private long rankExp;
	private int rankLevel2;
	private long rankExp2;
	private long gold1;
	private int totalKill;
	private int totalHead;
	private float avgKD;
	private float maxKD;
	private int maxCK;

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void setLevelExp(long levelExp) {
		this.levelExp = levelExp;
	}

	@Override
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public void setVipScore(long vipScore) {
		this.vipScore = vipScore;
	}

	@Override
	public void setRankLevel(int rankLevel) {
		this.rankLevel = rankLevel;
	}

	@Override
	public void setRankExp(long rankExp) {
		this.rankExp = rankExp;
	}

	@Override
	public void setRankLevel2(int rankLevel2) {
		this.rankLevel2 = rankLevel2;
	}

	@Override
	public void setRankExp2(long rankExp2) {
		this.rankExp2 = rankExp2;
	}

	@Override
	public void setGold1(long gold1) {
		this.gold1 = gold1;
	}

	@Override
	public void setKillData(int totalKill, int totalHead, float avgKD, float maxKD, int maxCK) {
		this.totalKill = totalKill;
		this.totalHead = totalHead;
		this.avgKD = avgKD;
		this.maxKD = maxKD;
		this.maxCK = maxCK;
	}

	@Override
	void fill(JSONObject json) throws JSONException {
		// The ints and longs are written as they are. avgKD and maxKD are boxed as Float, so
		// put(String, Object) takes them instead of put(String, double), which would widen 1.1f to
		// 1.100000023841858. A NaN or infinite KD makes put throw, and getReqMsg turns that into
		// an IllegalStateException.
		json.put("level", level).put("levelexp", levelExp)
				.put("viplevel", vipLevel).put("vipscore", vipScore)
				.put("ranklevel", rankLevel).put("rankexp", rankExp)
				.put("ranklevel2", rankLevel2).put("rankexp2", rankExp2)
				.put("gold1", gold1)
				.put("totalkill", totalKill).put("totalhead", totalHead)
				.put("avgkd", Float.valueOf(avgKD)).put("maxkd", Float.valueOf(maxKD)).put("maxck", maxCK);
	}
}
