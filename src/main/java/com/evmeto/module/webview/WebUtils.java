/*
 * Web module helpers: two host checks, WebView load wrappers and share-bean builders.
 * isTrustedHost compares a URL's host with a fixed list and lets every URL pass in debug builds.
 * isInDomainWhiteList compares it with the list WebInitHelper saved to preferences. The share
 * builders fill link, title, content and image, and use fixed platform text where arguments are
 * left out.
 */
package com.evmeto.module.webview;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.module.webview.bean.DomainWhiteList;
import com.evmeto.module.webview.bean.ShareActivityBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class WebUtils {
    public static final String rightButtonScript = "javascript:appRightButtonClick()";
    public static final String payBackScript = "javascript:appPromotePayBack()";
    /**
     * Compared with URL.getHost() for an exact match, so a subdomain of a listed host is not
     * accepted, while the port does not matter.
     */
    public static final List<String> hostWhiteList = Arrays.asList("apiv2.cdn.example", "www.site.example");

    public static boolean isTrustedHost(String endpoint) {
        // Debug builds skip the host check entirely.
        if (DYEnvConfig.debug) {
            return true;
        }
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A URL that cannot be parsed is reported as not trusted.
            return false;
        }
        String host = url.getHost();
        return hostWhiteList.contains(host);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadUrlIfNotNull(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    public static boolean isInDomainWhiteList(String endpoint) {
        WebSpHelper spHelper;
        try {
            spHelper = new WebSpHelper();
            // The JSON string is the one WebInitHelper saved; parse or URL errors fall into the
            // catch below and give false.
            String domainListString = spHelper.getString(WebSpHelper.domainListKey);
            DomainWhiteList list = JSON.parseObject(domainListString, DomainWhiteList.class);
            URL url;
            // No saved list, or a list without domainList, means no host matches.
            if (list != null && list.domainList != null) {
                url = new URL(endpoint);
                String host = url.getHost();
                return list.domainList.contains(host);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Title and content are fixed platform strings, and no image URL is set.
     */
    public static ShareActivityBean createDefaultShareBean(String contentUrl) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(contentUrl);
        bean.setTitle("示例平台");
        bean.setContent("每个人的直播平台");
        return bean;
    }

    public static ShareActivityBean createShareBean(String contentUrl, String title) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(contentUrl);
        bean.setTitle(title);
        bean.setContent("每个人的直播平台");
        return bean;
    }

    public static ShareActivityBean createShareBean(String contentUrl, String title, String imgUrl) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(contentUrl);
        bean.setTitle(title);
        bean.setContent("每个人的直播平台");
        bean.setImg_url(imgUrl);
        return bean;
    }

    /**
     * The only overload that takes custom content text.
     */
    public static ShareActivityBean createShareBean(String contentUrl, String title, String content, String imgUrl) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(contentUrl);
        bean.setTitle(title);
        bean.setContent(content);
        bean.setImg_url(imgUrl);
        return bean;
    }
}
