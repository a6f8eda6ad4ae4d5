/*
 * Abstraction giving a strategy id and a test over two string lists.
 */
package app.core;

import java.util.List;

public interface ConnectPolicy {

    public int getStrategyId();

    public boolean matchHosts(List<String> list, List<String> list2);
}
