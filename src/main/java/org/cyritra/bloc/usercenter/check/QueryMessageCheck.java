/*
 * Checks the game, server and role ids held by the user center. isComplete stores them in fields,
 * so SynRecordData reports the values from the last isComplete call, or zeros before the first
 * call.
 */
package org.cyritra.bloc.usercenter.check;

import android.content.Context;

import org.cyritra.bloc.usercenter.UserCenterImpl;

public class QueryMessageCheck implements IDataCheck {

    Context context;
    QCMessageCenter.RecordEvent recordEvent;
    int gameId;
    int serverId;
    long roleId;
    
    
    public QueryMessageCheck(Context context,QCMessageCenter.RecordEvent recordEvent) {
        this.context = context;
        this.recordEvent = recordEvent;
    }
    
    @Override
    public QCMessageCenter.RecordEvent getRecordEvent() {
        return recordEvent;
    }

    @Override
    public boolean isComplete() {
        gameId = UserCenterImpl.getGameId();
        serverId = UserCenterImpl.getServerId();
        roleId = UserCenterImpl.getRoleId();
        
        // Server id 0 is accepted, but the game and role ids must be positive; gameId 5, serverId
        // 0 and roleId 12 pass, while roleId 0 fails.
        return gameId > 0 && serverId >= 0 && roleId > 0;
    }

    @Override
    public String SynRecordData() {
        StringBuilder sb = new StringBuilder();
        sb.append("SDKbegin synQueryMessageCheck ");
        // Labels and values are joined without separators, for example "gameId5serverId0roleId12".
        sb.append("gameId" + gameId);
        sb.append("serverId" + serverId);
        sb.append("roleId" + roleId);
        return sb.toString();
    }
    
    @Override
    public String ErrorTip() {
        return "QueryMessageCheck error";
    }


}
