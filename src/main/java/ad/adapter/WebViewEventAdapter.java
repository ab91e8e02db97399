package ad.adapter;

import android.view.View;
import android.webkit.WebView;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.Arrays;

import org.json.JSONObject;

public final class WebViewEventAdapter extends WebViewEventBase {

    public final boolean flag;
    public final EvalContext helper;

    public WebViewEventAdapter(EvalContext h, boolean flag) {
        this.helper = h;
        this.flag = flag;
    }

    @Override
    public final void onLoad(JSONObject js, WebView webView, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, null, view);
    }

    @Override
    public final void onClick(JSONObject js, WebView webView, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, null, view);
    }

    @Override
    public final void onImpression(JSONObject js, WebView webView, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, null, view);
    }

    @Override
    public final void onNativeLoadEvent(JSONObject js, View view, NativePayload payload, Object extra) {
        WebView webView = (WebView) view;
        View extraView = (View) extra;
        dispatch(StringFog.decrypt("", ""), js, webView, payload, extraView);
    }

    @Override
    public final void onNativeClickEvent(JSONObject js, View view, NativePayload payload, Object extra) {
        WebView webView = (WebView) view;
        View extraView = (View) extra;
        dispatch(StringFog.decrypt("", ""), js, webView, payload, extraView);
    }

    @Override
    public final void onSettingsEvent(JSONObject js, View view, SettingsPayload payload, Object extra) {
        WebView webView = (WebView) view;
        View extraView = (View) extra;
        dispatch(StringFog.decrypt("", ""), js, webView, payload, extraView);
    }

    @Override
    public final void onClose(JSONObject js, WebView webView, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, null, view);
    }

    @Override
    public final void onSettings(JSONObject js, WebView webView, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, null, view);
    }

    @Override
    public final void onNativeLoad(JSONObject js, WebView webView, NativePayload payload, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, payload, view);
    }

    @Override
    public final void onNativeClick(JSONObject js, WebView webView, NativePayload payload, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, payload, view);
    }

    @Override
    public final void onNativeSettings(JSONObject js, WebView webView, SettingsPayload payload, View view) {
        dispatch(StringFog.decrypt("", ""), js, webView, payload, view);
    }

    public final void dispatch(String type, JSONObject js, WebView webView, Object object, View view) {
        EvalContext helper = this.helper;
        EvalContext.dispatchEvent(helper, TextBuilder.build("", "", new StringBuilder(), type), this.flag, false, Arrays.asList(js, webView, object, view));
    }
}
