package callbacks2;

// 功能: 加载进度回调
public interface ProgressCallback {
    // 函数: 进度回调
    void onProgress(String imageUrl, long progress);
}
