/*
 * Static helpers shared by the resource service: null-tolerant string and collection checks,
 * dotted version comparison, and reductions of resource lists either to one entry per type and
 * name or to a single installed entry. The methods that return lists build new ones and skip null
 * elements.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源服务的工具方法: 字符串判断、版本比较与资源列表筛选。
 */
public final class UpResourceHelper {

    private UpResourceHelper() {
    }

    public static boolean isBlank(String s) {
        // Whitespace-only text counts as blank, so "  " is blank while " a " is not.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isBlank(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean equals(String a, String b) {
        // Null equals only null; otherwise String.equals decides.
        return a == null ? b == null : a.equals(b);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A close failure is dropped so it never replaces the outcome the caller's try
                // block already decided.
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    public static String concat(String separator, List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                // The separator goes only between items, e.g. "," with [a, b, c] gives "a,b,c"; a
                // null or empty list gives empty text.
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 逐段按数字比较版本号(如 1.10.0 > 1.9.2); 非数字段按字符串比较, 缺少的段视为 0。
     */
    public static int compareVersion(String v1, String v2) {
        // Equal strings, including two nulls, return 0 before any parsing.
        if (equals(v1, v2)) {
            return 0;
        }
        // A blank version sorts below any non-blank one, and a blank v2 puts v1 above it.
        if (isBlank(v1)) {
            return -1;
        }
        if (isBlank(v2)) {
            return 1;
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            // Missing trailing segments count as 0, so 1.2 and 1.2.0 compare equal.
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            try {
                // Numeric segments compare by value, so 1.10.0 against 1.9.2 is positive even
                // though "10" sorts before "9" as text.
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // If either segment is not a number, both are compared as strings, e.g. "0a"
                // against "0b"; only the sign of the result is meaningful.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static List<UpResourceInfo> filterInfoList(List<UpResourceInfo> list, UpResourceFilter filter) {
        List<UpResourceInfo> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (UpResourceInfo info : list) {
            if (info != null && (filter == null || filter.accept(info))) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 同类型同名称的资源只保留版本最高的一条, 保持首次出现的顺序。
     */
    public static List<UpResourceInfo> filterByLatestVersion(List<UpResourceInfo> list) {
        // LinkedHashMap keeps the order in which each type@name key first appeared, even after a
        // later, higher version replaces its value.
        Map<String, UpResourceInfo> latest = new LinkedHashMap<>();
        if (list != null) {
            for (UpResourceInfo info : list) {
                if (info == null) {
                    continue;
                }
                String key = info.getType() + "@" + info.getName();
                UpResourceInfo old = latest.get(key);
                // Only a strictly higher version replaces the kept one, so among equal versions
                // the first record stays.
                if (old == null || compareVersion(info.getVersion(), old.getVersion()) > 0) {
                    latest.put(key, info);
                }
            }
        }
        return new ArrayList<>(latest.values());
    }

    /**
     * 已安装的资源中, 优先取服务器标记为最新(serverLatest=1)的一条, 没有时取版本最高的一条。
     */
    public static UpResourceInfo filterByServerLatestInstalled(List<UpResourceInfo> list) {
        UpResourceInfo best = null;
        if (list == null) {
            return null;
        }
        for (UpResourceInfo info : list) {
            if (info == null || !info.isActive()) {
                continue;
            }
            // The first installed record flagged serverLatest 1 is returned at once, even if a
            // higher installed version comes later in the list.
            if (info.getServerLatest() == 1) {
                return info;
            }
            // Otherwise the highest installed version so far is kept; the result is null when no
            // record is installed.
            if (best == null || compareVersion(info.getVersion(), best.getVersion()) > 0) {
                best = info;
            }
        }
        return best;
    }

    public static UpResourceInfo selectSpecificInfo(List<UpResourceInfo> list, UpResourceType type, String name, String version) {
        if (list == null || type == null) {
            return null;
        }
        for (UpResourceInfo info : list) {
            // Type matches by parsed enum, and name and version must be exactly equal; the first
            // match wins.
            if (info != null && type == UpResourceType.fromText(info.getType()) && equals(name, info.getName())
                    && equals(version, info.getVersion())) {
                return info;
            }
        }
        return null;
    }

    public static String formatResStr(UpResourceInfo info) {
        // Log form type@name@version; a null record prints null.
        return info == null ? "null" : info.getType() + "@" + info.getName() + "@" + info.getVersion();
    }

    public static String formatTypeName(UpResourceInfo info) {
        return info == null ? "null" : info.getType() + "@" + info.getName();
    }
}
