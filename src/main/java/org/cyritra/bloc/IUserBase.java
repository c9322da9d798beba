/*
 * Setters through which the game reports the player's channel, game, channel and game accounts,
 * server and role.
 */
package org.cyritra.bloc;

/**
 * Who plays: channel, game, the player's accounts, server and role.
 */
public interface IUserBase {

	void setChannelId(String channelId);

	void setGameId(int gameId);

	void setChannelUserId(String channelUserId);

	void setGameUserId(String gameUserId);

	void setServer(int serverId, String serverName);

	void setRole(long roleId, String roleName);
}
