package callbacks2;

import java.io.InputStream;

// 功能: 流加载回调
public interface StreamCallback {
    // 函数: 流已就绪
    void onStreamReady(InputStream inputStream);

    // 函数: 流加载失败
    void onFail(int errorCode);
}
