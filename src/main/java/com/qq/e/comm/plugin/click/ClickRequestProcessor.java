/*
 * Builds the final click URL from the context, sends it as a click request and stores the pending
 * result on the context. The URL is assembled in a fixed sequence: response type, act type and
 * tag, then area, interaction and ad-specific values. The request is submitted without following
 * redirects. For callback-response ads, ResponseHandler pushes the parsed result into the context;
 * other ads get a ResultFuture that parses the response when get is called. parseResponse turns a
 * 200 JSON body, a redirect or any other status into a ClickResult and records the outcome with
 * ClickMonitor.
 */
package com.qq.e.comm.plugin.click;

import android.net.Uri;
import android.text.TextUtils;

import com.qq.e.comm.plugin.adtag.TagConfig;
import com.qq.e.comm.plugin.adtag.TagEncoder;
import com.qq.e.comm.plugin.adtag.param.TagPValueProvider;
import com.qq.e.comm.plugin.base.DevExtUtil;
import com.qq.e.comm.plugin.base.ProductType;
import com.qq.e.comm.plugin.click.listener.ClickListener;
import com.qq.e.comm.plugin.model.AcrInfo;
import com.qq.e.comm.plugin.model.ClickResult;
import com.qq.e.comm.plugin.model.DlsConfig;
import com.qq.e.comm.plugin.net.NetClient;
import com.qq.e.comm.plugin.net.NetRequestTask;
import com.qq.e.comm.plugin.net.ResponseCallback;
import com.qq.e.comm.plugin.net.ias.IasController;
import com.qq.e.comm.plugin.net.ias.IasReporter;
import com.qq.e.comm.plugin.net.request.Request;
import com.qq.e.comm.plugin.net.request.RequestFactory;
import com.qq.e.comm.plugin.net.request.Response;
import com.qq.e.comm.plugin.net.strategy.NetStrategy;
import com.qq.e.comm.plugin.rewardvideo.RewardVideoUtil;
import com.qq.e.comm.plugin.settings.SdkSettings;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.util.DebugTrace;
import com.qq.e.comm.plugin.util.FeatureGate;
import com.qq.e.comm.plugin.util.HttpStatusUtil;
import com.qq.e.comm.plugin.util.PParamUtil;
import com.qq.e.comm.plugin.util.SdkLog;
import com.qq.e.comm.plugin.util.UrlUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

class ClickRequestProcessor implements ClickHandler {
    /**
     * Overwritten by each parseResponse call with a summary of the status plus either the body or
     * the redirect target.
     */
    private String statusMessage;

    @Override
    public boolean isApplicable(ClickContext context) {
        return true;
    }

    @Override
    public boolean handle(ClickContext context, ClickListener listener) {
        // Stored on the context because later handlers and reporters read resolvedUrl rather than
        // clickUrl.
        context.resolvedUrl = buildClickUrl(context);
        // Reports the request start with a null outcome. parseResponse later reports true for a
        // failure and false for a success.
        ClickMonitor.onRequestResult(null, 0, context);
        // For callback-response ads this future is null, and the context receives its result
        // through ResponseHandler instead.
        Future<ClickResult> future = sendClickRequest(context, context.resolvedUrl);
        context.setFuture(future);
        // The return value comes from context.completed, not from the request, which may not have
        // finished yet.
        return context.completed;
    }

    private String buildClickUrl(ClickContext context) {
        String clickUrl = context.clickUrl;
        clickUrl = appendResponseType(context, clickUrl);
        clickUrl = appendActType(context, clickUrl);
        clickUrl = appendClickTag(context, clickUrl);
        int clickArea = context.clickArea;
        // Both 0 and -999 leave click_area out; for example, an area of 5 adds click_area=5.
        if (clickArea != 0 && clickArea != -999) {
            clickUrl = UrlUtil.setParam(clickUrl, "click_area", String.valueOf(clickArea));
        }
        clickUrl = UrlUtil.setParam(clickUrl, "itact", String.valueOf(context.interactiveType));
        if (context.compoId > 0) {
            clickUrl = UrlUtil.setParam(clickUrl, "compo", String.valueOf(context.compoId));
        }
        // Integer.MIN_VALUE works as the no-render-type marker, so only a real render type is
        // sent.
        if (context.ad.getRenderType() != Integer.MIN_VALUE) {
            clickUrl = UrlUtil.setParam(clickUrl, "ren_type", String.valueOf(context.ad.getRenderType()));
        }
        SdkLog.log("click interactiveType=%d,compoId=%d", context.interactiveType, context.compoId);
        if (!TextUtils.isEmpty(context.ad.getInexParam())) {
            clickUrl = UrlUtil.setParam(clickUrl, "inex", context.ad.getInexParam());
        }
        if (context.ad.isPreCached()) {
            clickUrl = UrlUtil.setParam(clickUrl, "pcache", "1");
        }

        if (context.interactionRound != 0 && context.productType.supportsInteractionRound()) {
            clickUrl = UrlUtil.setParam(clickUrl, "ir", String.valueOf(context.interactionRound));
        }
        // The extension info is built with argument 3 and URL-encoded before it is appended; an
        // empty result adds nothing.
        String devExt = DevExtUtil.build(context.ad.getExtInfo(), 3);
        if (!TextUtils.isEmpty(devExt)) {
            clickUrl = UrlUtil.appendParam(clickUrl, "dev_ext", UrlUtil.encode(devExt));
        }
        int rewardPageType = RewardVideoUtil.getPageType(context.ad);
        if (rewardPageType != 0) {
            clickUrl = UrlUtil.setParam(clickUrl, "rpt", String.valueOf(rewardPageType));
        }
        AcrInfo acrInfo = context.acrInfo;
        if (acrInfo != null) {
            clickUrl = UrlUtil.appendParam(clickUrl, "acr_id", acrInfo.getId());
        }
        return clickUrl;
    }

