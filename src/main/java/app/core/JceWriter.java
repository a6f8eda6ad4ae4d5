/*
 * Serializes values into a growable big-endian ByteBuffer as tagged fields: each value starts with
 * a head byte that holds a type code and a field tag, followed by its payload. Numbers are written
 * in the smallest width that holds them, so an int or long in byte range takes one byte and zero
 * takes only the head. Containers write a count and then their elements recursively through
 * writeObject. Structs are wrapped in begin and end heads around the struct's own writeTo. Callers
 * write fields in order and then call toByteArray to get only the bytes used.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.protocol.JceEncodeException;
import app.protocol.JceStruct;

public final class JceWriter
 {
   public ByteBuffer buffer;
   /**
    * Charset used by writeString; if the runtime does not support it, the platform default charset
    * is used.
    */
   public String encoding = "GBK";

   public JceWriter()
   {
     this.buffer = ByteBuffer.allocate(128);
   }

   public JceWriter(byte marker)
   {
     this();
   }

   // Tags below 15 share the head byte with the type; larger tags take a second byte
   private void writeHeader(byte type, int tag)
   {
     // Example: type 2 with tag 3 gives head 0x32; type 6 with tag 20 gives 0xF6 followed by the
     // byte 0x14. Tags of 256 or more throw.
     if (tag < 15) {
       byte head = (byte)(type | tag << 4);
       this.buffer.put(head);
     }
     else if (tag < 256) {
       byte head = (byte)(type | 0xF0);
       this.buffer.put(head);
       this.buffer.put((byte)tag);
     }
     else {
       throw new JceEncodeException("tag is too large: " + tag);
     }
   }

   /**
    * Affects only strings written after the call; it always returns 0.
    */
   public final int setEncoding(String encoding)
   {
     this.encoding = encoding;
     return 0;
   }

   private void writeFloat(float value, int tag)
   {
     // Reserves up to two head bytes plus four bytes for the float.
     ensureCapacity(6);
     writeHeader((byte)4, tag);
     this.buffer.putFloat(value);
   }

   public final void writeDouble(double value, int tag) {
     ensureCapacity(10);
     writeHeader((byte)5, tag);
     this.buffer.putDouble(value);
   }

   private void ensureCapacity(int appendSize) {
     if (this.buffer.remaining() < appendSize) {
       // Grows to twice the old capacity plus the request and copies only the bytes written so
       // far; for example, capacity 128 with 2 bytes left and a request of 6 becomes 268.
       ByteBuffer bb = ByteBuffer.allocate((this.buffer.capacity() + appendSize) * 2);
       bb.put(this.buffer.array(), 0, this.buffer.position());
       this.buffer = bb;
     }
   }

   public final void writeInt(int value, int tag)
   {
     ensureCapacity(6);
     // Values in short range are narrowed, and writeShort narrows again to a byte when the value
     // fits: 100 ends up as type 0 with one payload byte, while 40000 is written as type 2 with
     // four bytes.
     if ((value >= -32768) && (value <= 32767)) {
       writeShort((short)value, tag);
       return;
     }
     writeHeader((byte)2, tag);
     this.buffer.putInt(value);
   }

   public final void writeLong(long value, int tag)
   {
     ensureCapacity(10);

     // Longs in int range go through writeInt, so only values wider than 32 bits use type 3 with
     // eight bytes.
     if ((value >= -2147483648L) && (value <= 2147483647L)) {
       writeInt((int)value, tag);
       return;
     }
     writeHeader((byte)3, tag);
     this.buffer.putLong(value);
   }

   private void writeObject(Object value, int tag)
   {
     // Order matters: List is tested before the array checks, and other Collections only after
     // them. A null value matches no branch and fails on getClass with a NullPointerException.
     if ((value instanceof Byte))
     {
       writeByte(((Byte)value).byteValue(), tag);
     }
     else if ((value instanceof Boolean))
     {
       writeBoolean(((Boolean)value).booleanValue(), tag);
     }
     else if ((value instanceof Short))
     {
       writeShort(((Short)value).shortValue(), tag);
     }
     else if ((value instanceof Integer))
     {
       writeInt(((Integer)value).intValue(), tag);
     }
     else if ((value instanceof Long))
     {
       writeLong(((Long)value).longValue(), tag);
     }
     else if ((value instanceof Float))
     {
       writeFloat(((Float)value).floatValue(), tag);
     }
     else if ((value instanceof Double))
     {
       writeDouble(((Double)value).doubleValue(), tag);
     }
     else if ((value instanceof String))
     {
       writeString((String)value, tag);
     }
     else if ((value instanceof Map))
     {
       writeMap((Map)value, tag);
     }
     else if ((value instanceof List))
     {
       writeCollection((List)value, tag);
     }
     else if ((value instanceof JceStruct))
     {
       writeStruct((JceStruct)value, tag);
     }
     else if ((value instanceof byte[]))
     {
       writeBytes((byte[])(byte[])value, tag);
     }
     else if ((value instanceof boolean[]))
     {
       writeBooleanArray((boolean[])(boolean[])value, tag);
     }
     else if ((value instanceof short[]))
     {
       writeShortArray((short[])(short[])value, tag);
     }
     else if ((value instanceof int[]))
     {
       writeIntArray((int[])(int[])value, tag);
     }
     else if ((value instanceof long[]))
     {
       writeLongArray((long[])(long[])value, tag);
     }
     else if ((value instanceof float[]))
     {
       writeFloatArray((float[])(float[])value, tag);
     }
     else if ((value instanceof double[]))
     {
       writeDoubleArray((double[])(double[])value, tag);
     }
     else if (value.getClass().isArray())
     {
       // Any array that reaches this branch has reference elements, because every primitive array
       // type was handled above.
       writeObjectArray((Object[])(Object[])value, tag);
     }
     else if ((value instanceof Collection))
     {
       writeCollection((Collection)value, tag);
     }
     else {
       // Any other type, such as Character, throws JceEncodeException.
       throw new JceEncodeException("write object error: unsupport type. " + value.getClass());
     }
   }

   public final <T> void writeCollection(Collection<T> list, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)9, tag);
     // A null collection is written as an empty one: the type 9 head and a count of zero.
     writeInt(list == null ? 0 : list.size(), 0);
     if (list != null)
       for (T ele : list)
         writeObject(ele, 0);
   }

   public final <K, V> void writeMap(Map<K, V> map, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)8, tag);
     writeInt(map == null ? 0 : map.size(), 0);
     if (map != null)
       for (Map.Entry entry : map.entrySet()) {
         // After the entry count, each key is written with tag 0 and its value with tag 1, pair
         // after pair.
         writeObject(entry.getKey(), 0);
         writeObject(entry.getValue(), 1);
       }
   }

   public final void writeStruct(JceStruct jce, int tag)
   {
     ensureCapacity(2);
     writeHeader((byte)10, tag);
     // The struct writes its own fields into this writer between the type 10 head and the type 11
     // end head; the end head always uses tag 0.
     jce.writeTo(this);
     ensureCapacity(2);
     writeHeader((byte)11, 0);
   }

   private void writeByte(byte value, int tag)
   {
     ensureCapacity(3);
     // Zero is written as a type 12 head with no payload byte.
     if (value == 0) {
       writeHeader((byte)12, tag);
     } else {
       writeHeader((byte)0, tag);
       this.buffer.put(value);
     }
   }

   public final void writeShort(short value, int tag)
   {
     ensureCapacity(4);
     // Shorts in byte range narrow to writeByte; other shorts use type 1 with two bytes.
     if ((value >= -128) && (value <= 127)) {
       writeByte((byte)value, tag);
       return;
     }
     writeHeader((byte)1, tag);
     this.buffer.putShort(value);
   }

   public final void writeBoolean(boolean value, int tag)
   {
     // Booleans become bytes 1 or 0, so false costs only the zero head.
     writeByte((byte)(value ? 1 : 0), tag);
   }

   private void writeDoubleArray(double[] value, int tag)
   {
     ensureCapacity(8);
     // Primitive arrays use the same type 9 layout as collections: a count written as an int with
     // tag 0, then each element with tag 0.
     writeHeader((byte)9, tag);
     writeInt(value.length, 0);
     for (double d : value)
       writeDouble(d, 0);
   }

   private void writeFloatArray(float[] value, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)9, tag);
     writeInt(value.length, 0);
     for (float f : value)
       writeFloat(f, 0);
   }

   private void writeIntArray(int[] value, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)9, tag);
     writeInt(value.length, 0);
     for (int i : value)
       writeInt(i, 0);
   }

   private void writeLongArray(long[] value, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)9, tag);
     writeInt(value.length, 0);
     for (long l : value)
       writeLong(l, 0);
   }

   private void writeObjectArray(Object[] value, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)9, tag);
     writeInt(value.length, 0);
     for (Object v : value)
       writeObject(v, 0);
   }

   private void writeShortArray(short[] value, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)9, tag);
     writeInt(value.length, 0);
     for (short s : value)
       writeShort(s, 0);
   }

   private void writeBooleanArray(boolean[] value, int tag)
   {
     ensureCapacity(8);
     writeHeader((byte)9, tag);
     writeInt(value.length, 0);
     for (boolean b : value)
       writeBoolean(b, 0);
   }

   public final void writeString(String value, int tag)
   {
     byte[] bytes;
     try
     {
       bytes = value.getBytes(this.encoding);
     } catch (UnsupportedEncodingException e) {
       bytes = value.getBytes();
     }
     // Reserves room for the encoded bytes plus the head and a four-byte length.
     ensureCapacity(bytes.length + 10);
     // Up to 255 encoded bytes use type 6 with a one-byte length; longer strings use type 7 with a
     // four-byte length, so a 300-byte string with a tag below 15 costs 305 bytes.
     if (bytes.length > 255) {
       writeHeader((byte)7, tag);
       this.buffer.putInt(bytes.length);
     } else {
       writeHeader((byte)6, tag);
       this.buffer.put((byte)bytes.length);
     }
     this.buffer.put(bytes);
   }

   public final void writeBytes(byte[] value, int tag)
   {
     ensureCapacity(value.length + 8);
     writeHeader((byte)13, tag);
     // A second head byte, type 0 with tag 0, comes before the length; the raw bytes follow the
     // length.
     writeHeader((byte)0, 0);
     writeInt(value.length, 0);
     this.buffer.put(value);
   }

   public final byte[] toByteArray() {
     // Copies only the written prefix; the buffer keeps its position, so more fields can be
     // appended and the array taken again.
     byte[] array = new byte[this.buffer.position()];
     System.arraycopy(this.buffer.array(), 0, array, 0, this.buffer.position());
     return array;
   }
 }
