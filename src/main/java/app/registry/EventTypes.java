package app.registry;

/**
 * 事件类型定义
 */
public interface EventTypes {
    
    // 成功事件
    interface SuccessEvent {
    }
    
    // 错误事件
    interface ErrorEvent {
    }
    
    // 已连接事件
    interface ConnectedEvent {
    }
    
    // 超时事件
    interface TimeoutEvent {
    }
    
    // 就绪事件
    interface ReadyEvent {
    }
    
    // 断开连接事件
    interface DisconnectedEvent {
    }
    
    // 取消事件
    interface CancelEvent {
    }
}
