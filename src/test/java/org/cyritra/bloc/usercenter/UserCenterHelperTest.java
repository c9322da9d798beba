/*
 * Runs UserCenterHelper's jobs against the in-process UserCenterServer under Robolectric: module
 * switches, role attribute upload, pages and their bridge, relation activation, invites, message
 * fetching, the live banner, the integration check and the loading dots. setUp points
 * SDKConfig.DEBUG_WEB_ADDRESS at that server and clears the singletons and the static server and
 * role ids, so each test starts empty. Robolectric doesn't run started services, so waitFor builds
 * and starts BaseService itself for each queued start. It also advances the main looper 100 ms per
 * round while background requests run in real time. Request counters are read before an action and
 * waited on after it, and each test gets a fresh role id so data left on the shared server can't
 * mix.
 */
package org.cyritra.bloc.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolin.AccelTestSupport;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.UserCenterServer;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.IUserData;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.rel.widget.Loading;
import org.cyritra.bloc.rel.widget.LoadingDialog;
import org.cyritra.bloc.usercenter.check.IDataCheck;
import org.cyritra.bloc.usercenter.check.QCMessageCenter.RecordEvent;
import org.cyritra.bloc.usercenter.check.QualityControlImpl;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.AgentAddress;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user center's jobs through UserCenterHelper, called as MainActivity calls it, against the
 * replacement server. The test plays Android's part of running BaseService for each start.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterHelperTest {

    static final int GAME = 7;
    static final int SERVER = 3;
    /**
     * Static so ids keep rising across every test in the run; the server keeps data between tests,
     * so no two tests may share a role.
     */
    static final AtomicLong roles = new AtomicLong(1000);

    Application app;
    Activity game;
    long role;
    /**
     * Filled by observer with each recharge message it is given.
     */
    final List<JSONObject> recharges = new ArrayList<>();
    /**
     * Answers given to fetchRelState, in order of arrival.
     */
    final List<Boolean> relStates = new ArrayList<>();

    /**
     * Handed to setEventObserver; plain message types are ignored and only recharges are recorded.
     */
    final ISDKCallBack observer = new ISDKCallBack() {
        @Override
        public void onReceiveMessage(String type) {
        }

        @Override
        public void onMessageRecharge(JSONObject jobj) {
            recharges.add(jobj);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server is started before its ADDRESS becomes the SDK's web address.
        UserCenterServer.start();
        SDKConfig.DEBUG_WEB_ADDRESS = UserCenterServer.ADDRESS;
        // A UserCenterImpl left from an earlier test is recycled, and the helpers' static
        // instances are nulled, so no module switches or fetch times carry over.
        if (UserCenterImpl.getInstance() != null) {
            UserCenterImpl.getInstance().recycle();
        }
        ModuleEnabledHelper.instance = null;
        ModuleMessageHelper.instance = null;
        // MIN_VALUE is the no-server and no-role mark, the same value onGameOver's test expects
        // back.
        UserCenterImpl.setServerId(Integer.MIN_VALUE);
        UserCenterImpl.setRoleId(Long.MIN_VALUE);
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        role = roles.incrementAndGet();
    }

    // MainActivity.Init_CenterHelper
    void init(int gameId) {
        // Same settings in the same order as the game, with a fixed channel "9"; onInit comes
        // last, after everything it may read is set.
        UserCenterHelper.setDebugURL(false);
        UserCenterHelper.setDebug(false);
        UserCenterHelper.setGameId(gameId);
        UserCenterHelper.setAppKey("YOUR_USER_CENTER_APP_KEY");
        UserCenterHelper.setChannelId("9");
        UserCenterHelper.onInit(game);
    }

    void initAndFetch() throws InterruptedException {
        // The count is taken before init, so the wait can only end on this init's own module
        // request; waiting for base to be open as well means the fetched switches are in force.
        int before = UserCenterServer.requests("/sdkapi/module.html");
        init(GAME);
        waitFor(() -> UserCenterServer.requests("/sdkapi/module.html") > before && !UserCenterHelper.isCloseStatus("base"));
    }

    // MainActivity's role login, server and role choice, then entering the game
    void enterGame(int level) throws InterruptedException {
        // Fills every field the game sets before entering, using ids built from role so the
        // server's copy can be matched to this test.
        UserCenter.userBase().setChannelUserId("c" + role);
        UserCenter.userBase().setGameUserId("g" + role);
        UserCenter.userBase().setServer(SERVER, "server three");
        UserCenter.userBase().setRole(role, "role" + role);
        IUserData data = UserCenter.userData();
        data.setLevel(level);
        data.setLevelExp(1200);
        data.setVipLevel(2);
        data.setVipScore(30);
        data.setRankLevel(4);
        data.setRankExp(50);
        data.setRankLevel2(6);
        data.setRankExp2(70);
        data.setGold1(800);
        data.setKillData(90, 10, 1.5f, 3.25f, 5);
        UserCenter.userExt().setRoleAvatar("avatar" + role);
        UserCenter.userExt().setItems(Arrays.asList(1, 1, 1, 1, 1));
        // Counted before the upload so only this call's request ends the wait; settle then lets
        // the work that follows it finish.
        int before = UserCenterServer.requests("/sdkapi/roleattr.html");
        UserCenterHelper.onGameRoleAttr(game);
        waitFor(() -> UserCenterServer.requests("/sdkapi/roleattr.html") > before);
        settle();
    }

    JSONObject uploaded() {
        // What the server holds for this test's role on GAME and SERVER, including the parts of
        // its last upload.
        return UserCenterServer.role(GAME, SERVER, role);
    }

    /**
     * Waits until done, starting BaseService for each start asked for (as Android would) and running
     * the main looper's next 100 ms each round.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        AccelTestSupport.await(() -> {
            // Robolectric only records startService calls, so each recorded start is turned into a
            // real BaseService create and startCommand (flags 0, start id 1), and the job it
            // carries runs.
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(BaseService.class, start).create().startCommand(0, 1);
            }
            // Each round moves the main looper 100 ms forward, so posted and delayed SDK work
            // advances while background threads run in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Lets started services, background requests and posted work run for a while. */
    void settle() throws InterruptedException {
        pass(400);
    }

    /** Runs started services and the main looper for ms of real time. */
    void pass(long ms) throws InterruptedException {
        // Uses wall time so background threads get ms of real time; waitFor meanwhile keeps
        // running services and moving the looper.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Opens the activity that the game's last startActivity asked for. */
    <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Takes the game's next started activity and fails unless it targets screen; setup then
        // runs it to resumed, so its views and web view exist.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    String loadedUrl(Activity page) {
        // Null until the page's web view has been asked to load something.
        return shadowOf((WebView) page.findViewById(R.id.bloc_web_view)).getLastLoadedUrl();
    }

    /** Activates a role token's relation, as the activation page does. */
    static void activate(String token, String inviteCode) {
        // Posts the token and invite code straight to rel/activate.html; a null answer fails the
        // test.
        assertNotNull(SDKConnectionUtil.doHttpPost(UserCenterServer.ADDRESS + "rel/activate.html",
                "token", token, "invite", inviteCode));
    }

    @Test
    public void onGameRoleAttrUploadsOnlyWhatChanged() throws Exception {
        // enterGame has already sent level 12 with every part, so after only the level changes,
        // the upload names just "data" in lastparts and holds level 13.
        initAndFetch();
        enterGame(12);
        UserCenter.userData().setLevel(13);
        int before = UserCenterServer.requests("/sdkapi/roleattr.html");
        UserCenterHelper.onGameRoleAttr(game);
        waitFor(() -> UserCenterServer.requests("/sdkapi/roleattr.html") > before);
        assertEquals("[\"data\"]", uploaded().getJSONArray("lastparts").toString());
        assertEquals(13, uploaded().getJSONObject("data").getInt("level"));
    }

    @Test
    public void eachPageOpensAtItsAddressForThePlayer() throws Exception {
        initAndFetch();
        enterGame(1);
        // open reads the start this call made, so the next show call's start is the next one read.
        UserCenterHelper.showTactic(game);
        String tactic = loadedUrl(open(UserCenterActivity.class).get());
        UserCenterHelper.showSpread(game);
        String spread = loadedUrl(open(UserCenterActivity.class).get());
        UserCenterHelper.showExtend(game, "club", "sdk/club.html", null);
        String club = loadedUrl(open(UserCenterActivity.class).get());

        // Tactic and spread load their fixed agent addresses, while showExtend puts its relative
        // path after the server address; all three must carry role, server and game in the query.
        assertTrue(tactic, tactic.startsWith(AgentAddress.STRATEGYADDRESS.url() + "?"));
        assertTrue(spread, spread.startsWith(AgentAddress.PULLADDRESS.url() + "?"));
        assertTrue(club, club.startsWith(UserCenterServer.ADDRESS + "sdk/club.html?"));
        for (String url : new String[] { tactic, spread, club }) {
            assertTrue(url, url.contains("roleid=" + role) && url.contains("serverid=" + SERVER) && url.contains("gameid=" + GAME));
        }
        UserCenterHelper.showContactActivate(game, null);
        Activity contact = open(ContactWebViewActivity.class).get();
        // The contact page loads its address later, so the test waits for a loaded URL instead of
        // reading it at once.
        waitFor(() -> loadedUrl(contact) != null);
        assertTrue(loadedUrl(contact).startsWith(AgentAddress.USERCENTERREL.url() + "?"));
    }

    @Test
    public void thePageActionsReachTheSdkAndTheStayIsUploaded() throws Exception {
        initAndFetch();
        enterGame(1);
        UserCenterHelper.setEventObserver(observer);
        UserCenterHelper.showTactic(game);
        ActivityController<UserCenterActivity> controller = open(UserCenterActivity.class);
        UserCenterActivity page = controller.get();
        UserCenterActivity.PageBridge bridge = (UserCenterActivity.PageBridge) shadowOf(
                (WebView) page.findViewById(R.id.bloc_web_view)).getJavascriptInterface(UserCenterActivity.JS_OBJECT);

        // The page served at the loaded URL holds calls like bloc.invoke("name", "quoted string").
        // The pattern takes the name and the quoted argument, and parsing that argument inside
        // brackets as a JSON array unescapes it. Each call then goes to the page's bridge,
        // standing in for the page's script.
        Matcher call = Pattern.compile("bloc\\.invoke\\(\"(\\w+)\", (\"(?:[^\"\\\\]|\\\\.)*\")\\)")
                .matcher(SDKConnectionUtil.doHttpGet(loadedUrl(page)));
        while (call.find()) {
            bridge.invoke(call.group(1), new JSONArray("[" + call.group(2) + "]").getString(0));
        }
        // One recharge reached the observer, tagged as game:server:role, here 7:3 and the role id.
        assertEquals(1, recharges.size());
        assertEquals(GAME + ":" + SERVER + ":" + role, recharges.get(0).getString("role"));
        // A share action shows up as a chooser wrapping the send intent, whose text must end with
        // the image address.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(UserCenterServer.ADDRESS + "sdkapi/image.html"));

        // Staying 3.1 s before closing means the stay, counted in whole seconds, must be at least
        // 3.
        Thread.sleep(3100);
        // Pause, stop and destroy end the stay; the wait then lasts until the server has a stays
        // list.
        controller.pause().stop().destroy();
        waitFor(() -> uploaded().has("stays"));
        JSONObject stay = uploaded().getJSONArray("stays").getJSONObject(0);
        assertEquals(ModuleStayHelper.TYPE_TACTIC, stay.getString("module"));
        assertTrue(stay.getLong("stay") >= 3);
    }

    @Test
    public void fetchRelStateAnswersTheRolesActivation() throws Exception {
        initAndFetch();
        enterGame(1);
        // The role's token comes straight from SDKConnectionUtil and is activated with no invite
        // code, so fetchRelState must answer true.
        activate(new SDKConnectionUtil(app).queryRoleToken(null, false).getRoleToken(), null);
        UserCenterHelper.fetchRelState(game, relStates::add);
        waitFor(() -> !relStates.isEmpty());
        assertTrue(relStates.get(0));
    }

    @Test
    public void theInviteScreenListsTheFriendsWhoActivatedWithTheCode() throws Exception {
        initAndFetch();
        enterGame(1);
        UserCenterHelper.showInviteFriend(game);
        InviteFriendActivity screen = open(InviteFriendActivity.class).get();
        TextView codeView = screen.findViewById(R.id.bloc_invite_code);
        waitFor(() -> codeView.getText().length() > 0);
        // The shown text has a label ending in a full-width colon before the code; everything up
        // to the last such colon is cut off.
        String code = codeView.getText().toString().replaceAll(".*：", "");
        // The list frame is the third child of the code view's parent; at first its only child is
        // the empty text, which is clicked later to refresh.
        ViewGroup frame = (ViewGroup) ((ViewGroup) codeView.getParent()).getChildAt(2);
        TextView empty = (TextView) frame.getChildAt(0);
        assertEquals(screen.getString(R.string.bloc_live_refresh_empty), empty.getText().toString());

        // another player: enters the game, gets a token and activates with the code
        long friend = roles.incrementAndGet();
        // The friend is made by posting its attributes and asking for a token directly, on the
        // same game and server, then activated with this player's code.
        String base = new JSONObject().put("rolename", "friend" + friend).toString();
        Object[] who = { "gameid", GAME, "appkey", "k", "serverid", SERVER, "roleid", friend,
                "time", System.currentTimeMillis() / 1000, "base", base };
        SDKConnectionUtil.doHttpPost(UserCenterServer.ADDRESS + "sdkapi/roleattr.html", who);
        String token = new JSONObject(SDKConnectionUtil.doHttpPost(UserCenterServer.ADDRESS + "sdkapi/roletoken.html", who))
                .getJSONObject("data").getString("token");
        activate(token, code);

        // After the click, the frame's first child turns into a list once the friend is found,
        // holding exactly that one name.
        empty.performClick();
        waitFor(() -> frame.getChildAt(0) instanceof ListView);
        ListView list = (ListView) frame.getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("friend" + friend, list.getAdapter().getItem(0));
    }

    @Test
    public void onGameOverForgetsTheRoleAndStopsTheService() throws Exception {
        initAndFetch();
        enterGame(1);
        shadowOf(app).clearStartedServices();
        // Must reset the role id to MIN_VALUE and the name to null, and stop BaseService.
        UserCenterHelper.onGameOver(game);
        assertEquals(Long.MIN_VALUE, UserCenterImpl.getRoleId());
        assertNull(UserCenterImpl.getRoleName());
        assertEquals(BaseService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aClosedBaseClosesEveryModule() throws Exception {
        // Game 107 has its base switch off on the server, so after this init the tactic module
        // must report closed and showTactic must start no activity.
        UserCenterServer.setModule(GAME + 100, "base", 0);
        int before = UserCenterServer.requests("/sdkapi/module.html");
        init(GAME + 100);
        waitFor(() -> UserCenterServer.requests("/sdkapi/module.html") > before);
        settle();
        assertTrue(UserCenterHelper.isCloseStatus(MType.K_TACTIC.mark()));
        UserCenterHelper.showTactic(game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theModuleSwitchesAreFetchedAtMostOnceIn180SecondsAndKeptMeanwhile() throws Exception {
        initAndFetch();
        // After a fetch, a fresh instance inits again within 180 seconds without a new module
        // request and keeps tactic open from what was stored.
        int fetched = UserCenterServer.requests("/sdkapi/module.html");
        UserCenterImpl.getInstance().recycle();
        ModuleEnabledHelper.instance = null;
        init(GAME);
        settle();
        assertEquals(fetched, UserCenterServer.requests("/sdkapi/module.html"));
        assertFalse(UserCenterHelper.isCloseStatus(MType.K_TACTIC.mark()));

        // Writing t.last as 181 seconds ago, in seconds, one past the 180-second window, makes the
        // next init fetch again.
        ConfigUtil.writeConfig2SharedPreferences(app, "t.last", "" + (System.currentTimeMillis() / 1000 - 181));
        UserCenterImpl.getInstance().recycle();
        ModuleEnabledHelper.instance = null;
        init(GAME);
        waitFor(() -> UserCenterServer.requests("/sdkapi/module.html") > fetched);
    }

    @Test
    public void messagesAreAskedAtMostOnceIn30Minutes() throws Exception {
        initAndFetch();
        enterGame(1);
        UserCenterHelper.setEventObserver(observer);
        // Waiting until lastFetchTime falls within the last minute proves the registration's pot
        // request finished before counting.
        waitFor(() -> ModuleMessageHelper.getInstance(app).lastFetchTime > System.currentTimeMillis() - 60000);
        settle();
        int asked = UserCenterServer.requests("/sdkapi/pot.html");
        // A second registration within 30 minutes must leave the pot request count unchanged.
        UserCenterHelper.setEventObserver(observer);
        settle();
        assertEquals(asked, UserCenterServer.requests("/sdkapi/pot.html"));

        // Moving lastFetchTime back 31 minutes, one past the limit, lets the next registration ask
        // again.
        ModuleMessageHelper.getInstance(app).lastFetchTime = System.currentTimeMillis() - 31 * 60 * 1000;
        UserCenterHelper.setEventObserver(observer);
        waitFor(() -> UserCenterServer.requests("/sdkapi/pot.html") > asked);
    }

    @Test
    public void failedRequestsKeepModulesClosedAndAnswerNotActivated() throws Exception {
        // Port 81 on the same host is used as an address where every request fails, so spread must
        // stay closed.
        SDKConfig.DEBUG_WEB_ADDRESS = "http://" + UserCenterServer.HOST + ":81/";
        init(GAME);
        settle();
        assertTrue(UserCenterHelper.isCloseStatus(MType.K_SPREAD.mark()));

        SDKConfig.DEBUG_WEB_ADDRESS = UserCenterServer.ADDRESS;
        initAndFetch();
        enterGame(1);
        // One fetch against the working server first, then the same fetch after the address
        // breaks; relStates is cleared between them so only the failed answer, false, is checked.
        UserCenterHelper.fetchRelState(game, relStates::add);
        waitFor(() -> !relStates.isEmpty());
        SDKConfig.DEBUG_WEB_ADDRESS = "http://" + UserCenterServer.HOST + ":81/";
        relStates.clear();
        UserCenterHelper.fetchRelState(game, relStates::add);
        waitFor(() -> !relStates.isEmpty());
        assertEquals(Arrays.asList(false), relStates);
    }

    @Test
    public void theLiveModuleKeepsTheBannerDayAndTellsItsObserverOfAFailedQuery() throws Exception {
        // The static instance is cleared so Init builds a new LiveImpl for this game.
        LiveImpl.instance = null;
        LiveImpl live = LiveImpl.Init(game);
        List<String> fails = new ArrayList<>();
        LiveImpl.LiveObserver watcher = new LiveImpl.EmptyILiveObserver() {
            @Override
            public void onFail(String msg, boolean toastMsg) {
                fails.add(msg);
            }
        };
        assertTrue(live.registerObserver(watcher));
        // Recording the banner as handled now makes isBannerShow false, as the banner day is kept.
        assertTrue(live.updateBannerTime(false, System.currentTimeMillis()));
        assertFalse(live.isBannerShow());

        // the replacement server has no live service, so the anchor query fails
        live.onInit(game, true);
        waitFor(() -> !fails.isEmpty());
        assertEquals(app.getString(R.string.bloc_live_http_fail), fails.get(0));
    }

    /** A step of the integration check that tells its event's name when it fails. */
    static IDataCheck step(RecordEvent event) {
        // Every step reports itself complete, sends its event name as data and gives "<name> out
        // of order" as its tip, the text the test looks for in the feedback file.
        return new IDataCheck() {
            public RecordEvent getRecordEvent() {
                return event;
            }

            public boolean isComplete() {
                return true;
            }

            public String SynRecordData() {
                return event.name();
            }

            public String ErrorTip() {
                return event.name() + " out of order";
            }
        };
    }

    @Test
    public void theIntegrationCheckShowsAndKeepsTheTipForStepsOutOfOrder() throws Exception {
        // The tip is kept in Errorfeedback under the SDK's config folder on external storage;
        // deleting it first keeps an old file from passing.
        File feedback = new File(new File(Environment.getExternalStorageDirectory(), Constants.SD_PATH_CONFIG), "Errorfeedback");
        feedback.delete();
        // DEBUG must be on for the check; finally always turns it off and recycles the check's
        // instance so later tests don't inherit it.
        SDKConfig.DEBUG = true;
        try {
            QualityControlImpl check = QualityControlImpl.Init(app);
            pass(400);
            // Steps go in as onInit, onRegisterObserver, onUploadAttr, and the check is expected
            // to flag onRegisterObserver, keep its tip in the file and show a dialog.
            check.onSynCheck(step(RecordEvent.onInit));
            check.onSynCheck(step(RecordEvent.onRegisterObserver));
            check.onSynCheck(step(RecordEvent.onUploadAttr));
            check.onBeginCheck(game);
            waitFor(() -> "onRegisterObserver out of order".equals(AccelTestSupport.readQuietly(feedback)));
            assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        } finally {
            SDKConfig.DEBUG = false;
            if (QualityControlImpl.getInstance() != null) {
                QualityControlImpl.getInstance().onRecycle();
            }
        }
    }

    @Test
    public void theLoadingDotsStopWhenTheDialogIsDismissedAndMoveAgainWhenItIsShown() throws Exception {
        LoadingDialog dialog = new LoadingDialog(game);
        dialog.show();
        // The dialog's content box holds the Loading view as its second child, and that view's
        // first child is the row of dots.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Loading loading = (Loading) box.getChildAt(1);
        loading.setTextColor(0xffff7101);
        ViewGroup dots = (ViewGroup) loading.getChildAt(0);
        pass(100);

        // After dismiss, the dots' backgrounds are wiped; a running animation would set them again
        // within the next 700 ms, so backgrounds still null show it stopped.
        dialog.dismiss();
        pass(700);
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackground(null);
        }
        pass(700);
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertNull(dots.getChildAt(i).getBackground());
        }

        // Showing the dialog again must restart the animation, which the first dot's background
        // returning shows.
        dialog.show();
        waitFor(() -> dots.getChildAt(0).getBackground() != null);
    }
}
