/*
 * Setters for the role's progress: level and experience, VIP level and score, two rank tracks,
 * gold, and kill figures.
 */
package org.cyritra.bloc;

/**
 * The role's progress: level, VIP, ranks, gold and kill record.
 */
public interface IUserData {

	void setLevel(int level);

	void setLevelExp(long levelExp);

	void setVipLevel(int vipLevel);

	void setVipScore(long vipScore);

	void setRankLevel(int rankLevel);

	void setRankExp(long rankExp);

	void setRankLevel2(int rankLevel2);

	void setRankExp2(long rankExp2);

	void setGold1(long gold1);

	void setKillData(int totalKill, int totalHead, float avgKD, float maxKD, int maxCK);
}
