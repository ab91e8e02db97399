package ad.adapter;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

public abstract class WebViewEventHandler implements ActionHandler {
    public abstract void onClick(JSONObject js, WebView webView, Activity activity);

    public abstract void onClose(JSONObject js, WebView webView, Activity activity);

    public abstract void onError(JSONObject js, WebView webView, Activity activity);

    public abstract void onImpression(JSONObject js, WebView webView, Activity activity);

    public abstract void onLoad(JSONObject js, WebView webView, Activity activity);

    public abstract void onNativeClick(JSONObject js, WebView webView, Object obj, Activity activity);

    public abstract void onNativeLoad(JSONObject js, WebView webView, Object obj, Activity activity);

    public abstract void onSettings(JSONObject js, WebView webView, Object obj, Activity activity);

    @Override
    public void onLoadEvent(JSONObject content, View view, Object extra) {
        onLoad(content, (WebView) view, (Activity) extra);
    }

    @Override
    public void onClickEvent(JSONObject content, View view, Object extra) {
        onClick(content, (WebView) view, (Activity) extra);
    }

    @Override
    public void onCloseEvent(JSONObject content, View view, Object extra) {
        onClose(content, (WebView) view, (Activity) extra);
    }

    @Override
    public void onNativeLoadEvent(JSONObject content, View view, NativePayload payload, Object extra) {
        onNativeLoad(content, (WebView) view, payload, (Activity) extra);
    }

    @Override
    public void onNativeClickEvent(JSONObject content, View view, NativePayload payload, Object extra) {
        onNativeClick(content, (WebView) view, payload, (Activity) extra);
    }

    @Override
    public void onImpressionEvent(JSONObject content, View view, Object extra) {
        onImpression(content, (WebView) view, (Activity) extra);
    }

    @Override
    public void onErrorEvent(JSONObject content, View view, Object extra) {
        onError(content, (WebView) view, (Activity) extra);
    }

    @Override
    public void onSettingsEvent(JSONObject content, View view, SettingsPayload payload, Object extra) {
        onSettings(content, (WebView) view, payload, (Activity) extra);
    }
}
