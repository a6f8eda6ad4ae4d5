/*
 * Empty interface with no members; implementing it adds no methods.
 */
package master.flame.danmaku.danmaku.parser;

public interface AbsDanmakuFactory {
}
