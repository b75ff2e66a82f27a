/*
 * Maps download-related route actions onto DownloadManagerPao calls. handle lets the base class
 * process the request first, then dispatches on the action name to one method per action. Each
 * start, pause or cancel method reads its arguments, makes one call and replies success. The two
 * lookup methods fetch a BaseDownloadInfo and reply with it serialised by toJson. An action that
 * matches no case gets no reply from this class.
 */
package com.jalnoren.bbmodule.system.route.actions;

import android.text.TextUtils;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.DownloadManagerPao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：下载器相关的路由
 */
public class DownloadRouteHandler extends RouteHandler {

    public DownloadRouteHandler(String module) {
        super(module);
    }

    @Override
    public void handle(RouteRequest request) {
        super.handle(request);
        // Matching is exact and case-sensitive, so "StartDownload" would fall through to no case.
        switch (request.action) {
            case "startDownload":
                startDownload();
                break;
            case "startSimpleDownload":
                startSimpleDownload();
                break;
            case "startApkDownload":
                startApkDownload();
                break;
            case "startZipDownload":
                startZipDownload();
                break;
            case "pauseByUrl":
                pauseByUrl();
                break;
            case "pauseByFilePath":
                pauseByFilePath();
                break;
            case "cancelByUrl":
                cancelByUrl();
                break;
            case "cancelByFilePath":
                cancelByFilePath();
                break;
            case "getDownloadInfoByUrl":
                getDownloadInfoByUrl();
                break;
            case "getDownloadInfoByFilePath":
                getDownloadInfoByFilePath();
                break;
        }
    }

    public void startDownload() {
        // The fifth argument is a fixed false and the last is null; only restart and the four
        // strings come from the request.
        DownloadManagerPao.startDownload(getString("url"), getString("title"),
            getString("filePath"), getString("iconUrl"), false, getBoolean("restart"), null);
        reply(RouteResult.success());
    }

    public void startSimpleDownload() {
        DownloadManagerPao.startSimpleDownload(getString("url"),
            getString("filePath"), getBoolean("restart"), null);
        reply(RouteResult.success());
    }

    public void startApkDownload() {
        // 根据请求类型选择下载类型编码
        String apkType = "10000";
        // Testing for null first keeps equals from being called on a missing type.
        if (request.type != null) {
            if (request.type.equals("1")) {
                apkType = "10001";
            } else if (request.type.equals("2")) {
                apkType = "10002";
            } else if (request.type.equals("3")) {
                apkType = "10003";
            }
        }

        DownloadManagerPao.startDownloadApk(
            getString("url"), getString("title"),
            getString("filePath"), getString("iconUrl"),
            getString("packageName"), getBoolean("install"),
            false, getBoolean("restart"),
            apkType, null);
        reply(RouteResult.success());
    }

    public void startZipDownload() {
        // The zip variant passes true where startDownload passes false, and adds upZipPath as an
        // extra string.
        DownloadManagerPao.startDownloadZip(getString("url"), getString("title"),
            getString("filePath"), getString("iconUrl"), getString("upZipPath"),
            true, getBoolean("restart"), null);
        reply(RouteResult.success());
    }

    public void pauseByUrl() {
        DownloadManagerPao.pauseByUrl(getString("url"));
        reply(RouteResult.success());
    }

    public void pauseByFilePath() {
        DownloadManagerPao.pauseByFilePath(getString("filePath"));
        reply(RouteResult.success());
    }

    public void cancelByUrl() {
        // deleteFile is forwarded as given, and the handler does not check whether the url matches
        // a known download.
        DownloadManagerPao.cancelByUrl(getString("url"), getBoolean("deleteFile"));
        reply(RouteResult.success());
    }

    public void cancelByFilePath() {
        DownloadManagerPao.cancelByFilePath(getString("filePath"), getBoolean("deleteFile"));
        reply(RouteResult.success());
    }

    public void getDownloadInfoByUrl() {
        BaseDownloadInfo downloadInfo = DownloadManagerPao.getDownloadInfoByUrl(getString("url"));
        // The reply is the JSON text from toJson, so a lookup that yields no info still replies
        // "{}" rather than a failure.
        replyValue(toJson(downloadInfo));
    }

    public void getDownloadInfoByFilePath() {
        BaseDownloadInfo downloadInfo = DownloadManagerPao.getDownloadInfoByFilePath(getString("filePath"));
        replyValue(toJson(downloadInfo));
    }

    /**
     * Builds a flat JSON object from a BaseDownloadInfo, writing string fields only when they are
     * non-empty and numeric and state fields every time.
     */
    public String toJson(BaseDownloadInfo info) {
        JSONObject object = new JSONObject();
        // A null info gives an empty object, serialised as "{}".
        if (info == null) {
            return object.toString();
        }
        try {
            if (!TextUtils.isEmpty(info.getId())) {
                object.put("id", info.getId());
            }
            if (!TextUtils.isEmpty(info.getFilePath())) {
                object.put("filePath", info.getFilePath());
            }
            if (!TextUtils.isEmpty(info.getUrl())) {
                object.put("url", info.getUrl());
            }
            // These five are written unconditionally, so a non-null info always carries
            // soFarBytes, totalBytes, progress, downloadState and errorCode, even when they are
            // zero.
            object.put("soFarBytes", info.getSoFarBytes());
            object.put("totalBytes", info.getTotalBytes());
            object.put("progress", info.getProgress());
            object.put("downloadState", info.getDownloadState());
            object.put("errorCode", info.getErrorCode());
            if (!TextUtils.isEmpty(info.getErrorMessage())) {
                object.put("errorMessage", info.getErrorMessage());
            }
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the keys added so far are still
            // returned.
            e.printStackTrace();
        }
        return object.toString();
    }

}
