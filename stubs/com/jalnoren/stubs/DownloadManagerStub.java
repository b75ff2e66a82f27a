/*
 * Stand-in for the download-manager module (not in this source): it really downloads each url
 * with OkHttp to the given path (resuming a paused file), keeps each download's id, url, path,
 * bytes, progress and state, pauses and cancels (deleting the file when asked), and unzips a zip
 * download into its upZipPath.
 */
package com.jalnoren.stubs;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.interfaces.IDownloadManager;
import com.jalnoren.plugins.pao.DebugSystemPao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManagerStub extends StubPlugin implements IDownloadManager {

    private final OkHttpClient client;
    private final Map<String, BaseDownloadInfo> infos = new LinkedHashMap<>();
    private final Map<String, Call> running = new LinkedHashMap<>();
    private int nextId = 1;

    public DownloadManagerStub() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        DebugSystemPao.addLoggingInterceptor(builder);
        client = builder.build();
    }

    private synchronized void start(final String url, String filePath, boolean restart, final String upZipPath,
                                    final DownloadListener listener) {
        BaseDownloadInfo old = infos.get(url);
        if (old != null && old.getDownloadState() == BaseDownloadInfo.STATE_DOWNLOADING) {
            return;
        }
        final File file = new File(filePath);
        final BaseDownloadInfo info = old != null && !restart ? old : new BaseDownloadInfo();
        if (info != old) {
            info.setId(String.valueOf(nextId++));
            info.setUrl(url);
            info.setFilePath(filePath);
            infos.put(url, info);
            file.delete();
        }
        final long have = file.exists() ? file.length() : 0;
        info.setErrorCode(0);
        info.setErrorMessage(null);
        info.setDownloadState(BaseDownloadInfo.STATE_DOWNLOADING);
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        Call call = client.newCall(request.build());
        running.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, info, -1, e.toString(), listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(call, info, response.code(), response.message(), listener);
                        return;
                    }
                    boolean append = response.code() == 206;
                    long soFar = append ? have : 0;
                    long length = response.body().contentLength();
                    info.setTotalBytes(length < 0 ? -1 : soFar + length);
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            soFar += n;
                            info.setSoFarBytes(soFar);
                            if (info.getTotalBytes() > 0) {
                                info.setProgress((int) (soFar * 100 / info.getTotalBytes()));
                            }
                        }
                    }
                    if (info.getTotalBytes() < 0) {
                        info.setTotalBytes(soFar);
                    }
                    info.setProgress(100);
                    if (upZipPath != null) {
                        unzip(file, new File(upZipPath));
                    }
                    finish(call, info, BaseDownloadInfo.STATE_COMPLETED, listener);
                } catch (IOException e) {
                    fail(call, info, -1, e.toString(), listener);
                } finally {
                    response.close();
                }
            }
        });
    }

    private synchronized void finish(Call call, BaseDownloadInfo info, int state, DownloadListener listener) {
        if (running.get(info.getUrl()) == call) {
            running.remove(info.getUrl());
            info.setDownloadState(state);
        }
        if (listener != null) {
            listener.onStateChanged(info);
        }
    }

    /** a paused or cancelled call ends here too; its state was already set */
    private void fail(Call call, BaseDownloadInfo info, int code, String message, DownloadListener listener) {
        if (!call.isCanceled()) {
            info.setErrorCode(code);
            info.setErrorMessage(message);
        }
        finish(call, info, BaseDownloadInfo.STATE_ERROR, listener);
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private synchronized void stop(BaseDownloadInfo info, int state) {
        if (info == null) {
            return;
        }
        Call call = running.remove(info.getUrl());
        if (call != null) {
            call.cancel();
        }
        if (info.getDownloadState() != BaseDownloadInfo.STATE_COMPLETED || state == BaseDownloadInfo.STATE_CANCELED) {
            info.setDownloadState(state);
        }
    }

    @Override
    public void startDownload(String url, String title, String filePath, String iconUrl, boolean showNotification,
                              boolean restart, DownloadListener listener) {
        record("startDownload(" + url + "," + title + "," + filePath + ")");
        start(url, filePath, restart, null, listener);
    }

    @Override
    public void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener) {
        record("startSimpleDownload(" + url + "," + filePath + ")");
        start(url, filePath, restart, null, listener);
    }

    @Override
    public void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName,
                                 boolean install, boolean showNotification, boolean restart, String apkType,
                                 DownloadListener listener) {
        record("startDownloadApk(" + url + "," + filePath + "," + packageName + "," + install + "," + apkType + ")");
        start(url, filePath, restart, null, listener);
    }

    @Override
    public void startDownloadZip(String url, String title, String filePath, String iconUrl, String upZipPath,
                                 boolean unZip, boolean restart, DownloadListener listener) {
        record("startDownloadZip(" + url + "," + filePath + "," + upZipPath + ")");
        start(url, filePath, restart, unZip ? upZipPath : null, listener);
    }

    @Override
    public void pauseByUrl(String url) {
        record("pauseByUrl(" + url + ")");
        stop(infos.get(url), BaseDownloadInfo.STATE_PAUSED);
    }

    @Override
    public void pauseByFilePath(String filePath) {
        record("pauseByFilePath(" + filePath + ")");
        stop(getDownloadInfoByFilePath(filePath), BaseDownloadInfo.STATE_PAUSED);
    }

    @Override
    public void cancelByUrl(String url, boolean deleteFile) {
        record("cancelByUrl(" + url + "," + deleteFile + ")");
        cancel(infos.get(url), deleteFile);
    }

    @Override
    public void cancelByFilePath(String filePath, boolean deleteFile) {
        record("cancelByFilePath(" + filePath + "," + deleteFile + ")");
        cancel(getDownloadInfoByFilePath(filePath), deleteFile);
    }

    private void cancel(BaseDownloadInfo info, boolean deleteFile) {
        stop(info, BaseDownloadInfo.STATE_CANCELED);
        if (info != null && deleteFile) {
            new File(info.getFilePath()).delete();
        }
    }

    @Override
    public synchronized BaseDownloadInfo getDownloadInfoByUrl(String url) {
        return infos.get(url);
    }

    @Override
    public synchronized BaseDownloadInfo getDownloadInfoByFilePath(String filePath) {
        for (BaseDownloadInfo info : infos.values()) {
            if (info.getFilePath().equals(filePath)) {
                return info;
            }
        }
        return null;
    }
}
