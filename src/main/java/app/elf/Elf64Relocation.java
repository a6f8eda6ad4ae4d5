/*
 * Reads one 64-bit ELF relocation entry, an 8-byte offset and an 8-byte info value, from the table
 * at relAddress.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Relocation extends ElfStructures.Relocation
{
	public Elf64Relocation(ElfReader reader, ElfStructures.Header2 header, long relAddress, int i) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		// Each entry is two 8-byte values
		offset = reader.readLong(buffer, relAddress + i * 16);
		// Info follows the offset, so entry 3 spans relAddress+48 to +63, with info read at +56.
		info = reader.readLong(buffer, relAddress + i * 16 + 8);
	}
}
