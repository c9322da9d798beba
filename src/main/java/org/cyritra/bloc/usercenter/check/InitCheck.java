/*
 * Implements IDataCheck for the init stage: the step counts as complete when the game id, channel
 * id, game version and SDK version all pass Utils.checkStr. The event it reports is whatever the
 * constructor was given.
 */
package org.cyritra.bloc.usercenter.check;

import android.content.Context;

import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.util.Utils;

public class InitCheck implements IDataCheck {
    Context mContext;
    QCMessageCenter.RecordEvent recordEvent;
    public InitCheck(Context context, QCMessageCenter.RecordEvent recordEvent) {
        this.recordEvent = recordEvent;
        mContext = context;
    }
    
    
    @Override
    public QCMessageCenter.RecordEvent getRecordEvent() {
        return recordEvent;
    }

    @Override
    public boolean isComplete() {
        // String.valueOf never yields null, so a zero id becomes the text "0" and is judged by
        // checkStr like any other text.
        String gameId = String.valueOf(UserCenterImpl.getGameId());
        String channelId = UserCenterImpl.getChannelId();
        String gameVersion = Utils.genGameVersion(mContext);
        // The SDK version is SDKConfig.VERSION_CODE, so this part of the check never varies.
        String sdk_version = String.valueOf(SDKConfig.VERSION_CODE);
        // All four values must pass; the && chain stops at the first one that fails.
        return (Utils.checkStr(gameId) && Utils.checkStr(channelId) && Utils.checkStr(gameVersion) && Utils.checkStr(sdk_version));
    }

    @Override
    public String SynRecordData() {
        // Fixed text that does not include any of the checked values.
        return "SDKbegin synonInit to request module";
    }
    
    @Override
    public String ErrorTip() {
        return "request module error";
    }
}