    /**
     * Produces rsptype=1 in three cases: openFlag is false; a direct click that is downloadable,
     * deep-link ready, ready and valid, for a product other than splash, interstitial or reward
     * video; or a non-direct click that is downloadable and not skipped. A non-null openFlag
     * overrides the direct and non-direct rules, and openFlag true adds nothing.
     */
    private String appendResponseType(ClickContext context, String clickUrl) {
        String rspType = null;
        if (context.openFlag != null) {
            rspType = context.openFlag ? null : "1";
        } else if (context.direct) {
            if (context.downloadable && context.deepLinkReady && context.ready && context.valid) {
                rspType = (context.productType == ProductType.SPLASH
                        || context.productType == ProductType.INTERSTITIAL
                        || context.productType == ProductType.REWARD_VIDEO)
                        ? null
                        : "1";
            }
        } else {
            if (context.downloadable && !context.skipped) {
                rspType = "1";
            }
        }
        if (rspType != null) {
            clickUrl = UrlUtil.appendParam(clickUrl, "rsptype", rspType);
        }
        return clickUrl;
    }

    /**
     * acttype=1 marks a direct click whose context is invalid or not ready, or a non-direct click
     * that is downloadable and not skipped. For example, a direct, valid and ready click gives 0
     * and leaves the URL unchanged. ActTypeClickRequestProcessor calls this first and then sets
     * its own value.
     */
    protected String appendActType(ClickContext context, String clickUrl) {
        int actType = 0;
        if (context.direct) {
            actType = (!context.valid || !context.ready) ? 1 : 0;
        } else {
            actType = context.downloadable && !context.skipped ? 1 : 0;
        }
        if (actType != 0) {
            clickUrl = UrlUtil.appendParam(clickUrl, "acttype", String.valueOf(actType));
        }
        return clickUrl;
    }


    /**
     * A missing tag is reported but does not stop the step. The encoded tag is appended as s
     * unless TagConfig.skipTagParam is set. If the URL then carries the P parameter, that
     * parameter is replaced with a value derived from the tag for the click scene; otherwise a
     * separate report notes its absence.
     */
    private String appendClickTag(ClickContext context, String clickUrl) {
        if (TextUtils.isEmpty(context.tag)) {
            StatTracker.report(1101004, context.traceId, context.clickArea);
        }
        if (!TextUtils.isEmpty(context.tag) && !TagConfig.skipTagParam) {
            clickUrl = UrlUtil.appendParam(clickUrl, "s", TagEncoder.encode(context.tag));
        }
        if (PParamUtil.contains(clickUrl)) {
            SdkLog.log("gdt_tag_p", "get P in getFinalClickURL");
            clickUrl = PParamUtil.replace(clickUrl, TagPValueProvider.get(context.tag, "click"));
        } else {
            StatTracker.report(1101006, context.traceId);
        }
        return clickUrl;
    }


    /**
     * The request factory variant is chosen by whether the crwp setting for this placement equals
     * 1. Redirects are disabled so that parseResponse can read the location header of a 3xx
     * response itself.
     */
    private Future<ClickResult> sendClickRequest(ClickContext context, String url) {
        String posId = context.ad.getPosId();
        DlsConfig dls = context.ad.getDlsConfig();
        Request request = RequestFactory.create(url, SdkSettings.getInt("crwp", posId, 0, dls) == 1);
        request.setFollowRedirects(false);
        boolean isCallbackResponse = context.ad.isCallbackResponse();
        request.setCallbackMode(isCallbackResponse);
        DebugTrace.log("#clickReq#", request);
        // The feature fields are set only when three conditions hold: the gate enables CLICK for
        // this product, it does not block CLICK, and it supports the product code.
        if (FeatureGate.getInstance().isEnabled(FeatureGate.Feature.CLICK, context.productType,
                context.productType.getCode(), null)
                && !FeatureGate.getInstance().isBlocked(FeatureGate.Feature.CLICK)) {
            if (FeatureGate.getInstance().isSupported(context.productType.getCode())) {
                request.setFeatureEnabled(true);
                request.setFeature(FeatureGate.Feature.CLICK);
                request.setProductCode(context.productType.getCode());
            }
        }
        if (IasController.getInstance().isEnabled("c", 2)) {
            // Each header block creates and attaches a map when the request has none, so the IAS
            // and network-strategy headers can end up in one map.
            Map<String, String> headers = request.getHeaders();
            if (headers == null) {
                headers = new HashMap<String, String>();
                request.setHeaders(headers);
            }
            headers.put("IAS_REQ_TYPE", "c");
            IasReporter.report(2, 0, null);
        }
        int preferredNetworkType = NetStrategy.getInstance().getPreferredNetwork(context.ad);
        if (preferredNetworkType == 2 || preferredNetworkType == 3) {
            Map<String, String> headers = request.getHeaders();
            if (headers == null) {
                headers = new HashMap<String, String>();
                request.setHeaders(headers);
            }
            // Preferred network 3 sends NET_STRATEGY=1 and network 2 sends 2; any other value adds
            // no header.
            String strategy = preferredNetworkType == 3 ? "1" : "2";
            SdkLog.log(NetStrategy.TAG, "click meet dual network " + (preferredNetworkType == 3));
            headers.put("NET_STRATEGY", strategy);
        }
        Future<ClickResult> future = null;
        if (isCallbackResponse) {
            NetClient.getInstance().submit(request, NetRequestTask.Type.CLICK, new ResponseHandler(context, request));
        } else {
            Future<Response> responseFuture = NetClient.getInstance().submit(request, NetRequestTask.Type.CLICK);
            future = new ResultFuture(responseFuture, context, request);
        }
        return future;
    }

