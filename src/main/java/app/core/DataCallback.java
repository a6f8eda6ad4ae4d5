package app.core;

/**
 * 数据回调接口。
 */
public interface DataCallback {
    /**
     * 数据回调。
     *
     * @param type   数据类型
     * @param code   代码
     * @param first  附属参数 1
     * @param second 附属参数 2
     * @param data   数据（可能为 null）
     */
    void onData(int type, int code, int first, int second, byte[] data);
}
