/*
 * Parses a URL string into editable parts with Android's Uri and rebuilds a Uri from them. create
 * fills either the opaque part or the authority, host, port, encoded path, encoded fragment and an
 * insertion-ordered query map; the query map is then edited in place through the attribute methods
 * or getQuery. toAndroidUri, getMainPart and toString rebuild from the current fields, so edits
 * show up only there, while getOriginUrl and getOriginUri keep the string passed to create. set
 * copies another instance's parts over this one and leaves originPageInfo alone.
 */
package com.galdarix.uhome.vdn.navigator;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.vdn.exception.BadUrlException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 可修改的页面地址。查询参数以有序映射保存，补丁可以增删参数或整体替换地址。
 */
public class PageUri
{
    private String scheme;

    /**
     * Kept encoded and used whole when rebuilding; getHost and getPort report the separate host
     * and port copies, which the rebuild never reads.
     */
    private String authority;

    private String host;

    /**
     * Uri.getPort gives -1 when the URL names no port; an opaque URL leaves this at 0.
     */
    private int port;

    private String path;

    private String fragment;

    /**
     * Non-null only for opaque URLs; getMainPart and toAndroidUri test it to choose the opaque
     * rebuild.
     */
    private String opaquePart;

    /**
     * LinkedHashMap keeps parameters in the order they were first seen and then added, and
     * toAndroidUri appends them in that order.
     */
    private final Map<String, String> query = new LinkedHashMap<>();

    private String originUrl;

    private String originPageInfo;

    private PageUri()
    {
    }

    public static PageUri create(String url) throws BadUrlException
    {
        if (TextUtils.isEmpty(url))
        {
            throw new BadUrlException("Bad url : url is empty !");
        }
        // Only the parsed copy is trimmed; originUrl keeps the string exactly as given.
        Uri uri = Uri.parse(url.trim());
        // A string with no scheme, such as "page/detail", is rejected here.
        if (TextUtils.isEmpty(uri.getScheme()))
        {
            throw new BadUrlException("Bad url : " + url);
        }
        PageUri pageUri = new PageUri();
        pageUri.originUrl = url;
        pageUri.scheme = uri.getScheme();
        // Uri.isOpaque is true when the text after "scheme:" does not start with "/"; the early
        // return leaves authority, host, path and query empty.
        if (uri.isOpaque())
        {
            // 如 tel:10086，没有主机、路径和查询参数
            pageUri.opaquePart = uri.getSchemeSpecificPart();
            pageUri.fragment = uri.getEncodedFragment();
            return pageUri;
        }
        pageUri.authority = uri.getEncodedAuthority();
        pageUri.host = uri.getHost();
        pageUri.port = uri.getPort();
        pageUri.path = uri.getEncodedPath();
        pageUri.fragment = uri.getEncodedFragment();
        // getQueryParameter returns the first decoded value for a name, so from "a=1&a=2" only a=1
        // is kept.
        for (String name : uri.getQueryParameterNames())
        {
            pageUri.query.put(name, uri.getQueryParameter(name));
        }
        return pageUri;
    }

    /**
     * 用另一个地址的全部内容替换本地址，补丁记下的originPageInfo保留。
     */
    public void set(PageUri other)
    {
        if (other == null || other == this)
        {
            return;
        }
        scheme = other.scheme;
        authority = other.authority;
        host = other.host;
        port = other.port;
        path = other.path;
        fragment = other.fragment;
        opaquePart = other.opaquePart;
        originUrl = other.originUrl;
        // Cleared and refilled rather than reassigned because the map is final and getQuery hands
        // out this same map.
        query.clear();
        query.putAll(other.query);
    }

    public String getScheme()
    {
        return scheme;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getPath()
    {
        // The path is stored encoded and decoded on each read, so "%20" comes back as a space.
        return path == null ? null : Uri.decode(path);
    }

    public String getFragment()
    {
        return fragment == null ? null : Uri.decode(fragment);
    }

    public Map<String, String> getQuery()
    {
        // Returns the live map, not a copy; changes made through it appear in toAndroidUri.
        return query;
    }

    public String getQueryAttribute(String name)
    {
        return query.get(name);
    }

    public void addQueryAttribute(String name, String value)
    {
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // A null value is stored as "", so the rebuilt URL gets "name=" instead of dropping the
        // parameter.
        query.put(name, value == null ? "" : value);
    }

    public void removeQueryAttribute(String name)
    {
        query.remove(name);
    }

    /**
     * 创建本对象时的原始地址。
     */
    public String getOriginUrl()
    {
        return originUrl;
    }

    public Uri getOriginUri()
    {
        // Parsed anew on each call from the untrimmed original, not from the edited fields.
        return originUrl == null ? null : Uri.parse(originUrl);
    }

    public String getOriginPageInfo()
    {
        return originPageInfo;
    }

    public void setOriginPageInfo(String originPageInfo)
    {
        this.originPageInfo = originPageInfo;
    }

    /**
     * 不含查询参数和锚点的地址部分：scheme://authority/path。
     */
    public String getMainPart()
    {
        if (opaquePart != null)
        {
            // The fragment is passed as null so the opaque main part ends before any "#".
            return Uri.fromParts(scheme, opaquePart, null).toString();
        }
        return mainBuilder().build().toString();
    }

    public Uri toAndroidUri()
    {
        if (opaquePart != null)
        {
            // getFragment decodes the stored fragment and fromParts encodes it again, so it is not
            // encoded twice.
            return Uri.fromParts(scheme, opaquePart, getFragment());
        }
        Uri.Builder builder = mainBuilder();
        for (Map.Entry<String, String> entry : query.entrySet())
        {
            // Values were decoded by create, and appendQueryParameter encodes them again here.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // encodedFragment takes the still-encoded field as it is, unlike the opaque branch above.
        builder.encodedFragment(fragment);
        return builder.build();
    }

    private Uri.Builder mainBuilder()
    {
        // Shared by getMainPart and toAndroidUri so both rebuild the same scheme, authority and
        // path.
        return new Uri.Builder().scheme(scheme).encodedAuthority(authority).encodedPath(path);
    }

    @Override
    public String toString()
    {
        return toAndroidUri().toString();
    }
}
