/*
 * Starts a file download and returns at once. OkHttp fetches the file on its own threads, then
 * save writes it to a temp file and moves it into place. Bad arguments, HTTP errors and write
 * failures are only logged; the optional done callback is the only success signal.
 */
package com.dorroza.renvetix.tools.downloader;

import com.dorroza.renvetix.tools.AndroidLog;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.Null;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * [FINAL] Background file download (OkHttp). The call returns at once; the file is fetched on
 * OkHttp's own threads, so it can be started from a click.
 */
public final class MyDownloader {

    /**
     * One client shared by all downloads; the read timeout limits the wait between reads, not the
     * total time of a download.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * downloads url into a temporary file in dir, then moves it to targetDir/fileName. A failed
     * download (network error, HTTP error such as 404, empty body) leaves the existing target
     * file untouched.
     * @param url file url
     * @param dir folder for the temporary file
     * @param fileName name of the final file
     * @param targetDir folder of the final file
     */
    public static final void downloader(final String url, final File dir, final String fileName, final String targetDir){
        // Same download with no completion callback.
        downloader(url, dir, fileName, targetDir, null);
    }

    /**
     * As above; done (if not null) runs on OkHttp's thread once the file is in place, and not at
     * all when the download fails.
     */
    public static final void downloader(final String url, final File dir, final String fileName, final String targetDir, final Runnable done){
        // Invalid arguments stop here: nothing is enqueued and done never runs.
        if(!Null.isValidString(url) || dir == null || !Null.isValidString(fileName) || !Null.isValidString(targetDir)){
            AndroidLog.error(String.format("下载参数无效:%s -> %s/%s", url, targetDir, fileName));
            return;
        }
        final Request request;
        try{
            // OkHttp rejects a malformed or non-http(s) url with IllegalArgumentException, so it
            // is caught here instead of reaching the caller.
            request = new Request.Builder().url(url).get().build();
        }catch(IllegalArgumentException e){
            AndroidLog.error("下载地址无效:" + url, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AndroidLog.error("下载失败:" + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try{
                    // For a non-2xx answer such as 404, nothing is written; the finally still
                    // closes the response.
                    if(!response.isSuccessful()){
                        AndroidLog.error(String.format("下载失败:%s HTTP %d", url, response.code()));
                        return;
                    }
                    // done runs only when save reports that the file reached its target.
                    if(save(response.body(), dir, fileName, targetDir) && done != null){
                        done.run();
                    }
                }finally{
                    // Closing releases the connection even after an early return or an exception
                    // inside save.
                    response.close();
                }
            }
        });
    }

    /**
     * Runs on the OkHttp thread while the response is still open; returns true only when the file
     * is in targetDir.
     */
    private static boolean save(ResponseBody body, File dir, String fileName, String targetDir){
        if(body == null){
            return false;
        }
        File tmp = null;
        InputStream in = null;
        OutputStream out = null;
        try{
            if(!dir.exists() && !dir.mkdirs()){
                AndroidLog.error("无法创建下载目录:" + dir);
                return false;
            }
            // createTempFile adds a random part to the name, so two downloads of the same fileName
            // into one dir do not collide; the "dl_" prefix also meets its minimum prefix length
            // of 3.
            tmp = File.createTempFile("dl_" + fileName, ".download", dir);
            in = body.byteStream();
            out = new FileOutputStream(tmp);
            byte[] buff = new byte[8192];
            long total = 0;
            int len;
            while((len = in.read(buff)) != -1){
                out.write(buff, 0, len);
                total += len;
            }
            // Closed before the rename so all bytes are on disk and the handle is released;
            // setting it to null keeps the finally from closing it again.
            out.close();
            out = null;
            // A body of 0 bytes counts as failure; the empty temp file is removed in the finally.
            if(total <= 0){
                AndroidLog.error("下载内容为空:" + fileName);
                return false;
            }

            File folder = new File(targetDir);
            if(!folder.exists() && !folder.mkdirs()){
                AndroidLog.error("无法创建目标目录:" + targetDir);
                return false;
            }
            File target = new File(folder, fileName);
            // rename replaces an existing file; copying over it is the fallback
            if(!tmp.renameTo(target)){
                // The copy covers a failed rename, for example when dir and targetDir are on
                // different storage volumes; the temp file is still deleted afterwards.
                AndroidTools.copyFile(tmp, target);
            }
            AndroidLog.info("下载完成:" + target.getAbsolutePath());
            return true;
        }catch(IOException e){
            AndroidLog.error("保存下载文件失败:" + fileName, e);
            return false;
        }finally{
            try{
                if(in != null){
                    in.close();
                }
                if(out != null){
                    out.close();
                }
            }catch(IOException e){
                AndroidLog.error("关闭下载文件失败", e);
            }
            // Runs on every path; after a successful rename the temp file no longer exists, so the
            // target is not touched.
            if(tmp != null && tmp.exists()){
                tmp.delete();
            }
        }
    }
}
