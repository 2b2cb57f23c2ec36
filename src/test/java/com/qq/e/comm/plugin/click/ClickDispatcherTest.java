/*
 * Each test builds an input with input(), which points the click URL and stat uploads at a fresh
 * LocalServer, runs it through ClickExample, and checks what the listener, Intent, dialog and
 * toast got, what click request reached the server, and which stat events were posted. Server
 * status, body and hold are set before the click; lists are cleared between clicks of one test
 * because query() and event() return the first match.
 */
package com.qq.e.comm.plugin.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.plugin.example.ClickExample;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.util.ThreadPools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Click chain paths through ClickDispatcher, driven as the example host drives it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ClickDispatcherTest {
    /**
     * A new server per test, so its clicks and events lists start empty and it answers 200 with an
     * empty body until told otherwise.
     */
    LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.server.stop(0);
    }

    /** The example's input: the given JSON, a click URL to the local server and stats sent one by one. */
    JSONObject input(String json) throws Exception {
        // The caller's keys come after the defaults in the text, and the Android org.json parser
        // keeps the last of duplicate keys, so a given ad or settings object replaces the default
        // whole; tests that set ad repeat pos_id or app_id when they need them.
        JSONObject in = new JSONObject("{'settings':{},'ad':{'pos_id':'p1','app_id':'a1','ad_type':4}," + json + "}");
        JSONObject settings = in.getJSONObject("settings");
        // Stats go to this server's /stat; stat_batch defaults to 1 so each event is posted alone
        // and event() sees it without waiting for a batch.
        settings.put("stat_url", server.url("/stat")).put("stat_batch", settings.optInt("stat_batch", 1));
        // Every input needs a context object, else getJSONObject throws.
        JSONObject context = in.getJSONObject("context");
        // E.g. query &p=__P__ gives /click?aid=1&p=__P__; the query key is then dropped because
        // ClickExample.start sets every remaining key as a ClickContext field.
        context.put("clickUrl", server.url("/click?aid=1" + context.optString("query")));
        context.remove("query");
        // productType stays the caller's when given, NATIVE otherwise.
        context.put("traceId", "t1").put("tag", "feed").put("productType", context.optString("productType", "NATIVE"));
        return in;
    }

    List<String> click(String json) throws Exception {
        return ClickExample.click(input(json));
    }

    /** The first click's query; handlers that need no answer may end before it arrives. */
    String query() throws InterruptedException {
        // Up to 100 waits of 50 ms; if no click arrived, get(0) throws.
        for (int i = 0; i < 100 && server.clicks.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Element 1 is the raw query as LocalServer stores it.
        return server.clicks.get(0)[1];
    }

    @Test
    public void dispatchSendsFinishedClickUrlWithOptionsAndParsesAnswer() throws Exception {
        server.body = "{'ret':0,'data':{'download_link':'http://dl/app.apk'}}";
        List<String> out = click("'settings':{'crwp':1,'ias_c_2':1,'net_strategy':3,'feature_click':1,'feature_products':8},"
                + "'ad':{'pos_id':'p1','app_id':'a1','ad_type':3,'render_type':2,'inex':'x','pre_cached':true,"
                + "'ext':{'page_type':5,'dev_ext':{'3':{'k':'v'}}}},"
                + "'context':{'query':'&p=__P__','productType':'REWARD_VIDEO','valid':true,'downloadable':true,'clickArea':4,"
                + "'interactiveType':1,'compoId':7,'interactionRound':2,'acrInfo':'r1'}");
        // Only one click is expected, so element 0 is this chain's request.
        String[] sent = server.clicks.get(0);
        assertEquals("POST", sent[0]);
        // The expected query lists the client's additions in order after aid=1, with the
        // placeholder already replaced by an encoded value.
        assertEquals("aid=1&p=Y2xpY2s6ZmVlZA&rsptype=1&acttype=1&s=ZmVlZA&click_area=4&itact=1&compo=7&ren_type=2"
                + "&inex=x&pcache=1&ir=2&dev_ext=%7B%22k%22%3A%22v%22%7D&rpt=5&acr_id=r1", sent[1]);
        // The three headers LocalServer keeps, IAS_REQ_TYPE, NET_STRATEGY and X-Feature;
        // feature_products 8 sets only bit 3, which FeatureGate.isSupported tests.
        assertEquals(Arrays.asList("c", "1", "CLICK;3"), Arrays.asList(sent[2], sent[3], sent[4]));
        // The link had no appid and no ?, so DownloadUrlHelper.process appends ?appid=a1 through
        // UrlUtil.appendParam.
        assertEquals(Arrays.asList("onDownload http://dl/app.apk?appid=a1"), out);
    }

    @Test
    public void clickTargetGoesToListenerWithItsActType() throws Exception {
        // One answer serves all three targets; only the target type picks the listener method and
        // the acttype value.
        server.body = "{'ret':0,'data':{'apk_url':'http://dl/x.apk'}}";
        String context = "'context':{'valid':true,'actionType':1000,'target':{";
        assertEquals(Arrays.asList("onDownloadLink http://dl/x.apk"), click(context + "'type':1}}"));
        assertTrue(query().contains("acttype=9001"));
        // Cleared so query() reads the next chain's request rather than this one.
        server.clicks.clear();
        assertEquals(Arrays.asList("onWebLink http://w"), click(context + "'type':2,'web_url':'http://w'}}"));
        assertTrue(query().contains("acttype=9000"));
        server.clicks.clear();
        assertEquals(Arrays.asList("onDeepLink app://d"), click(context + "'type':3,'deep_link':'app://d'}}"));
        assertTrue(query().contains("acttype=9002"));
    }

    @Test
    public void weChatLaunchAsksThenStartsWeChat() throws Exception {
        // A 302 to a plain link; the started Intent is expected to carry the ad's launch_target
        // instead.
        server.status = 302;
        server.body = "http://dl/app.apk?qz_gdt=c9";
        // Installing com.tencent.mm, version 0, makes WeChatHelper.isAvailable(false) true.
        List<String> out = click("'apps':[{'package':'com.tencent.mm'}],'ad':{'wechat':{'launch_target':'weixin://dl/x'}},'context':{'openFlag':true}");
        // ClickExample confirms the dialog before reading the started activity, so the launch
        // result and Intent follow the dialog line; the Intent matches buildRequest: VIEW, the
        // target and the package.
        assertEquals(Arrays.asList("dialog 即将离开当前应用，打开“微信”", "onLaunchResult true",
                "intent android.intent.action.VIEW weixin://dl/x com.tencent.mm"), out);
        assertFalse(query().contains("rsptype"));
        assertNotNull(server.event(4006008));
    }

    @Test
    public void weChatMissingReportsCode16() throws Exception {
        server.status = 302;
        server.body = "http://dl/app.apk";
        // With no apps installed, WeChatHelper.launch keeps code 16 and never calls startActivity.
        click("'ad':{'wechat':{'launch_target':'weixin://dl/x'}},'context':{'openFlag':true}");
        assertEquals(16, server.event(1100107).getInt("value2"));
        assertNotNull(server.event(4006005));
        // Absence is checked on the text of all events, since event() would poll its full 5
        // seconds for an id that never comes.
        assertFalse(server.events.toString().contains("{\"id\":4006004,"));
    }

    @Test
    public void openUrlStartsViewIntentAndOpenErrorIsReported() throws Exception {
        server.body = "{'ret':0,'data':{'open_url':'shop://item/1'}}";
        // activity false makes the click come from the Application; this Intent has no package,
        // unlike the launch path's.
        assertEquals(Arrays.asList("onLaunchResult true", "intent android.intent.action.VIEW shop://item/1 null"),
                click("'context':{'activity':false}"));
        server.body = "{'ret':0,'data':{'open_url':'shop://item/1','open_error':3}}";
        // open_error 3 gives no listener call and is reported both as event 1200002 and as ret in
        // event 1009.
        assertEquals(0, click("'context':{'activity':false}").size());
        assertEquals(3, server.event(1200002).getInt("value"));
        assertEquals(3, server.event(1009).getJSONObject("data").getInt("ret"));
        // Cleared so event(1200002) finds the empty-URL report, -100, not the earlier 3.
        server.events.clear();
        server.body = "{'ret':0,'data':{'open_url':''}}";
        assertEquals(0, click("'context':{'activity':false}").size());
        assertEquals(-100, server.event(1200002).getInt("value"));
    }

    @Test
    public void autoDownloadUsesResultLinkOrFallsBackToClickUrl() throws Exception {
        server.body = "{'ret':0,'data':{'download_link':'http://dl/a.apk?autodownload=1'}}";
        // autodownload=1 in the answer becomes 0, and since the link already has ?, appid joins
        // with &.
        assertEquals(Arrays.asList("onDownload http://dl/a.apk?autodownload=0&appid=a1"),
                click("'context':{'valid':true,'direct':true,'ready':true}"));
        // With 404 there is no answer to use, so the click URL itself, with _autodownload set to 0
        // and the client's parameters, is handed on and 9120016 reports -1.
        server.status = 404;
        List<String> out = click("'context':{'query':'&_autodownload=1','valid':true,'downloadable':true,'direct':true,"
                + "'ready':true,'deepLinkReady':true}");
        assertEquals(Arrays.asList("onDownload " + server.url("/click?aid=1&_autodownload=0&rsptype=0&s=ZmVlZA&itact=0&appid=a1")), out);
        assertEquals(-1, server.event(9120016).getInt("value"));
    }

    @Test
    public void unhandledClickSendsFinalLinkReport() throws Exception {
        server.body = "{'ret':0,'data':{}}";
        // valid false with empty data leaves no handler, so the final link report 1100020 carries
        // status 200, the product and the sent URL, and AdClickUtil.afterClick's 1100010 follows.
        assertEquals(0, click("'context':{'valid':false}").size());
        JSONObject report = server.event(1100020);
        assertEquals(200, report.getJSONObject("params").getInt("code"));
        assertEquals("NATIVE", report.getString("product"));
        assertEquals(server.url("/click?aid=1&s=ZmVlZA&itact=0"), report.getString("url"));
        assertNotNull(server.event(1100010));
    }

    @Test
    public void deferredDispatchUsesPlainProcessorAndRecordsNoClick() throws Exception {
        server.body = "{'ret':0,'data':{'apk_url':'http://dl/x.apk'}}";
        // dispatchDeferred is expected to send no acttype, report 1100001 and never report
        // ClickStatUtil.recordClick's 1100011.
        assertEquals(Arrays.asList("onDownloadLink http://dl/x.apk"),
                click("'context':{'deferred':true,'actionType':1000,'target':{'type':1}}"));
        assertFalse(query().contains("acttype"));
        assertNotNull(server.event(1100001));
        assertFalse(server.events.toString().contains("{\"id\":1100011,"));
    }

    @Test
    public void rejectsEmptyUrlsAndMoreThanThreeRunningChains() throws Exception {
        JSONObject in = input("'context':{}");
        // An empty clickUrl under its own trace id t0; the last assertion checks that nothing was
        // reported under t0.
        in.getJSONObject("context").put("clickUrl", "").put("traceId", "t0");
        ClickDispatcher.dispatch(ClickExample.start(in), null);
        in = input("'context':{}");
        // Holds every click request at the server so the first four chains stay running.
        server.hold = new CountDownLatch(1);
        // Only the four held chains are counted; finish returns once they have completed.
        long chains = ThreadPools.BACKGROUND.getCompletedTaskCount() + 4;
        for (int i = 0; i < 5; i++) {
            // Before the fifth dispatch, waits until four pool threads are active, so the fifth
            // meets four chains still running.
            while (i == 4 && ThreadPools.BACKGROUND.getActiveCount() < 4) {
                Thread.sleep(20);
            }
            ClickDispatcher.dispatch(ClickExample.start(in), null);
        }
        // Releases the held requests so the four chains can end.
        server.hold.countDown();
        ClickExample.finish(chains);
        // Four requests reached the server; the fifth chain was turned away with the toast and
        // event 1101201.
        assertEquals(4, server.clicks.size());
        assertEquals("点击处理中，不要太频繁哦", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.event(1101201));
        assertFalse(server.events.toString().contains("t0"));
    }

    @Test
    public void callbackModeHandsResultToHandlers() throws Exception {
        server.body = "{'ret':0,'data':{'download_link':'http://dl/cb.apk'}}";
        // The ad sets callback and repeats app_id a1, because the given ad replaces the default
        // one.
        assertEquals(Arrays.asList("onDownload http://dl/cb.apk?appid=a1"),
                click("'ad':{'app_id':'a1','callback':true},'context':{'valid':true,'downloadable':true}"));
        assertEquals(3, server.event(9200020).getInt("value"));
    }

    @Test
    public void statEventsAreBatchedOrSentAtOnce() throws Exception {
        // start() alone initialises the SDK with stat_batch 3 and the stat URL; no click is
        // dispatched.
        ClickExample.start(input("'settings':{'stat_batch':3},'context':{}"));
        StatTracker.report(1, "a");
        StatTracker.report(2, "a", 5);
        // 300 ms with two events queued and none posted shows the batch waits for a third.
        Thread.sleep(300);
        assertEquals(0, server.events.size());
        // The third event fills the batch of 3, so all three are posted together.
        StatTracker.report(3, "a");
        assertEquals(5, server.event(2).getInt("value"));
        // reportNow posts at once, apart from any batch, making four events in all.
        StatTracker.reportNow(4, "b", 6);
        assertEquals(6, server.event(4).getInt("value"));
        assertEquals(4, server.events.size());
    }

    @Test
    public void parseResponseMapsAnswersToCodes() throws Exception {
        // Each case is status, body and the code expected in the 1100020 report: a non-zero ret,
        // no data or an empty body give -5007, unparsable JSON -5001, and a 500 or 302 is reported
        // as itself.
        String[][] cases = {{"200", "{'ret':3,'data':{}}", "-5007"}, {"200", "{'ret':0}", "-5007"}, {"200", "", "-5007"},
                {"200", "{x", "-5001"}, {"500", "", "500"}, {"302", "http://dl/a", "302"}};
        for (String[] answer : cases) {
            server.events.clear();
            server.status = Integer.parseInt(answer[0]);
            server.body = answer[1];
            // valid false leads to the 1100020 report, as in unhandledClickSendsFinalLinkReport.
            click("'context':{'valid':false}");
            assertEquals(answer[2], server.event(1100020).getJSONObject("params").getString("code"));
        }
    }

    @Test
    public void responseAndActTypeFollowTheClickFlags() throws Exception {
        // Each case is context flags and what must follow aid=1 before the next =: e.g.
        // &rsptype=1&s means rsptype=1 then s, with no acttype between, and &s alone means neither
        // was added.
        String[][] cases = {{"'openFlag':false", "&rsptype=1&s"}, {"'openFlag':true,'downloadable':true", "&acttype=1&s"},
                {"'direct':true,'valid':true,'ready':true,'downloadable':true,'deepLinkReady':true", "&rsptype=1&s"},
                {"'direct':true,'valid':true,'ready':true,'downloadable':true,'deepLinkReady':true,'productType':'SPLASH'", "&s"},
                {"'direct':true,'valid':true", "&acttype=1&s"}, {"'downloadable':true,'skipped':true", "&s"}};
        for (String[] flags : cases) {
            server.clicks.clear();
            click("'context':{" + flags[0] + "}");
            // flags[0] names the failing case in the assertion message.
            assertTrue(flags[0], query().startsWith("aid=1" + flags[1] + "="));
        }
    }

    @Test
    public void settingsTakeAdOverPositionOverGlobal() throws Exception {
        // Position p1 overrides global crwp 1 with 0, so this click is a GET.
        click("'settings':{'crwp':1,'pos':{'p1':{'crwp':0}}},'context':{}");
        // The ad's dls crwp 1 overrides global 0, so POST.
        click("'settings':{'crwp':0},'ad':{'pos_id':'p1','dls':{'crwp':1}},'context':{}");
        // An override for p2 does not reach an ad at p1, so global crwp 1 gives POST.
        click("'settings':{'crwp':1,'pos':{'p2':{'crwp':0}}},'context':{}");
        assertEquals("GET", server.clicks.get(0)[0]);
        assertEquals("POST", server.clicks.get(1)[0]);
        assertEquals("POST", server.clicks.get(2)[0]);
    }
}
