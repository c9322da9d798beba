/*
 * Builds page URLs by joining a per-entry path onto a server base chosen from SDKConfig at call
 * time. AgentAddress entries use the main server, while LiveAddress entries use the live server
 * picked only by DEBUG_URL, and each entry caches its joined URL until the base it sees changes.
 * JavascriptAction just maps each action constant to the name string that findAction returns.
 */
package org.cyritra.bloc.usercenter.webkit;

import org.cyritra.bloc.usercenter.SDKConfig;

public class WebAgentAddress {

  private static String serverUrl = "https://sdk.example/";
  private static String debugServerUrl = "http://sdk-dev.example/";

  private static String liveUrl = "https://live.example/";
  private static String debugLiveUrl = "http://live-dev.example/";



  /**
   * SDKConfig.DEBUG_WEB_ADDRESS, when set, is the server of every AgentAddress; otherwise
   * SDKConfig.DEBUG_URL selects the development server.
   */
  private static String getUrlServer() {
    if (SDKConfig.DEBUG_WEB_ADDRESS != null) {
      return SDKConfig.DEBUG_WEB_ADDRESS;
    }
    return SDKConfig.DEBUG_URL ? debugServerUrl : serverUrl;
  }



  public static enum AgentAddress {
    /**
     * An empty path makes url() return the server base itself.
     */
    STRATEGYADDRESS(""),
    MATCHADDRESS("match/index.html"),
    PRODUCE_FORUM("sdk/bbs.html"),
    PRODUCE_ZONE("sdk/createzone.html"),
    PRODUCE_AWARD("sdk/bbsaward.html"),


    SHAOP_ADDRESS("shop/index.html"),
    MENUADDRESS("sdkapi/menu.html"),
    POTADDRESS("sdkapi/pot.html"),
    LIVE_BIND("live/bind.html"),
    SHAREADDRESS("sdkapi/image.html"),
    USERCENTERREL("rel/index.html"),
    PULLADDRESS("pull/index.html"),
    MODULEADDRESS("sdkapi/module.html"),
    ROLEATTRADDRESS("sdkapi/roleattr.html"),
    ROLEMATCHADDRESS("sdkapi/rolematch.html"),
    ROLETOKENADDRESS("sdkapi/roletoken.html"),
    STAYADDRESS("sdkapi/stay.html"),
    RELSTATEADDRESS("rel/state.html"),
    RELINVITEADDRESS("rel/invite.html");

    private AgentAddress(String path) {
      this.path = path;

      cachedUrl = null;
      cachedBase = null;
    }

    String path;
    String cachedUrl;
    String cachedBase;

    public String url() {
      String base = getUrlServer();
      // A reference comparison is enough here, because base is always one of the static
      // strings, and a new DEBUG_WEB_ADDRESS is a new string.
      if (cachedBase != base) {
        cachedBase = base;
        cachedUrl = cachedBase + path;
      }
      return cachedUrl;
    }
  }

  private static String getLiveUrlServer() {
    return SDKConfig.DEBUG_URL ? debugLiveUrl : liveUrl;
  }




  public static enum LiveAddress {
    LIVEINFO("sdklive/info.html"),
    USERSYNC("sdklive/usersync.html"),
    CHUONLINE("sdklive/chuonline.html"),
    LIVEBIND("live/bind.html");

    private LiveAddress(String path) {
      this.path = path;

      cachedUrl = null;
      cachedBase = null;
    }

    String path;
    String cachedUrl;
    String cachedBase;


    public String url() {
      String base = getLiveUrlServer();
      // Same reference check as AgentAddress.url(): the base is always debugLiveUrl or liveUrl, so
      // switching DEBUG_URL changes the reference and rebuilds the URL, and LIVEBIND then gives
      // the live server's "live/bind.html".
      if (cachedBase != base) {
        cachedBase = base;
        cachedUrl = cachedBase + path;
      }
      return cachedUrl;
    }
  }


  public enum JavascriptAction {
    ACTION_TOBUY("toBuy"),
    ACTION_SHARE("share");
    JavascriptAction(String action) {
      this.action = action;
    }
    String action;
    public String findAction() {
      return action;
    }

  }


}
