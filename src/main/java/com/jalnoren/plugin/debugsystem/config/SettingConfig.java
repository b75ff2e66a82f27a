/*
 * Holds the debug system's on/off switches in a lazily created process-wide singleton, persisting
 * each one either in a private SharedPreferences file or in an XML keychain file on external
 * storage. Storage is chosen on every call: if App.writeSDCard is set or the storage check in the
 * constructor passed, switches go through setKeyChain and getKeyChain, which lazily load the file
 * into the infos map and rewrite the whole file on each change; otherwise they go to
 * SharedPreferences. Eight switches are read once at construction and cached in fields that their
 * setters update together with storage, while the three remaining log switches are read from
 * storage on each call.
 */
package com.jalnoren.plugin.debugsystem.config;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.utils.SDCardUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Description : 调试系统配置文件
 */

public class SettingConfig {

	/**
	 * Robust patch hook; while it is null every PatchProxy.proxy call reports unsupported and the
	 * method's own body runs.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly constructed instance.
	 */
	private static volatile SettingConfig instance;

	public static SettingConfig getInstance(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getInstance()",
				new Class[0], SettingConfig.class);
		if(result.isSupported){
			return (SettingConfig) result.result;
		}
		// The unlocked check avoids synchronizing once the instance exists; the second check
		// inside the lock stops two threads that both saw null from creating two instances.
		if(instance == null){
			synchronized(SettingConfig.class){
				if(instance == null){
					instance = new SettingConfig();
				}
			}
		}
		return instance;
	}

	private SettingConfig(){

		// sp and isReadSDCard must be assigned before the getSwitch calls below, because getSwitch
		// reads both to pick the storage.
		sp = App.get().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
		// Computed only once, so a storage permission granted later is not picked up by this
		// instance unless App.writeSDCard is set.
		this.isReadSDCard = readSDCard();

		// A key that is absent from the chosen storage loads as false.
		isOpenDebugModel = getSwitch(KEY_DEBUG_MODEL, false);
		isOpenReleaseModel = getSwitch(KEY_RELEASE_MODEL, false);
		isOpenAnalyticsCodePath = getSwitch(KEY_ANALYTICS_CODE_PATH, false);

		isOpenAppLogCodePath = getSwitch(KEY_APPLOG_CODE_PATH, false);
		isOpenAdLogCodePath = getSwitch(KEY_ADLOG_CODE_PATH, false);
		isOpenHttpLogListener = getSwitch(KEY_HTTP_LOG_LISTENER, false);

		isOpenGameLog = getSwitch(KEY_GAME_LOG, false);
		isShowWeMediaData = getSwitch(KEY_WE_MEDIA, false);
	}

	private SharedPreferences sp;

	private boolean isReadSDCard;

	/*SharedPreferences key*/
	private static final String SPNAME = "debugSystemConfig";
	/**
	 * Each key is used both as a SharedPreferences key and as an XML element name in the keychain
	 * file, so renaming one orphans its stored value.
	 */
	private static final String KEY_DEBUG_MODEL = "KEY_DEBUG_MODEL";
	private static final String KEY_RELEASE_MODEL = "KEY_RELEASE_MODEL";
	private static final String KEY_ANALYTICS_CODE_PATH = "KEY_ANALYTICS_CODE_PATH";
	private static final String KEY_APPLOG_CODE_PATH = "KEY_APPLOG_CODE_PATH";
	private static final String KEY_HTTP_LOG_LISTENER = "KEY_HTTP_LOG_LISTENER";
	private static final String KEY_GAME_LOG = "KEY_GAME_LOG";
	private static final String KEY_ADLOG_CODE_PATH = "KEY_ADLOG_CODE_PATH";
	/**
	 * These three keys have no cached field; their getters read storage every time.
	 */
	private static final String KEY_APP_LOG = "KEY_APP_LOG";
	private static final String KEY_AIOLOS_LOG = "KEY_AIOLOS_LOG";
	private static final String KEY_UMENG_LOG = "KEY_UMENG_LOG";
	private static final String KEY_WE_MEDIA = "KEY_WE_MEDIA";

	/**
	 * Cached copies of stored switches; only the matching setters keep them in step, so a direct
	 * saveSwitch call with the same key leaves the cache stale until the next process start.
	 */
	private boolean isShowWeMediaData;
	private boolean isOpenDebugModel;
	private boolean isOpenReleaseModel;
	private boolean isOpenAnalyticsCodePath;
	private boolean isOpenAppLogCodePath;
	private boolean isOpenAdLogCodePath;
	private boolean isOpenHttpLogListener;
	private boolean isOpenGameLog;

	public boolean isShowWeMediaData() {
		return isShowWeMediaData;
	}

	/**
	 * Updates the cache first, then storage; on the keychain path a write failure is only printed,
	 * so the cache can then differ from the file.
	 */
	public void setShowWeMediaData(boolean showWeMediaData) {
		if (PatchProxy.proxy(new Object[]{new Byte(showWeMediaData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setShowWeMediaData(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isShowWeMediaData = showWeMediaData;
		saveSwitch(KEY_WE_MEDIA, isShowWeMediaData);
	}

	public boolean isOpenDebugModel() {
		return isOpenDebugModel;
	}

	public void setOpenDebugModel(boolean openDebugModel) {
		if (PatchProxy.proxy(new Object[]{new Byte(openDebugModel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setOpenDebugModel(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isOpenDebugModel = openDebugModel;
		saveSwitch(KEY_DEBUG_MODEL, isOpenDebugModel);
	}

	public boolean isOpenReleaseModel() {
		return isOpenReleaseModel;
	}

	public void setOpenReleaseModel(boolean openReleaseModel) {
		if (PatchProxy.proxy(new Object[]{new Byte(openReleaseModel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setOpenReleaseModel(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isOpenReleaseModel = openReleaseModel;
		saveSwitch(KEY_RELEASE_MODEL, isOpenReleaseModel);
	}

	public boolean isOpenAnalyticsCodePath() {
		return isOpenAnalyticsCodePath;
	}

	public void setOpenAnalyticsCodePath(boolean openAnalyticsCodePath) {
		if (PatchProxy.proxy(new Object[]{new Byte(openAnalyticsCodePath ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setOpenAnalyticsCodePath(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isOpenAnalyticsCodePath = openAnalyticsCodePath;
		saveSwitch(KEY_ANALYTICS_CODE_PATH, isOpenAnalyticsCodePath);
	}

	public boolean isOpenAdLogCodePath() {
		return isOpenAdLogCodePath;
	}

	public void setOpenAdLogCodePath(boolean openAdLogCodePath) {
		if (PatchProxy.proxy(new Object[]{new Byte(openAdLogCodePath ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setOpenAdLogCodePath(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isOpenAdLogCodePath = openAdLogCodePath;
		saveSwitch(KEY_ADLOG_CODE_PATH, isOpenAdLogCodePath);
	}

	public boolean isOpenHttpLogListener() {
		return isOpenHttpLogListener;
	}

	public void setOpenHttpLogListener(boolean openHttpLogListener) {
		if (PatchProxy.proxy(new Object[]{new Byte(openHttpLogListener ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setOpenHttpLogListener(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isOpenHttpLogListener = openHttpLogListener;
		saveSwitch(KEY_HTTP_LOG_LISTENER, isOpenHttpLogListener);
	}

	public boolean isOpenGameLog() {
		return isOpenGameLog;
	}

	public void setOpenGameLog(boolean openGameLog) {
		if (PatchProxy.proxy(new Object[]{new Byte(openGameLog ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setOpenGameLog(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isOpenGameLog = openGameLog;
		saveSwitch(KEY_GAME_LOG, isOpenGameLog);
	}

	public boolean isOpenAppLogCodePath() {
		return isOpenAppLogCodePath;
	}

	public void setOpenAppLogCodePath(boolean openAppLogCodePath) {
		if (PatchProxy.proxy(new Object[]{new Byte(openAppLogCodePath ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
				false, "setOpenAppLogCodePath(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		isOpenAppLogCodePath = openAppLogCodePath;
		saveSwitch(KEY_APPLOG_CODE_PATH, isOpenAppLogCodePath);
	}

	/**
	 * Reads storage on every call, so a value saved through saveSwitch is seen at once.
	 */
	public boolean isOpenAppLog(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isOpenAppLog()",
				new Class[0], boolean.class);
		if(result.isSupported){
			return (Boolean) result.result;
		}
		return getSwitch(KEY_APP_LOG, false);
	}

	public void setOpenAppLog(boolean isOpen){
		if (PatchProxy.proxy(new Object[]{new Byte(isOpen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
				"setOpenAppLog(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		saveSwitch(KEY_APP_LOG, isOpen);
	}

	public boolean isOpenAiolosLog(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isOpenAiolosLog()",
				new Class[0], boolean.class);
		if(result.isSupported){
			return (Boolean) result.result;
		}
		return getSwitch(KEY_AIOLOS_LOG, false);
	}

	public void setOpenAiolosLog(boolean isOpen){
		if (PatchProxy.proxy(new Object[]{new Byte(isOpen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
				"setOpenAiolosLog(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		saveSwitch(KEY_AIOLOS_LOG, isOpen);
	}

	public boolean isOpenUmengLog(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isOpenUmengLog()",
				new Class[0], boolean.class);
		if(result.isSupported){
			return (Boolean) result.result;
		}
		return getSwitch(KEY_UMENG_LOG, false);
	}

	public void setOpenUmengLog(boolean isOpen){
		if (PatchProxy.proxy(new Object[]{new Byte(isOpen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
				"setOpenUmengLog(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
			return;
		}
		saveSwitch(KEY_UMENG_LOG, isOpen);
	}


	/**
	 * Example: saveSwitch(KEY_GAME_LOG, true) stores the string "1" in the keychain when external
	 * storage is in use, otherwise the boolean true in SharedPreferences.
	 */
	public void saveSwitch(String key, boolean isOpen){
		if (PatchProxy.proxy(new Object[]{key, new Byte(isOpen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
				"saveSwitch(String,boolean)", new Class[]{String.class, boolean.class}, void.class).isSupported) {
			return;
		}
		// The same condition appears in getSwitch; both must stay identical or values written to
		// one storage would be read back from the other.
		if(App.writeSDCard || isReadSDCard){
			setKeyChain(key, (isOpen ? "1" : "0"));
		}else {
			// commit writes synchronously on the calling thread.
			sp.edit().putBoolean(key, isOpen).commit();
		}
	}

	/**
	 * Keychain example: a stored "1" yields true, "0" or any other non-empty text yields false,
	 * and an absent or empty entry yields defaultValue.
	 */
	public boolean getSwitch(String key, boolean defaultValue){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, this,
				changeQuickRedirect, false, "getSwitch(String,boolean)", new Class[]{String.class, boolean.class},
				boolean.class);
		if(result.isSupported){
			return (Boolean) result.result;
		}
		if(App.writeSDCard || isReadSDCard){
			// The empty-string default makes an absent key fall through to defaultValue via the
			// isEmpty check.
			String value = getKeyChain(key, "");
			if(TextUtils.isEmpty(value)){
				return defaultValue;
			}
			return TextUtils.equals("1", value);
		}else {
			return sp.getBoolean(key, defaultValue);
		}
	}


	/**
	 * keychain配置文件在SD卡上的位置
	 */
	private static String dir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/";
	private static String fileName = "debug.setting";
	/**
	 * Root element wrapping all entries; readKeyChainFile skips it when filling the map.
	 */
	private static String rootNode = "keychain";
	/**
	 * 自定义配置.
	 * 为null时,表示尚未读取配置文件.
	 */
	private Map<String, String> infos = null;

	/**
	 * 初始化,读取本地配置文件,不存在时创建
	 */
	public void initKeyChain() {
		// Loads the keychain into infos at most once; after a successful load or creation, reads
		// come from the map without touching the file.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initKeyChain()", new Class[0],
				void.class).isSupported) {
			return;
		}
		if(infos == null) {
			try {
				// First run with no file: creates the directory, writes an empty keychain and
				// notifies PluginManager, which happens only on this path.
				if(!SDCardUtil.checkFileExist(dir + "/", fileName)) {
					File df = new File(dir);
					if(!df.exists()) {
						df.mkdirs();
					}
					infos = new HashMap<>();
					writeKeyChainFile();
					PluginManager.get().onKeyChainInit();
				} else {
					readKeyChainFile();
				}
			} catch (Exception e) {
				// Any failure is only printed and leaves infos null, so the next keychain call
				// tries the whole load again.
				e.printStackTrace();
			}
		}
	}
	/**
	 * set一个key. 保存到SD卡之后,在切换安装版本的时候此值依然有效. 但是备注: 这样存储的key在SD卡是明文的.
	 */
	private void setKeyChain(String key, String value) {
		// Rewrites the entire file on every call; when loading failed, infos is null and the value
		// is dropped without writing anything.
		if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "setKeyChain(String,String)",
				new Class[]{String.class, String.class}, void.class).isSupported) {
			return;
		}
		initKeyChain();
		if(infos != null) {
			infos.put(key, value);
			try {
				writeKeyChainFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A key that is missing, or stored with empty text, returns defaultValue; when loading failed
	 * every key does.
	 */
	private String getKeyChain(String key, String defaultValue) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false,
				"getKeyChain(String,String)", new Class[]{String.class, String.class}, String.class);
		if(result.isSupported){
			return (String) result.result;
		}
		initKeyChain();
		if(infos != null) {
			String value = infos.get(key);
			if(!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return defaultValue;
	}

    /**
     * Overwrites the file with a keychain root holding one element per map entry, the key as
     * element name and the value as its text.
     */
    private void writeKeyChainFile() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "writeKeyChainFile()", new Class[0],
                void.class).isSupported) {
            return;
        }
        File file = new File(dir + "/" + fileName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, rootNode);
            if(infos != null && infos.size() > 0) {
                for (Map.Entry<String, String> entry : infos.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    serializer.startTag(null, key);
                    serializer.text(value);
                    serializer.endTag(null, key);
                }
            }
            serializer.endTag(null, rootNode);
            serializer.endDocument();
            fos.flush();
        } finally {
            // The stream is closed even when serialization throws, but the file may then be left
            // partly written.
            fos.close();
        }
    }

	/**
	 * Parses the file by pull events, turning each non-root start tag into a key and that
	 * element's text into its value; a repeated key keeps the later value.
	 */
	private void readKeyChainFile() throws Exception {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "readKeyChainFile()", new Class[0],
				void.class).isSupported) {
			return;
		}
		File file = new File(dir + "/", fileName);
		FileInputStream fis = new FileInputStream(file);
		try {
			// Entries are gathered in a local map and assigned to infos only after the whole
			// document parses, so a parse error leaves infos null rather than half-filled.
			Map<String, String> tempMap = null;

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (type) {
					case XmlPullParser.START_DOCUMENT:
						tempMap = new HashMap<>();
						break;
					case XmlPullParser.START_TAG:
						if(name != null && !rootNode.equals(name)) {
							// nextText advances the parser to the element's end tag, so the
							// following next call moves on to the sibling element.
							tempMap.put(name, parser.nextText());
						}
						break;
				}
				type = parser.next();
			}
			infos = tempMap;
		} finally {
			fis.close();
		}
	}

	/**
	 * Decides whether the keychain file can be used. From Android M on, this needs
	 * WRITE_EXTERNAL_STORAGE granted at runtime and the Android folder on external storage both
	 * readable and writable.
	 */
	public static boolean readSDCard(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "readSDCard()",
				new Class[0], boolean.class);
		if(result.isSupported){
			return (Boolean) result.result;
		}
		boolean isReadSDCard = false;
		/*可读可写*/
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(App.get().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
				String fileName = Environment.getExternalStorageDirectory() + "/Android";
				File file = new File(fileName);
				boolean reable = file.canRead();
				boolean writable = file.canWrite();
				if(reable && writable){
					isReadSDCard = true;
				}
			}
		}else {
			// Before Android M, storage permissions are granted at install time, so the check
			// passes without probing the folder.
			isReadSDCard = true;
		}
		return isReadSDCard;
	}
}
