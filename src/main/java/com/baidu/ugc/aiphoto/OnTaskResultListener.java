package com.baidu.ugc.aiphoto;

/**
 * The type of the result object depends on the task, so receivers check it before casting.
 */
public interface OnTaskResultListener {

    /**
     * @param success true/false
     * @param type    task type
     * @param object  task result
     */
    void onResult(boolean success, String type, Object object);

}
