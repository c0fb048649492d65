/*
 * Loads a web page in a WebView and watches its DOM to tell when an ad has rendered. After every
 * page finish, injected JavaScript serializes document.body and hands it to JsBridge.getContent.
 * The bridge parses that content and sets the shared adFound flag when any ins element holds an
 * iframe, also calling onShown. Until the flag is set, navigations load inside the WebView;
 * afterwards each one is reported as a click and opened through LinkOpener instead. setListener
 * must come before init, or the onWebViewLoaded notice from init is missed.
 */
package com.prirara.module.sdk.ad.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.link.LinkOpener;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class HtmlAdLoader implements AdEventHost.AdEventListener {

    private String pageUrl;
    private WebView webView;
    /**
     * Written on the JavaScript bridge thread and read from WebViewClient callbacks on the UI
     * thread, hence atomic.
     */
    private AtomicBoolean adFound = new AtomicBoolean(false);
    private Context appContext;
    private WebViewAdListener listener;

    public void setListener(WebViewAdListener listener) {
        this.listener = listener;
    }

    @SuppressLint("AddJavascriptInterface")
    public void init(Context context, String url) {
        // Using the application context keeps the WebView from holding an Activity.
        this.appContext = context.getApplicationContext();
        this.pageUrl = url;
        this.webView = new WebView(appContext);
        // A failure to enable JavaScript is ignored and loading carries on. In that case the
        // injected script cannot run, so the bridge gets no content.
        try {
            this.webView.getSettings().setJavaScriptEnabled(true);
        } catch (Throwable ignore) {
        }
        // The name "handler" must match window.handler in the script that onPageFinished injects.
        this.webView.addJavascriptInterface(new JsBridge(), "handler");
        this.webView.setWebViewClient(new PageClient());
        this.webView.loadUrl(pageUrl);
        if (listener != null) {
            listener.onWebViewLoaded(this.webView);
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void getContent(String content) {
            if (!TextUtils.isEmpty(content)) {
                scanForIframe(content);
            }
        }

        // An <ins> element that holds an <iframe> means the ad has been rendered.
        private void scanForIframe(String html) {
            // Wrapping gives the parser a single root. Markup that is not well-formed XML throws,
            // the exception is swallowed below, and adFound stays unchanged.
            String body = new StringBuilder().append("<body>").append(html).append("</body>").toString();
            try {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body.toString().getBytes()));
                Element element = document.getDocumentElement();
                NodeList nodeList = element.getElementsByTagName("ins");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    NodeList list = e.getElementsByTagName("iframe");
                    if (list != null && list.getLength() > 0) {
                        // onShown fires on every scan that finds an iframe, and each finished page
                        // triggers a new scan.
                        adFound.set(true);
                        if (listener != null) listener.onShown();
                        break;
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    }

    private final class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Once an ad has been seen, the navigation is cancelled in the WebView and handed to
            // LinkOpener.
            if (adFound.get()) {
                if (listener != null) listener.onClicked();
                LinkOpener.openUrl(appContext, "", url);
                return true;
            }
            // Before detection, loading the URL here and returning true keeps navigation inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This script runs after each finished page, so every load is re-scanned.
            view.loadUrl("javascript:window.handler.getContent(new XMLSerializer().serializeToString(document.body));");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors reach the listener as the WebView's code and description; loading is not
            // stopped here.
            if (listener != null) listener.onError(errorCode, description);
        }
    }
}
