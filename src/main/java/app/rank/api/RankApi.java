/*
 * Declares the rank data contract. It offers Rx Observables for game partitions, config maps,
 * number-confusion data and key-based maps, plus a status getter, event reporting and three
 * integer type constants.
 */
package app.rank.api;

import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.rank.model.bean.GamePartBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface RankApi {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;

    /**
     * 获取分区数据
     */
    Observable<List<GamePartBean>> fetchGameParts();

    Observable<Map<String, String>> fetchConfig(String type);

    int getStatus();
    
    
    void reportEvent(String eventName);
    
    Observable<NumberConfusionBean> fetchNumberConfusion(boolean isDefault,
            String confusion);
    
    Observable<Map<String,String>> fetchMapByKey(String key);
}
