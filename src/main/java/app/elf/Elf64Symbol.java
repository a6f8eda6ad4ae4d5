/*
 * Reads one 64-bit ELF symbol entry, where info sits before the 8-byte value and size, unlike the
 * 32-bit order.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Symbol extends ElfStructures.Symbol
{
	public Elf64Symbol(ElfReader reader, ElfStructures.Header2 header, long index) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		final long entryOffet = header.tableOffset + index * header.tableEntrySize;

		name = reader.readInt(buffer, entryOffet);
		value = reader.readLong(buffer, entryOffet + 8);
		size = reader.readLong(buffer, entryOffet + 16);
		// Reads 8 bytes from +4 but keeps only the byte at +4: big-endian places it in the top
		// byte (>>>56), little-endian in the lowest (&0xFF).
		info = reader.readLong(buffer, entryOffet + 4);
		info = header.bigEndian ? (info >>> 56) & 0xFF : info & 0xFF;
	}
}
