/*
 * Reads one 32-bit ELF symbol entry: the name index, value and size words, then the single st_info
 * byte at offset 12.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Symbol extends ElfStructures.Symbol
{
	public Elf32Symbol(ElfReader reader, ElfStructures.Header2 header, long index) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		final long entryOffet = header.tableOffset + index * header.tableEntrySize;

		name = reader.readInt(buffer, entryOffet);
		value = reader.readInt(buffer, entryOffet + 4);
		size = reader.readInt(buffer, entryOffet + 8);
		info = reader.readInt(buffer, entryOffet + 12);
		// st_info is the first of the 4 bytes at +12. Big-endian bytes 12 00 05 00 give
		// 0x12000500, and >>>24 yields 0x12. Little-endian gives 0x00050012, and &0xFF yields
		// 0x12.
		info = header.bigEndian ? (info >>> 24) & 0xFF : info & 0xFF;
	}
}
