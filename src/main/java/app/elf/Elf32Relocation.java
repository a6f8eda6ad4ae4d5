/*
 * Reads one 32-bit ELF relocation entry, its offset and info words, from the table starting at
 * relAddress.
 */
package app.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Relocation extends ElfStructures.Relocation
{
	public Elf32Relocation(ElfReader reader, ElfStructures.Header2 header, long relAddress, int i) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		// Each entry is two 4-byte words
		offset = reader.readInt(buffer, relAddress + i * 8);
		// The info word follows the offset word, so entry 3 spans relAddress+24 to +31, with info
		// read at +28.
		info = reader.readInt(buffer, relAddress + i * 8 + 4);
	}
}
