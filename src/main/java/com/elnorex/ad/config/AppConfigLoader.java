/*
 * Fetches a remote JSON public config and a news-tab list, caches the raw text in the "AppConfig"
 * SharedPreferences and parses it into static fields that the rest of the app reads, and also
 * picks and handles clicks on in-app ads. Both downloads try three mirrors in order, and a
 * response is kept only if it parses. Results are always read back from the cache, so a failed
 * download leaves the last good copy in use. News is fetched only when publicConfig carries a
 * zixunVersion different from the cached one, so refreshPublicConfig should run before
 * refreshZixun. Ads come from adList, which this code reads but never fills.
 */
package com.elnorex.ad.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elnorex.ad.bean.ADBean;
import com.elnorex.ad.bean.ChannelLimitBean;
import com.elnorex.ad.bean.PublicConfigBean;
import com.elnorex.ad.bean.WXGZHBean;
import com.elnorex.ad.bean.ZiXunItemBean;
import com.elnorex.ad.bean.ZiXunListItemBean;
import com.elnorex.ad.utils.AppUtils;
import com.elnorex.ad.utils.DownloadHelper;
import com.elnorex.ad.utils.HttpTextLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用配置加载与分发：集中处理公共配置、资讯数据、渠道限制与广告点击行为。
 */
public class AppConfigLoader {

    /** 当前渠道标识 */
    public static String currentChannel = "";

    public static String zixunVersion = "";

    public static String shareInfo = "";

    public static boolean enabled = true;

    /** 公共配置 */
    public static PublicConfigBean publicConfig = null;

    /** 渠道限制配置 */
    public static ChannelLimitBean limitConfig = null;

    public static float ratio = 0.05f;

    public static String configText;

    private static String defaultTypeA = "1";

    private static String defaultTypeB = "1";

    /** 清晰度标签 */
    public static String[] qualityLabels = {"标清", "高清", "超清", "1008P"};

    /** 资讯列表 */
    public static List<ZiXunItemBean> zixunItems = new ArrayList<>();

    public static List<Object> pendingItems = new ArrayList<>();

    /** 广告列表 */
    public static List<ADBean> adList = new ArrayList<>();

    /** 公众号列表 */
    public static List<WXGZHBean> wxgzhList = new ArrayList<>();

    /** 解析公共配置JSON */
    public static PublicConfigBean parseConfig(String t) {
        // Builds a fresh bean and leaves the static publicConfig untouched; the caller decides
        // whether to store it.
        PublicConfigBean publicConfig = new PublicConfigBean();
        try {
            // Any parse failure, including null or empty text, is caught below and returns null,
            // which callers treat as invalid config.
            JSONObject jsonObject = new JSONObject(t);
            if (hasValue(jsonObject, "videosourceVersion")) {
                publicConfig.videoSourceVersion = jsonObject.getString("videosourceVersion");
            }
            if (hasValue(jsonObject, "selfadVersion")) {
                publicConfig.selfAdVersion = jsonObject.getString("selfadVersion");
            }
            if (hasValue(jsonObject, "wxgzhversion")) {
                publicConfig.wxgzhVersion = jsonObject.getString("wxgzhversion");
            }
            if (hasValue(jsonObject, "zixunVersion")) {
                publicConfig.zixunVersion = jsonObject.getString("zixunVersion");
            }
            if (hasValue(jsonObject, "goodPinglunVersion")) {
                publicConfig.goodPinglunVersion = jsonObject.getString("goodPinglunVersion");
            }
            if (hasValue(jsonObject, "onlineVideoParseVersion")) {
                publicConfig.onlineVideoParseVersion = jsonObject.getString("onlineVideoParseVersion");
            }
            if (hasValue(jsonObject, "baiduCpuId")) {
                publicConfig.baiduCpuId = jsonObject.getString("baiduCpuId");
            }
            if (hasValue(jsonObject, "qqKey")) {
                publicConfig.qqKey = jsonObject.getString("qqKey");
            }
            if (hasValue(jsonObject, "Information")) {
                publicConfig.information = jsonObject.getString("Information");
            }
            if (hasValue(jsonObject, "fenxiangInfo")) {
                publicConfig.fenxiangInfo = jsonObject.getString("fenxiangInfo");
            }
            if (hasValue(jsonObject, "appjarversion")) {
                publicConfig.appJarVersion = jsonObject.getString("appjarversion");
            }
            if (hasValue(jsonObject, "dashangContent")) {
                publicConfig.dashangContent = jsonObject.getString("dashangContent");
            }
            if (hasValue(jsonObject, "rootContent")) {
                publicConfig.rootContent = jsonObject.getString("rootContent");
            }
            // Keys that are absent or JSON null are skipped, so those bean fields keep their
            // defaults.
            return publicConfig;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the text only if parseConfig accepts it; otherwise returns an empty string, which is
     * the signal to try the next mirror.
     */
    private static String downloadConfigText(String url) {
        try {
            String text = new HttpTextLoader().loadText(url);
            if (parseConfig(text) == null) {
                return "";
            }
            return text;
        } catch (Exception e) {
            return "";
        }
    }

    /** 刷新公共配置 */
    public static void refreshPublicConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);

        // Mirrors are tried in order, and each later one only while the text is still empty, so
        // the first valid response wins.
        String text = downloadConfigText("http://203.0.113.10/appstore/publicconfig.json");
        if (text.isEmpty()) {
            text = downloadConfigText("http://storage.example/appstore/publicconfig.json");
        }
        if (text.isEmpty()) {
            text = downloadConfigText("http://www.mirror.example/appstore/publicconfig.json");
        }
        // The cached copy is replaced only by text that parsed, so a bad response never overwrites
        // a good one.
        if (!text.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("publicConfigJson", text);
            editor.commit();
        }
        // 无论下载是否成功，都从本地缓存加载
        loadPublicConfig(context);
    }

