/*
 * Keeps per-file chunk counters in a static map keyed by file MD5 and shared across the process;
 * the upload queue bumps them after each confirmed chunk.
 */
package sdk.uploadFile;

import java.util.concurrent.ConcurrentHashMap;

public final class UploadProgress {

    private static final ConcurrentHashMap<String, UploadProgressData> map = new ConcurrentHashMap<>();


    /**
     * Registers a file, or resets it, with zero chunks uploaded.
     */
    public static final void put(String fileMD5, int allCount) {
        map.put(fileMD5, new UploadProgressData(allCount, 0));
    }

    public static final  void remove(String fileMD5) {
        map.remove(fileMD5);
    }

    /**
     * Ignores unregistered files, so chunks of files never passed to put are not counted.
     */
    public static final void add(String fileMD5) {
        UploadProgressData data = map.get(fileMD5);
        if(data == null){
            return;
        }
        data.hadUploadCount += 1;
    }

    /**
     * Returns 0 for unknown files, which the upload callback uses to skip progress reporting.
     */
    public static final int getAllCount(String fileMD5) {
        UploadProgressData data = map.get(fileMD5);
        if(data == null){
            return 0;
        }
        return data.allChunkCount;
    }

    public static final int getHadUploadCount(String fileMD5) {
        UploadProgressData data = map.get(fileMD5);
        if(data == null){
            return 0;
        }
        return data.hadUploadCount;
    }

    static class UploadProgressData{
        int allChunkCount;
        int hadUploadCount;

        public UploadProgressData(int allCount, int count) {
            this.allChunkCount = allCount;
            this.hadUploadCount = count;
        }
    }
}
