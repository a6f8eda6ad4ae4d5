/*
 * Plain mutable holder for a state result: code, product id, tag, time and message.
 */
package app.core;

public final class StateResult {
	// 状态
	public int result;
	//ProductID
	public int productIdentity;
	//状态id
	public String stateTag;
	//发送时间
	public String stateTime;
	//消息
	public String message;

	public StateResult(){}

	/**
	 * Joins the fields as "name:value"; only the first separator has a space after its comma.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("result:").append(result).append(", ");
		sb.append("productIdentity:").append(productIdentity).append(",");
		sb.append("stateTag:").append(stateTag).append(",");
		sb.append("stateTime:").append(stateTime).append(",");
		sb.append("message:").append(message);
		return sb.toString();
	}

}
