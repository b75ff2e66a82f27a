/*
 * String key/value store kept as XML on external storage and loaded lazily into a map on the first
 * get or set. Each set updates the map and rewrites the whole file. A failed load leaves the map
 * null, so reads give the default, writes are skipped, and the next call tries the load again. The
 * plugin manager is notified only when the file is first created.
 */
package com.jalnoren.utils;

import android.text.TextUtils;
import android.util.Xml;

import com.jalnoren.managers.PluginManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : SD卡钥匙串,切换安装版本后配置依然有效(明文保存),格式同调试系统的配置文件
 */
public class KeyChainUtil {
    private static KeyChainUtil instance;

    private static final String rootNode = "keychain";
    private final File file = new File(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/", "keychain.setting");
    /** 为null时表示尚未读取 */
    private Map<String, String> infos;

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized KeyChainUtil get() {
        if (instance == null) {
            instance = new KeyChainUtil();
        }
        return instance;
    }

    /** 读取配置文件,不存在时创建 */
    private void initKeyChain() {
        // Loaded once; later calls reuse the in-memory map, so later edits to the file are not
        // seen.
        if (infos != null) {
            return;
        }
        try {
            if (file.exists()) {
                Map<String, String> map = new HashMap<>();
                try (FileInputStream fis = new FileInputStream(file)) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(fis, "UTF-8");
                    for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                        // Every start tag except the root becomes a key with its text as value; a
                        // repeated tag keeps the last value.
                        if (type == XmlPullParser.START_TAG && !rootNode.equals(parser.getName())) {
                            map.put(parser.getName(), parser.nextText());
                        }
                    }
                }
                // Assigned only after the whole file parses, so a parse error leaves infos null.
                infos = map;
            } else {
                file.getParentFile().mkdirs();
                // The empty map is set before write, so if writing fails the store still works in
                // memory and onKeyChainInit is skipped.
                infos = new HashMap<>();
                write();
                PluginManager.get().onKeyChainInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the full file from infos each time, replacing the previous contents.
     */
    private void write() throws Exception {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, rootNode);
            // Keys become element names, so a key must be a legal XML name to be read back.
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                serializer.startTag(null, entry.getKey());
                serializer.text(entry.getValue());
                serializer.endTag(null, entry.getKey());
            }
            serializer.endTag(null, rootNode);
            serializer.endDocument();
        }
    }

    public void setKeyChain(String key, String value) {
        initKeyChain();
        // Null here means the load failed; the value is dropped rather than kept in memory.
        if (infos != null) {
            infos.put(key, value);
            try {
                write();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getKeyChain(String key, String defaultValue) {
        initKeyChain();
        String value = infos != null ? infos.get(key) : null;
        // Null and empty values both fall back to defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
