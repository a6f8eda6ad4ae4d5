package callbacks2;

// 功能: 点击事件回调
public interface ClickListener {
    // 函数: 点击回调
    void onClick();
}
