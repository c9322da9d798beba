/*
 * Checks that the user base, data and ext objects from UserCenter each hold a request message that
 * passes Utils.checkStr. isComplete stores the three messages in fields, and SynRecordData joins
 * them into one record, so it reflects the last isComplete call and holds null values before the
 * first one.
 */
package org.cyritra.bloc.usercenter.check;

import android.content.Context;

import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;
import org.cyritra.bloc.usercenter.util.Utils;

public class UpAttrCheck implements IDataCheck {

    Context mContext;
    String userBaseMsg;
    String userDataMsg;
    String userExtMsg;
    
    QCMessageCenter.RecordEvent recordEvent;
    public UpAttrCheck(Context context, QCMessageCenter.RecordEvent recordEvent) {
        this.recordEvent = recordEvent;
        mContext = context;
    }
    
    @Override
    public QCMessageCenter.RecordEvent getRecordEvent() {
        return recordEvent;
    }

    @Override
    public boolean isComplete() {
        // The casts require UserCenter to return these implementation classes; any other type
        // throws ClassCastException, which isComplete does not catch.
        UserBaseImpl baseVo = (UserBaseImpl)UserCenter.userBase();
        UserDataImpl dataVo = (UserDataImpl)UserCenter.userData();
        UserExtImpl extVo = (UserExtImpl)UserCenter.userExt();
        
        userBaseMsg = baseVo.getReqMsg();
        userDataMsg = dataVo.getReqMsg();
        userExtMsg = extVo.getReqMsg();
               
        // The && chain stops at the first message that fails checkStr.
        return Utils.checkStr(userBaseMsg) && Utils.checkStr(userDataMsg) && Utils.checkStr(userExtMsg);
    }

    @Override
    public String SynRecordData() {
        // The separator is the two-character text "/n", and a null message is appended as "null".
        String splitStr = "/n";
        StringBuilder sb = new StringBuilder();
        sb.append("SDKbegin synUpAttrCheck" + splitStr);
        sb.append(userBaseMsg + splitStr);
        sb.append(userDataMsg + splitStr);
        sb.append(userExtMsg);
        return sb.toString();
    }
    
    @Override
    public String ErrorTip() {
        return "UpAttrCheck error";
    }
}
