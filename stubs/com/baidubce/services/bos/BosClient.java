package com.baidubce.services.bos;

import com.baidubce.util.BLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the cloud object-storage client. The service can't be had here, so an object is stored as
 * the file &lt;root&gt;/&lt;bucket&gt;/&lt;key&gt; on this machine; the root is the system property
 * "cloudvideo.bos.dir" (default: the folder "bos" in java.io.tmpdir).
 */
public class BosClient {
    public static final String ROOT_PROPERTY = "cloudvideo.bos.dir";

    private final File mRoot;

    public BosClient(BosClientConfiguration configuration) {
        mRoot = new File(System.getProperty(ROOT_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "bos").getPath()));
    }

    /** Stores the file's content as the object key in the bucket, replacing an object of that key. */
    public void putObject(String bucketName, String key, File file) throws IOException {
        File object = new File(new File(mRoot, bucketName), key);
        File parent = object.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Files.copy(file.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
        BLog.info("stored " + bucketName + "/" + key + " (" + object.length() + " bytes)");
    }
}
