/*
 * Plain stand-in for the ChuShou TV live SDK's player entry (tv.chushou.playsdk, a vendor SDK that
 * no registry serves). The live service isn't rebuilt: playLiveRoom only says whether a room was
 * asked for.
 */
package tv.chushou.playsdk;

import android.content.Context;

public class ChuShouTVSDK {

    /** Would open the room's player; here it plays nothing and answers whether a room id was given. */
    public boolean playLiveRoom(Context context, String roomId, boolean fullScreen) {
        return roomId != null && roomId.length() > 0;
    }
}
