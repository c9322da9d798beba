/*
 * The player's identity as an upload body: the setters hold the channel, game, user, server and
 * role. setServer and setRole also push the server id, role id and role name into UserCenterImpl,
 * and the request helpers read their common parameters from there. fill writes all eight fields
 * under lower-case keys.
 */
package org.cyritra.bloc.usercenter.pojo;

import org.cyritra.bloc.IUserBase;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who plays. The server and role also become the user center's current ones.
 */
public class UserBaseImpl extends ReqMsg implements IUserBase {

	private String channelId;
	private int gameId;
	private String channelUserId;
	private String gameUserId;
	private int serverId;
	private String serverName;
	private long roleId;
	private String roleName;

	@Override
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	@Override
	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	@Override
	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
	}

	@Override
	public void setServer(int serverId, String serverName) {
		this.serverId = serverId;
		this.serverName = serverName;
		// Handed to UserCenterImpl as well, where SDKConnectionUtil.common reads the server id for
		// every request.
		UserCenterImpl.setServerId(serverId);
	}

	@Override
	public void setRole(long roleId, String roleName) {
		this.roleId = roleId;
		this.roleName = roleName;
		UserCenterImpl.setRoleId(roleId);
		UserCenterImpl.setRoleName(roleName);
	}

	@Override
	void fill(JSONObject json) throws JSONException {
		// JSONObject.put removes the key for a null value instead of writing it, so unset string
		// fields are missing from the body, while unset numbers appear as 0.
		json.put("channelid", channelId).put("gameid", gameId)
				.put("channeluserid", channelUserId).put("gameuserid", gameUserId)
				.put("serverid", serverId).put("servername", serverName)
				.put("roleid", roleId).put("rolename", roleName);
	}
}
