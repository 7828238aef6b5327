package webview.provider;

import android.webkit.WebViewClient;

import app.data.WebViewSupport.WebMessageListener;

import boundary.WebMessageBoundaryHelper;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Wraps a WebViewProviderBoundaryInterface and forwards each call to it.
 */
public class WebViewProviderAdapter {
    WebViewProviderBoundaryInterface boundary;

    public WebViewProviderAdapter(WebViewProviderBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    public void addWebMessageListener(String name, String[] allowedOrigins, WebMessageListener webMessageListener) {
        // The app-side listener is wrapped in a WebMessageListenerAdapter and turned into an
        // invocation handler before it is handed across the boundary.
        this.boundary.addWebMessageListener(name, allowedOrigins, WebMessageBoundaryHelper.createInvocationHandler(new WebMessageListenerAdapter(webMessageListener)));
    }

    public WebViewClient getWebViewClient() {
        return this.boundary.getWebViewClient();
    }

    public void removeWebMessageListener(String name) {
        this.boundary.removeWebMessageListener(name);
    }

    public void setAudioMuted(boolean muted) {
        this.boundary.setAudioMuted(muted);
    }
}