    /**
     * A 200 response becomes -5007 when the body is empty, when ret is not 0 (a missing ret counts
     * as -5007) or when data is absent. It becomes -5001 on malformed JSON and -5002 on a read
     * failure. A redirect keeps its status and takes qz_gdt from the location header as the click
     * id. Any other status is wrapped as it is.
     */
    private ClickResult parseResponse(Response internalResp, ClickContext context) {
        ClickResult resp = null;
        String dstlink = null;
        JSONObject jsonResult = null;
        int resultCode = internalResp.getStatusCode();
        boolean hasRedirect = false;
        if (resultCode == 200) {
            String responseText = "";
            try {
                responseText = internalResp.getBodyAsString();
                if (!TextUtils.isEmpty(responseText)) {
                    JSONObject responseJson = new JSONObject(responseText);
                    if (responseJson.optInt("ret", -5007) == 0) {
                        jsonResult = responseJson.optJSONObject("data");
                        if (jsonResult == null) {
                            resultCode = -5007;
                        }
                    } else {
                        resultCode = -5007;
                    }
                } else {
                    resultCode = -5007;
                }
            } catch (JSONException e) {
                resultCode = -5001;
            } catch (IOException e) {
                resultCode = -5002;
            }
            statusMessage = String.format("code:%s,res:%s", resultCode, responseText);
            resp = new ClickResult(resultCode, jsonResult);
        } else if (HttpStatusUtil.isRedirect(resultCode)) {
            hasRedirect = true;
            dstlink = internalResp.getHeader("location");
            String clickid = null;
            if (!TextUtils.isEmpty(dstlink)) {
                clickid = Uri.parse(dstlink).getQueryParameter("qz_gdt");
            }
            resp = new ClickResult(resultCode, clickid, dstlink);
            statusMessage = String.format("code:%s,dstLink:%s,clickId:%s,", resultCode, dstlink, clickid);
        } else {
            resp = new ClickResult(resultCode);
            statusMessage = String.format("code:%s", resultCode);
        }
        // resultCode may have been replaced by now, so a 200 with a bad body (now -5007, -5001 or
        // -5002) is reported as a failure with that code. Redirects and good 200 responses report
        // success with code 0.
        if (resultCode != 200 && !hasRedirect) {
            ClickMonitor.onRequestResult(true, resultCode, context);
        } else {
            ClickMonitor.onRequestResult(false, 0, context);
        }
        // The response is closed on every path once parsed. A close failure is ignored because the
        // result has already been built.
        try {
            internalResp.close();
        } catch (IOException e) {
            // ignore
        }
        return resp;
    }

    /**
     * Cancellation and state queries pass straight to the network future. Each get call runs
     * parseResponse on the response it returns, so each call also repeats the ClickMonitor report
     * and the statusMessage update.
     */
    private class ResultFuture implements Future<ClickResult> {

        private Future<Response> future;
        private ClickContext context;
        private Request request;

        ResultFuture(Future<Response> future, ClickContext context, Request request) {
            this.future = future;
            this.context = context;
            this.request = request;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }

        @Override
        public ClickResult get() throws InterruptedException, ExecutionException {
            return parseResponse(future.get(), context);
        }

        @Override
        public ClickResult get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return parseResponse(future.get(timeout, unit), context);
        }

    }

    /**
     * Used for callback-response ads: a parsed result is pushed into the context through
     * setResult.
     */
    private class ResponseHandler implements ResponseCallback {

        private ClickContext context;
        private Request request;

        ResponseHandler(ClickContext context, Request request) {
            this.context = context;
            this.request = request;
        }

        @Override
        public void onResponse(Response response) {
            ClickResult resp = parseResponse(response, context);
            context.setResult(resp);
        }

        @Override
        public void onException(Exception e) {
        }

        @Override
        public void onCancel() {

        }

    }

}
