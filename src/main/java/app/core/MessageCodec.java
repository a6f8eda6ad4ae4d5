/*
 * Converts JCE structures to and from UTF-8 encoded byte arrays through StructReader and
 * JceWriter.
 */
package app.core;

import app.protocol.JceStruct;

/** JCE协议消息的序列化与反序列化工具方法 */
public final class MessageCodec {

    /** 解析二进制数据到指定的结构体 */
    public static <T extends JceStruct> T parseFrom(byte[] data, T template) {
        // Null data or a null template gives null. Any exception while decoding also gives null,
        // so callers cannot tell a parse failure from absent input.
        if (data == null || template == null) {
            return null;
        }
        try {
            // The template is itself the result: it is passed to recyle() and then filled in
            // place. One template shared between calls is therefore overwritten by each parse.
            template.recyle();
            StructReader reader = new StructReader(data);
            reader.setEncoding("UTF-8");
            template.readFrom(reader);
            return template;
        } catch (Exception e) {
            return null;
        }
    }

    /** 将结构体序列化为二进制数据 */
    public static byte[] serialize(JceStruct struct) {
        JceWriter writer = new JceWriter((byte) 0);
        writer.setEncoding("UTF-8");
        // A null struct throws NullPointerException here; unlike parseFrom, this method catches no
        // errors.
        struct.writeTo(writer);
        return writer.toByteArray();
    }
}