    /** 从本地缓存加载公共配置 */
    public static void loadPublicConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // With nothing cached, the empty default makes parseConfig return null, so publicConfig
        // becomes null and later version checks are skipped.
        String cached = preferences.getString("publicConfigJson", "");
        try {
            publicConfig = parseConfig(cached);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 刷新资讯数据（版本变更时下载，否则用已下载的缓存，没有时从assets加载） */
    public static void refreshZixun(Context context) {
        if (context == null) return;
        SharedPreferences preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String downloaded = "";
        // Without a parsed config or a non-empty news version there is no download, and the code
        // falls through to the asset and cache path.
        if (publicConfig != null && !TextUtils.isEmpty(publicConfig.zixunVersion)) {
            String cachedVer = preferences.getString("zixunVersion", "");
            // Example: remote version "3" against cached "2" triggers a download; equal versions
            // skip it and reuse the cached list.
            if (!publicConfig.zixunVersion.equals(cachedVer)) {
                downloaded = downloadZixunText("http://203.0.113.10/appstore/zixun/zixun.json");
                if (downloaded.isEmpty()) {
                    downloaded = downloadZixunText("http://storage.example/appstore/zixun/zixun.json");
                }
                if (downloaded.isEmpty()) {
                    downloaded = downloadZixunText("http://www.mirror.example/appstore/zixun/zixun.json");
                }
                // The list text and its version are written together, so a later call with the
                // same remote version does not download again.
                if (!TextUtils.isEmpty(downloaded)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("zixunJson", downloaded);
                    editor.putString("zixunVersion", publicConfig.zixunVersion);
                    editor.apply();
                }
            }
        }

        // An empty result covers both a failed download and an unchanged version, and the asset
        // loader writes only when no version has been stored.
        if (TextUtils.isEmpty(downloaded)) {
            loadZixunFromAssets(context);
        }
        // 从缓存加载资讯列表
        loadCachedZixun(context);
    }

    /** 从assets加载资讯（已有下载的资讯时保留下载的） */
    public static void loadZixunFromAssets(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String assetText = readAssetText(context, "zixun.json");
        // Asset text goes into the cache only while no version is stored. Its empty version
        // differs from any non-empty remote version, so the next refresh still downloads.
        if (!TextUtils.isEmpty(assetText) && TextUtils.isEmpty(preferences.getString("zixunVersion", ""))) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("zixunJson", assetText);
            editor.putString("zixunVersion", "");
            editor.apply();
        }
        loadCachedZixun(context);
    }

