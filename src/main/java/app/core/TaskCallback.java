package app.core;

import app.protocol.ResponseStruct;

public interface TaskCallback {

    void onResult(int taskId, int statusCode, int bufLen, ResponseStruct response);
}
