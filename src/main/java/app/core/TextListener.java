package app.core;

/**
 * 文本监听器
 */
public interface TextListener {
    /** 运行结果*/
    void onMessage(String result);
}
