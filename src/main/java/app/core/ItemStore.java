package app.core;

import app.protocol.JsEventService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ItemStore {
    void clearAll();

    void setTitle(int id, String sessionName);

    void setProgress(int id, int percent);

    void setName(int id, String fileName);

    void setPath(int id, String filePath);

    void setState(int id);

    void resetAll();

    void removeItem(int id);

    ArrayList<JsEventService> getFinished();

    ArrayList<JsEventService> getPending();


    void setHeaders(Map<Integer, String> filePos);

    void setUrls(List<String> urls);

    void setPriority(int priority);

    void setFlags(int moveStart);

    void setRetryCount(int retryCount);

    int getStatus();

    void setSize(int breakPoint);
}
