/*
 * Plain mutable holder of per-slot failure and retry counts, time, type, count and size.
 */
package app.core;

public final class SlotInfo 
{
	public int failures = 0;//失败数
	public int retries = 0;//重试数

	public long timeMillis;
	public int type;
	public int count;
	public int size;

}