    /**
     * Replaces zixunItems with whatever the cached JSON yields; an empty or bad cache gives an
     * empty list rather than an error.
     */
    private static void loadCachedZixun(Context context) {
        if (context == null) return;
        SharedPreferences preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String cached = preferences.getString("zixunJson", "");
        try {
            zixunItems = parseZixunItems(cached);
        } catch (Exception e) {
        }
    }

    /** 读取assets内的文本 */
    public static String readAssetText(Context context, String fileName) {
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            // Reads the asset in one read sized by available() and decodes it with the platform
            // default charset; any failure returns the empty string.
            result = new String(buffer);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String downloadZixunText(String url) {
        try {
            String text = new HttpTextLoader().loadText(url);
            // Text that parses to zero tabs counts as a failure and returns empty, just like a
            // network error, so the next mirror is tried.
            if (parseZixunItems(text).size() == 0) {
                return "";
            }
            return text;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Each array element must hold a "bottomTab" object. If one lacks it, the null access throws,
     * the catch ends the loop, and only the tabs parsed before it are returned.
     */
    private static List<ZiXunItemBean> parseZixunItems(String jsonText) {
        List<ZiXunItemBean> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonText);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tabObject = array.getJSONObject(i).optJSONObject("bottomTab");
                ZiXunItemBean itemBean = new ZiXunItemBean();
                itemBean.setTitle(tabObject.optString("tabName"));
                itemBean.setIconUrl(tabObject.optString("icon"));
                itemBean.setSelectedIconUrl(tabObject.optString("selIcon"));
                // A tab without a "list" array is still added, with its list left unset.
                JSONArray listArray = tabObject.optJSONArray("list");
                if (listArray != null) {
                    List<ZiXunListItemBean> listItems = new ArrayList<>();
                    for (int j = 0; j < listArray.length(); j++) {
                        JSONObject listObject = listArray.getJSONObject(j);
                        ZiXunListItemBean listItemBean = new ZiXunListItemBean();
                        listItemBean.setTitle(listObject.optString("name"));
                        listItemBean.setUrl(listObject.optString("url"));
                        listItems.add(listItemBean);
                    }
                    itemBean.setList(listItems);
                }
                result.add(itemBean);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /** 判断JSON是否包含可用值 */
    private static boolean hasValue(JSONObject jsonObject, String key) {
        // True only if the key exists and its value is not JSON null; an empty string still counts
        // as a value.
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }

    /** 校验当前渠道是否允许 */
    public static boolean isChannelAllowed() {
        // With no limit config loaded, every channel is reported as not allowed.
        if (limitConfig == null) return false;
        // Matching is exact and untrimmed: for "a, b", channel "b" does not match the entry " b",
        // so it is allowed.
        String[] blocked = limitConfig.disabledChannels.split(",");
        for (String item : blocked) {
            if (item.equals(currentChannel)) return false;
        }
        return true;
    }

    /** 遍历屏蔽渠道列表（结果恒为 false） */
    public static boolean isBlockedChannel() {
        if (limitConfig == null) return false;
        String[] blockedChannels = limitConfig.blockedChannels.split(",");
        for (String blockedChannel : blockedChannels) {
            if (blockedChannel.equals(currentChannel)) return false;
        }
        return false;
    }

    /**
     * Returns count distinct indexes in [0, maxIndex). count must not exceed maxIndex, or the loop
     * can never finish; pickRandomAds only calls it when count is smaller.
     */
    private static List<Integer> pickRandomIndexes(int count, int maxIndex) {
        Random random = new Random();
        List<Integer> indexes = new ArrayList<>();
        while (indexes.size() < count) {
            int value = random.nextInt(maxIndex);
            if (!indexes.contains(value)) {
                indexes.add(value);
            }
        }
        // Sorting keeps the picked ads in their adList order. Example: count 2 of 5 might draw 3
        // then 1 and return [1, 3].
        Collections.sort(indexes);
        return indexes;
    }

    /** 随机抽取APP内广告并过滤已安装应用 */
    public static List<ADBean> pickRandomAds(Context context, int count, String eventId) {
        List<ADBean> result = new ArrayList<>();
        List<ADBean> filtered = new ArrayList<>();
        // Ads whose package is already installed are dropped before picking, so count applies only
        // to the ads that are left.
        for (ADBean ad : adList) {
            if (!AppUtils.isAppInstalled(context, ad.getAd_packagename())) {
                filtered.add(ad);
            }
        }

        // When count reaches or exceeds the ads left, all of them are returned in order and no
        // random pick is made.
        if (count >= filtered.size()) {
            result.addAll(filtered);
        } else {
            List<Integer> indexes = pickRandomIndexes(count, filtered.size());
            for (Integer idx : indexes) {
                result.add(filtered.get(idx));
            }
        }

        // One "show" analytics event is logged per returned ad, under the caller's eventId.
        for (ADBean ad : result) {
            Map<String, String> event = new HashMap<>();
            event.put("show", ad.getAd_name());
            MobclickAgent.onEvent(context, eventId, event);
        }
        return result;
    }

    /** 处理广告点击行为 */
    public static void onAdClick(final Context context, final ADBean ad, String eventId) {
        // The click is logged before any action, whatever the ad type.
        Map<String, String> event = new HashMap<>();
        event.put("click", ad.getAd_name());
        MobclickAgent.onEvent(context, eventId, event);

        int adType = ad.getAd_type();
        if (adType == 1) {
            // Type 1 is an app ad: an installed app is launched, otherwise the APK download
            // starts, behind a confirm dialog when the ad asks for one.
            if (AppUtils.isAppInstalled(context, ad.getAd_packagename())) {
                AppUtils.launchApp(context, ad.getAd_packagename());
            } else {
                if (ad.isAd_isConfirm()) {
                    new AlertDialog.Builder(context)
                        .setTitle("确定下载：" + ad.getAd_name() + "?")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A false result from startDownload is reported as a download
                                // already in progress.
                                if (DownloadHelper.getInstance(context).startDownload(ad)) {
                                    Toast.makeText(context, "开始下载:" + ad.getAd_name(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, ad.getAd_name() + " 已经在下载了:", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                } else {
                    if (DownloadHelper.getInstance(context).startDownload(ad)) {
                        Toast.makeText(context, "开始下载:" + ad.getAd_name(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, ad.getAd_name() + " 已经在下载了:", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (adType == 2) {
            // Type 2 is a link. Taobao and JD links are first opened in their apps, and any other
            // URL goes to AppUtils.openUrl, which needs context to be an Activity.
            if (ad.getAd_apkurl().contains(".taobao.com")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri;
                    if (ad.getAd_apkurl().startsWith("http://")) {
                        uri = Uri.parse(ad.getAd_apkurl().replaceFirst("http://", "taobao://"));
                    } else {
                        uri = Uri.parse(ad.getAd_apkurl().replaceFirst("https://", "taobao://"));
                    }
                    intent.setData(uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Reached when no app handles the deep link and startActivity throws, so the
                    // plain web URL is opened instead.
                    AppUtils.openUrl((Activity) context, ad.getAd_apkurl());
                }
            } else if (ad.getAd_apkurl().contains("item.jd.com/")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String token = "item.jd.com/";
                    // The sku id is the text between "item.jd.com/" and ".html", for example
                    // "12345" from ".../item.jd.com/12345.html".
                    int start = ad.getAd_apkurl().indexOf(token) + token.length();
                    int end = ad.getAd_apkurl().indexOf(".html");
                    // If ".html" is missing, end is -1 and substring throws, so the catch falls
                    // back to the web URL.
                    String skuId = ad.getAd_apkurl().substring(start, end);
                    intent.setData(Uri.parse("openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"
                            + skuId
                            + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppUtils.openUrl((Activity) context, ad.getAd_apkurl());
                }
            } else {
                AppUtils.openUrl((Activity) context, ad.getAd_apkurl());
            }
        } else if (adType == 3) {
            WXGZHBean account = new WXGZHBean();
            if (wxgzhList != null && wxgzhList.size() > 0) {
                account.type = wxgzhList.get(0).type;
            } else {
                account.type = "pengyouquan,pengyou,putong";
            }
            account.thumb = ad.getAd_thumbnail();
            account.displayName = ad.getAd_name();
            account.id = ad.getAd_packagename();
            account.url = ad.getAd_apkurl();
            account.introduction = ad.getAd_description();
        } else {
            // Any type other than 1, 2 or 3 opens the URL directly, so context must again be an
            // Activity.
            AppUtils.openUrl((Activity) context, ad.getAd_apkurl());
        }
    }
}
